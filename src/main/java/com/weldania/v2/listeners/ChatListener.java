package com.weldania.v2.listeners;

import com.weldania.v2.models.ChatMessage;

import org.jivesoftware.smack.packet.Message;

/**
 * Callbacks for messages, typing and chat state.
 */
public interface ChatListener {
    void onMessageReceived(ChatMessage chatMessage);

    /**
     * A delivery report carries both the ChatMessage model and the Smack Message it came from.
     */
    void onMessageDelivered(ChatMessage chatMessage, Message message, boolean success, String idx, String jid, String time);

    void onMessageRead(String messageId, String time);

    void onMessageEdited(String messageId, String message, String time, String messageGuid);

    void onMessageDeleted(String id);

    void onTypingStarted(String idx, String jid);

    void onTypingStopped(String idx, String jid, String status);

    void onChatStateChanged(String idx, String jid, String status);

    void onChatClosed(String chatId);

    void onChatOpened(String jid, String idx, String status);

    void onChatArchived(String chatId);

    void onChatSynced();
}
