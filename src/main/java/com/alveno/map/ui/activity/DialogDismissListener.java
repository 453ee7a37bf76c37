/*
 * Click listener for a dialog whose onClick does nothing, so a click reaches no other code through
 * it.
 */
package com.alveno.map.ui.activity;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
    @SuppressWarnings("unused")
    final XJMapActivity activity;

    DialogDismissListener(XJMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
