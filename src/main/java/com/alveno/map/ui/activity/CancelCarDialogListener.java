/*
 * Closes the car confirmation dialog when its cancel button is tapped, reaching the dialog through
 * the ConfirmCarDialogListener that created it.
 */
package com.alveno.map.ui.activity;

import android.view.View;

final class CancelCarDialogListener implements View.OnClickListener {
    final ConfirmCarDialogListener owner;

    CancelCarDialogListener(ConfirmCarDialogListener confirmCarDialogListener) {
        this.owner = confirmCarDialogListener;
    }

    public void onClick(View view) {
        owner.activity.carConfirmDialog.dismiss();
    }
}
