/*
 * Once an animation ends, picks between the location view with its label and the location search
 * view. The choice depends on the map-view flags given at construction and on whether the activity
 * has a fix.
 */
package com.alveno.map.ui.activity;

import android.animation.Animator;
import android.view.View;

import com.sails.engine.SAILSMapView;

final class ViewVisibilityAnimatorListener implements Animator.AnimatorListener {
    final int flags;
    final XJMapActivity activity;

    ViewVisibilityAnimatorListener(XJMapActivity activity, int flags) {
        this.activity = activity;
        this.flags = flags;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Both views start hidden and become visible again only through showLocationView.
        activity.locationView.setVisibility(View.INVISIBLE);
        activity.locationLabel.setVisibility(View.INVISIBLE);

        // Without the centre-lock flag, a fix shows the location view and no fix shows the search
        // view. With centre lock and a fix, with or without heading follow, the search view is
        // shown. With centre lock and no fix, it returns with both location views hidden and the
        // search view left as it was.
        if ((flags & SAILSMapView.LOCATION_CENTER_LOCK) == SAILSMapView.LOCATION_CENTER_LOCK
                && (flags & SAILSMapView.FOLLOW_PHONE_HEADING) == SAILSMapView.FOLLOW_PHONE_HEADING
                && activity.isLocated()) {
            if (!activity.isLocated()) {
                showLocationView();
                return;
            }
        } else if ((flags & SAILSMapView.LOCATION_CENTER_LOCK) == SAILSMapView.LOCATION_CENTER_LOCK) {
            if (!activity.isLocated()) {
                if (activity.isLocated()) {
                    showLocationView();
                }
                return;
            }
        } else if (activity.isLocated()) {
            showLocationView();
            return;
        }
        showSearchView();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    private void showSearchView() {
        activity.locationSearchView.setVisibility(View.VISIBLE);
        activity.locationView.setVisibility(View.INVISIBLE);
        activity.locationLabel.setVisibility(View.INVISIBLE);
    }

    private void showLocationView() {
        activity.locationSearchView.setVisibility(View.INVISIBLE);
        activity.locationView.setVisibility(View.VISIBLE);
        activity.locationLabel.setVisibility(View.VISIBLE);
    }
}
