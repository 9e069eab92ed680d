package com.weldania.v2.listeners;

/**
 * Notified when the connection goes up or down, and separately when a reconnect happens.
 */
public interface ConnectionListener2 {
    void onWebPasswordResult(boolean isError);

    void onUserActivity();
}
