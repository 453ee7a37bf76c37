package com.alveno.location.xunjimap.model.bean;

import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseObject;

import java.util.Date;

/**
 * A recorded signal trace of a building; its file holds the bytes the engine replays.
 */
@ParseClassName("AndroidLSRData")
public class AndroidLSRData extends ParseObject {

    public String getName() {
        return getString("name");
    }

    public String getBuildingId() {
        return getString("buildingId");
    }

    public Date getUpdateAt() {
        return getUpdatedAt();
    }

    public ParseFile getMyFile() {
        return getParseFile("file");
    }
}
