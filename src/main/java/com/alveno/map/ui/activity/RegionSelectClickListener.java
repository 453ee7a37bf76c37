/*
 * Confirms a start point from a dialog. Only the list's first region is used, and an empty list
 * throws from get(0). Route planning starts, and the route panel gets the start building, name and
 * floor before the dialog closes.
 */
package com.alveno.map.ui.activity;

import android.view.View;

import com.alveno.map.R;
import com.alveno.map.ui.widget.ConfirmDialog2;
import com.sails.engine.LocationRegion;

import java.util.List;

final class RegionSelectClickListener implements View.OnClickListener {
    final List<LocationRegion> regions;
    final ConfirmDialog2 dialog;
    final XJMapActivity activity;

    RegionSelectClickListener(XJMapActivity activity, List<LocationRegion> regions, ConfirmDialog2 dialog) {
        this.activity = activity;
        this.regions = regions;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.searchResults.clear();
        activity.searchMarkers.clear();
        activity.setStartRegion(regions.get(0));
        activity.startRoutePlanning();
        activity.routePanel.setStartBuilding(activity.getBuildingName(activity.startRegion));
        // Navigation is enabled only for a start named as the my-location string; any other start
        // can be planned but not navigated.
        if (activity.startRegion.getName().equals(activity.getString(R.string.ipsmap_my_location))) {
            activity.routePanel.setNavigationEnabled(true);
        } else {
            activity.routePanel.setNavigationEnabled(false);
        }
        activity.routePanel.setStartName(activity.startRegion.getName());
        activity.routePanel.setStartFloor(activity.getFloorLabel(activity.startRegion));
        dialog.dismiss();
    }
}
