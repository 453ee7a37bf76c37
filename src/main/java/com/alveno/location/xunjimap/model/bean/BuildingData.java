/*
 * Gives typed read access to a Parse "Building" row; each getter reads one column by a fixed key,
 * so a key changed here must match the server's column name exactly, or the getter finds no value.
 */
package com.alveno.location.xunjimap.model.bean;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * A building of the map service; buildingId is the indoor engine's map id.
 */
@ParseClassName("Building")
public class BuildingData extends ParseObject {

    public String getName() {
        return getString("name");
    }

    public String getBuildingId() {
        return getString("buildingId");
    }

    public boolean isWiFi() {
        return getBoolean("isWiFi");
    }

    public double getNavigationZoom() {
        return getDouble("navigationZoom");
    }

    public double getAngle() {
        return getDouble("angle");
    }

    public String getGpsFloorlayer() {
        return getString("gpsFloorlayer");
    }
}
