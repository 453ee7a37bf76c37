/*
 * Only closes the locate dialog when tapped, leaving the markers and the map as they are.
 */
package com.alveno.map.ui.activity;

import android.view.View;

final class ResetClickListener implements View.OnClickListener {
    final XJMapActivity activity;

    ResetClickListener(XJMapActivity xunjiMapActivity) {
        this.activity = xunjiMapActivity;
    }

    public void onClick(View view) {
        activity.locateDialog.dismiss();
    }
}
