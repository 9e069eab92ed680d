/*
 * Sends at most one pending stored message per call over XMPP, holding back a repeat of the same
 * message within one second. processNextMessage scans pending messages in the order the repository
 * returns them, skips media whose upload state is not 2 and hands the first eligible one to
 * dispatchMessage. dispatchMessage URL-encodes the body and picks the one-to-one send, with any
 * broadcast link, or the group send. The last id and attempt time are shared between calls, and
 * both public methods are synchronized on the instance.
 */
package com.weldania.service;

import android.text.TextUtils;

import com.weldania.data.DaoManager;
import com.weldania.model.Message;
import com.weldania.model.MsgStatus;
import com.weldania.models.MessageDetail;
import com.weldania.utils.AppUtils;
import com.weldania.utils.ChatUtils;
import com.weldania.utils.MediaTypeChecker;
import com.weldania.v2.XmppClient;
import com.weldania.v2.models.ChatMessage;
import com.google.gson.Gson;

import java.util.List;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;

public class MessageProcessor {
    /**
     * Id and time of the last message let through, used to hold back quick repeats.
     */
    private String lastMessageId = "";
    private long lastAttemptTime = 0;

    /**
     * True means the message may be sent. A new id is recorded and allowed; the same id within
     * 1000 ms is refused; after 1000 ms the record is cleared and it is allowed. Example: A at 0
     * ms allowed, at 500 ms refused, at 1500 ms allowed.
     */
    private boolean isDuplicateRecent(String messageId) {
        if (!lastMessageId.equals(messageId)) {
            lastMessageId = messageId;
            lastAttemptTime = System.currentTimeMillis();
        } else {
            // same message as the last attempt
            long currentTime = System.currentTimeMillis();
            if ((currentTime - lastAttemptTime) > 1000) {
                lastMessageId = "";
                lastAttemptTime = 0;
            } else {
                return false;
            }
        }
        return true;
    }

    public synchronized void processNextMessage(XmppClient transport, XMPPTCPConnection connection) {
        List<Message> messages = DaoManager.message.getPendingMessages();
        MediaTypeChecker mediaChecker = new MediaTypeChecker();
        if (!messages.isEmpty()) {
            for (int i = 0; i < messages.size(); i++) {
                Message msg = messages.get(i);
                // A JSON round trip gives a separate copy, used only to read the body; the
                // original row is what gets sent.
                Message message = new Gson().fromJson(new Gson().toJson(msg), Message.class);
                MessageDetail detail = DaoManager.message.parseMessageDetail(message.getMsgBody());
                String messageType = AppUtils.nullToEmpty(detail.getMessageType());

                // Non-media messages and stickers go straight to the repeat check; other media is
                // sent only once its upload state is 2.
                if (!mediaChecker.isMediaType(messageType) || messageType.equals("sticker")) {
                    // protect against consecutive duplicate loading
                    if (!isDuplicateRecent(msg.getMid())) {
                        // A refused repeat ends the whole scan, so later pending messages wait for
                        // the next call.
                        return;
                    }
                } else if (detail.getMedia().getIsUploading() != 2) {
                    // Media whose upload is not at state 2 is skipped, and the scan moves on to
                    // the next pending message.
                    continue;
                } else if (!isDuplicateRecent(msg.getMid())) {
                    return;
                }

                // send pending message
                dispatchMessage(new Gson().toJson(msg), transport, connection);
                // Only the first eligible message is sent on each call.
                break;
            }
        }
    }

    public synchronized void dispatchMessage(String json, XmppClient transport, XMPPTCPConnection connection) {
        // parse the stored message
        ChatMessage message = AppUtils.gson().fromJson(json, ChatMessage.class);
        // After encoding, every '+' is turned into %20.
        message.setMsgBody(AppUtils.urlEncode(message.getMsgBody()).replace("+", "%20"));
        // look up the broadcast status for one-to-one chats
        if ("chat".equals(message.getChatType())) {
            // Only "chat" uses the one-to-one path; any other chat type, null included, is sent as
            // a group message.
            MsgStatus status = DaoManager.msgStatus.getStatusByMid(message.getMid());
            String broadcastMsgId = "";
            String broadcastJid = "";
            // broadcastMsgId and broadcastJid stay empty strings unless a status row has a non-empty
            // broadcast message id; the transport never receives null for them.
            if (status != null) {
                broadcastMsgId = status.getBroadcastMsgId();
                if (!TextUtils.isEmpty(broadcastMsgId)) {
                    broadcastJid = AppUtils.nullToEmpty(DaoManager.message.getChatUserByMid(broadcastMsgId));
                } else {
                    broadcastMsgId = "";
                }
            }
            transport.sendChatMessage(message, message.getMsgType(), broadcastJid, broadcastMsgId, connection);
        } else {
            // send the group message
            transport.sendGroupChatMessage(connection, message.getMsgType(), message);
        }

    }

}
