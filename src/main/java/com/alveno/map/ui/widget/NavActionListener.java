/*
 * Callbacks fired when BottomNavPopup's navigation or simulation button is tapped.
 */
package com.alveno.map.ui.widget;

public interface NavActionListener {
    void onNavigationClick();

    void onSimulationClick();
}
