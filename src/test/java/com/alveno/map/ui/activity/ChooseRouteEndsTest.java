/*
 * Robolectric tests of how a route's start and target are chosen on the map. The choices come from
 * search results, either from a real XJSearchActivity or from results handed straight to
 * onActivityResult. Helpers run that search activity and return its result to the map, press a
 * result row's go button and answer the confirm dialog, and read views from the newest popup
 * window, which is the route panel. They also replay recorded positions. After each step the tests
 * check navStatus, panelState, routeSucceeded and the panel texts.
 */
package com.alveno.map.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alveno.location.xunjimap.model.bean.LocationRegionData;
import com.alveno.map.R;
import com.sails.engine.PathRoutingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: the search results become the route's start and destination; with both, a route is planned. */
@RunWith(RobolectricTestRunner.class)
public class ChooseRouteEndsTest extends MapTestSupport {

    /** Runs the search the map has just started, as a user types it, and hands its result back. */
    void searchFromMap(XJMapActivity map, String keyword) {
        // The map must have just started an activity for result, or started is null here.
        ShadowActivity.IntentForResult started = shadowOf(map).getNextStartedActivityForResult();
        ActivityController<XJSearchActivity> search = Robolectric.buildActivity(XJSearchActivity.class, started.intent).setup();
        SearchTest.type(search.get(), keyword);
        // 500 ms of idle time lets the typed search finish the activity with its result.
        idle(500);
        assertTrue(search.get().isFinishing());
        // Passes the search's result code and intent back to the map, as the system would.
        shadowOf(map).receiveResult(started.intent, shadowOf(search.get()).getResultCode(), shadowOf(search.get()).getResultIntent());
        // Destroys the search activity so it does not remain between steps.
        search.pause().stop().destroy();
    }

    /** The go button of a result row, then the offer dialog's button. */
    static String go(XJMapActivity map, int row, int button) {
        rows(map.searchResultView);
        map.searchResultView.getChildAt(row).findViewById(R.id.ll_nav).performClick();
        // The go button opens a confirm dialog. Its message is returned so callers can check which
        // offer was made.
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString();
        dialog.findViewById(button).performClick();
        // Whichever button is pressed, the dialog must close.
        assertFalse(dialog.isShowing());
        return message;
    }

    static List<String> rows(RecyclerView list) {
        return SearchTest.rows(list, R.id.tv_region_name);
    }

    /** A view of the route panel (BottomNavPopup), which must be showing. */
    static View panel(int id) {
        // The newest popup window is taken to be the route panel, so a popup shown later would be
        // read instead.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(id);
    }

    static String text(int id) {
        return ((TextView) panel(id)).getText().toString();
    }

    static void returnRegion(XJMapActivity map, String type, String name) {
        Intent data = new Intent().putExtra("type", type);
        // Attaches the region whose name matches. With no match, the intent carries only the type.
        // Request code 1 is the one the map's handler receives here.
        for (LocationRegionData region : map.localRegions()) {
            if (region.getName().equals(name)) data.putExtra("result_select_region", region);
        }
        map.onActivityResult(1, Activity.RESULT_OK, data);
    }

