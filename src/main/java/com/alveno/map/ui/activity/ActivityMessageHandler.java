/*
 * Dispatches timer ticks to the map activity on the handler's thread. Message 0 comes from
 * LocationTickTask and reloads tracked locations, 1 comes from CountdownTickTask and advances the
 * start countdown, and 2 comes from RouteTickTask and advances navigation. Message 3 may stop the
 * locating engine. Each branch first checks the activity's navStatus, and when that state no
 * longer applies it cancels its own timer, so such a timer stops on its next tick.
 */
package com.alveno.map.ui.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class ActivityMessageHandler extends Handler {


    /**
     * Held weakly so queued messages do not keep a finished activity alive; get() returns null
     * once the activity has been collected.
     */
    private WeakReference<Context> activityRef;

    /**
     * Instantiates a new Activity message handler.
     *
     * @param act the map activity
     */
    public ActivityMessageHandler(Context act){

        activityRef = new WeakReference<>(act);

    }

    @Override
    public void handleMessage(final Message msg) {
        // The context passed to the constructor must be an XJMapActivity, or this cast throws
        // ClassCastException.
        XJMapActivity xjMapActivity = (XJMapActivity) activityRef.get();
        if(xjMapActivity == null){
            return;
        }

        switch (msg.what) {
            case 0:
                // Locations are reloaded only in statuses 0, 1 and 3; in any other status the tick
                // does nothing and the timer keeps running.
                if ((xjMapActivity.navStatus == 0) || (xjMapActivity.navStatus == 1) || (xjMapActivity.navStatus == 3)) {
                    if ((xjMapActivity.isTracking) && (xjMapActivity.currentGroup != null)) {
                        xjMapActivity.prepareLocationRefresh();
                        // building must be non-null here; only currentGroup is checked above.
                        xjMapActivity.presenter.loadLocations(xjMapActivity.building.getObjectId(), xjMapActivity.currentGroup.getGroupId(), false);
                    } else {
                        // Tracking is off or no group is chosen, so the location timer cancels
                        // itself.
                        if (xjMapActivity.locationTimer != null) {
                            xjMapActivity.locationTimer.cancel();
                        }
                    }
                }
                break;

            case 1:
                // The countdown runs only while status is 5 and the map is not center-locked; if
                // either condition fails, the countdown timer is cancelled.
                if (!xjMapActivity.mapView.isCenterLock() && xjMapActivity.navStatus == 5) {
                    // Counts down one per tick. With countdown 3 the panel shows 3, then 2, then
                    // 1; on the next tick it is 0, so the countdown ends and status moves to 4
                    // without 0 ever being shown.
                    if (xjMapActivity.countdown == 0) {
                        xjMapActivity.finishCountdown();
                        xjMapActivity.navStatus = 4;
                        xjMapActivity.refreshStatus();
                    } else {
                        xjMapActivity.navigationPanel.showStartCountdown(xjMapActivity.countdown+"");
                        xjMapActivity.countdown--;
                    }
                } else {
                    if (xjMapActivity.countdownTimer != null) {
                        xjMapActivity.countdownTimer.cancel();
                    }
                }
                break;

            case 2:
                // Every route tick in status 4 updates navigation.
                if (xjMapActivity.navStatus == 4) {

                    // 判断是否跳楼层
                    if (xjMapActivity.routeNodes != null && xjMapActivity.routeNodes.size()>1 ) {
                        if (xjMapActivity.routeNodes.get(0).floornumber != xjMapActivity.routeNodes.get(1).floornumber) {
                            // When the first two route nodes are on different floors, the update
                            // is delayed by 3000 ms and the return skips the immediate update
                            // below. The no-argument Handler binds to the looper of the thread
                            // handling this message.
                            new Handler().postDelayed(() -> xjMapActivity.updateNavigation(), 3000);
                            return ;
                        }
                    }
                    xjMapActivity.updateNavigation();

                } else {
                    // In status 5 the route timer is kept; in any other status except 4 it is
                    // cancelled.
                    if ((xjMapActivity.navStatus != 5) && (xjMapActivity.routeTimer != null)) {
                        xjMapActivity.routeTimer.cancel();
                    }
                }
                break;

            case 3:
                // Stops the engine only when keepLocating is false and the engine exists.
                if ((!xjMapActivity.keepLocating) && (xjMapActivity.sails != null)) {
                    xjMapActivity.sails.stopLocatingEngine();
                }
                break;

            default:
                break;
        }
    }
}
