/*
 * Each timer tick sends message 1 to the activity's static handler, which advances the start
 * countdown.
 */
package com.alveno.map.ui.activity;

import java.util.TimerTask;

final class CountdownTickTask extends TimerTask {
    @Override
    public void run() {
        XJMapActivity.handler.sendEmptyMessage(1);
    }
}
