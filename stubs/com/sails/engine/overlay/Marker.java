/* Stand-in for the SAILS engine's map marker (see SAILS.java): a point on a floor, hit-tested as a circle. */
package com.sails.engine.overlay;

import com.sails.engine.SAILSMapView;
import com.sails.engine.core.model.GeoPoint;

public class Marker {
    public static final int RADIUS_PX = 24;
    public final GeoPoint point;
    public final String floorName;
    final SAILSMapView mapView;

    public Marker(SAILSMapView mapView, GeoPoint point, String floorName) {
        this.mapView = mapView;
        this.point = point;
        this.floorName = floorName;
    }

    /** Whether (x, y), in px from the map view's centre, hits the marker on the browsed floor. */
    public boolean isInMarker(int x, int y) {
        if (!floorName.equals(mapView.getCurrentBrowseFloorName())) return false;
        float[] p = mapView.toScreen(point.longitude, point.latitude);
        return Math.hypot(x - p[0], y - p[1]) <= RADIUS_PX;
    }
}
