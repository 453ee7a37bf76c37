/*
 * Receives the bytes of a downloaded LSR file from Parse. On success it hands them to the activity
 * for playback and shows the file's name; on failure it does nothing, and the player panel stays
 * empty.
 */
package com.alveno.map.ui.activity;

import com.alveno.location.xunjimap.model.bean.AndroidLSRData;
import com.parse.GetDataCallback;
import com.parse.ParseException;

final class LsrDataCallback implements GetDataCallback {
    final AndroidLSRData locationData;
    final LsrSelectionListener owner;

    LsrDataCallback(LsrSelectionListener lsrSelectionListener, AndroidLSRData data) {
        this.owner = lsrSelectionListener;
        this.locationData = data;
    }

    @Override
    public void done(byte[] data, ParseException e) {
        if (e == null) {
            owner.activity.playLsrData(data);
            owner.activity.fileNameText.setText(locationData.getName());
        }
    }
}
