/*
 * Stand-in for the SAILS engine's route planner (see SAILS.java): a path from start to target
 * through the map's nodes, a straight line per floor with a transfer region (elevator, escalator
 * or stairs by route mode) where floors change; remaining distance, arrival and leaving the route
 * follow the engine's positions.
 */
package com.sails.engine;

import java.util.ArrayList;
import java.util.List;

public class PathRoutingManager {

    public interface OnRoutingUpdateListener {
        void onArrived(LocationRegion region);

        void onRouteSuccess();

        void onRouteFail();

        void onPathDrawFinish();

        void onTotalDistanceRefresh(int distance);

        void onReachNearestTransferDistanceRefresh(int reachDistance, int totalDistance);

        void onSwitchFloorInfoRefresh(List<SwitchFloorInfo> list, int count);

        void onPathRearranged();
    }

    public static class SwitchFloorInfo {
    }

    /** The start that stands for the user's own position. */
    public static final LocationRegion MY_LOCATION = new LocationRegion("MY_LOCATION", 0, 0, null, null);
    public static final int ELEVATOR = 6;
    public static final int ESCALATOR = 7;
    public static final int STAIR = 9;
    private static final double STEP_METRES = 2;
    private static final double ARRIVE_METRES = 3;
    private static final double OFF_ROUTE_METRES = 15;

    final SAILS sails;
    final SAILSMapView mapView;
    private LocationRegion startRegion;
    private LocationRegion targetRegion;
    private int routeMode = ELEVATOR;
    private boolean enabled;
    private List<SAILS.GeoNode> path;
    private OnRoutingUpdateListener listener;

    PathRoutingManager(SAILS sails, SAILSMapView mapView) {
        this.sails = sails;
        this.mapView = mapView;
        sails.routingManagers.add(this);
    }

    public void setOnRoutingUpdateListener(OnRoutingUpdateListener listener) {
        this.listener = listener;
    }

    public void setStartRegion(LocationRegion region) {
        startRegion = region;
    }

    public void setTargetRegion(LocationRegion region) {
        targetRegion = region;
    }

    public void setRouteMode(int mode) {
        routeMode = mode;
    }

    /** Plans the route now and follows the position from then on. */
    public void enableHandler() {
        enabled = true;
        path = plan();
        if (listener == null) return;
        if (path == null) {
            listener.onRouteFail();
            return;
        }
        listener.onRouteSuccess();
        listener.onPathDrawFinish();
        listener.onTotalDistanceRefresh((int) Math.round(length(path, 0)));
    }

    public void disableHandler() {
        enabled = false;
        path = null;
    }

    public List<SAILS.GeoNode> getCurrentAllPathNodes() {
        return path;
    }

    /** The route's nodes on the floor the map shows. */
    public List<SAILS.GeoNode> getCurrentFloorRoutingPathNodes() {
        List<SAILS.GeoNode> nodes = new ArrayList<>();
        if (path == null) return nodes;
        int floorNumber = sails.floorNumberOf(mapView.getCurrentBrowseFloorName());
        for (SAILS.GeoNode node : path) {
            if (node.floornumber == floorNumber) nodes.add(node);
        }
        return nodes;
    }

    private List<SAILS.GeoNode> plan() {
        LocationRegion start = startRegion;
        if (start == MY_LOCATION) {
            if (!sails.isInThisBuilding()) return null;
            start = new LocationRegion(MY_LOCATION.label, sails.getLongitude(), sails.getLatitude(), sails.getFloor(), sails);
        }
        LocationRegion target = targetRegion;
        if (start == null || target == null || start.floorName == null || target.floorName == null) return null;
        List<SAILS.GeoNode> nodes = new ArrayList<>();
        if (start.floorName.equals(target.floorName)) {
            addLine(nodes, start, target);
            return nodes;
        }
        LocationRegion[] transfer = transfer(start, target, routeMode == ESCALATOR ? "escalator" : routeMode == STAIR ? "stair" : "elevator");
        if (transfer == null) transfer = transfer(start, target, "elevator");
        if (transfer == null) return null;
        addLine(nodes, start, transfer[0]);
        addLine(nodes, transfer[1], target);
        return nodes;
    }

    /** The transfer region of the type nearest the start, and its twin on the target floor. */
    private LocationRegion[] transfer(LocationRegion start, LocationRegion target, String type) {
        LocationRegion[] best = null;
        double bestMetres = Double.MAX_VALUE;
        for (LocationRegion from : sails.getLocationRegionList(start.floorName)) {
            if (!type.equals(from.type)) continue;
            for (LocationRegion to : sails.getLocationRegionList(target.floorName)) {
                if (!type.equals(to.type) || SAILS.metres(from.longitude, from.latitude, to.longitude, to.latitude) > 5) continue;
                double m = SAILS.metres(start.longitude, start.latitude, from.longitude, from.latitude);
                if (m < bestMetres) {
                    bestMetres = m;
                    best = new LocationRegion[]{from, to};
                }
            }
        }
        return best;
    }

    private void addLine(List<SAILS.GeoNode> nodes, LocationRegion from, LocationRegion to) {
        int steps = Math.max(1, (int) Math.ceil(SAILS.metres(from.longitude, from.latitude, to.longitude, to.latitude) / STEP_METRES));
        for (int i = 0; i <= steps; i++) {
            SAILS.GeoNode node = new SAILS.GeoNode(from.longitude + (to.longitude - from.longitude) * i / steps,
                    from.latitude + (to.latitude - from.latitude) * i / steps);
            node.floornumber = sails.floorNumberOf(from.floorName);
            nodes.add(node);
        }
    }

    private static double length(List<SAILS.GeoNode> nodes, int from) {
        double total = 0;
        for (int i = from + 1; i < nodes.size(); i++) {
            SAILS.GeoNode a = nodes.get(i - 1), b = nodes.get(i);
            if (a.floornumber == b.floornumber) total += SAILS.metres(a.longitude, a.latitude, b.longitude, b.latitude);
        }
        return total;
    }

    /** On each position: remaining metres, arrival near the target, a new route when far off it. */
    void onLocationChanged() {
        if (!enabled || path == null || listener == null || sails.getFloor() == null) return;
        int floorNumber = sails.getFloorNumber();
        int nearest = -1;
        double nearestMetres = Double.MAX_VALUE;
        for (int i = 0; i < path.size(); i++) {
            SAILS.GeoNode node = path.get(i);
            double m = SAILS.metres(sails.getLongitude(), sails.getLatitude(), node.longitude, node.latitude);
            if (node.floornumber == floorNumber && m < nearestMetres) {
                nearestMetres = m;
                nearest = i;
            }
        }
        if (nearest < 0 || nearestMetres > OFF_ROUTE_METRES) {
            // Off the route: the listener plans again from the position with enableHandler().
            if (startRegion == MY_LOCATION) listener.onPathRearranged();
            return;
        }
        listener.onTotalDistanceRefresh((int) Math.round(nearestMetres + length(path, nearest)));
        SAILS.GeoNode last = path.get(path.size() - 1);
        if (last.floornumber == floorNumber
                && SAILS.metres(sails.getLongitude(), sails.getLatitude(), last.longitude, last.latitude) < ARRIVE_METRES) {
            listener.onArrived(targetRegion);
        }
    }
}
