/*
 * Counts elapsed timer ticks on the activity, and once status becomes 6 or 0 it cancels the
 * elapsed timer itself.
 */
package com.alveno.map.ui.activity;

import java.util.TimerTask;

final class ElapsedTimeTask extends TimerTask {
    final XJMapActivity activity;

    ElapsedTimeTask(final XJMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The tick is counted before the status check, so the last tick is counted too.
        activity.elapsedTicks += 1;
        if ((activity.navStatus == 6) || (activity.navStatus == 0)) {
            activity.elapsedTimer.cancel();
        }
    }
}
