/*
 * Robolectric tests for the car check-in on the map screen, driven by replaying a seeded signal
 * record that walks from the entrance to parking on B1. walkToParking feeds that record, saveCar
 * goes through the car dialog to its confirm dialog, and assertCarShownAsTarget checks the state
 * left by either way of showing the car. The saved spot is read back with CarCheckData.load for
 * BUILDING, so the checks cover what was stored and not only the screen. Later tests cover a
 * finished check-in, having no position yet, showing the car after a single COFFEE fix, and fixes
 * that never reach a parking area.
 */
package com.alveno.map.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

import com.alveno.map.R;
import com.alveno.map.model.bean.CarCheckData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: park and find the car. */
@RunWith(RobolectricTestRunner.class)
public class ParkingTest extends MapTestSupport {

    /** Plays the seeded record (entrance, elevator, parking on B1) up to its n-th fix. */
    static void walkToParking(XJMapActivity activity, int fixes) throws Exception {
        // The path is relative, so the tests must run from a directory that holds server/seed;
        // loading the record does not start it, and the play click does.
        activity.playLsrData(Files.readAllBytes(Paths.get("server/seed/entrance_to_parking.txt")));
        activity.playButton.performClick();
        // One second per fix: walkToParking(activity, 28) waits 28000 ms, one fix short of the
        // 29th, which is the first to show the parking prompt.
        idle(1000L * fixes);
    }

