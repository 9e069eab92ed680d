package com.weldania.callback;

import com.weldania.model.Message;
import com.weldania.models.MessageDetail;

/**
 * Told how a message's media transfer goes: progress values, bytes moved and the final state.
 */
public interface MessageListener {

    void onMessageUpdated(Message message, int status);

    /**
     * length is the size of the latest chunk, not the running total.
     */
    void onMessageProgress(Message message, int length, int total);

    void onMessageDetail(Message message, MessageDetail detail, int status);
}
