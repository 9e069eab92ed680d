/*
 * Holds one STATUS row for StatusDao as plain fields, with no relations and no session.
 */
package com.weldania.model;

/**
 * Entity for a STATUS row: one status text of a given type (user status or busy status), with the time it was
 * set, the jid it belongs to and whether it is the selected one.
 */
public class Status {

    /**
     * Null until inserted; StatusDao then copies the SQLite rowid into it.
     */
    private Long id;
    private String status;
    private String type;
    private String statusTime;
    private String userGroupJid;
    /**
     * Boolean wrapper, so an unset selection is stored as NULL and read back as null, distinct
     * from false.
     */
    private Boolean isSelected;

    public Status(Long id, String status, String type, String statusTime, String userGroupJid, Boolean isSelected) {
        this.id = id;
        this.status = status;
        this.type = type;
        this.statusTime = statusTime;
        this.userGroupJid = userGroupJid;
        this.isSelected = isSelected;
    }

    public Status() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatusTime() {
        return this.statusTime;
    }

    public void setStatusTime(String statusTime) {
        this.statusTime = statusTime;
    }

    public String getUserGroupJid() {
        return this.userGroupJid;
    }

    public void setUserGroupJid(String userGroupJid) {
        this.userGroupJid = userGroupJid;
    }

    public Boolean getIsSelected() {
        return this.isSelected;
    }

    public void setIsSelected(Boolean isSelected) {
        this.isSelected = isSelected;
    }

}
