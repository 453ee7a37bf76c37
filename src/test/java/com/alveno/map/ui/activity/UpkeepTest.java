/*
 * Robolectric tests for keeping the locating engine of the map screen running. BleRestartRunnable
 * restarts Bluetooth when it is on and the wait since the last restart has passed, which the tests
 * reach by advancing the system clock ten minutes and shown by a toast. The magnetic calibration
 * callback of the engine drives a popup that shows tilt values and closes on finish, and it defers
 * while the navigation status is 4. Pausing the screen stops the engine unless keepLocating is
 * set, and resuming starts it again.
 */
package com.alveno.map.ui.activity;

import android.bluetooth.BluetoothAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alveno.map.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 14: engine upkeep: Bluetooth restart, magnetic calibration, stopping the engine. */
@RunWith(RobolectricTestRunner.class)
public class UpkeepTest extends MapTestSupport {

    /** The calibration prompt, when it is the latest popup shown. */
    static PopupWindow calibrationPopup(XJMapActivity activity) {
        // The app's latest popup counts as the calibration prompt only if it holds tv_tilt; any
        // other popup gives null.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        return popup != null && popup.getContentView().findViewById(R.id.tv_tilt) != null ? popup : null;
    }

    static String tilt(PopupWindow popup) {
        return ((TextView) popup.getContentView().findViewById(R.id.tv_tilt)).getText().toString();
    }

    @Test
    public void restartsBluetoothPromptsCalibrationAndStopsTheEngineWhenStopped() {
        XJMapActivity a = openLoadedMap();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The engine is stopped first so the restart is seen to start it again.
        a.sails.stopLocatingEngine();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        // Ten minutes have passed, so the restart is due and shows its toast while Bluetooth stays
        // on.
        new BleRestartRunnable(a).run(); // what the app's timer runs
        idle(10);
        assertEquals(a.getString(R.string.ipsmap_toast_restart_ble), ShadowToast.getTextOfLatestToast());
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertTrue(a.sails.isLocatingEngineStarted());

        a.sails.getNeedMagneticCalibrationCallback().onNeedCalibration(0);
        // The popup appears after a delay, hence the 600 ms idle.
        idle(600);
        PopupWindow popup = calibrationPopup(a);
        assertTrue(popup.isShowing());
        a.sails.getNeedMagneticCalibrationCallback().onCalibrationTiltAngleUpdated(10f, 20f, Arrays.asList(1, 2), 1);
        // "directions done: 2" is the size of the list [1, 2], not the final argument 1.
        assertEquals("Tilt X 10.0°, Y 20.0°, directions done: 2", tilt(popup));
        a.sails.getNeedMagneticCalibrationCallback().onFinishCalibration();
        assertFalse(popup.isShowing());

        controller.pause().stop();
        idle(10);
        // Pausing and stopping the screen stops the engine, and resuming starts it again.
        assertFalse(a.sails.isLocatingEngineStarted());
        controller.start().resume();
        assertTrue(a.sails.isLocatingEngineStarted());
    }

    @Test
    public void bluetoothRestartsOnlyWhenOnAndDueOnce() {
        XJMapActivity a = openLoadedMap();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BleRestartRunnable restart = new BleRestartRunnable(a);
        shadowOf(adapter).setEnabled(true);
        // Bluetooth on but no time passed: the run shows no toast.
        restart.run();
        shadowOf(adapter).setEnabled(false);
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        // Due but Bluetooth off: still no toast.
        restart.run();
        idle(10);
        assertEquals(0, ShadowToast.shownToastCount());
        shadowOf(adapter).setEnabled(true);
        restart.run();
        // Once on, the first run restarts and the second is not due again, so there is exactly one
        // toast.
        restart.run();
        idle(10);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void calibrationWaitsForIdleAndTheEngineKeepsLocatingWhenAsked() {
        XJMapActivity a = openLoadedMap();
        a.sails.getNeedMagneticCalibrationCallback().onNeedCalibration(0);
        idle(600);
        PopupWindow popup = calibrationPopup(a);
        // With status 4, tilt updates leave the text empty, finish still closes the popup, and a
        // new need for calibration shows none.
        a.navStatus = 4;
        a.sails.getNeedMagneticCalibrationCallback().onCalibrationTiltAngleUpdated(10f, 20f, Arrays.asList(1, 2), 1);
        assertEquals("", tilt(popup));
        a.sails.getNeedMagneticCalibrationCallback().onFinishCalibration();
        assertFalse(popup.isShowing());
        a.sails.getNeedMagneticCalibrationCallback().onNeedCalibration(0);
        idle(600);
        assertFalse(popup.isShowing());

        a.keepLocating = true;
        // With keepLocating set, message 3 on the shared handler leaves the engine started.
        XJMapActivity.handler.sendEmptyMessage(3);
        idle(10);
        assertTrue(a.sails.isLocatingEngineStarted());
    }
}
