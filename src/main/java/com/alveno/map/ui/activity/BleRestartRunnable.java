/*
 * When the Bluetooth helper reports that it should restart, restarts it and the locating engine.
 * The toast is posted with runOnUiThread, so this runnable can run off the UI thread.
 */
package com.alveno.map.ui.activity;

final class BleRestartRunnable implements Runnable {
    final XJMapActivity activity;

    BleRestartRunnable(XJMapActivity xunjiMapActivity) {
        this.activity = xunjiMapActivity;
    }

    public void run() {
        if (activity.bleHelper.shouldRestart()) {
            activity.runOnUiThread(new BleRestartToastRunnable(this));
            activity.bleHelper.restart();
            activity.sails.startLocatingEngine();
        }
    }
}