    static Dialog oneFix(XJMapActivity map) throws Exception {
        // Loads the recorded positions and clicks play twice around a 500 ms idle, then returns
        // the newest dialog.
        map.playLsrData(Files.readAllBytes(Paths.get("server/seed/entrance_to_parking.txt")));
        map.playButton.performClick();
        idle(500);
        map.playButton.performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aSearchedTargetAndStartArePlannedAsARoute() {
        XJMapActivity map = openLoadedMap();
        map.locationSearchView.performClick();
        searchFromMap(map, "noodle");
        // navStatus is 1 after a target search. It becomes 3 once a start is confirmed and the
        // route is planned.
        assertEquals(1, map.navStatus);
        assertEquals(asList("Noodle Bar"), rows(map.searchResultView));
        assertEquals("Go to Noodle Bar?", go(map, 0, R.id.tv_positive));
        assertEquals("Noodle Bar", map.endRegion.getName());
        assertEquals("Noodle Bar", text(R.id.tv_target_name));
        assertEquals("2F", text(R.id.tv_target_floor));
        // Confirming moves the map to the target's floor, named "2f", while the panel shows "2F".
        assertEquals("2f", map.currentFloorName);
        assertFalse(map.routeSucceeded);

        panel(R.id.rl_start).performClick();
        searchFromMap(map, "coffee");
        // For a start search, the row's button reads "Go".
        assertEquals(asList("Go"), SearchTest.rows(map.searchResultView, R.id.tv_go));
        assertEquals("Start from Coffee House?", go(map, 0, R.id.tv_positive));
        assertEquals(3, map.navStatus);
        assertTrue(map.routeSucceeded);
        idle(600);
        assertEquals("Coffee House", text(R.id.tv_start_name));
        assertEquals("1F", text(R.id.tv_start_floor));
        assertEquals("Alveno Mall", text(R.id.tv_start_building));
        assertEquals("Noodle Bar", text(R.id.tv_target_name));
        // The start is on 1F and the target on 2F, so the multi-floor section is shown.
        assertEquals(View.VISIBLE, panel(R.id.ll_multi_floor).getVisibility());
        // With a named start, navigation stays disabled. In the last test, starting from the
        // user's location enables it.
        assertFalse(panel(R.id.tv_navigation).isEnabled());
        assertTrue(map.navigationMonitor != null);

        // A new target drops the route: navigation is refused until the new one is planned.
        panel(R.id.rl_target).performClick();
        searchFromMap(map, "cinema");
        panel(R.id.tv_simulation).performClick();
        // Simulation is refused with the route-fail toast, and navStatus drops back to 1 until the
        // new target is confirmed.
        assertEquals(map.getString(R.string.ipsmap_path_route_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(1, map.navStatus);
        go(map, 0, R.id.tv_positive);
        assertTrue(map.routeSucceeded);
    }

    @Test
    public void resultExtrasAreReadBackOnTheMap() {
        XJMapActivity map = openLoadedMap();
        // A cancelled result with no data leaves navStatus at 0.
        map.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertEquals(0, map.navStatus);

        // A position at the main entrance is played first, so the rows can show distances.
        LocateShareTest.play(map, LocateShareTest.MAIN_ENTRANCE);
        ArrayList<LocationRegionData> two = new ArrayList<>();
        for (LocationRegionData region : map.localRegions()) {
            if (asList("Restroom 1F", "Noodle Bar").contains(region.getName())) two.add(region);
        }
        // "result_search_result" carries a list of regions. The rows keep its order, and each
        // region gets a map marker.
        map.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("type", "target").putExtra("result_search_result", two));
        assertEquals(asList("Restroom 1F", "Noodle Bar"), rows(map.searchResultView));
        assertEquals(2, map.searchMarkers.size());
        // Located: each row has its distance; the nearest and the user's floor are marked.
        assertEquals(asList("Go here", "Go here"), SearchTest.rows(map.searchResultView, R.id.tv_go));
        // The restroom is 102 m away and Noodle Bar 48 m, so only Noodle Bar gets the nearer mark.
        // The restroom is on the user's floor.
        assertEquals(asList("102m", "48m"), SearchTest.rows(map.searchResultView, R.id.tv_distance));
        View restroom = map.searchResultView.getChildAt(0), noodles = map.searchResultView.getChildAt(1);
        assertEquals(View.GONE, restroom.findViewById(R.id.tv_less_distance).getVisibility());
        assertEquals(View.VISIBLE, noodles.findViewById(R.id.tv_less_distance).getVisibility());
        assertEquals(View.VISIBLE, restroom.findViewById(R.id.tv_is_same_floor).getVisibility());
        // INVISIBLE, not GONE, so the floor mark keeps its space in the row.
        assertEquals(View.INVISIBLE, noodles.findViewById(R.id.tv_is_same_floor).getVisibility());

        // A tapped row is selected and its floor shown, while positions keep coming.
        noodles.performClick();
        LocateShareTest.play(map, LocateShareTest.MAIN_ENTRANCE);
        // A new position does not move the browsed floor away from the selected row's floor.
        assertEquals("2f", map.mapView.getCurrentBrowseFloorName());
        rows(map.searchResultView);
        int grey = map.getColor(R.color.ipsmap_tvGrey6);
        // The tapped row is grey6 and the other row is not.
        assertEquals(grey, ((ColorDrawable) map.searchResultView.getChildAt(1).getBackground()).getColor());
        assertNotEquals(grey, ((ColorDrawable) map.searchResultView.getChildAt(0).getBackground()).getColor());

        // Declining the offer leaves no target and keeps the result list on screen.
        assertEquals("Go to Noodle Bar?", go(map, 1, R.id.tv_negative));
        assertNull(map.endRegion);
        assertEquals(View.VISIBLE, map.searchResultView.getVisibility());

        // The my-location type needs no region extra. The start becomes the shared MY_LOCATION
        // object and panelState becomes 3, but with no target no route is planned.
        map.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("type", "result_select_my_location"));
        assertSame(PathRoutingManager.MY_LOCATION, map.startRegion);
        assertEquals("My location", text(R.id.tv_start_name));
        assertEquals(3, map.panelState);
        assertFalse(map.routeSucceeded);
    }

    @Test
    public void myLocationCanReplaceANamedStart() throws Exception {
        XJMapActivity map = openLoadedMap();
        returnRegion(map, "target", "Noodle Bar");
        go(map, 0, R.id.tv_positive);
        returnRegion(map, "start", "Coffee House");
        go(map, 0, R.id.tv_positive);
        idle(600);

        // With a named start set, the first position fix offers to switch the start to the current
        // location.
        Dialog dialog = oneFix(map);
        assertEquals("Start from your current location?", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        // The next position shows the same dialog, not one more on top of it.
        assertSame(dialog, oneFix(map));
        dialog.findViewById(R.id.tv_negative).performClick();
        // Declining keeps the named start.
        assertEquals("Coffee House", text(R.id.tv_start_name));

        dialog = oneFix(map);
        dialog.findViewById(R.id.tv_positive).performClick();
        assertFalse(dialog.isShowing());
        assertSame(PathRoutingManager.MY_LOCATION, map.startRegion);
        assertEquals(3, map.navStatus);
        idle(600);
        assertEquals("My location", text(R.id.tv_start_name));
        assertEquals("1F", text(R.id.tv_start_floor));
        assertEquals("2F", text(R.id.tv_target_floor));
        // Once replanned from the user's location, navigation is enabled.
        assertTrue(panel(R.id.tv_navigation).isEnabled());
        // Planned again from the fix at the Main Entrance.
        assertEquals(121.47, map.routingManager.getCurrentAllPathNodes().get(0).longitude, 1e-6);
    }
}
