/*
 * Holds one map place or one group member as a serializable value. The six constructor fields
 * never change, while the four flags and the distance are view state that callers set after
 * creating it. BuildingSelector builds members with type "member" and puts the building's object
 * id where a building name would go. SearchPresenter filters these values by name and by type.
 */
package com.alveno.location.xunjimap.model.bean;

import java.io.Serializable;

/**
 * A place of the map, as search results and shared locations carry it. floorName is the engine's
 * raw floor name, such as "1f".
 */
public class LocationRegionData implements Serializable {
    /**
     * Tag groups match this name exactly, and keyword search matches it as a case-insensitive
     * substring; keyword search skips a null name.
     */
    private final String name;
    /**
     * Compared with a genre's type in searchByGenre; shared members carry "member".
     */
    private final String type;
    private final String floorName;
    private final double longitude;
    private final double latitude;
    private final String buildingName;
    /**
     * Set by BuildingSelector when the member's row was updated within ACTIVE_MS.
     */
    private boolean active;
    private boolean first;
    private boolean sameFloor;
    private boolean selected;
    private double distanceTemp;

    public LocationRegionData(String name, String type, String floorName, double longitude, double latitude, String buildingName) {
        this.name = name;
        this.type = type;
        this.floorName = floorName;
        this.longitude = longitude;
        this.latitude = latitude;
        this.buildingName = buildingName;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getFloorName() {
        return floorName;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public boolean isSameFloor() {
        return sameFloor;
    }

    public void setSameFloor(boolean sameFloor) {
        this.sameFloor = sameFloor;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Metres from the user, 0 or less when unknown.
     */
    public double getDistanceTemp() {
        return distanceTemp;
    }

    public void setDistanceTemp(double distanceTemp) {
        this.distanceTemp = distanceTemp;
    }
}
