/*
 * A single callback for an incoming call, giving its sender, socket id, status, type, caller
 * device and time.
 */
package com.weldania.v2.listeners;

public interface ResultListener {
    void onCallReceived(String from, String socketId, String callStatus, String callType, String callerDevice, String time);
}
