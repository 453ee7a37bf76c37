/*
 * Follows SAILS map loading and moves the activity from the loading dialog to a ready map. Setup
 * sets the GPS floor layer, dismisses the dialog, then runs initListener and initFloorData on the
 * UI thread. It runs from onCacheLoaded, or from a finished network load when no cache has loaded.
 * After a cache load, network progress shows on the progress bar instead of the dialog, unless the
 * intent carries request_target_id.
 */
package com.alveno.map.ui.activity;

import android.view.View;

import com.alveno.location.xunjimap.utils.L;
import com.alveno.location.xunjimap.utils.MixpanelEvent;
import com.alveno.location.xunjimap.utils.T;
import com.sails.engine.SAILS;

final class MapLoadStatusCallback implements SAILS.OnLoadStatusCallback {
    /**
     * Set once the cache has loaded; it selects between dialog progress and bar progress below.
     */
    boolean loaded;
    final XJMapActivity activity;

    MapLoadStatusCallback(XJMapActivity activity) {
        this.activity = activity;
        this.loaded = false;
    }

    @Override
    public void onCacheLoaded() {
        loaded = true;
        activity.sails.setGPSFloorLayer(activity.building.getGpsFloorlayer() + "");
        activity.runOnUiThread(() -> {
            activity.loadingDialog.dismiss();
            activity.initListener();
            activity.initFloorData();
        });
    }

    @Override
    public void onNetworkLoadingProgress(boolean done, int progress) {

        if (!loaded) {
            activity.loadingDialog.setProgress(progress);
        } else if (loaded && activity.getIntent().getStringExtra("request_target_id") == null) {
            activity.runOnUiThread(() -> {
                activity.loadingProgressBar.setVisibility(View.VISIBLE);
                activity.loadingProgressBar.setProgress(progress);
            });
        }

        // With a cache already shown, completion hides the bar and resets it to 0.
        if (done && loaded && activity.getIntent().getStringExtra("request_target_id") == null) {

            activity.runOnUiThread(() -> {
                activity.loadingProgressBar.setVisibility(View.GONE);
                activity.loadingProgressBar.setProgress(0);
            });

        } else if (done && !loaded) {
            MixpanelEvent.timeLoadMapTrack(true);
            activity.sails.setGPSFloorLayer(activity.building.getGpsFloorlayer() + "");
            activity.loadingDialog.dismiss();
            activity.runOnUiThread(() -> {
                activity.initListener();
                activity.initFloorData();
            });
        }
    }

    @Override
    public void onNetworkLoadingFailed(String error) {
        L.e("sails", "load map fail");
        MixpanelEvent.timeLoadMapTrack(false);
        activity.runOnUiThread(() -> {
            T.showShort(error);
            activity.loadingDialog.dismiss();
        });
    }
}
