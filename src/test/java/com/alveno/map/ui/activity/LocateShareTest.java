/*
 * Drives the map screen with recorded positions and checks how each fix updates the region, the
 * location card, the floor picker and the locate dialog, and then checks both ways of sharing.
 * play() loads fixes, written as "longitude,latitude,floor" lines, into the activity's
 * signal-record player, clicks play and advances the main looper. Sending my location builds a
 * link in a popup and hands it on in an ACTION_SEND intent. Group sharing starts a timer that
 * publishes the user and reads ShareLocation rows from the Parse server. The last two tests cover
 * a fix in no region and a fix outside the building.
 */
package com.alveno.map.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alveno.map.R;
import com.parse.ParseObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3, 4 and 5: locate me, share my location, share locations with a group. */
@RunWith(RobolectricTestRunner.class)
public class LocateShareTest extends MapTestSupport {
    /**
     * Each constant is one fix line for play(). The tests expect NOODLE_BAR to fall in Noodle Bar
     * on 2f, COFFEE in Coffee House and MAIN_ENTRANCE in Main Entrance. They expect NO_REGION to
     * fall in no region and OUTSIDE to leave the screen not located.
     */
    static final String NOODLE_BAR = "121.47020,31.23040,2f", COFFEE = "121.47020,31.23010,1f",
            MAIN_ENTRANCE = "121.47000,31.23000,1f", NO_REGION = "121.47035,31.23020,1f", OUTSIDE = "121.48000,31.24000,1f";

    /** Plays the fixes through the signal-record player, one a second. */
    static void play(XJMapActivity activity, String... fixes) {
        // The fixes are joined into one newline-separated payload, so NOODLE_BAR and COFFEE load
        // as two lines.
        activity.playLsrData(String.join("\n", fixes).getBytes());
        activity.playButton.performClick();
        // The looper's clock advances 1000 ms per fix so that every fix is delivered before the
        // caller asserts; two fixes advance 2000 ms.
        idle(1000L * fixes.length);
    }

    static String text(View parent, int id) {
        // The id is looked up under the given parent, so the same id can be read from the card, a
        // popup's content or a list row.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void aPositionDrivesTheRegionTheCardAndTheLocateDialog() {
        XJMapActivity activity = openLoadedMap();
        activity.locationView.performClick();
        Dialog locate = ShadowDialog.getLatestDialog();
        // With no fix yet, Yes only shows a toast and leaves the dialog open.
        locate.findViewById(R.id.tv_positive).performClick();
        assertEquals("Your location is not known yet", ShadowToast.getTextOfLatestToast());
        assertTrue(locate.isShowing());

        // After two fixes the screen counts as located, locks the map centre on the user and
        // switches to 2f, which is index 2 in the floor picker.
        play(activity, NOODLE_BAR, NOODLE_BAR);
        assertTrue(activity.isLocated());
        assertEquals("Noodle Bar", activity.regionName);
        assertEquals("Noodle Bar", activity.getCurrentRegionData().getName());
        assertEquals("You are at Noodle Bar2F", activity.locationLabel.getText().toString());
        assertEquals(View.VISIBLE, activity.locationLabel.getVisibility());
        assertTrue(activity.mapView.isCenterLock());
        assertEquals("2f", activity.mapView.getCurrentBrowseFloorName());
        assertEquals(2, activity.floorPicker.getSelectedItemPosition());
        View card = activity.findViewById(R.id.ll_my_loc);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("You are at Noodle Bar2F", text(card, R.id.tv_loc));

        // A picked floor stays while positions come; the locate dialog's Yes follows the user again.
        activity.floorPicker.getChildAt(1).performClick();
        // Once the user has picked index 1 (1f), a new fix neither moves the floor back nor locks
        // the centre again.
        play(activity, NOODLE_BAR);
        assertEquals("1f", activity.mapView.getCurrentBrowseFloorName());
        assertFalse(activity.mapView.isCenterLock());
        // With a position known, Yes closes the dialog, and the next fix brings back the centre
        // lock and 2f.
        locate.findViewById(R.id.tv_positive).performClick();
        assertFalse(locate.isShowing());
        play(activity, NOODLE_BAR);
        assertTrue(activity.mapView.isCenterLock());
        assertEquals("2f", activity.mapView.getCurrentBrowseFloorName());
        assertEquals(1, activity.searchMarkers.size());
        activity.locationView.performClick();
        // The locate button reopens the same dialog object, so the earlier reference still reaches
        // its No button.
        locate.findViewById(R.id.tv_negative).performClick();
        assertFalse(locate.isShowing());
    }

