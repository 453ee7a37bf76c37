/*
 * Receives playback progress from the signal player and forwards each update to the UI thread as a
 * SignalProgressRunnable, since Android views may only be changed on that thread.
 */
package com.alveno.map.ui.activity;

import com.sails.engine.LocationSignalPlayerListener;

final class SignalPlayerListener implements LocationSignalPlayerListener {
    final XJMapActivity activity;

    SignalPlayerListener(XJMapActivity xunjiMapActivity) {
        this.activity = xunjiMapActivity;
    }

    public void onProgressChanged(float progress, float usedTime, float remainingTime) {
        activity.runOnUiThread(new SignalProgressRunnable(this, progress, usedTime, remainingTime));
    }
}
