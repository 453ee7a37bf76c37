/*
 * Robolectric tests for the signal records of the building: the list in the bottom panel, the
 * player that replays a downloaded record as location fixes, and the recorder that captures fixes
 * and saves them under a name. recordRow opens the list and waits up to 20 s for a row, since the
 * records arrive asynchronously; the file name in the player also arrives later and is waited for.
 * The first test plays, pauses, seeks and stops the seeded record, then records a walk, saves it,
 * finds it in the list and deletes it again. The other tests cover panel switching, the play
 * label, progress texts from SignalPlayerListener, and refusing a blank name.
 */
package com.alveno.map.ui.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alveno.location.xunjimap.model.bean.AndroidLSRData;
import com.alveno.map.R;
import com.parse.ParseException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 13: the building's signal records: list, download and play one; record and save a new one. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest extends MapTestSupport {
    /**
     * The name the list shows for the record of the walk from entrance to parking.
     */
    static final String SEEDED = "Entrance to parking";

    /** Opens the record list and waits for the named record's row. */
    static View recordRow(XJMapActivity activity, String name) {
        activity.findViewById(R.id.tv_records).performClick();
        RecyclerView list = activity.findViewById(R.id.rv_lsr_files);
        // A one-element array lets the lambda hand out the matching row, since a lambda can only
        // capture effectively final locals.
        View[] row = new View[1];
        // Polled until a row with the name is laid out; 20000 is the limit passed to waitFor.
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                row[0] = list.getChildAt(i);
                if (name.equals(((TextView) row[0].findViewById(R.id.tv_name)).getText().toString())) return true;
            }
            return false;
        }, 20000);
        return row[0];
    }

    static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void playsTheSeededRecordThenRecordsSavesAndListsANewOne() throws ParseException {
        XJMapActivity a = openLoadedMap();
        a.findViewById(R.id.tv_menu).performClick();
        assertEquals(View.VISIBLE, a.bottomPanel.getVisibility());
        // Downloading a row swaps the list panel for the player panel at once.
        recordRow(a, SEEDED).findViewById(R.id.btn_download).performClick();
        assertEquals(View.VISIBLE, a.playerPanel.getVisibility());
        assertEquals(View.GONE, a.fileListPanel.getVisibility());
        waitFor(() -> SEEDED.equals(text(a.fileNameText)), 20000);
        // 40 seconds for the record's 40 fixes, one per second.
        assertEquals("Total: 40s", text(a.totalTimeText));

        a.playButton.performClick();
        // Five one-second idles play five fixes: 5 of 40 is 12.5 percent, shown as progress 12.
        for (int fix = 0; fix < 5; fix++) idle(1000);
        assertTrue(a.isLocated());
        assertTrue(text(a.locationLabel).startsWith(a.getString(R.string.ipsmap_you_location)));
        assertEquals(12, a.playerSeekBar.getProgress()); // 5 of the record's 40 fixes
        assertEquals("Used: 5s", text(a.usedTimeText));
        assertEquals("Total: 40s", text(a.totalTimeText));
        // Pausing holds the position: three more seconds leave the progress at 12.
        a.playButton.performClick();
        idle(3000);
        assertEquals(12, a.playerSeekBar.getProgress());
        // setProgress alone does not seek; calling onStopTrackingTouch does, as when a drag ends,
        // and 50 percent of 40 s gives "Used: 20s".
        a.playerSeekBar.setProgress(50);
        shadowOf(a.playerSeekBar).getOnSeekBarChangeListener().onStopTrackingTouch(a.playerSeekBar);
        assertEquals("Used: 20s", text(a.usedTimeText));
        a.findViewById(R.id.tv_stop).performClick();
        // Stop rewinds to the start and resets the button label to Play.
        assertEquals(0, a.playerSeekBar.getProgress());
        assertEquals("Used: 0s", text(a.usedTimeText));
        assertEquals("Play", text(a.playButton));

        // Record a walk while the record replays it, then name and save it.
        a.findViewById(R.id.tv_record).performClick();
        // Playback supplies the fixes that the recorder captures.
        a.playButton.performClick();
        for (int fix = 0; fix < 3; fix++) idle(1000);
        // The second record tap stops recording and opens the naming dialog; each captured fix is
        // one "longitude,latitude,floor" line.
        a.findViewById(R.id.tv_record).performClick();
        assertTrue(a.recordedFixes.toString().contains("121.470045,31.230027,1f\n"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The time in the name makes it unique, so recordRow finds this run's upload rather than
        // one left by an earlier run.
        String name = "Walk " + System.currentTimeMillis();
        ((TextView) dialog.findViewById(R.id.et_name)).setText(name);
        dialog.findViewById(R.id.tv_finish).performClick();
        assertFalse(dialog.isShowing());
        // Saving closes the dialog, and the upload ends with the success toast.
        waitFor(() -> a.getString(R.string.ipsmap_upload_feedback_sucess).equals(ShadowToast.getTextOfLatestToast()), 20000);

        recordRow(a, name).findViewById(R.id.btn_download).performClick();
        waitFor(() -> name.equals(text(a.fileNameText)), 20000);
        // The saved walk is deleted again so repeated runs do not pile up records.
        for (AndroidLSRData record : a.lsrFileList) {
            if (name.equals(record.getName())) record.delete();
        }
    }

    @Test
    public void panelsSwitchPlayTogglesAndTheTextsFollowTheProgress() {
        XJMapActivity a = openLoadedMap();
        a.findViewById(R.id.tv_menu).performClick();
        // The player replaces the main panel; back restores it.
        a.findViewById(R.id.tv_player).performClick();
        assertEquals(View.VISIBLE, a.playerPanel.getVisibility());
        assertEquals(View.GONE, a.mainPanel.getVisibility());
        a.findViewById(R.id.tv_player_back).performClick();
        assertEquals(View.VISIBLE, a.mainPanel.getVisibility());
        // The player is painted white; back gives the panel its own colour again.
        a.bottomPanel.setBackgroundColor(Color.DKGRAY);
        a.findViewById(R.id.tv_player).performClick();
        a.findViewById(R.id.tv_player_back).performClick();
        // Back must bring back the colour the panel had, here the grey set just before.
        assertEquals(Color.DKGRAY, ((ColorDrawable) a.bottomPanel.getBackground()).getColor());
        assertEquals(View.GONE, a.playerPanel.getVisibility());
        a.findViewById(R.id.tv_menu).performClick();
        // The menu button toggles the bottom panel, hiding it on this second tap.
        assertEquals(View.GONE, a.bottomPanel.getVisibility());

        // The label names the next action.
        a.playButton.performClick();
        assertTrue(a.isPlaying);
        assertEquals("Pause", text(a.playButton));
        a.playButton.performClick();
        assertFalse(a.isPlaying);
        assertEquals("Play", text(a.playButton));

        // Progress is a fraction; times are whole seconds and the total is used plus remaining.
        new SignalPlayerListener(a).onProgressChanged(0.42f, 12.8f, 30.5f);
        idle(10);
        assertEquals(42, a.playerSeekBar.getProgress());
        assertEquals("Used: 12s", text(a.usedTimeText));
        assertEquals("Total: 43s", text(a.totalTimeText));
    }

    @Test
    public void aBlankRecordNameIsRefusedAndCancelReturnsToIdle() {
        XJMapActivity a = openLoadedMap();
        // A non-zero status is set first so the check below shows that cancelling resets it to 0.
        a.navStatus = 1;
        a.findViewById(R.id.tv_record).performClick();
        assertTrue(a.recording);
        a.findViewById(R.id.tv_record).performClick();
        assertFalse(a.recording);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_name)).setText("  ");
        dialog.findViewById(R.id.tv_finish).performClick();
        assertEquals(a.getString(R.string.ipsmap_empty_content), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // Closing the dialog instead of saving returns to the idle state with the search view
        // visible.
        dialog.findViewById(R.id.iv_close).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, a.navStatus);
        assertEquals(View.VISIBLE, a.locationSearchView.getVisibility());
    }
}
