/*
 * Runs route planning and navigation through the map screen. choose() finds a region by exact name
 * among the activity's local regions, lists it as a search result, offers it as start or target
 * and confirms the dialog. With both points chosen, the route panel starts either a simulation or
 * a real navigation. Simulations are stepped by cancelling the route timer and sending handler
 * message 2 by hand, while navigation is fed signal records through sails.LSPLoad and LSPPlay and
 * the main looper. Popup views are read through their private contentView field, and speech
 * through the last TextToSpeech instance's shadow.
 */
package com.alveno.map.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alveno.location.xunjimap.model.bean.LocationRegionData;
import com.alveno.location.xunjimap.utils.IpsConstants;
import com.alveno.map.R;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 8 to 11: plan a route, navigate, simulate it, finish and rate; the states on the way. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest extends MapTestSupport {

    /** As after a search: the result listed on the map is confirmed as start or target. */
    static void choose(XJMapActivity a, String name, boolean forStart) {
        List<LocationRegionData> found = new ArrayList<>();
        // Only regions whose name matches exactly are listed, and the first result is the one
        // offered.
        for (LocationRegionData data : a.localRegions()) if (data.getName().equals(name)) found.add(data);
        a.showSearchResults(found, forStart);
        a.offerRegion(a.searchResults.get(0), forStart);
        // Yes confirms the choice, and the second of looper time that follows lets the route be
        // planned.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        idle(1000);
    }

    static View view(Object popup, int id) {
        // Popups hold their views in a private contentView field, read here by reflection.
        return ReflectionHelpers.<View>getField(popup, "contentView").findViewById(id);
    }

    static String text(Object popup, int id) {
        return ((TextView) view(popup, id)).getText().toString();
    }

    static List<String> spoken() {
        // Speech is read from the most recent TextToSpeech instance, so every prompt on one screen
        // is expected on that instance.
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
    }

    /** A second of the main looper at a time until the condition holds. */
    static void steps(BooleanSupplier condition) {
        // The check runs before each second of looper time, and the loop gives up after 100 s.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("never happened", i < 100);
            idle(1000);
        }
    }

    /** Route ticks (handler message 2) walk the simulation to its end; gives the top bar's texts. */
    static List<String> walk(XJMapActivity a) {
        // Cancelling the timer leaves the test's own messages as the only route ticks.
        a.routeTimer.cancel();
        List<String> shown = new ArrayList<>();
        // The hint is recorded before each tick, so the first entry is what showed at the start;
        // the walk stops once navStatus leaves 4, the value it holds after the simulation starts.
        steps(() -> {
            shown.add(text(a.topNavPopup, R.id.tv_hint));
            XJMapActivity.handler.sendEmptyMessage(2);
            return a.navStatus != 4;
        });
        return shown;
    }

    XJMapActivity simulation() {
        XJMapActivity a = openLoadedMap();
        choose(a, "Main Entrance", true);
        choose(a, "Cinema", false);
        view(a.routePanel, R.id.tv_simulation).performClick();
        return a;
    }

    /** Located by the seeded signal record, "go" starts from my position. */
    XJMapActivity navigation(String target) throws Exception {
        XJMapActivity a = openLoadedMap();
        // The seeded record is read by a path relative to the working directory and starts the
        // locating engine, so "go" has a position.
        a.sails.LSPLoad(Files.readAllBytes(Paths.get("server/seed/entrance_to_parking.txt")));
        a.sails.LSPPlay();
        idle(1000);
        a.findViewById(R.id.tv_go).performClick();
        // The dialog's positive button confirms the start, and only the target is then chosen.
        a.navigationDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        choose(a, target, false);
        view(a.routePanel, R.id.tv_navigation).performClick();
        return a;
    }

    @Test
    public void planShowsThePanelTransportReplansAndAFailedRouteRefusesNavigation() {
        XJMapActivity a = openLoadedMap();
        choose(a, "Main Entrance", true);
        choose(a, "Cinema", false);
        // navStatus is 3 once both points are chosen and the route is planned.
        assertEquals(3, a.navStatus);
        assertTrue(a.routePanel.isShowing() && a.routeSucceeded && a.totalDistance > 90);
        String panel = "";
        // The six panel texts are joined, each followed by "|".
        for (int id : new int[]{R.id.tv_start_name, R.id.tv_start_floor, R.id.tv_start_building, R.id.tv_target_name,
                R.id.tv_target_floor, R.id.tv_target_building}) panel += text(a.routePanel, id) + "|";
        assertEquals("Main Entrance|1F|Alveno Mall|Cinema|2F|Alveno Mall|", panel);
        assertEquals(View.VISIBLE, view(a.routePanel, R.id.ll_multi_floor).getVisibility());
        // No fix has been played in this test, and the navigation button is disabled.
        assertFalse(view(a.routePanel, R.id.tv_navigation).isEnabled());

        // Choosing the escalator plans the route again through the escalator.
        view(a.routePanel, R.id.ll_escalator).performClick();
        idle(1000);
        // Now through the escalator at (121.47060, 31.23020).
        assertTrue(a.routingManager.getCurrentAllPathNodes().stream().anyMatch(n -> n.longitude == 121.4706 && n.latitude == 31.2302));

        // My location as start, with no position: no route.
        a.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("type", "result_select_my_location"));
        // With my location as start and no fix, simulation shows the route-fail toast and
        // navStatus stays 3.
        view(a.routePanel, R.id.tv_simulation).performClick();
        assertEquals(a.getString(R.string.ipsmap_path_route_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(3, a.navStatus);
    }

    @Test
    public void navigatesFromMyPositionDownToTheParking() throws Exception {
        XJMapActivity a = navigation("Parking B1");
        // Real navigation uses locateMode 1 and simulation uses 0; both show the top bar and the
        // navigation panel hints.
        assertTrue(a.navStatus == 4 && a.locateMode == 1 && view(a.topNavPopup, R.id.tv_hint).isShown() && view(a.navigationPanel, R.id.tv_hint).isShown());
        steps(() -> text(a.topNavPopup, R.id.tv_hint).startsWith("Dn B1"));
        // The floor change shows its transport, and its transfer is marked on both floors.
        assertEquals(View.VISIBLE, view(a.topNavPopup, R.id.ll_has_pic).getVisibility());
        idle(1000);
        // The floor transfer places two teleport icons, one on each floor.
        assertEquals(2, a.teleportIcons.size());
        // The tap adds half the map's width and height to toScreen's result, so that result is
        // taken as an offset from the map centre.
        float[] p = a.mapView.toScreen(121.4705, 31.2303);
        a.mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,
                a.mapView.getWidth() / 2 + p[0], a.mapView.getHeight() / 2 + p[1], 0));
        // Tapping the transfer point switches the shown floor to b1.
        assertEquals("b1", a.mapView.getCurrentBrowseFloorName());
        steps(() -> text(a.topNavPopup, R.id.tv_hint).startsWith("You are now on B1"));
        assertEquals(View.GONE, view(a.topNavPopup, R.id.ll_has_pic).getVisibility());

        // The trip runs until navStatus reaches 6.
        steps(() -> a.navStatus == 6);
        List<String> said = spoken();
        assertTrue(said.contains("Please go down to B1 by the elevator"));
        // The last prompt is the real-arrival phrase, and no phrase is spoken twice, because the
        // list's size equals its set size.
        assertEquals(IpsConstants.NAV_REACH_REAL, said.get(said.size() - 1));
        assertEquals(said.size(), new HashSet<>(said).size());
    }

    @Test
    public void simulatesATwoFloorRouteToItsEnd() {
        XJMapActivity a = simulation();
        assertTrue(a.navStatus == 4 && a.locateMode == 0);
        List<String> shown = walk(a);
        assertTrue(shown.contains("Up 2F floor") && shown.contains("You are now on 2F"));
        assertEquals(6, a.navStatus);
        List<String> said = spoken();
        assertEquals(IpsConstants.NAV_GO_ALONG, said.get(0));
        assertTrue(said.contains("Please go up to 2F by the elevator"));
        // A simulated trip ends with the simulation arrival phrase instead of the real one.
        assertEquals(IpsConstants.NAV_REACH_SIMU, said.get(said.size() - 1));
    }

    @Test
    public void finishShowsTheTripAndTheRatingIsSavedOnTheServer() {
        XJMapActivity a = simulation();
        walk(a);
        assertEquals("From: Main Entrance", text(a.navFinishTopPopup, R.id.tv_start_region));
        assertEquals("To: Cinema", text(a.navFinishTopPopup, R.id.tv_target_region));
        // The trip line must read "<totalDistance>m", then minutes and seconds, such as "96m
        // 1min5s".
        assertTrue(text(a.navFinishTopPopup, R.id.tv_distance_time).matches(a.totalDistance + "m \\d+min\\d+s"));

        String content = "Clear signs " + System.nanoTime();
        ((ViewGroup) view(a.navFinishDialog, R.id.rc_rate)).getChildAt(3).performClick();
        view(a.navFinishDialog, R.id.cv_checkBox2).performClick();
        ((TextView) view(a.navFinishDialog, R.id.tv_content)).setText(content);
        view(a.navFinishDialog, R.id.tv_upload).performClick();
        // Uploading returns navStatus to 0 before the server answers.
        assertEquals(0, a.navStatus);
        waitFor(() -> a.getString(R.string.ipsmap_upload_feedback_sucess).equals(ShadowToast.getTextOfLatestToast()), 20000);

        List<ParseObject> rows = new ArrayList<>();
        // The content carries nanoTime, so the query finds this run's row only.
        ParseQuery.getQuery("Feedback").whereEqualTo("content", content).findInBackground((list, e) -> rows.addAll(list));
        waitFor(() -> !rows.isEmpty(), 20000);
        assertEquals(4, rows.get(0).getInt("score"));
        // Only the second comment checkbox was ticked, so the saved list holds just its string.
        assertEquals(Arrays.asList(a.getString(R.string.ipsmap_comment2)), rows.get(0).getList("comments"));
        // The next trip's rating starts with no star.
        assertEquals(0, a.navFinishDialog.getScore());
    }

    @Test
    public void overviewPausesTheCountdownResumesVolumeMutesAndCloseEnds() {
        XJMapActivity a = simulation();
        a.routeTimer.cancel();
        // Opening the overview sets navStatus 5 and shows the pause label.
        view(a.navigationPanel, R.id.ll_nav_info).performClick();
        assertEquals(5, a.navStatus);
        assertEquals(a.getString(R.string.ipsmap_nav_pause), text(a.navigationPanel, R.id.tv_continue));
        // Each message 1 counts down 3 s, 2 s and 1 s, and the fourth returns navStatus to 4.
        for (String left : new String[]{"3s)", "2s)", "1s)", null}) {
            XJMapActivity.handler.sendEmptyMessage(1);
            idle(10);
            assertTrue(left == null || text(a.navigationPanel, R.id.tv_continue).endsWith(left));
            assertEquals(left == null ? 4 : 5, a.navStatus);
        }
        // Resuming locks the map centre again.
        assertTrue(a.mapView.isCenterLock());

        // The volume box turns voice off.
        view(a.navigationPanel, R.id.cb_volume).performClick();
        assertFalse(a.voiceEnabled);
        // Close ends navigation, sets navStatus 0 and hides both hints.
        view(a.navigationPanel, R.id.ll_close).performClick();
        assertEquals(0, a.navStatus);
        assertFalse(view(a.topNavPopup, R.id.tv_hint).isShown() || view(a.navigationPanel, R.id.ll_close).isShown());
    }

    @Test
    public void aCutShortFloorPromptComesAgainAndArrivalEndsWithVoiceOff() throws Exception {
        XJMapActivity a = navigation("Parking B1");
        idle(5000);
        // Down at the elevator, back up before the 5 s floor prompt, then down again.
        String down = "121.47050,31.23030,b1\n", up = "121.47050,31.23030,1f\n";
        // One b1 fix, six 1f fixes, then b1 again: the first floor prompt is cut short, and the
        // test waits for it to be spoken after the second b1 fix.
        a.sails.LSPLoad((down + up + up + up + up + up + up + down).getBytes());
        a.sails.LSPPlay();
        steps(() -> spoken().contains(IpsConstants.NAV_ARRIVE_FLOOR + "B1"));
        // Muted, 4 m before the target: arrived all the same.
        view(a.navigationPanel, R.id.cb_volume).performClick();
        // A fix about 4 m before the target counts as arrival while muted.
        a.sails.LSPLoad("121.470340,31.230220,b1\n".getBytes());
        a.sails.LSPPlay();
        idle(1000);
        assertEquals(6, a.navStatus);
        // With voice off, the arrival phrase is never spoken.
        assertFalse(spoken().contains(IpsConstants.NAV_REACH_REAL));
    }

    @Test
    public void leavingTheRouteReplansAndSignalLossShows() throws Exception {
        XJMapActivity a = navigation("Parking B1");
        idle(5000);
        // A fix west of the route makes the screen plan again, with a toast.
        a.sails.LSPLoad("121.47000,31.23030,1f\n".getBytes());
        a.sails.LSPPlay();
        idle(1000);
        assertEquals(a.getString(R.string.ipsmap_rerange), ShadowToast.getTextOfLatestToast());
        // Planned again from the position, and the new way is spoken at once.
        assertEquals(31.2303, a.routingManager.getCurrentAllPathNodes().get(0).latitude, 1e-9);
        // The replanned way is spoken at once as the go-along phrase followed by its first
        // straight leg.
        assertTrue(spoken().stream().anyMatch(s -> s.startsWith(IpsConstants.NAV_GO_ALONG + ", go straight")));

        // Stopping the locating engine shows the no-signal text and icon in the top bar.
        a.sails.stopLocatingEngine();
        assertEquals(a.getString(R.string.ipsmap_signal_nosignal), text(a.topNavPopup, R.id.tv_signal_contain));
        assertEquals(View.VISIBLE, view(a.topNavPopup, R.id.ll_signal_no_pic).getVisibility());
    }
}
