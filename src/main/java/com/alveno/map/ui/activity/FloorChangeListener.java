/*
 * Keeps the activity in step with floor switches on the map view. After a switch it syncs the
 * floor picker, records the current floor and redraws the floor overlays. Then it redisplays route
 * points in navStatus 0 or 1; in status 3 to 5, when both start and end regions exist, it
 * schedules a route overlay refresh.
 */
package com.alveno.map.ui.activity;

import android.os.Handler;

import com.alveno.location.xunjimap.utils.L;
import com.sails.engine.SAILSMapView;

final class FloorChangeListener implements SAILSMapView.OnFloorChangedListener {
    final XJMapActivity activity;

    FloorChangeListener(XJMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFloorChangedBefore(String floorName) {
        L.e("change", "s =" + floorName);
    }

    @Override
    public void onFloorChangedAfter(String floorName) {
        activity.floorPicker.setSelectedItemPosition(activity.getFloorIndex(floorName));
        L.e("change", "sails.onFloorChangedAfter");

        activity.currentFloorName = floorName;
        activity.refreshFloorOverlays();

        if (activity.navStatus == 0 || activity.navStatus == 1) {
            activity.showRoutePoints();
        }

        if (activity.navStatus == 3 || activity.navStatus == 4 || activity.navStatus == 5) {
            if (activity.startRegion == null)
                return;
            if (activity.endRegion == null)
                return;
            // The route overlay is redrawn 500 ms after the switch.
            new Handler().postDelayed(activity::refreshRouteOverlay, 500);
        }
    }
}
