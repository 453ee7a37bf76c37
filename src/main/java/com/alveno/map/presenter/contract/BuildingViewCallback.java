/*
 * Each BuildingSelector load ends in one of these calls, either its result or onError;
 * publishLocation reports only failures.
 */
package com.alveno.map.presenter.contract;

import com.alveno.location.xunjimap.model.bean.BuildingData;
import com.alveno.location.xunjimap.model.bean.LocationRegionData;
import com.alveno.location.xunjimap.utils.IpsException;

import java.util.List;

/**
 * What the map screen hears back from BuildingSelector.
 */
public interface BuildingViewCallback {
    void onBuildingLoaded(BuildingData building);

    /**
     * Carries only the name, because the records are already in the list that was passed to
     * loadLsrFiles.
     */
    void onLsrFilesLoaded(String buildingName);

    void onLocationsLoaded(List<LocationRegionData> locations);

    void onError(IpsException error);
}
