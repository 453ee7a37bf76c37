/*
 * Stand-in for the proprietary SAILS indoor engine, which is not served: only the members the app
 * calls. It loads a building's map from the data file assets/sails/<buildingId>.txt (floors,
 * regions, parking areas). There is no radio here, so positions come only from the app's own
 * sources: the signal-record player (LSP*, one "longitude,latitude,floor" fix a line, a fix a
 * second) and the simulated walk (setSimulatedLocation). Each new position fires OnLocationChange.
 */
package com.sails.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class SAILS {

    public interface OnLoadStatusCallback {
        void onCacheLoaded();

        void onNetworkLoadingProgress(boolean done, int progress);

        void onNetworkLoadingFailed(String error);
    }

    public interface OnLocationChangeEventListener {
        void OnLocationChange();
    }

    public interface SignalStatusChangeCallback {
        void onStatusChange(SignalStatus status);
    }

    public interface NeedMagneticCalibrationCallback {
        void onNeedCalibration(int state);

        void onFinishCalibration();

        void onCalibrationTiltAngleUpdated(float tiltX, float tiltY, List<Integer> groups, int decimals);
    }

    public enum SignalStatus {
        STRONG_BEACON_SIGNAL, WEAK_BEACON_SIGNAL, NO_BEACON_GPS_IN_MAP, NO_BEACON_GPS_OUT_MAP, STATUS_UNAVAILABLE
    }

    public static class GeoNode {
        public double longitude;
        public double latitude;
        public int floornumber;

        public GeoNode(double longitude, double latitude) {
            this.longitude = longitude;
            this.latitude = latitude;
        }
    }

    /** Building ids loaded once in this process: a second load comes from the cache. */
    private static final List<String> CACHED = new ArrayList<>();
    private static final long PLAYER_STEP_MS = 1000;

    final Context context;
    final Handler handler = new Handler(Looper.getMainLooper());
    final List<String> floorNames = new ArrayList<>();
    final List<String> floorDescriptions = new ArrayList<>();
    final List<Integer> floorNumbers = new ArrayList<>();
    final List<LocationRegion> regions = new ArrayList<>();
    final List<double[]> parkingAreas = new ArrayList<>();
    final List<String> parkingFloors = new ArrayList<>();
    final List<PathRoutingManager> routingManagers = new ArrayList<>();
    private double minLng = Double.MAX_VALUE, minLat = Double.MAX_VALUE, maxLng = -Double.MAX_VALUE, maxLat = -Double.MAX_VALUE;

    private String floor;
    private double longitude;
    private double latitude;
    private boolean locating;
    private SignalStatus signalStatus = SignalStatus.STATUS_UNAVAILABLE;
    private String gpsFloorLayer;

    private OnLocationChangeEventListener locationListener;
    private SignalStatusChangeCallback signalCallback;
    private NeedMagneticCalibrationCallback calibrationCallback;
    private LocationSignalPlayerListener playerListener;

    private final List<double[]> records = new ArrayList<>();
    private final List<String> recordFloors = new ArrayList<>();
    private int recordIndex;
    private boolean playing;
    private final Runnable playerStep = this::playNext;

    public SAILS(Context context) {
        this.context = context;
    }

    /** Reads the building's map data; reports progress, then the result, on the main thread. */
    public void loadCloudBuilding(final String buildingId, final OnLoadStatusCallback callback) {
        final List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open("sails/" + buildingId + ".txt"), "UTF-8"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (!line.trim().isEmpty() && !line.startsWith("#")) lines.add(line.trim());
            }
        } catch (IOException e) {
            handler.post(() -> callback.onNetworkLoadingFailed("Map " + buildingId + " could not be loaded"));
            return;
        }
        if (CACHED.contains(buildingId)) {
            parse(lines);
            handler.post(callback::onCacheLoaded);
            return;
        }
        for (int i = 0; i < lines.size(); i++) {
            final int progress = 100 * i / lines.size();
            handler.postDelayed(() -> callback.onNetworkLoadingProgress(false, progress), 20L * i);
        }
        handler.postDelayed(() -> {
            parse(lines);
            CACHED.add(buildingId);
            callback.onNetworkLoadingProgress(true, 100);
        }, 20L * lines.size());
    }

    private void parse(List<String> lines) {
        for (String line : lines) {
            String[] f = line.split("\\|");
            if (f[0].equals("floor")) {
                floorNames.add(f[1]);
                floorNumbers.add(Integer.parseInt(f[2]));
                floorDescriptions.add(f[3]);
            } else if (f[0].equals("region")) {
                LocationRegion region = new LocationRegion(f[1], Double.parseDouble(f[3]), Double.parseDouble(f[4]), f[5], this);
                region.type = f[2];
                regions.add(region);
                minLng = Math.min(minLng, region.longitude);
                maxLng = Math.max(maxLng, region.longitude);
                minLat = Math.min(minLat, region.latitude);
                maxLat = Math.max(maxLat, region.latitude);
            } else if (f[0].equals("parking")) {
                parkingFloors.add(f[1]);
                parkingAreas.add(new double[]{Double.parseDouble(f[2]), Double.parseDouble(f[3]), Double.parseDouble(f[4]), Double.parseDouble(f[5])});
            }
        }
    }

    /** Raw floor names, lowest floor first. */
    public List<String> getFloorNameList() {
        return floorNames;
    }

    public String getFloorDescription(String floorName) {
        int index = floorNames.indexOf(floorName);
        return index < 0 ? floorName : floorDescriptions.get(index);
    }

    public String getFloorName(int floorNumber) {
        int index = floorNumbers.indexOf(floorNumber);
        return index < 0 ? null : floorNames.get(index);
    }

    int floorNumberOf(String floorName) {
        int index = floorNames.indexOf(floorName);
        return index < 0 ? 0 : floorNumbers.get(index);
    }

    public List<LocationRegion> getLocationRegionList(String floorName) {
        List<LocationRegion> list = new ArrayList<>();
        for (LocationRegion region : regions) {
            if (region.floorName.equals(floorName)) list.add(region);
        }
        return list;
    }

    public String getFloor() {
        return floor;
    }

    public int getFloorNumber() {
        return floorNumberOf(floor);
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    /** Whether the last position lies on a floor of this building, within 10 m of its regions. */
    public boolean isInThisBuilding() {
        return floor != null && floorNames.contains(floor) && isInBounds(longitude, latitude);
    }

    boolean isInBounds(double lng, double lat) {
        double margin = 10;
        return metres(lng, lat, Math.max(minLng, Math.min(maxLng, lng)), Math.max(minLat, Math.min(maxLat, lat))) <= margin;
    }

    /** The nearest region within 12 m of the position on its floor, or null. */
    public LocationRegion getCurrentInBuildingName() {
        if (!isInThisBuilding()) return null;
        LocationRegion nearest = null;
        double best = 12;
        for (LocationRegion region : getLocationRegionList(floor)) {
            double d = metres(longitude, latitude, region.longitude, region.latitude);
            if (d <= best) {
                best = d;
                nearest = region;
            }
        }
        return nearest;
    }

    /** The parking region of the floor when the point lies in one of its parking areas, or null. */
    public LocationRegion isInParkingArea(double lng, double lat, String floorName) {
        for (int i = 0; i < parkingAreas.size(); i++) {
            double[] a = parkingAreas.get(i);
            if (parkingFloors.get(i).equals(floorName) && lng >= a[0] && lat >= a[1] && lng <= a[2] && lat <= a[3]) {
                for (LocationRegion region : getLocationRegionList(floorName)) {
                    if ("parking".equals(region.type)) return region;
                }
                return new LocationRegion("parking", (a[0] + a[2]) / 2, (a[1] + a[3]) / 2, floorName, this);
            }
        }
        return null;
    }

    public boolean isUseGPS() {
        return false;
    }

    public void setGPSFloorLayer(String floorLayer) {
        gpsFloorLayer = floorLayer;
    }

    public void startLocatingEngine() {
        locating = true;
    }

    public void stopLocatingEngine() {
        locating = false;
        setSignalStatus(SignalStatus.STATUS_UNAVAILABLE);
    }

    public boolean isLocatingEngineStarted() {
        return locating;
    }

    public void setOnLocationChangeEventListener(OnLocationChangeEventListener listener) {
        locationListener = listener;
    }

    public void setSignalStatusChangeCallback(SignalStatusChangeCallback callback) {
        signalCallback = callback;
    }

    public void setNeedMagneticCalibrationCallback(NeedMagneticCalibrationCallback callback) {
        calibrationCallback = callback;
    }

    public NeedMagneticCalibrationCallback getNeedMagneticCalibrationCallback() {
        return calibrationCallback;
    }

    public void setLocationSignalPlayerListener(LocationSignalPlayerListener listener) {
        playerListener = listener;
    }

    /** The simulated walk's position: it moves the user to the node. */
    public void setSimulatedLocation(GeoNode node) {
        setLocation(node.longitude, node.latitude, getFloorName(node.floornumber));
    }

    private void setLocation(double lng, double lat, String floorName) {
        longitude = lng;
        latitude = lat;
        floor = floorName;
        setSignalStatus(isInThisBuilding() ? SignalStatus.STRONG_BEACON_SIGNAL : SignalStatus.NO_BEACON_GPS_OUT_MAP);
        if (locationListener != null) locationListener.OnLocationChange();
        for (PathRoutingManager manager : new ArrayList<>(routingManagers)) manager.onLocationChanged();
    }

    private void setSignalStatus(SignalStatus status) {
        if (status != signalStatus) {
            signalStatus = status;
            if (signalCallback != null) signalCallback.onStatusChange(status);
        }
    }

    /** Loads a signal record: one "longitude,latitude,floor" fix a line; then stops at its start and reports it. */
    public void LSPLoad(byte[] data) {
        records.clear();
        recordFloors.clear();
        for (String line : new String(data).split("\n")) {
            String[] f = line.trim().split(",");
            if (f.length == 3) {
                records.add(new double[]{Double.parseDouble(f[0]), Double.parseDouble(f[1])});
                recordFloors.add(f[2]);
            }
        }
        LSPStop();
    }

    public void LSPPlay() {
        if (playing || records.isEmpty()) return;
        playing = true;
        if (recordIndex >= records.size()) recordIndex = 0;
        handler.post(playerStep);
    }

    public void LSPPause() {
        playing = false;
        handler.removeCallbacks(playerStep);
    }

    public void LSPStop() {
        LSPPause();
        recordIndex = 0;
        reportProgress();
    }

    public void LSPSetPercentage(int percentage) {
        recordIndex = Math.min(records.size(), records.size() * percentage / 100);
        reportProgress();
    }

    private void playNext() {
        if (!playing) return;
        if (recordIndex >= records.size()) {
            playing = false;
            return;
        }
        double[] fix = records.get(recordIndex);
        String fixFloor = recordFloors.get(recordIndex);
        recordIndex++;
        reportProgress();
        if (locating) setLocation(fix[0], fix[1], fixFloor);
        handler.postDelayed(playerStep, PLAYER_STEP_MS);
    }

    private void reportProgress() {
        if (playerListener == null) return;
        int total = records.size();
        float progress = total == 0 ? 0 : recordIndex / (float) total;
        playerListener.onProgressChanged(progress, recordIndex * PLAYER_STEP_MS / 1000f, (total - recordIndex) * PLAYER_STEP_MS / 1000f);
    }

    static double metres(double lng1, double lat1, double lng2, double lat2) {
        double dx = (lng2 - lng1) * 111320 * Math.cos(Math.toRadians((lat1 + lat2) / 2));
        double dy = (lat2 - lat1) * 110574;
        return Math.sqrt(dx * dx + dy * dy);
    }
}
