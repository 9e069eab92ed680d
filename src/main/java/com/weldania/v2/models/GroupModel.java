/*
 * Plain holder for one group entry: its id and its creation time, both kept as the strings the
 * reply carries and set and read through bean accessors.
 */
package com.weldania.v2.models;

/**
 * A group the user belongs to, as the get_group_ids reply lists it.
 */
public class GroupModel {

    private String groupId;
    private String groupCreatedTime;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupCreatedTime() {
        return groupCreatedTime;
    }

    public void setGroupCreatedTime(String groupCreatedTime) {
        this.groupCreatedTime = groupCreatedTime;
    }
}
