/*
 * When the user is located, clears the markers, closes the locate dialog and navigates to the
 * current region. Otherwise it shows a location-failure toast and keeps the dialog open.
 */
package com.alveno.map.ui.activity;

import android.view.View;

import com.alveno.location.xunjimap.model.bean.LocationRegionData;
import com.alveno.location.xunjimap.utils.T;
import com.alveno.map.R;

final class LocateClickListener implements View.OnClickListener {
    final XJMapActivity activity;

    LocateClickListener(XJMapActivity xunjiMapActivity) {
        this.activity = xunjiMapActivity;
    }

    public void onClick(View view) {
        if (activity.isLocated()) {
            LocationRegionData region = activity.getCurrentRegionData();
            activity.clearMarkers();
            activity.locateDialog.dismiss();
            activity.navigateToRegion(region);
        } else {
            // This overload takes the string resource id directly rather than a resolved string.
            T.showShort(R.string.ipsmap_toast_fail_location);
        }
    }
}
