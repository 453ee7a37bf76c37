/*
 * Handles the navigation button after closing popups. In navStatus 0 or 1, with the parking info
 * not finished, a stop leads to the prepared stop dialog. With no stop, it opens the navigation
 * dialog if the user is located, or shows a location-failure toast if not. Any other case gets the
 * no-click toast.
 */
package com.alveno.map.ui.activity;

import android.view.View;

import com.alveno.location.xunjimap.utils.T;
import com.alveno.map.R;

final class NavigationClickListener implements View.OnClickListener {
    final XJMapActivity activity;

    NavigationClickListener(XJMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissPopups();

        // 存在停靠点
        if (activity.parkingInfo.isHasStop() && !activity.parkingInfo.getFinish() && (activity.navStatus == 0 || activity.navStatus == 1)) {
            activity.prepareStopDialog(activity.parkingInfo);
            activity.stopDialog.show();
        } else if (!activity.parkingInfo.isHasStop() && !activity.parkingInfo.getFinish() && (activity.navStatus == 0 || activity.navStatus == 1)) {
            // 无停靠点
            if (activity.isLocated()) {
                if (activity.navigationDialog == null) {
                    // Built on first use and reused afterwards.
                    activity.initNavigationDialog();
                }
                activity.navigationDialog.show();
            } else {
                T.showShort(activity.getString(R.string.ipsmap_toast_fail_location));
            }
        } else {
            T.showShort(activity.getString(R.string.ipsmap_toast_no_click));
        }
    }
}
