/*
 * When a file in the list is chosen, swaps the file list for the player panel at once and starts a
 * background download of the file's data. LsrDataCallback plays the data when it arrives.
 */
package com.alveno.map.ui.activity;

import android.view.View;

import com.alveno.location.xunjimap.model.bean.AndroidLSRData;
import com.alveno.map.ui.item.DownloadListener;

final class LsrSelectionListener implements DownloadListener {
    final XJMapActivity activity;

    LsrSelectionListener(XJMapActivity xunjiMapActivity) {
        this.activity = xunjiMapActivity;
    }

    @Override
    public void onDownload(AndroidLSRData data) {
        activity.playerPanel.setVisibility(View.VISIBLE);
        activity.fileListPanel.setVisibility(View.GONE);
        data.getMyFile().getDataInBackground(new LsrDataCallback(this, data));
    }
}
