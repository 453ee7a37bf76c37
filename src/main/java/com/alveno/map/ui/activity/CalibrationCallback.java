/*
 * Relays the SAILS magnetic-calibration callbacks to the activity's calibration view. The view is
 * shown and tilt-updated only while navStatus is 0, and it is dismissed on finish whatever the
 * status.
 */
package com.alveno.map.ui.activity;

import android.os.Handler;

import com.sails.engine.SAILS;

import java.util.List;

final class CalibrationCallback implements SAILS.NeedMagneticCalibrationCallback {
    final XJMapActivity activity;

    CalibrationCallback(XJMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNeedCalibration(int state) {
        if (activity.navStatus == 0) {
            // The view is shown 500 ms later. The lambda reads navStatus again when it runs, not
            // the value checked here.
            new Handler().postDelayed(() -> activity.calibrationView.show(activity.rootView, activity.navStatus), 500);
        }
    }

    @Override
    public void onFinishCalibration() {
        activity.calibrationView.dismiss();
    }

    @Override
    public void onCalibrationTiltAngleUpdated(float tiltX, float tiltY, List<Integer> groups, int decimals) {
        if (activity.navStatus == 0) {
            activity.calibrationView.updateTilt(tiltX, tiltY, groups);
        }
    }
}
