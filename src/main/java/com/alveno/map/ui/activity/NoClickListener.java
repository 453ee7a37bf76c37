/*
 * Negative button of the start-point dialog: it only dismisses the dialog, leaving the route
 * panel's start point unchanged.
 */
package com.alveno.map.ui.activity;

import android.view.View;

import com.alveno.map.ui.widget.ConfirmDialog2;

final class NoClickListener implements View.OnClickListener {
    final LocationChangeHandler outer;
    private final ConfirmDialog2 dialog;

    NoClickListener(LocationChangeHandler outer, ConfirmDialog2 confirmDialog) {
        this.outer = outer;
        dialog = confirmDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
