/*
 * Handles the confirm button of the car dialog. When the user is located, it closes the dialog and
 * saves the current region as the car location. Otherwise it shows a location-failure toast and
 * leaves the dialog open for another try.
 */
package com.alveno.map.ui.activity;

import android.view.View;

import com.alveno.location.xunjimap.model.bean.LocationRegionData;
import com.alveno.location.xunjimap.utils.T;
import com.alveno.map.R;

final class ConfirmCarPositiveListener implements View.OnClickListener {
    final ConfirmCarDialogListener owner;

    ConfirmCarPositiveListener(ConfirmCarDialogListener confirmCarDialogListener) {
        this.owner = confirmCarDialogListener;
    }

    public void onClick(View view) {
        if (owner.activity.isLocated()) {
            LocationRegionData region = owner.activity.getCurrentRegionData();
            owner.activity.carConfirmDialog.dismiss();
            owner.activity.saveCarLocation(region);
        } else {
            T.showShort(owner.activity.getString(R.string.ipsmap_toast_fail_location));
        }
    }
}
