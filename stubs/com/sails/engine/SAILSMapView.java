/*
 * Stand-in for the SAILS engine's map renderer (see SAILS.java): a plain View that keeps the
 * browsed floor, mode flags, zoom, rotation and overlays as state, and draws the floor's regions,
 * the route and the markers as simple shapes.
 */
package com.sails.engine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sails.engine.core.model.GeoPoint;
import com.sails.engine.overlay.ListOverlay;
import com.sails.engine.overlay.Marker;

import java.util.ArrayList;
import java.util.List;

public class SAILSMapView extends View {

    public interface OnFloorChangedListener {
        void onFloorChangedBefore(String floorName);

        void onFloorChangedAfter(String floorName);
    }

    public interface OnMapClickListener {
        boolean onClick(int x, int y);
    }

    /** The zoom level of the map view. */
    public static class MapViewPosition {
        float zoomLevel = 18;

        public void setZoomLevel(float zoomLevel) {
            this.zoomLevel = zoomLevel;
        }

        public float getZoomLevel() {
            return zoomLevel;
        }
    }

    public static final int GENERAL = 0;
    public static final int LOCATION_CENTER_LOCK = 1;
    public static final int FOLLOW_PHONE_HEADING = 2;

    private final MapViewPosition position = new MapViewPosition();
    private final List<ListOverlay> overlays = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SAILS sails;
    private PathRoutingManager routingManager;
    private OnFloorChangedListener floorChangedListener;
    private OnMapClickListener mapClickListener;
    private String browseFloor;
    private int mode = GENERAL;
    private float rotationAngle;
    private double centerLongitude;
    private double centerLatitude;

    public SAILSMapView(Context context) {
        super(context);
    }

    public SAILSMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSAILSEngine(SAILS sails) {
        this.sails = sails;
        routingManager = new PathRoutingManager(sails, this);
    }

    public PathRoutingManager getRoutingManager() {
        return routingManager;
    }

    public void setOnFloorChangedListener(OnFloorChangedListener listener) {
        floorChangedListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public boolean loadFloorMap(String floorName) {
        if (sails == null || !sails.getFloorNameList().contains(floorName)) return false;
        if (floorChangedListener != null) floorChangedListener.onFloorChangedBefore(floorName);
        browseFloor = floorName;
        List<LocationRegion> regions = sails.getLocationRegionList(floorName);
        if (!regions.isEmpty()) {
            centerLongitude = regions.get(0).longitude;
            centerLatitude = regions.get(0).latitude;
        }
        if (floorChangedListener != null) floorChangedListener.onFloorChangedAfter(floorName);
        invalidate();
        return true;
    }

    public void loadCurrentLocationFloorMap() {
        loadFloorMap(sails.getFloor());
    }

    public String getCurrentBrowseFloorName() {
        return browseFloor;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public boolean isCenterLock() {
        return (mode & LOCATION_CENTER_LOCK) != 0;
    }

    public MapViewPosition getMapViewPosition() {
        return position;
    }

    public boolean isInMap(GeoPoint point) {
        return sails != null && sails.isInBounds(point.longitude, point.latitude);
    }

    /** Centres on the nodes and zooms so that they fit in the given width. */
    public void autoSetMapZoomAndView(List nodes, int widthPx) {
        if (nodes == null || nodes.isEmpty()) return;
        double minLng = Double.MAX_VALUE, minLat = Double.MAX_VALUE, maxLng = -Double.MAX_VALUE, maxLat = -Double.MAX_VALUE;
        for (Object o : nodes) {
            SAILS.GeoNode node = (SAILS.GeoNode) o;
            minLng = Math.min(minLng, node.longitude);
            maxLng = Math.max(maxLng, node.longitude);
            minLat = Math.min(minLat, node.latitude);
            maxLat = Math.max(maxLat, node.latitude);
        }
        centerLongitude = (minLng + maxLng) / 2;
        centerLatitude = (minLat + maxLat) / 2;
        double span = Math.max(1, SAILS.metres(minLng, minLat, maxLng, maxLat));
        // At zoom z a metre takes 2^(z-18) * 4 px.
        position.zoomLevel = (float) Math.max(15, Math.min(22, 18 + Math.log(Math.max(1, widthPx) / (span * 4)) / Math.log(2)));
        invalidate();
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setAnimationToZoom(float zoom) {
        position.zoomLevel = zoom;
        invalidate();
    }

    public void addOverlay(ListOverlay overlay) {
        overlays.add(overlay);
        invalidate();
    }

    /** Screen offset, in px from the view's centre, of a point: x east, y south. */
    public float[] toScreen(double longitude, double latitude) {
        double scale = 4 * Math.pow(2, position.zoomLevel - 18);
        double dx = (longitude - centerLongitude) * 111320 * Math.cos(Math.toRadians(centerLatitude)) * scale;
        double dy = (centerLatitude - latitude) * 110574 * scale;
        return new float[]{(float) dx, (float) dy};
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mapClickListener != null) {
            return mapClickListener.onClick((int) event.getX(), (int) event.getY());
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (sails == null || browseFloor == null) return;
        canvas.translate(getWidth() / 2f, getHeight() / 2f);
        paint.setColor(Color.GRAY);
        for (LocationRegion region : sails.getLocationRegionList(browseFloor)) {
            float[] p = toScreen(region.longitude, region.latitude);
            canvas.drawCircle(p[0], p[1], 8, paint);
        }
        paint.setColor(Color.BLUE);
        paint.setStrokeWidth(6);
        List<SAILS.GeoNode> route = routingManager.getCurrentFloorRoutingPathNodes();
        for (int i = 1; i < route.size(); i++) {
            float[] a = toScreen(route.get(i - 1).longitude, route.get(i - 1).latitude);
            float[] b = toScreen(route.get(i).longitude, route.get(i).latitude);
            canvas.drawLine(a[0], a[1], b[0], b[1], paint);
        }
        paint.setColor(Color.RED);
        for (ListOverlay overlay : overlays) {
            for (Marker marker : overlay.getOverlayItems()) {
                if (browseFloor.equals(marker.floorName)) {
                    float[] p = toScreen(marker.point.longitude, marker.point.latitude);
                    canvas.drawCircle(p[0], p[1], Marker.RADIUS_PX, paint);
                }
            }
        }
        if (browseFloor.equals(sails.getFloor())) {
            paint.setColor(Color.GREEN);
            float[] p = toScreen(sails.getLongitude(), sails.getLatitude());
            canvas.drawCircle(p[0], p[1], 12, paint);
        }
    }
}