    /** The car dialog's button, then the confirm dialog it opens. */
    static Dialog saveCar(XJMapActivity activity) {
        activity.findViewById(R.id.tv_car).performClick();
        activity.carDialog.findViewById(R.id.tv_save_car).performClick();
        // After the save tap, the confirm dialog is the last one shown, so callers press its
        // tv_positive or tv_negative.
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Showing the car from the car dialog and going through the go button's alert must both end in
     * this state: the car is the only search result and the route end on floor b1, a path exists,
     * and the route starts from the user's position.
     */
    static void assertCarShownAsTarget(XJMapActivity activity) {
        assertEquals(3, activity.navStatus);
        assertEquals(1, activity.searchResults.size());
        assertEquals("My car", activity.endRegion.getName());
        assertEquals("b1", activity.endRegion.floorName);
        assertNotNull(activity.routingManager.getCurrentAllPathNodes());
        assertEquals("My location", activity.routePanel.getStartName());
    }

    @Test
    public void checkInTheCarThenFindIt() throws Exception {
        XJMapActivity activity = openLoadedMap();
        // The prompt waits for the 29th location change: it is still hidden after 28 fixes and
        // appears one second later.
        walkToParking(activity, 28);
        assertEquals(View.GONE, activity.parkingLayout.getVisibility());
        idle(1000);
        assertEquals(29, activity.locationChangeCount);
        assertEquals(View.VISIBLE, activity.parkingLayout.getVisibility());
        assertEquals("Parked here? Tap to save your car's spot", activity.parkingText.getText().toString());

        // Saving then confirming closes both dialogs and hides the prompt again.
        activity.parkingLayout.performClick();
        assertTrue(activity.carDialog.isShowing());
        activity.carDialog.findViewById(R.id.tv_save_car).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_positive).performClick();
        assertFalse(confirm.isShowing());
        assertFalse(activity.carDialog.isShowing());
        assertEquals(View.GONE, activity.parkingLayout.getVisibility());
        // The spot is reloaded from storage, so these checks prove it was persisted with the floor
        // and longitude of the position after fix 29.
        CarCheckData car = CarCheckData.load(activity, BUILDING);
        assertTrue(car.isHasStop());
        assertEquals("b1", car.getFloor());
        assertEquals(121.4703, car.getLongitude(), 1e-6);

        // A single fix further along on b1 moves the user; update rewrites the stored longitude
        // from 121.4703 to 121.4705 with no confirm step.
        LocateShareTest.play(activity, "121.47050,31.23030,b1");
        activity.findViewById(R.id.tv_car).performClick();
        activity.carDialog.findViewById(R.id.tv_update_car).performClick();
        assertEquals(121.4705, CarCheckData.load(activity, BUILDING).getLongitude(), 1e-6);

        activity.findViewById(R.id.tv_car).performClick();
        activity.carDialog.findViewById(R.id.tv_show_car).performClick();
        // Showing the car starts routing, and the one-second idle gives it time before the target
        // and path are checked.
        idle(1000);
        assertCarShownAsTarget(activity);
        assertFalse(activity.carDialog.isShowing());

        activity.exitNavigation();
        // With a car checked in, go asks first; the stored floor "b1" reads "B1" in the message,
        // and the positive button leads to the same target state as show car.
        activity.findViewById(R.id.tv_go).performClick();
        AlertDialog stop = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your car is parked on B1.", shadowOf(stop).getMessage().toString());
        stop.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(1000);
        assertCarShownAsTarget(activity);

        // The check-in outlives the map screen: the next visit offers to find the car.
        controller.pause().stop().destroy();
        // A new activity is created; only the stored check-in carries over from the destroyed one.
        XJMapActivity next = openLoadedMap();
        // All 29 fixes at once: with a spot already stored, the prompt now offers to find the car,
        // shows the arrow and speaks the same words.
        walkToParking(next, 29);
        assertEquals(View.VISIBLE, next.parkingLayout.getVisibility());
        assertEquals("Find my car", next.parkingText.getText().toString());
        assertEquals(View.VISIBLE, next.findCarArrow.getVisibility());
        // The spoken text is taken from the last TextToSpeech instance Robolectric recorded.
        assertEquals("Find my car", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }

    @Test
    public void aFinishedCheckInIsDroppedWhenTheMapOpensAgain() throws Exception {
        CarCheckData found = new CarCheckData();
        found.setFloor("b1");
        found.setHasStop(true);
        found.setFinish(true);
        // Written through the application before the map opens, so the new screen finds a check-in
        // marked finished.
        found.save(RuntimeEnvironment.getApplication(), BUILDING);
        XJMapActivity activity = openLoadedMap();
        walkToParking(activity, 29);
        // The finished record counts as no check-in: the prompt asks to save again, and go opens
        // the plain navigation dialog instead of the car alert.
        assertEquals("Parked here? Tap to save your car's spot", activity.parkingText.getText().toString());
        activity.findViewById(R.id.tv_go).performClick();
        assertTrue(activity.navigationDialog.isShowing());
    }

    @Test
    public void withoutAPositionTheCarIsNotSaved() {
        // No fixes are played, so the position is unknown when save is confirmed.
        XJMapActivity activity = openLoadedMap();
        Dialog confirm = saveCar(activity);
        confirm.findViewById(R.id.tv_positive).performClick();
        assertEquals("Your location is not known yet", ShadowToast.getTextOfLatestToast());
        // The refused confirm dialog stays open until its negative button closes it.
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.tv_negative).performClick();
        assertFalse(confirm.isShowing());
        activity.carDialog.findViewById(R.id.tv_update_car).performClick();
        assertEquals("Cannot update the car's spot without your location", ShadowToast.getTextOfLatestToast());
        // Neither the save nor the update stored anything, so the loaded record reports no stop.
        assertFalse(CarCheckData.load(activity, BUILDING).isHasStop());
    }

    @Test
    public void aZeroPositionShowsNoCar() {
        XJMapActivity activity = openLoadedMap();
        // One COFFEE fix gives a position, but no spot was saved before show car is pressed.
        LocateShareTest.play(activity, LocateShareTest.COFFEE);
        activity.findViewById(R.id.tv_car).performClick();
        activity.carDialog.findViewById(R.id.tv_show_car).performClick();
        idle(1000);
        // The status still changes to 3, yet no result, end region or path is set.
        assertEquals(3, activity.navStatus);
        assertTrue(activity.searchResults.isEmpty());
        assertNull(activity.endRegion);
        assertNull(activity.routingManager.getCurrentAllPathNodes());
    }

    @Test
    public void theCheckInPromptOnlyShowsInAParkingArea() {
        XJMapActivity activity = openLoadedMap();
        // 29 identical COFFEE fixes reach the same count as the walk, yet the prompt stays hidden,
        // so it depends on where the fixes are, not only on how many arrive.
        String[] fixes = new String[29];
        Arrays.fill(fixes, LocateShareTest.COFFEE);
        LocateShareTest.play(activity, fixes);
        assertEquals(29, activity.locationChangeCount);
        assertEquals(View.GONE, activity.parkingLayout.getVisibility());
    }
}
