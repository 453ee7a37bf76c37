/*
 * Posted from onRouteSuccess; starts following unless navStatus is 0 when it runs.
 */
package com.alveno.map.ui.activity;

final class NavigationRefreshRunnable implements Runnable {
    final RoutingUpdateListener owner;

    NavigationRefreshRunnable(RoutingUpdateListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.activity.navStatus != 0)
            owner.activity.startFollowing();
    }
}
