/*
 * Toggles playback of the loaded signal recording. The button label flips between pause and start,
 * the engine plays or pauses, and isPlaying records which state is active.
 */
package com.alveno.map.ui.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.alveno.map.R;

final class PlayPauseClickListener implements OnClickListener {
    private int selectedProgress;
    final XJMapActivity activity;

    PlayPauseClickListener(final XJMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        // isPlaying is shared with StopClickListener, which resets it to false, so the next tap
        // here plays again.
        if (!activity.isPlaying) {
            activity.playButton.setText(R.string.ipsmap_pause);
            activity.sails.LSPPlay();
            activity.isPlaying = true;
        } else {
            // Records the seek bar position at the moment of pausing.
            this.selectedProgress = activity.playerSeekBar.getProgress();
            activity.sails.LSPPause();
            activity.isPlaying = false;
            activity.playButton.setText(R.string.ipsmap_start);
        }
    }
}
