/*
 * Stops signal playback, rewinds the seek bar to 0 and resets the play button and isPlaying, so
 * the next PlayPauseClickListener tap starts playback instead of pausing.
 */
package com.alveno.map.ui.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.alveno.map.R;

final class StopClickListener implements OnClickListener {
    final XJMapActivity activity;

    StopClickListener(final XJMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.sails.LSPStop();
        activity.playerSeekBar.setProgress(0);

        activity.playButton.setText(R.string.ipsmap_start);
        activity.isPlaying = false;
    }
}
