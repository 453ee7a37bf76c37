/*
 * Receives each bottom sheet state after PanelSheetCallback updates currentHeight.
 */
package com.alveno.map.ui.widget;

public interface PanelStateListener {

    void onStateChanged(int newState);
}
