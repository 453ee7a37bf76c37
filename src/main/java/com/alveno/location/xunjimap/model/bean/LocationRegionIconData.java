package com.alveno.location.xunjimap.model.bean;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * A search genre of a building: it finds the map's regions of one type.
 */
@ParseClassName("LocationRegionIconData")
public class LocationRegionIconData extends ParseObject {

    public String getName() {
        return getString("name");
    }

    public String getIconUrl() {
        return getString("iconUrl");
    }

    public String getType() {
        return getString("type");
    }
}
