package com.alveno.map.model.bean;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Where the user parked in a building: hasStop once the car is checked in, finish once the user
 * is done with it. Kept in SharedPreferences per building, so it outlives the map screen.
 */
public final class CarCheckData {
    private static final String PREFS = "ipsmap_car";

    private double longitude;
    private double latitude;
    private String floor;
    private boolean hasStop;
    private boolean finish;

    /**
     * The saved check-in of a building, or an empty one (0, 0, no floor, not parked).
     */
    public static CarCheckData load(Context context, String buildingId) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        CarCheckData data = new CarCheckData();
        // Doubles are stored as their bits, since SharedPreferences has no double type.
        data.longitude = Double.longBitsToDouble(sp.getLong(buildingId + ".longitude", 0L));
        data.latitude = Double.longBitsToDouble(sp.getLong(buildingId + ".latitude", 0L));
        data.floor = sp.getString(buildingId + ".floor", null);
        data.hasStop = sp.getBoolean(buildingId + ".hasStop", false);
        data.finish = sp.getBoolean(buildingId + ".finish", false);
        return data;
    }

    public void save(Context context, String buildingId) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putLong(buildingId + ".longitude", Double.doubleToLongBits(longitude))
                .putLong(buildingId + ".latitude", Double.doubleToLongBits(latitude))
                .putString(buildingId + ".floor", floor)
                .putBoolean(buildingId + ".hasStop", hasStop)
                .putBoolean(buildingId + ".finish", finish)
                .apply();
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * The raw floor name.
     */
    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public boolean isHasStop() {
        return hasStop;
    }

    public void setHasStop(boolean hasStop) {
        this.hasStop = hasStop;
    }

    public boolean getFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }
}
