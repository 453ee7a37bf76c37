package com.alveno.map.service;

/**
 * The voice broadcast of one instruction: NavInstruction.STATE_PENDING, STATE_PLAYED or
 * STATE_FAILED.
 */
public final class BroadcastItem {
    private int state;

    BroadcastItem(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
