package com.alveno.map.ui.activity;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.View.OnClickListener;

import com.alveno.map.R;

final class HidePanelClickListener implements OnClickListener {
    final XJMapActivity activity;

    HidePanelClickListener(final XJMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        // Save the background colour (transparent when it has none) before painting white, so
        // ShowMainPanelClickListener can restore it; only the player panel stays visible.
        activity.bottomPanelColor = activity.bottomPanel.getBackground() instanceof ColorDrawable
                ? ((ColorDrawable) activity.bottomPanel.getBackground()).getColor() : 0;
        activity.bottomPanel.setBackgroundColor(activity.context.getResources().getColor(R.color.ipsmap_white));
        activity.mainPanel.setVisibility(View.GONE);
        activity.playerPanel.setVisibility(View.VISIBLE);
        activity.fileListPanel.setVisibility(View.GONE);
    }
}
