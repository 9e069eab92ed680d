/*
 * Describes one call-log entry as read from JSON by Gson. The class has getters but no setters or
 * constructor, so its values come only from deserialization through reflection or stay at their
 * defaults.
 */
package com.weldania.models;

import com.google.gson.annotations.SerializedName;

public class CallLogDataItem {

    @SerializedName("call_status")
    private String callStatus;
    @SerializedName("call_time")
    private String callTime;
    @SerializedName("call_type")
    private String callType;
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("end_time")
    private String endTime;
    /**
     * The Java names from and to differ from the JSON keys from_user and to_user. The annotations
     * keep that mapping.
     */
    @SerializedName("from_user")
    private String from;
    /**
     * id is a primitive int, so a missing id key leaves it at 0 instead of null, unlike the String
     * fields.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("socket_id")
    private String socketId;
    @SerializedName("start_time")
    private String startTime;
    @SerializedName("to_user")
    private String to;
    @SerializedName("updated_at")
    private String updatedAt;


    public String getCallStatus() {
        return callStatus;
    }

    public String getCallTime() {
        return callTime;
    }

    public String getCallType() {
        return callType;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getFrom() {
        return from;
    }

    public int getId() {
        return id;
    }

    public String getSocketId() {
        return socketId;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getTo() {
        return to;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }


}
