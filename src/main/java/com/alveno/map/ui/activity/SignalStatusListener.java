/*
 * Stores each new signal status on the activity and updates its signal view. In statuses 4 and 5
 * with locate mode 1, it also updates the top navigation popup when one exists.
 */
package com.alveno.map.ui.activity;

import com.alveno.location.xunjimap.utils.L;
import com.sails.engine.SAILS.SignalStatus;
import com.sails.engine.SAILS.SignalStatusChangeCallback;

final class SignalStatusListener implements SignalStatusChangeCallback {
    final XJMapActivity activity;

    SignalStatusListener(XJMapActivity xunjiMapActivity) {
        this.activity = xunjiMapActivity;
    }

    public void onStatusChange(SignalStatus signalStatus) {
        // NavigationControlListener sets mode 1 only for navigation in a non-WiFi building, so
        // WiFi and simulation runs skip the popup.
        if (((activity.navStatus == 4) || (activity.navStatus == 5)) && (activity.topNavPopup != null) && (activity.locateMode == 1)) {
            activity.topNavPopup.updateSignalStatus(signalStatus);
        }
        activity.signalStatus = signalStatus;
        L.e("ddd", "---onStatusChange----");
        activity.updateSignalView(signalStatus);
    }
}
