/*
 * Seeks the signal player only when the user lifts their finger from the seek bar; changes during
 * the drag are ignored.
 */
package com.alveno.map.ui.activity;

import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

final class ProgressSeekBarListener implements OnSeekBarChangeListener {
    final XJMapActivity activity;

    ProgressSeekBarListener(final XJMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        // The value passed is on the same scale that SignalProgressRunnable writes to this bar,
        // the player's fraction times 100.
        activity.sails.LSPSetPercentage(seekBar.getProgress());
    }
}
