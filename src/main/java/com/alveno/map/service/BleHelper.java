package com.alveno.map.service;

import android.bluetooth.BluetoothAdapter;
import android.os.SystemClock;

/**
 * Restarts Bluetooth now and then: a long-running beacon scan stalls, and a fresh adapter brings
 * the signals back.
 */
public final class BleHelper {
    static final long RESTART_INTERVAL_MS = 10 * 60 * 1000;
    private long lastRestart = SystemClock.elapsedRealtime();

    /** Whether the adapter is on and has run a full interval since the last restart. */
    public boolean shouldRestart() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled() && SystemClock.elapsedRealtime() - lastRestart >= RESTART_INTERVAL_MS;
    }

    public void restart() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        lastRestart = SystemClock.elapsedRealtime();
        if (adapter != null) {
            adapter.disable();
            adapter.enable();
        }
    }
}
