/*
 * Runs Parse queries in the background and reports each result or failure to the
 * BuildingViewCallback given at construction. A failure becomes an IpsException carrying the Parse
 * message. Shared locations are "ShareLocation" rows keyed by building object id and group id.
 * publishLocation keeps one row per selector and group and updates it, while loadLocations reads
 * the group's rows in creation order and marks each member active from the row's update time.
 * loadLsrFiles fills a list owned by the caller in place instead of returning a new one.
 */
package com.alveno.map.presenter;

import com.alveno.location.xunjimap.model.bean.AndroidLSRData;
import com.alveno.location.xunjimap.model.bean.BuildingData;
import com.alveno.location.xunjimap.model.bean.LocationRegionData;
import com.alveno.location.xunjimap.utils.IpsException;
import com.alveno.map.presenter.contract.BuildingViewCallback;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Reads the building, its signal records and the group's shared locations from the Parse server
 * for the map screen, and publishes the user's own location.
 */
public class BuildingSelector {
    /** A member that published within this time counts as active. */
    static final long ACTIVE_MS = 30 * 1000;
    private final BuildingViewCallback view;
    /**
     * The row this selector saved last. Reusing it means repeated publishes in the same group
     * update one row instead of adding new ones.
     */
    private ParseObject myLocation;

    public BuildingSelector(BuildingViewCallback view) {
        this.view = view;
    }

    public void loadBuilding(String objectId) {
        ParseQuery.getQuery(BuildingData.class).getInBackground(objectId, (building, e) -> {
            if (e == null) {
                view.onBuildingLoaded(building);
            } else {
                view.onError(new IpsException(e.getMessage()));
            }
        });
    }

    /** Fills the list with the building's signal records, newest first. */
    public void loadLsrFiles(List<AndroidLSRData> lsrFileList, String buildingId, String buildingName) {
        ParseQuery.getQuery(AndroidLSRData.class).whereEqualTo("buildingId", buildingId).orderByDescending("updatedAt")
                .findInBackground((records, e) -> {
                    if (e != null) {
                        view.onError(new IpsException(e.getMessage()));
                        return;
                    }
                    // The list is replaced only after a successful query, so a failed query leaves
                    // the earlier records in place.
                    lsrFileList.clear();
                    lsrFileList.addAll(records);
                    view.onLsrFilesLoaded(buildingName);
                });
    }

    /** Lists the group's members with name, floor and whether they published lately. */
    public void loadLocations(String buildingObjectId, String groupId, boolean activeOnly) {
        ParseQuery.getQuery("ShareLocation").whereEqualTo("building", buildingObjectId).whereEqualTo("groupId", groupId)
                .orderByAscending("createdAt").findInBackground((rows, e) -> {
                    if (e != null) {
                        view.onError(new IpsException(e.getMessage()));
                        return;
                    }
                    List<LocationRegionData> members = new ArrayList<>();
                    for (ParseObject row : rows) {
                        // A row is active when it was updated less than ACTIVE_MS ago by this
                        // device's clock. For example, a row updated 12 s ago is active and one
                        // updated 31 s ago is not. A row with no update time counts as inactive.
                        boolean active = row.getUpdatedAt() != null && new Date().getTime() - row.getUpdatedAt().getTime() < ACTIVE_MS;
                        if (activeOnly && !active) continue;
                        // A member reuses LocationRegionData with type "member" and the building's
                        // object id in the building-name slot.
                        LocationRegionData member = new LocationRegionData(row.getString("name"), "member", row.getString("floor"),
                                row.getDouble("longitude"), row.getDouble("latitude"), buildingObjectId);
                        member.setActive(active);
                        members.add(member);
                    }
                    view.onLocationsLoaded(members);
                });
    }

    /** Saves the user's position in the group, one row a member. */
    public void publishLocation(String buildingObjectId, String groupId, String name, String floor, double longitude, double latitude) {
        // A new row is created on the first publish and whenever the group id changes; the
        // previous group's row stays on the server.
        if (myLocation == null || !groupId.equals(myLocation.getString("groupId"))) {
            myLocation = new ParseObject("ShareLocation");
        }
        myLocation.put("building", buildingObjectId);
        myLocation.put("groupId", groupId);
        myLocation.put("name", name);
        myLocation.put("floor", floor);
        myLocation.put("longitude", longitude);
        myLocation.put("latitude", latitude);
        // A successful save produces no callback; only a failure reaches the view.
        myLocation.saveInBackground(e -> {
            if (e != null) view.onError(new IpsException(e.getMessage()));
        });
    }
}
