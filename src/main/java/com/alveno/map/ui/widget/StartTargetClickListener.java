/*
 * Callbacks fired when BottomNavPopup's start or target row is tapped.
 */
package com.alveno.map.ui.widget;

public interface StartTargetClickListener {

    void onStartClick();

    void onTargetClick();
}
