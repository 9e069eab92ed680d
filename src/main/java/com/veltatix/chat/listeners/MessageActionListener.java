/*
 * Callbacks for user actions on a message row: link taps, upload cancel or retry, reply,
 * selection, download start or cancel, long presses and clicks; the methods that take a position
 * also pass the row's index.
 */
package com.veltatix.chat.listeners;

import com.weldania.model.Message;

public interface MessageActionListener
{
    void onLinkClicked(String url, Message message, int position);

    void onUploadCancel(Message message);

    void onUploadRetry(Message message);

    void onReplyClicked(Message message);

    void onMessageSelected(Message message, int position);

    void onDownloadStart(Message message);

    void onDownloadCancel(Message message);

    void onMessageLongPressed(Message message, int position);

    void onMessageClicked(Message message, int position);

    void onMessageRowClicked(Message message, int position);
}
