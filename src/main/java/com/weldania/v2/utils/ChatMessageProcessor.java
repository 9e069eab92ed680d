/*
 * Every entry point funnels into buildMessage, which fills in the id, chat type, decrypted body,
 * time and content type. The caller then sets the chat partner from the from or to address,
 * depending on direction, and passes the result to either onMessageReceived or
 * onCarbonMessageReceived. The processor holds no state, so one instance can serve every stanza.
 * processContacts is separate: it parses roster JSON with Gson and reports only the entries that
 * have a jid.
 */
package com.weldania.v2.utils;

import android.text.TextUtils;

import com.weldania.utils.AppUtils;
import com.weldania.v2.ChatContentElement;
import com.weldania.v2.listeners.ChatListener;
import com.weldania.v2.listeners.PresenceListener;
import com.weldania.v2.models.ChatMessage;
import com.weldania.v2.models.Contact;
import com.weldania.v2.stanza.TimestampExtension;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.Message;

/**
 * Turns incoming XMPP messages into ChatMessage models and hands them to the ChatListener:
 * one-to-one messages, group (MIX) messages from others and from this account, and carbon copies
 * from this account's other devices. Bodies arrive AES-encrypted under a key derived from the
 * message id, so each is decrypted here; the type comes from the urn:xmpp:content element and the
 * time from urn:xmpp:messagetime, in microseconds. Also turns the roster JSON into contacts.
 */
public class ChatMessageProcessor {

    /**
     * A one-to-one message from another user. Group messages are handled by processGroupMessage
     * and processOwnGroupMessage.
     */
    public void processMessage(Message message, ChatListener listener) {
        // Groupchat stanzas are dropped here because the group methods get their body, id and time
        // as separate arguments rather than from the stanza.
        if (message.getType() == Message.Type.groupchat) {
            return;
        }
        // A stanza without the timestamp extension passes null as the time; what the message time
        // becomes then is up to AppUtils.toMicrosTimestamp.
        TimestampExtension timestamp = (TimestampExtension) message.getExtension("timestamp", "urn:xmpp:messagetime");
        ChatMessage chatMessage = buildMessage(message, message.getBody(), message.getStanzaId(),
                timestamp != null ? timestamp.getTime() : null, "chat");
        // The sender's address, reduced by XmlUtils.firstSegment, becomes the chat this message is
        // filed under.
        chatMessage.setChatUser(XmlUtils.firstSegment(message.getFrom()));
        listener.onMessageReceived(chatMessage);
    }

    /**
     * A message another member sent to a group; the group is the sender of the stanza.
     */
    public void processGroupMessage(Message message, String body, String messageId, String time, String sender, ChatListener listener) {
        listener.onMessageReceived(buildGroupMessage(message, body, messageId, time, sender));
    }

    /**
     * A message this account sent to a group, coming back from the group or from another device.
     */
    public void processOwnGroupMessage(Message message, String body, String messageId, String time, String sender, ChatListener listener) {
        ChatMessage chatMessage = buildGroupMessage(message, body, messageId, time, sender);
        // Passes the same true flag and null broadcast id that processCarbonMessage uses for a
        // sent copy, with the group as the chat, so an own group message travels the same listener
        // path as a copy from another device.
        listener.onCarbonMessageReceived(chatMessage, message, true, null, chatMessage.getChatUser(), chatMessage.getMsgTime());
    }

    /**
     * A carbon copy. A sent copy is a message another device of this account sent: the chat is the
     * recipient, and a broadcast copy names the broadcast chat and the id of the broadcast's own
     * message. A received copy is a message to this account and is handled as an incoming one.
     */
    public void processCarbonMessage(Message message, String time, ChatListener listener, boolean sent,
                                     String broadcastChat, String broadcastMsgId, String messageType) {
        ChatMessage chatMessage = buildMessage(message, message.getBody(), message.getStanzaId(), time, "chat");
        // A received copy keeps the content type read from the stanza and ignores messageType; it
        // goes through the same path as processMessage.
        if (!sent) {
            chatMessage.setChatUser(XmlUtils.firstSegment(message.getFrom()));
            listener.onMessageReceived(chatMessage);
            return;
        }
        // For a sent copy the other party is the recipient, so the to address, not the from
        // address, names the chat.
        chatMessage.setChatUser(XmlUtils.firstSegment(message.getTo()));
        // A non-null messageType from the caller overrides the type read from the content element;
        // null keeps the type from the element.
        if (messageType != null) {
            chatMessage.setMsgType(messageType);
        }
        // An empty broadcast id becomes null, so the listener sees null for both a missing and an
        // empty id. broadcastChat is passed on as given.
        listener.onCarbonMessageReceived(chatMessage, message, true,
                TextUtils.isEmpty(broadcastMsgId) ? null : broadcastMsgId, broadcastChat, chatMessage.getMsgTime());
    }

    /**
     * The roster reply as a JSON array of items with their vCard fields; entries without a jid are
     * left out.
     */
    public void processContacts(String json, PresenceListener listener) {
        List<Contact> contacts = new ArrayList<>();
        // Null or empty JSON skips parsing but still reports an empty list, so the listener is
        // told even when there is nothing to load.
        if (!TextUtils.isEmpty(json)) {
            Type type = new TypeToken<List<Contact>>() {
            }.getType();
            // The TypeToken keeps the generic element type, so Gson builds Contact objects rather
            // than maps.
            List<Contact> items = new Gson().fromJson(json, type);
            for (Contact contact : items) {
                if (!TextUtils.isEmpty(contact.getJid())) {
                    contacts.add(contact);
                }
            }
        }
        // With a null listener the call only parses and reports nothing.
        if (listener != null) {
            listener.onContactsLoaded(contacts);
        }
    }

    private ChatMessage buildGroupMessage(Message message, String body, String messageId, String time, String sender) {
        ChatMessage chatMessage = buildMessage(message, body, messageId, time, "groupchat");
        chatMessage.setChatUser(XmlUtils.firstSegment(message.getFrom()));
        // A null sender stays null rather than being passed to firstSegment.
        chatMessage.setGroupChatSender(sender != null ? XmlUtils.firstSegment(sender) : null);
        return chatMessage;
    }

    /**
     * Takes body, id and time as arguments because the group callers supply them separately; only
     * the content extension is read from the stanza itself.
     */
    private ChatMessage buildMessage(Message message, String body, String messageId, String time, String chatType) {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setMid(messageId);
        chatMessage.setChatType(chatType);
        // The id is handed to decrypt together with the body. Both must belong to the same
        // message, or the body is decrypted with another message's key.
        chatMessage.setMsgBody(XmlUtils.decrypt(body, messageId));
        chatMessage.setMsgTime(AppUtils.toMicrosTimestamp(time));
        // Without a chatcontent element, the message type stays at whatever a new ChatMessage
        // starts with.
        ChatContentElement content = (ChatContentElement) message.getExtension("chatcontent", "urn:xmpp:content");
        if (content != null) {
            chatMessage.setMsgType(content.getMessageType());
        }
        return chatMessage;
    }
}
