/*
 * Restores the bottom panel colour that HidePanelClickListener saved, shows the main panel again
 * and hides the player and file list panels.
 */
package com.alveno.map.ui.activity;

import android.view.View;
import android.view.View.OnClickListener;

final class ShowMainPanelClickListener implements OnClickListener {
    final XJMapActivity activity;

    ShowMainPanelClickListener(final XJMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.bottomPanel.setBackgroundColor(activity.bottomPanelColor);
        activity.mainPanel.setVisibility(View.VISIBLE);
        activity.playerPanel.setVisibility(View.GONE);
        activity.fileListPanel.setVisibility(View.GONE);
    }
}
