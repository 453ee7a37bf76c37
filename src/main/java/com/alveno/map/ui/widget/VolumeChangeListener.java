/*
 * Receives the volume check box's new checked state on every change.
 */
package com.alveno.map.ui.widget;

public interface VolumeChangeListener {

    void onChange(boolean status);
}
