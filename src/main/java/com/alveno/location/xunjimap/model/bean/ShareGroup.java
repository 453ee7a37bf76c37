package com.alveno.location.xunjimap.model.bean;

import java.util.UUID;

/**
 * A group sharing its members' locations; members publish under the same group id.
 */
public final class ShareGroup {
    private final String groupId;

    public ShareGroup() {
        groupId = UUID.randomUUID().toString().substring(0, 8);
    }

    public String getGroupId() {
        return groupId;
    }
}
