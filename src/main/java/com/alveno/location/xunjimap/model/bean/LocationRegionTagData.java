package com.alveno.location.xunjimap.model.bean;

import com.parse.ParseClassName;
import com.parse.ParseObject;

import java.util.List;

/**
 * A tag group of a building: named regions of the map, shown together as tags.
 */
@ParseClassName("LocationRegionTagData")
public class LocationRegionTagData extends ParseObject {
    /** The map's regions named by getRegionNames(), filled in by the presenter. */
    private transient List<LocationRegionData> locationRegionDatas;

    public String getName() {
        return getString("name");
    }

    public String getIconUrl() {
        return getString("iconUrl");
    }

    public List<String> getRegionNames() {
        return getList("regions");
    }

    public List<LocationRegionData> getLocationRegionDatas() {
        return locationRegionDatas;
    }

    public void setLocationRegionDatas(List<LocationRegionData> locationRegionDatas) {
        this.locationRegionDatas = locationRegionDatas;
    }
}
