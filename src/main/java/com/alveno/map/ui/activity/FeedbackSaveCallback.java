/*
 * Reports the result of a Parse feedback save: a success toast when no exception arrives and an
 * error toast otherwise. With silent set, both toasts are suppressed and the result is ignored.
 */
package com.alveno.map.ui.activity;

import com.alveno.location.xunjimap.utils.T;
import com.alveno.map.R;
import com.parse.ParseException;
import com.parse.SaveCallback;

final class FeedbackSaveCallback implements SaveCallback {
    final XJMapActivity activity;
    final boolean silent;

    FeedbackSaveCallback(XJMapActivity xunjiMapActivity, boolean silent) {
        this.activity = xunjiMapActivity;
        this.silent = silent;
    }

    @Override
    public void done(ParseException e) {
        if (silent) {
            return;
        }

        if (e == null) {
            T.showShort(activity.getString(R.string.ipsmap_upload_feedback_sucess));
        } else {
            T.showShort(activity.getString(R.string.ipsmap_upload_feedback_error));
        }
    }
}
