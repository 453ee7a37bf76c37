/*
 * Each timer tick sends message 2 so ActivityMessageHandler advances navigation; ticks are dropped
 * while the static handler is null.
 */
package com.alveno.map.ui.activity;

import java.util.TimerTask;

final class RouteTickTask extends TimerTask {
    @Override
    public void run() {
        if (XJMapActivity.handler != null) {
            XJMapActivity.handler.sendEmptyMessage(2);
        }
    }
}
