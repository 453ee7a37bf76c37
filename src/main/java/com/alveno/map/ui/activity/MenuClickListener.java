/*
 * Opens the activity's menu when the attached view is tapped.
 */
package com.alveno.map.ui.activity;

import android.view.View;

final class MenuClickListener implements View.OnClickListener {
    final XJMapActivity activity;

    MenuClickListener(XJMapActivity xunjiMapActivity) {
        this.activity = xunjiMapActivity;
    }

    public void onClick(View view) {
        activity.openMenu();
    }
}
