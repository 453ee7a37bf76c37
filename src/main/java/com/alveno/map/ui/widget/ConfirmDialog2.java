/*
 * The same dialog as ConfirmDialog, with button texts chosen by the caller. Its buttons do nothing
 * until setPositiveListener and setNegativeListener are called.
 */
package com.alveno.map.ui.widget;

import android.content.Context;
import android.view.View;

/**
 * ConfirmDialog with its own button texts and listeners set afterwards.
 */
public final class ConfirmDialog2 extends ConfirmDialog {

    public ConfirmDialog2(Context context, String positiveText, String negativeText, String message) {
        super(context, message);
        // this. is needed here, because the parameters shadow the inherited button fields.
        this.positiveText.setText(positiveText);
        this.negativeText.setText(negativeText);
    }

    public void setPositiveListener(View.OnClickListener listener) {
        positiveText.setOnClickListener(listener);
    }

    public void setNegativeListener(View.OnClickListener listener) {
        negativeText.setOnClickListener(listener);
    }
}
