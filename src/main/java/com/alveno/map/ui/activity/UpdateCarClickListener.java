/*
 * Overwrites the saved car location with the current region without the confirmation step that
 * ConfirmCarDialogListener adds. When the user is not located, it shows an update-error toast and
 * saves nothing.
 */
package com.alveno.map.ui.activity;

import android.view.View;

import com.alveno.location.xunjimap.model.bean.LocationRegionData;
import com.alveno.location.xunjimap.utils.T;
import com.alveno.map.R;

final class UpdateCarClickListener implements View.OnClickListener {
    final XJMapActivity activity;

    UpdateCarClickListener(XJMapActivity xunjiMapActivity) {
        this.activity = xunjiMapActivity;
    }

    public void onClick(View view) {
        if (activity.isLocated()) {
            LocationRegionData data = activity.getCurrentRegionData();
            activity.saveCarLocation(data);
        } else {
            T.showShort(activity.getString(R.string.ipsmap_update_car_error));
        }
    }
}
