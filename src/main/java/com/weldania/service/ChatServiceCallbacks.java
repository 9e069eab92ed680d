/*
 * Declares what a chat service exposes to its helpers: reconnecting, syncing contacts and pending
 * sends, handling intents, sending JSON messages, and its connection and transport.
 */
package com.weldania.service;

import android.content.Intent;

import com.weldania.v2.XmppClient;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;

public interface ChatServiceCallbacks {
    void reconnect();
    void syncContactsAndSendPending();
    public void handleIntent(Intent intent);
    public void sendMessage(String messageJson);
    public ChatService getChatService();

    XMPPTCPConnection getConnection();
    XmppClient getTransport();
}
