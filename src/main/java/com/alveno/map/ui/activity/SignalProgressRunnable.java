/*
 * Shows one playback progress update: the seek bar position and the used and total times in whole
 * seconds.
 */
package com.alveno.map.ui.activity;

import com.alveno.map.R;

final class SignalProgressRunnable implements Runnable {
    final SignalPlayerListener owner;
    final float progress;
    final float usedTime;
    final float remainingTime;

    SignalProgressRunnable(SignalPlayerListener signalPlayerListener, float progress, float usedTime, float remainingTime) {
        this.owner = signalPlayerListener;
        this.progress = progress;
        this.usedTime = usedTime;
        this.remainingTime = remainingTime;
    }

    public void run() {
        // Progress is scaled by 100 and then truncated; for example 0.456 becomes 45.6 and then
        // 45.
        float progress = this.progress * 100.0f;
        owner.activity.playerSeekBar.setProgress((int) progress);
        owner.activity.playerSeekBar.refreshDrawableState();
        owner.activity.usedTimeText.setText(owner.activity.getString(R.string.ipsmap_use) + ((int) this.usedTime) + "s");
        // The total is summed before truncation: used 12.7 and remaining 30.6 show as 12s and 43s.
        float totalTime = this.usedTime + this.remainingTime;
        owner.activity.totalTimeText.setText(owner.activity.getString(R.string.ipsmap_total_time) + ((int) totalTime) + "s");
    }
}