    @Test
    public void sendMyLocationOffersTheShareLink() {
        XJMapActivity activity = openLoadedMap();
        play(activity, NOODLE_BAR);
        activity.findViewById(R.id.tv_send_my_loc).performClick();
        // The popup is fetched from the application shadow as the most recently shown popup
        // window.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        assertEquals("Here is my location", text(content, R.id.tv_title));
        assertEquals("Alveno Mall(2F)", text(content, R.id.tv_description));
        String url = text(content, R.id.tv_url);
        // Each key=value part must appear in the link. lat and lng come from the NOODLE_BAR fix
        // with trailing zeros dropped, so 31.23040 becomes 31.2304.
        for (String part : new String[]{"map_id=mall0001", "loc_floor=2f", "lat=31.2304", "lng=121.4702", "app_name=Alveno Map",
                "pkg_name=com.alveno.map", "scheme=alvenomap"}) {
            assertTrue(url, url.contains(part));
        }
        // After 400 ms of animation the bottom layout is raised by exactly the popup's content
        // height, within half a pixel.
        idle(400);
        assertTrue(activity.sharePopup.getContentHeight() > 0);
        assertEquals(-activity.sharePopup.getContentHeight(), activity.bottomLayout.getTranslationY(), 0.5);

        content.findViewById(R.id.tv_send).performClick();
        // The started activity's intent wraps the ACTION_SEND intent under EXTRA_INTENT, and that
        // intent's text must contain the shown link.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(url));
        // Another 400 ms closes the popup and returns the bottom layout to translation 0.
        idle(400);
        assertFalse(popup.isShowing());
        assertEquals(0, activity.bottomLayout.getTranslationY(), 0.01);
    }

    @Test
    public void sharingInAGroupListsItsMembers() {
        XJMapActivity activity = openLoadedMap();
        play(activity, NOODLE_BAR);
        // Starting group sharing turns tracking on, creates the location timer and shows the group
        // layout.
        activity.findViewById(R.id.tv_loc_share).performClick();
        assertTrue(activity.isTracking);
        assertNotNull(activity.locationTimer);
        assertEquals(View.VISIBLE, activity.shareGroupLayout.getVisibility());

        // Ann is saved straight to the server under the same building and the activity's group id,
        // so the group listing can return two members.
        ParseObject friend = new ParseObject("ShareLocation");
        friend.put("building", "mall0001");
        friend.put("groupId", activity.currentGroup.getGroupId());
        friend.put("name", "Ann");
        friend.put("floor", "b1");
        friend.put("longitude", 121.4703);
        friend.put("latitude", 31.2302);
        friend.saveInBackground();
        // The location timer ticks every 5 s: each tick publishes the user and lists the group.
        waitFor(() -> activity.groupMembers.size() == 2, 20000);
        // Rows come in the order the members first published.
        int ann = "Ann".equals(activity.groupMembers.get(0).getName()) ? 0 : 1;
        // The user's row carries the floor of the last fix, 2f.
        assertEquals("2f", activity.groupMembers.get(1 - ann).getFloorName());
        assertTrue(activity.groupMembers.get(ann).isActive());
        RecyclerView list = activity.findViewById(R.id.rv_share_members);
        // The list is measured and laid out by hand so that its rows exist as children before
        // their texts are read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals(2, list.getChildCount());
        assertEquals("Ann", text(list.getChildAt(ann), R.id.tv_name));
        // The floor is saved as "b1" and shown upper-cased as "B1".
        assertEquals("B1", text(list.getChildAt(ann), R.id.tv_floor));

        // Stopping turns tracking off and hides the group layout.
        activity.findViewById(R.id.tv_stop_share).performClick();
        assertFalse(activity.isTracking);
        assertEquals(View.GONE, activity.shareGroupLayout.getVisibility());
    }

    @Test
    public void aNullRegionIsNoRegionChange() {
        XJMapActivity activity = openLoadedMap();
        // Not following the user: only the region-change rule refreshes the region.
        activity.locationFixed = true;
        play(activity, MAIN_ENTRANCE);
        assertEquals("Main Entrance", activity.regionName);
        // A fix in no region leaves the region at Main Entrance instead of clearing it.
        play(activity, NO_REGION);
        assertEquals("Main Entrance", activity.regionName);
        play(activity, COFFEE);
        // A fix in another region still replaces the region and updates the label.
        assertEquals("You are at Coffee House1F", activity.locationLabel.getText().toString());
    }

    @Test
    public void outsideTheBuildingTheTipShowsForTenSecondsAndTheCardRefuses() {
        XJMapActivity activity = openLoadedMap();
        // The coffee fix locates the user, and the outside fix that follows leaves the screen not
        // located.
        play(activity, COFFEE, OUTSIDE);
        assertFalse(activity.isLocated());
        assertEquals(View.VISIBLE, activity.outOfBuildingTip.getVisibility());
        // The tip is still visible at 8 s and gone by 10 s, while the notice layout stays.
        idle(8000);
        assertEquals(View.VISIBLE, activity.outOfBuildingTip.getVisibility());
        idle(2000);
        assertEquals(View.GONE, activity.outOfBuildingTip.getVisibility());
        assertEquals(View.VISIBLE, activity.noticeLayout.getVisibility());

        activity.findViewById(R.id.tv_send_my_loc).performClick();
        assertEquals("You are not in this building", ShadowToast.getTextOfLatestToast());
        // The refusal happens before any share popup is created.
        assertNull(activity.sharePopup);
        activity.findViewById(R.id.tv_loc_share).performClick();
        // Group sharing does not start either while outside.
        assertFalse(activity.isTracking);

        play(activity, COFFEE);
        // A fix back inside the building hides the notice.
        assertEquals(View.GONE, activity.noticeLayout.getVisibility());
    }
}
