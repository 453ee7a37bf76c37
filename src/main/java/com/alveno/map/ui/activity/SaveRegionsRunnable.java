/*
 * Each run hands the activity's current localRegions() result to the DataHolder singleton's
 * setLocationRegions.
 */
package com.alveno.map.ui.activity;

import com.alveno.location.xunjimap.model.bean.DataHolder;

final class SaveRegionsRunnable implements Runnable {
    final XJMapActivity activity;

    SaveRegionsRunnable(XJMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        DataHolder.getInstance().setLocationRegions(activity.localRegions());
    }
}
