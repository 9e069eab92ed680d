package com.veltatix.chat.listeners;

import com.weldania.model.Message;

/**
 * Message action callbacks. The methods with a position get it alongside the message.
 */
public interface MessageActionListener
{
    void onMessageMenuItem(String tag, Message message, int position);

    void onMessageForward(Message message);

    void onMessageCopy(Message message);

    void onMessageShare(Message message);

    void onMessageSelected(Message message, int position);

    void onMessageRetry(Message message);

    void onMessageDelete(Message message);

    void onMessageDownload(Message message, int position);

    void onMessageClicked(Message message, int position);

    void onMessageLongClicked(Message message, int position);
}
