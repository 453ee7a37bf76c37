package com.alveno.map.ui.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.alveno.map.presenter.BuildingSelector;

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
        // The presenter must be a BuildingSelector, or this click throws ClassCastException;
        // building must also be non-null.
        final BuildingSelector bs = (BuildingSelector) activity.presenter;
        bs.loadLsrFiles(activity.lsrFileList, activity.building.getBuildingId(), activity.building.getName());
    }
}
