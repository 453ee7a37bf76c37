package com.alveno.map.ui.activity;

import com.alveno.map.ui.widget.TransportSelectListener;

/**
 * Each choice sets a route mode (escalator 7, elevator 6, stairs 9) then re-enables the handler;
 * with no routing manager the choice is ignored.
 */
final class RouteModeListener implements TransportSelectListener {
    final XJMapActivity activity;

    RouteModeListener(XJMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEscalatorSelected() {
        if (activity.routingManager != null) {
            activity.routingManager.setRouteMode(7);
            activity.routingManager.enableHandler();
        }
    }

    @Override
    public void onElevatorSelected() {
        if (activity.routingManager != null) {
            activity.routingManager.setRouteMode(6);
            activity.routingManager.enableHandler();
        }
    }

    @Override
    public void onStairSelected() {
        if (activity.routingManager != null) {
            activity.routingManager.setRouteMode(9);
            activity.routingManager.enableHandler();
        }
    }

}
