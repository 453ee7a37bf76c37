package com.alveno.location.xunjimap.model.bean;

import java.util.ArrayList;

/**
 * Holds the current building's regions, stored by the map screen for the search screens.
 */
public final class DataHolder {
    private static final DataHolder INSTANCE = new DataHolder();
    private ArrayList<LocationRegionData> locationRegions;

    private DataHolder() {
    }

    public static DataHolder getInstance() {
        return INSTANCE;
    }

    public void setLocationRegions(ArrayList<LocationRegionData> locationRegions) {
        this.locationRegions = locationRegions;
    }

    /**
     * null until the map has stored its regions.
     */
    public ArrayList<LocationRegionData> getLocationRegions() {
        return locationRegions;
    }
}
