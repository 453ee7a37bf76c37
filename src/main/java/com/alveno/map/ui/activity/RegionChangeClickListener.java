/*
 * Confirms a new destination from a dialog: search state is cleared and the regions become the end
 * regions. If both ends are then known, route planning starts. The route panel then shows the end
 * region and its floor label, and the dialog closes.
 */
package com.alveno.map.ui.activity;

import android.view.View;

import com.alveno.map.ui.widget.ConfirmDialog2;
import com.sails.engine.LocationRegion;

import java.util.List;

final class RegionChangeClickListener implements View.OnClickListener {
    final List<LocationRegion> regions;
    final ConfirmDialog2 dialog;
    final XJMapActivity activity;

    RegionChangeClickListener(XJMapActivity activity, List<LocationRegion> regions, ConfirmDialog2 dialog) {
        this.activity = activity;
        this.regions = regions;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.searchResults.clear();
        activity.searchMarkers.clear();
        activity.endCandidates.clear();
        activity.setEndRegions(regions);
        // Without both ends nothing is planned and the picker shows the end floor. With both, it
        // shows the start floor after planning starts.
        if (activity.endRegion == null || activity.startRegion == null) {
            String floorName = activity.getFloorName(activity.endRegion);
            int selectedFloorIndex = activity.getFloorIndex(floorName);
            activity.floorPicker.setSelectedItemPosition(selectedFloorIndex);
        } else {
            activity.startRoutePlanning();
            activity.floorPicker.setSelectedItemPosition(activity.getFloorIndex(activity.getFloorName(activity.startRegion)));
        }
        activity.routePanel.setTargetRegion(activity.endRegion);
        activity.routePanel.setTargetFloor(activity.getFloorLabel(activity.endRegion));
        dialog.dismiss();
    }
}
