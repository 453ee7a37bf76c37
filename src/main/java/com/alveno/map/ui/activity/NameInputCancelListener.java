/*
 * Callback for the name dialog. Cancelling resets status to 0 and refreshes the views. Confirming
 * saves the record file under the building name with the typed file name, passing false as the
 * third argument.
 */
package com.alveno.map.ui.activity;

import com.alveno.map.ui.widget.ShareNameListener;

final class NameInputCancelListener implements ShareNameListener {
    final XJMapActivity activity;
    final String buildingName;

    NameInputCancelListener(XJMapActivity xunjiMapActivity, String buildingName) {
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
        activity.saveRecordFile(buildingName, fileName, false);
    }
}
