package com.alveno.location.xunjimap.utils;

import com.sails.engine.SAILS;

public final class IpsUtils {

    /**
     * Walking speed used for time estimates, in metres per minute (about 1.2 m/s).
     */
    private static final int METRES_PER_MINUTE = 72;

    /**
     * The label of a raw floor name ("1f" gives "1F"); "" without an engine or floor, and the raw
     * name when the map has no label for it.
     */
    public static String getFloorDescription(SAILS sails, String floorName) {
        if (sails == null || floorName == null) {
            return "";
        }
        String description = sails.getFloorDescription(floorName);
        return description == null ? floorName : description;
    }

    /**
     * Walking time for a distance: "<1min" under half a minute, else whole minutes, e.g. 144 m gives
     * "2min".
     */
    public static String getDistanceTime(int metres) {
        int minutes = Math.round(metres / (float) METRES_PER_MINUTE);
        return minutes < 1 ? "<1min" : minutes + "min";
    }
}
