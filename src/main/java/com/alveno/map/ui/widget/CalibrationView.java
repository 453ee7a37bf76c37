package com.alveno.map.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alveno.map.R;

import java.util.List;

/**
 * Compass calibration prompt: asks the user to wave the phone and shows the tilt the engine
 * reports.
 */
public final class CalibrationView {
    private final Context context;
    private final PopupWindow popupWindow;
    private final TextView tiltText;

    public CalibrationView(Context context) {
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.ipsmap_popup_calibration, null);
        tiltText = (TextView) contentView.findViewById(R.id.tv_tilt);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setOutsideTouchable(false);
    }

    /**
     * Shown in the middle of anchor's window, only while not navigating (navStatus 0), since the
     * prompt would cover the navigation views.
     */
    public void show(View anchor, int navStatus) {
        if (navStatus != 0 || popupWindow.isShowing()) {
            return;
        }
        tiltText.setText("");
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * @param groups the directions already calibrated
     */
    public void updateTilt(float tiltX, float tiltY, List<Integer> groups) {
        tiltText.setText(context.getString(R.string.ipsmap_calibration_tilt, tiltX, tiltY, groups.size()));
    }
}
