/*
 * Callbacks for chat traffic, covering incoming messages, copies of this account's own sent
 * messages, acknowledgements, delivered and seen receipts, recalls, deletions, chat states, last
 * activity and chat clearing. Most callbacks identify their target by jid or message id and carry
 * a time string where the event has one.
 */
package com.weldania.v2.listeners;

import com.weldania.v2.models.ChatMessage;

import org.jivesoftware.smack.packet.Message;

public interface ChatListener {
    void onMessageReceived(ChatMessage chatMessage);

    /**
     * A copy of a message this account sent, carrying both the ChatMessage model and the Smack
     * Message it came from.
     */
    void onCarbonMessageReceived(ChatMessage chatMessage, Message message, boolean sent, String broadcastMsgId, String broadcastChat, String time);

    void onMessageSeenOnOtherDevice(String chatJid, String messageId);

    void onMessageAcknowledged(String messageId, String type, String sentTo, String chatType);

    void onLastActivityReceived(String lastActivity);

    void onMessageRecalled(String from, String messageId);

    void onMessageDelivered(String from, String messageId, String time);

    void onMessageSeen(String from, String messageId, String time);

    void onMessageDeleted(String messageIds);

    void onChatStateReceived(String jid, String from, String state);

    void onChatCleared(String chatJid);

    void onAllChatsCleared();
}
