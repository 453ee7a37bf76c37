/*
 * Hit-tests map taps against markers in a fixed order: the floor marker, then the teleport start
 * markers, then the teleport end markers. A hit on a teleport marker moves the floor picker and
 * the map to that instruction's floor. 500 ms later it returns to general mode, fits the view to
 * the current floor's route nodes and restores the building's rotation. A return of true means a
 * marker was hit; false means none was.
 */
package com.alveno.map.ui.activity;

import android.os.Handler;

import com.alveno.location.xunjimap.utils.DensityUtils;
import com.alveno.location.xunjimap.utils.L;
import com.alveno.map.service.NavInstruction;
import com.sails.engine.SAILSMapView;
import com.sails.engine.overlay.Marker;

final class MapClickHandler implements SAILSMapView.OnMapClickListener {
    final XJMapActivity activity;

    MapClickHandler(XJMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onClick(int screenX, int screenY) {
        // 转换坐标系
        screenX = screenX - activity.mapView.getWidth() / 2;
        // Shifts the tap so the view's centre is the origin, which is the frame isInMarker is
        // called with; on a 1080x1920 view, (540, 960) becomes (0, 0).
        screenY = screenY - activity.mapView.getHeight() / 2;
        String browseFloor = activity.mapView.getCurrentBrowseFloorName();

        // 当前楼层标志点
        if (activity.floorMarker != null) {
            // The floor marker wins over any teleport marker at the same spot.
            if (activity.floorMarker.isInMarker(screenX, screenY)) {
                activity.onFloorMarkerClick();
                return true;
            }
        }

        // 直瞬移第一个点
        if (activity.teleportStartInstructions != null && activity.teleportStartMarkers != null
                && activity.teleportStartInstructions.size() == activity.teleportStartMarkers.size()) {
            // Instructions and markers pair by index, which the size check guards. Null
            // instructions and instructions without a start floor are skipped.
            for (int i = 0; i < activity.teleportStartInstructions.size(); i++) {
                NavInstruction instruction = activity.teleportStartInstructions.get(i);
                if (instruction != null && instruction.getStartFloor() != null) {
                    Marker marker = activity.teleportStartMarkers.get(i);
                    if (marker.isInMarker(screenX, screenY)) {
                        L.e("ddd", "marker First");
                        activity.floorPicker.setSelectedItemPosition(activity.getFloorIndex(instruction.getStartFloor()));
                        activity.mapView.loadFloorMap(instruction.getStartFloor());
                        // Runs 500 ms after loadFloorMap, so the route nodes fitted are those of
                        // whatever floor is current by then.
                        new Handler().postDelayed(() -> {
                            activity.mapView.setMode(SAILSMapView.GENERAL);
                            // The map width is the screen width minus 240 dp: at density 3 on a
                            // 1080 px screen, 1080 - 720 = 360 px.
                            int mapLeftWidth = DensityUtils.getScreenWidth(activity.context) - DensityUtils.dp2px(activity.context, 240);
                            activity.mapView.autoSetMapZoomAndView(activity.routingManager.getCurrentFloorRoutingPathNodes(), mapLeftWidth);
                            activity.mapView.setRotationAngle((float) activity.building.getAngle());
                        }, 500);
                        return true;
                    }
                }
            }
        }

        // 直瞬移最后一个点
        if (activity.teleportEndInstructions != null && activity.teleportEndMarkers != null
                && activity.teleportEndInstructions.size() == activity.teleportEndMarkers.size()) {
            // Same pairing for the end markers, keyed on the end floor; reached only when no start
            // marker was hit.
            for (int i = 0; i < activity.teleportEndInstructions.size(); i++) {
                NavInstruction instruction = activity.teleportEndInstructions.get(i);
                if (instruction != null && instruction.getEndFloor() != null) {
                    Marker marker = activity.teleportEndMarkers.get(i);
                    if (marker.isInMarker(screenX, screenY)) {
                        L.e("ddd", "marker last");
                        activity.floorPicker.setSelectedItemPosition(activity.getFloorIndex(instruction.getEndFloor()));
                        activity.mapView.loadFloorMap(instruction.getEndFloor());
                        new Handler().postDelayed(() -> {
                            activity.mapView.setMode(SAILSMapView.GENERAL);
                            int mapLeftWidth = DensityUtils.getScreenWidth(activity.context) - DensityUtils.dp2px(activity.context, 240);
                            activity.mapView.autoSetMapZoomAndView(activity.routingManager.getCurrentFloorRoutingPathNodes(), mapLeftWidth);
                            activity.mapView.setRotationAngle((float) activity.building.getAngle());
                        }, 500);
                        return true;
                    }
                }
            }
        }

        return false;
    }
}
