/*
 * Holds one call-log record as plain fields, one for each CALL_LOGS column, for CallLogsDao. The
 * DAO builds it from a cursor row through the nine-argument constructor and reads it back through
 * the getters when it fills insert or update statements. Every time value is kept as text, so the
 * entity itself does no parsing or ordering of times.
 */
package com.weldania.model;

/**
 * Entity for a CALL_LOGS row: one audio or video call with its direction, status and times, and the id the
 * server gave it.
 */
public class CallLogs {

    /**
     * Boxed Long so that null can mean the record is not yet stored; CallLogsDao.hasKey tests for
     * this null, and an insert fills it with the new SQLite row id.
     */
    private Long id;
    private String toUser;
    private String callType;
    private String callStatus;
    private String inOutType;
    private String callTime;
    private String startTime;
    private String endTime;
    private String serverDbId;

    public CallLogs(Long id, String toUser, String callType, String callStatus, String inOutType, String callTime, String startTime, String endTime, String serverDbId) {
        this.id = id;
        this.toUser = toUser;
        this.callType = callType;
        this.callStatus = callStatus;
        this.inOutType = inOutType;
        this.callTime = callTime;
        this.startTime = startTime;
        this.endTime = endTime;
        this.serverDbId = serverDbId;
    }

    /**
     * Leaves every field null, the id included, so an entity made this way counts as unsaved until
     * it is inserted.
     */
    public CallLogs() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getToUser() {
        return this.toUser;
    }

    public void setToUser(String toUser) {
        this.toUser = toUser;
    }

    public String getCallType() {
        return this.callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public String getCallStatus() {
        return this.callStatus;
    }

    public void setCallStatus(String callStatus) {
        this.callStatus = callStatus;
    }

    public String getInOutType() {
        return this.inOutType;
    }

    public void setInOutType(String inOutType) {
        this.inOutType = inOutType;
    }

    public String getCallTime() {
        return this.callTime;
    }

    public void setCallTime(String callTime) {
        this.callTime = callTime;
    }

    public String getStartTime() {
        return this.startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return this.endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getServerDbId() {
        return this.serverDbId;
    }

    public void setServerDbId(String serverDbId) {
        this.serverDbId = serverDbId;
    }

}
