package com.weldania.v2.listeners;

import com.weldania.v2.models.Broadcast;

import java.util.List;

/**
 * Callbacks for broadcast list operations; each result carries an error flag, and most also carry
 * the broadcast id and a server message.
 */
public interface BroadcastListener {
    void onBroadcastsLoaded(boolean isError, List<Broadcast> broadcasts);

    void onBroadcastCreated(boolean isError, String broadcastId, String message);

    void onBroadcastUpdated(boolean isError, String broadcastId, String message);

    void onBroadcastDeleted(boolean isError, String broadcastId, String message);

    void onBroadcastMembersAdded(boolean isError, String broadcastId, String message);

    void onBroadcastMembersRemoved(boolean isError, String broadcastId, String message);
}
