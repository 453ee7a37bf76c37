/*
 * Works like NameInputCancelListener, except that confirming passes true as saveRecordFile's third
 * argument; cancelling likewise resets status to 0 and refreshes the views.
 */
package com.alveno.map.ui.activity;

import com.alveno.map.ui.widget.ShareNameListener;

final class NameInputListener implements ShareNameListener {
    final XJMapActivity activity;
    final String buildingName;

    NameInputListener(XJMapActivity xunjiMapActivity, String buildingName) {
        this.activity = xunjiMapActivity;
        this.buildingName = buildingName;
    }

    @Override
    public void onCancel() {
        activity.navStatus = 0;
        activity.refreshStatus();
    }

    @Override
    public void onConfirm(String fileName) {
        activity.saveRecordFile(buildingName, fileName, true);
    }
}
