/*
 * Shows the LSR file list in place of the player, titles it with the building name and asks the
 * presenter to fill the list for this building.
 */
package com.alveno.map.ui.activity;

import android.view.View;
import android.view.View.OnClickListener;

final class ShowRouteInfoClickListener implements OnClickListener {
    final XJMapActivity activity;

    ShowRouteInfoClickListener(XJMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.fileListPanel.setVisibility(View.VISIBLE);
        activity.playerPanel.setVisibility(View.GONE);

        activity.fileNameText.setText(activity.building.getName());
        // building must be non-null.
        activity.presenter.loadLsrFiles(activity.lsrFileList, activity.building.getBuildingId(), activity.building.getName());
    }
}
