/*
 * Holds a call signal as plain mutable strings and flattens them into a Parcel in a fixed order so
 * it can pass through an intent. Nothing is checked or derived. Each value goes out exactly as it
 * was set, and null values are carried as null.
 */
package com.weldania.v2.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A call signal to send to another user as a urn:xmpp:call message: the socket room, the status
 * (CALLING, RECEIVED, ...), audio or video, the caller's device and whether the call was attended.
 * Parcelable, so it travels to ChatService in an intent.
 */
public class CallDetails implements Parcelable {

    private String toUser;
    private String msgId;
    private String socketId;
    private String callStatus;
    private String callType;
    private String callerDevice;
    private String callAttendedStatus;

    public CallDetails() {
    }

    /**
     * Reads the strings in exactly the order writeToParcel writes them. Adding or reordering a
     * field means changing both methods together.
     */
    protected CallDetails(Parcel in) {
        toUser = in.readString();
        msgId = in.readString();
        socketId = in.readString();
        callStatus = in.readString();
        callType = in.readString();
        callerDevice = in.readString();
        callAttendedStatus = in.readString();
    }

    /**
     * Android rebuilds the object through this static CREATOR when the intent is unpacked, so it
     * must keep this name and stay public.
     */
    public static final Creator<CallDetails> CREATOR = new Creator<CallDetails>() {
        @Override
        public CallDetails createFromParcel(Parcel in) {
            return new CallDetails(in);
        }

        @Override
        public CallDetails[] newArray(int size) {
            return new CallDetails[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is what the Parcel constructor reads back.
        dest.writeString(toUser);
        dest.writeString(msgId);
        dest.writeString(socketId);
        dest.writeString(callStatus);
        dest.writeString(callType);
        dest.writeString(callerDevice);
        dest.writeString(callAttendedStatus);
    }

    public String getToUser() {
        return toUser;
    }

    public void setToUser(String toUser) {
        this.toUser = toUser;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getSocketId() {
        return socketId;
    }

    public void setSocketId(String socketId) {
        this.socketId = socketId;
    }

    public String getCallStatus() {
        return callStatus;
    }

    public void setCallStatus(String callStatus) {
        this.callStatus = callStatus;
    }

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public String getCallerDevice() {
        return callerDevice;
    }

    public void setCallerDevice(String callerDevice) {
        this.callerDevice = callerDevice;
    }

    public String getCallAttendedStatus() {
        return callAttendedStatus;
    }

    public void setCallAttendedStatus(String callAttendedStatus) {
        this.callAttendedStatus = callAttendedStatus;
    }
}
