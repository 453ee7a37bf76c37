/*
 * Positive button of the start-point dialog. It hides the my-location panel, makes the current
 * location the route start, starts route planning, enables navigation and fills the route panel's
 * start name, start floor and target floor, then dismisses the dialog. The dialog is reused, so
 * dismissing it lets a later update show it again.
 */
package com.alveno.map.ui.activity;

import android.view.View;

import com.alveno.location.xunjimap.utils.IpsUtils;
import com.alveno.map.R;
import com.alveno.map.ui.widget.ConfirmDialog2;
import com.sails.engine.PathRoutingManager;

final class YesClickListener implements View.OnClickListener {
    final LocationChangeHandler outer;
    final ConfirmDialog2 dialog;

    YesClickListener(LocationChangeHandler outer, ConfirmDialog2 confirmDialog) {
        this.outer = outer;
        dialog = confirmDialog;
    }

    @Override
    public void onClick(View v) {
        outer.activity.myLocationPanel.hide();
        outer.activity.setStartRegion(PathRoutingManager.MY_LOCATION);
        outer.activity.startRoutePlanning();
        outer.activity.routePanel.setNavigationEnabled(true);
        outer.activity.routePanel.setStartName(outer.activity.getString(R.string.ipsmap_my_location));
        outer.activity.routePanel.setStartFloor(IpsUtils.getFloorDescription(outer.activity.sails, outer.activity.sails.getFloor()));
        outer.activity.routePanel.setTargetFloor(outer.activity.getFloorName(outer.activity.endRegion));
        dialog.dismiss();
    }
}
