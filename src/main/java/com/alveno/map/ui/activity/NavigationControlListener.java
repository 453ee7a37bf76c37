/*
 * Starts real navigation or a simulation from the route panel. Both paths refuse to start without
 * a start region or a successful route. Both then check or request storage permission, set
 * locateMode, set status 4 before refreshStatus, show the navigation views, speak the opening
 * prompt and start the navigation timers. They differ in locateMode, which is 1 or 2 for
 * navigation and 0 for simulation, and in the permissions they request.
 */
package com.alveno.map.ui.activity;

import android.Manifest;

import com.alveno.location.xunjimap.utils.IpsConstants;
import com.alveno.location.xunjimap.utils.T;
import com.alveno.map.R;
import com.alveno.map.ui.widget.NavActionListener;

final class NavigationControlListener implements NavActionListener {
    final XJMapActivity activity;

    NavigationControlListener(XJMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNavigationClick() {
        if (activity.startRegion == null) {
            T.showShort(R.string.ipsmap_no_start_region);
            return;
        }
        if (!activity.routeSucceeded) {
            T.showShort(R.string.ipsmap_path_route_fail);
            return;
        }

        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Navigation continues below whether or not permission is granted; onPermissionsGranted
        // runs here only when the permission is already held.
        if (activity.hasPermissions(permissions)) {
            activity.onPermissionsGranted();
        } else {
            // Also asks for WRITE_SETTINGS, under request code 3.
            activity.requestAppPermissions(3, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_SETTINGS});
        }

        // Mode 1 by default and 2 for a building flagged as WiFi; a null building keeps mode 1.
        activity.locateMode = 1;
        if (activity.building != null && activity.building.isWiFi()) {
            activity.locateMode = 2;
        }

        // State must be set before refreshStatus so the views show navigation.
        activity.navStatus = 4;
        activity.refreshStatus();
        activity.showNavigationViews();

        activity.voicePlayer.textToVoice(IpsConstants.NAV_GO_ALONG, true);

        activity.startNavigationTimers();
    }

    @Override
    public void onSimulationClick() {
        if (activity.startRegion == null) {
            T.showShort(R.string.ipsmap_no_start_region);
            return;
        }
        if (!activity.routeSucceeded) {
            T.showShort(R.string.ipsmap_path_route_fail);
            return;
        }

        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (activity.hasPermissions(permissions)) {
            activity.onPermissionsGranted();
        } else {
            activity.requestAppPermissions(3, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }

        // Simulation uses mode 0 whatever the building. SignalStatusListener forwards signal
        // status to the top popup only in mode 1, so it skips the popup here.
        activity.locateMode = 0;
        activity.navStatus = 4;
        activity.refreshStatus();
        activity.showNavigationViews();

        activity.voicePlayer.textToVoice(IpsConstants.NAV_GO_ALONG, true);

        activity.startNavigationTimers();
    }
}
