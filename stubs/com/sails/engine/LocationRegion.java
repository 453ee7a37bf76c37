/* Stand-in for the SAILS engine's map region (see SAILS.java): a named point on a floor. */
package com.sails.engine;

public class LocationRegion {
    public String label;
    public String type;
    public double longitude;
    public double latitude;
    public String floorName;
    final SAILS sails;

    public LocationRegion(String name, double longitude, double latitude, String floorName, SAILS sails) {
        this.label = name;
        this.longitude = longitude;
        this.latitude = latitude;
        this.floorName = floorName;
        this.sails = sails;
    }

    public String getName() {
        return label;
    }

    public int getFloorNumber() {
        return sails.floorNumberOf(floorName);
    }

    public String getFloorDescription() {
        return sails.getFloorDescription(floorName);
    }
}
