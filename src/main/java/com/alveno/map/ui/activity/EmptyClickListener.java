/*
 * A click listener that does nothing. Setting it makes a view clickable, so taps stop there with
 * no effect.
 */
package com.alveno.map.ui.activity;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener {
    final XJMapActivity activity;

    EmptyClickListener(XJMapActivity xunjiMapActivity) {
        this.activity = xunjiMapActivity;
    }

    public void onClick(View view) {
    }
}
