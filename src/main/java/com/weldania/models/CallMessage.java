/*
 * Carries the call details of a chat message in the JSON shape Gson reads and writes, with the
 * duration kept as text rather than a number.
 */
package com.weldania.models;

import com.google.gson.annotations.SerializedName;

public class CallMessage {

    @SerializedName("call_duration")
    private String callDuration;

    @SerializedName("call_type")
    private String callType;

    @SerializedName("inout_type")
    private String inOutType;

    /**
     * Because the field is named isAnswered, its accessors are isAnswered() and setAnswered. As a
     * primitive, it reads false when the is_answered key is absent.
     */
    @SerializedName("is_answered")
    private boolean isAnswered;

    public String getCallDuration() {
        return this.callDuration;
    }

    public String getCallType() {
        return this.callType;
    }

    public String getInOutType() {
        return this.inOutType;
    }

    public boolean isAnswered() {
        return this.isAnswered;
    }

    public void setAnswered(boolean answered) {
        this.isAnswered = answered;
    }

    public void setCallDuration(String callDuration) {
        this.callDuration = callDuration;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public void setInOutType(String inOutType) {
        this.inOutType = inOutType;
    }


}
