/*
 * Shows the short toast announcing the Bluetooth restart. BleRestartRunnable posts it to the UI
 * thread, and it reaches the activity through that owner.
 */
package com.alveno.map.ui.activity;

import com.alveno.location.xunjimap.utils.T;
import com.alveno.map.R;

final class BleRestartToastRunnable implements Runnable {
    final BleRestartRunnable owner;

    BleRestartToastRunnable(BleRestartRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        T.showShort(owner.activity.getString(R.string.ipsmap_toast_restart_ble));
    }
}
