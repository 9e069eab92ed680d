/*
 * Receives account events from the chat layer, one callback per kind.
 */
package com.weldania.v2.listeners;

/**
 * Told the server's answer to a web chat key change, and of each user-activity message.
 */
public interface AccountEventListener {
    void onWebPasswordResult(boolean isError);

    void onUserActivity();
}
