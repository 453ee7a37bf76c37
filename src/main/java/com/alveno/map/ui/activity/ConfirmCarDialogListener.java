/*
 * Opens a dialog asking whether to save the car position, but only when the activity's status is 0
 * or 1; in other statuses the tap is ignored. The dialog is stored on the activity so that
 * ConfirmCarPositiveListener and CancelCarDialogListener can dismiss it.
 */
package com.alveno.map.ui.activity;

import android.view.View;

import com.alveno.map.R;
import com.alveno.map.ui.widget.ConfirmDialog;

final class ConfirmCarDialogListener implements View.OnClickListener {
    final XJMapActivity activity;

    ConfirmCarDialogListener(XJMapActivity xunjiMapActivity) {
        this.activity = xunjiMapActivity;
    }

    public void onClick(View view) {
        if (activity.navStatus == 0 || activity.navStatus == 1) {
            activity.carConfirmDialog = new ConfirmDialog(activity.context,
                    activity.getString(R.string.ipsmap_dialog_content_car), new ConfirmCarPositiveListener(this), new CancelCarDialogListener(this));
            activity.carConfirmDialog.show();
        }
    }
}
