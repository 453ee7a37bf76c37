/*
 * Receives bottom sheet state changes for a BottomSheetPanel. It first records the panel's visible
 * height for the new state and then forwards the state to the panel's listener. Expanded maps to
 * peekHeight, collapsed to 25dp and hidden to 0. Any exception, including one thrown by the
 * listener, is logged and not rethrown.
 */
package com.alveno.map.ui.widget;

import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.view.View;

import com.alveno.location.xunjimap.utils.DensityUtils;
import com.alveno.location.xunjimap.utils.L;

final class PanelSheetCallback extends BottomSheetBehavior.BottomSheetCallback {

    final BottomSheetPanel panel;
    final PanelStateListener listener;

    PanelSheetCallback(BottomSheetPanel panel, PanelStateListener listener) {
        this.panel = panel;
        this.listener = listener;
    }

    @Override
    public final void onStateChanged(@NonNull View bottomSheet, int newState) {
        try {
            switch (newState) {
                case BottomSheetBehavior.STATE_EXPANDED: // 展开
                    // Only settled states change the height. Dragging and settling keep the
                    // previous value.
                    panel.currentHeight = panel.peekHeight;
                    break;
                case BottomSheetBehavior.STATE_COLLAPSED: // 收缩
                    panel.currentHeight = DensityUtils.dp2px(panel.context, 25.0F);
                    break;
                case BottomSheetBehavior.STATE_HIDDEN:
                    panel.currentHeight = 0;
                    break;
                default:
                    break;
            }
            // Runs after the height update, so the listener can read getCurrentHeight. It is
            // called for every state, including dragging and settling.
            listener.onStateChanged(newState);
        } catch (Exception e) {
            L.e("bottomSheet", e.toString());
        }
    }

    @Override
    public final void onSlide(@NonNull View bottomSheet, float slideOffset) {

    }

}
