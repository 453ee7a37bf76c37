/*
 * Opens XJSearchActivity with the building's id to pick either the start or the target point. Taps
 * are ignored while a route exists or tracking is on. Before leaving, it hides the search views
 * and clears the route. Both choices use request code 1, so the code alone cannot tell them apart.
 */
package com.alveno.map.ui.activity;

import com.alveno.map.ui.widget.StartTargetClickListener;

final class SearchPanelListener implements StartTargetClickListener {
    final XJMapActivity activity;

    SearchPanelListener(XJMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStartClick() {
        if ((activity.currentRoute != null) || (activity.isTracking)) {
            return;
        }
        activity.hideSearchViews();
        activity.clearRoute();
        // building must be non-null here.
        activity.startActivityForResult(XJSearchActivity.newIntent(activity.context, activity.building.getObjectId(), "start"), 1);
    }

    @Override
    public void onTargetClick() {
        if ((activity.currentRoute != null) || (activity.isTracking)) {
            return;
        }
        activity.hideSearchViews();
        activity.clearRoute();
        activity.startActivityForResult(XJSearchActivity.newIntent(activity.context, activity.building.getObjectId(), "target"), 1);
    }
}
