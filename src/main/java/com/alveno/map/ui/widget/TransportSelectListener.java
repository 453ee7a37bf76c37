/*
 * Callbacks fired after BottomNavPopup highlights the elevator, escalator or stair option.
 */
package com.alveno.map.ui.widget;

public interface TransportSelectListener {
    void onEscalatorSelected();

    void onElevatorSelected();

    void onStairSelected();
}
