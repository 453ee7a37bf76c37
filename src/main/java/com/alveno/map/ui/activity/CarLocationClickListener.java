/*
 * When tapped, shows the car's saved position as a single map region, switches the activity to
 * status 3 and closes the car dialog.
 */
package com.alveno.map.ui.activity;

import android.view.View;

import com.alveno.location.xunjimap.utils.L;
import com.alveno.map.R;
import com.alveno.map.model.bean.CarCheckData;
import com.sails.engine.LocationRegion;

import java.util.ArrayList;
import java.util.List;

final class CarLocationClickListener implements View.OnClickListener {

    final CarCheckData carData;

    final XJMapActivity activity;

    CarLocationClickListener(XJMapActivity xunjiMapActivity, CarCheckData carData) {
        this.activity = xunjiMapActivity;
        this.carData = carData;
    }

    public void onClick(View view) {
        // With null car data the click does nothing and the dialog stays open.
        if (carData != null) {
            List<LocationRegion> regions = new ArrayList<>();
            // A longitude or latitude of exactly 0 counts as no saved position. regions then stays
            // empty, so the steps below still clear the map and switch status with nothing shown.
            if (carData.getLongitude() == 0 || carData.getLatitude() == 0) {
                L.e("ddd", "location == null");
            } else {
                LocationRegion region = new LocationRegion(activity.getString(R.string.ipsmap_car_location),
                        carData.getLongitude(), carData.getLatitude(), carData.getFloor(), activity.sails);
                regions.add(region);
            }
            // Old regions are cleared before the new list is shown, and status is set before
            // refreshStatus and refreshRegions read it.
            activity.clearRegions();
            activity.showRegions(regions);
            activity.navStatus = 3;
            activity.refreshStatus();
            activity.refreshRegions();
            activity.carDialog.dismiss();
        }
    }
}
