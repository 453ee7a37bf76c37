/*
 * Builds a centred dialog from a layout with a message and two text buttons. The public
 * constructor wires the buttons to the given listeners. The package-private one leaves them
 * unwired, so a subclass can set the texts and listeners itself. show and dismiss do nothing when
 * the dialog is already in that state.
 */
package com.alveno.map.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.alveno.location.xunjimap.utils.DensityUtils;
import com.alveno.map.R;

/**
 * Centred two-button confirm dialog. The buttons only call their listeners, which dismiss it.
 */
public class ConfirmDialog {
    private final Dialog dialog;
    /**
     * These are package-private so ConfirmDialog2 can relabel and rewire the buttons.
     */
    final TextView positiveText;
    final TextView negativeText;

    public ConfirmDialog(Context context, String message, View.OnClickListener positive, View.OnClickListener negative) {
        this(context, message);
        positiveText.setOnClickListener(positive);
        negativeText.setOnClickListener(negative);
    }

    ConfirmDialog(Context context, String message) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.ipsmap_dialog_confirm, null);
        ((TextView) contentView.findViewById(R.id.tv_message)).setText(message);
        positiveText = (TextView) contentView.findViewById(R.id.tv_positive);
        negativeText = (TextView) contentView.findViewById(R.id.tv_negative);

        dialog = new Dialog(context, R.style.IpsmapDialogCommon);
        dialog.setContentView(contentView);
        // Four fifths of the screen width, wrapping its height.
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        // On a 1080 px wide screen this gives 1080 * 4 / 5 = 864 px. Multiplying before dividing
        // keeps integer precision.
        attributes.width = DensityUtils.getScreenWidth(context) * 4 / 5;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(attributes);
    }

    public final void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public final void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
