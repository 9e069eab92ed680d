package com.weldania.v2.listeners;

import com.weldania.v2.models.Broadcast;

import java.util.List;

/**
 * Callbacks for broadcast list operations; each result carries a success flag, and most also carry
 * the broadcast id and a server message.
 */
public interface BroadcastListener {
    void onBroadcastsLoaded(boolean success, List<Broadcast> broadcasts);

    void onBroadcastCreated(boolean success, String broadcastId, String message);

    void onBroadcastUpdated(boolean success, String broadcastId, String message);

    void onBroadcastDeleted(boolean success, String broadcastId, String message);

    void onBroadcastMembersAdded(boolean success, String broadcastId, String message);

    void onBroadcastMembersRemoved(boolean success, String broadcastId, String message);
}
