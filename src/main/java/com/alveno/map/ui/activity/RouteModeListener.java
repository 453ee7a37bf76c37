/*
 * Applies the transport choice from the route panel to the activity's routing manager. The three
 * methods differ only in the PathRoutingManager constant they pass.
 */
package com.alveno.map.ui.activity;

import com.alveno.map.ui.widget.TransportSelectListener;
import com.sails.engine.PathRoutingManager;

/**
 * Each choice sets a route mode (escalator, elevator or stairs) then re-enables the handler;
 * with no routing manager the choice is ignored.
 */
final class RouteModeListener implements TransportSelectListener {
    /**
     * routingManager is read from the activity on each choice, so a manager created after this
     * listener is still used.
     */
    final XJMapActivity activity;

    RouteModeListener(XJMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEscalatorSelected() {
        if (activity.routingManager != null) {
            activity.routingManager.setRouteMode(PathRoutingManager.ESCALATOR);
            activity.routingManager.enableHandler();
        }
    }

    @Override
    public void onElevatorSelected() {
        if (activity.routingManager != null) {
            activity.routingManager.setRouteMode(PathRoutingManager.ELEVATOR);
            activity.routingManager.enableHandler();
        }
    }

    @Override
    public void onStairSelected() {
        if (activity.routingManager != null) {
            activity.routingManager.setRouteMode(PathRoutingManager.STAIR);
            activity.routingManager.enableHandler();
        }
    }

}
