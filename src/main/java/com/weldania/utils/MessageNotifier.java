/*
 * Builds chat notification content. createNotificationMessage makes a local incoming message whose
 * body is a JSON MessageDetail of type notification. buildUnseenSummary fills a notification
 * builder with an inbox-style list of unseen messages, using getMessagePreview for each line and
 * the contact store for sender names.
 */
package com.weldania.utils;

import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.weldania.R;
import com.weldania.data.DaoManager;
import com.weldania.model.Message;
import com.weldania.models.MessageDetail;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageNotifier {


    public static Message createNotificationMessage(String jid, String notifyMessage) {
        Message notifyMsg = new Message();
        // The id joins the current time in milliseconds with the jid, so notices for different
        // chats made in the same millisecond stay distinct.
        notifyMsg.setMid(System.currentTimeMillis() + jid);
        notifyMsg.setIsSender(false);
        notifyMsg.setMsgTime(AppUtils.currentTimestampMicros() );
        notifyMsg.setChatUser(jid);
        MessageDetail setting = new MessageDetail();
        setting.setMessageType("notification");
        setting.setMessage(notifyMessage);
        notifyMsg.setMsgBody(AppUtils.gson().toJson(setting));
        return notifyMsg;
    }

    /**
     * Returns the chat jid when all messages share one sender, and an empty string when they come
     * from several senders. The single-sender title reads the first message, so messages must not
     * be empty.
     */
    protected static String buildUnseenSummary(Context context, NotificationCompat.Builder mBuilder, List<Message> messages) {
        Map<String, String> senderNames = new HashMap<>();
        boolean multipleSenders = NotificationChannelHelper.hasMultipleSenders(messages);
        String userKey = "";
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        int msgSize = messages.size();
        // At most 10 lines are shown, but the summary counts every message: 14 messages give 10
        // lines and a summary built from 14.
        int viewSize = msgSize > 10 ? 10 : msgSize;
        for (int i = 0; i < viewSize; i++) {
            Message message = messages.get(i);
            String sender = message.getChatUser();
            String line;
            String separator = ":";
            if (multipleSenders) {
                // Each sender's name is looked up once and then cached in senderNames.
                String senderName = senderNames.containsKey(sender) ? senderNames.get(sender) : DaoManager.contact.getDisplayName(sender);
                if (!senderNames.containsKey(sender)) {
                    senderNames.put(sender, senderName);
                }
                line = senderName + ":" + MessageNotifier.getMessagePreview(message);
                // With several senders each line carries the sender's name, and @ is passed as the
                // separator instead of a colon.
                separator = "@";
            } else {
                line = MessageNotifier.getMessagePreview(message);
            }

            inboxStyle.addLine(NotificationChannelHelper.prefixGroupSender(message, line, separator));
        }

        String unreadMsg = String.format(context.getString(R.string.unseen_message), msgSize);
        inboxStyle.setSummaryText(unreadMsg);
        mBuilder.setContentText(unreadMsg);
        if (multipleSenders) {
            String buildTitle = context.getString(R.string.app_name);
            inboxStyle.setBigContentTitle(buildTitle);
            mBuilder.setContentTitle(buildTitle);
        } else {
            userKey = messages.get(0).getChatUser();
            String senderName = DaoManager.contact.getDisplayName(userKey);
            inboxStyle.setBigContentTitle(senderName);
            mBuilder.setContentTitle(senderName);
        }
        mBuilder.setStyle(inboxStyle);
        return userKey;
    }


    protected static String getMessagePreview(Message message) {
        MessageDetail body = DaoManager.message.parseMessageDetail(message.getMsgBody());
        // Text and auto_text messages show their text. Other types show the type name in upper
        // case; for example, image becomes IMAGE.
        if (("text").equals(body.getMessageType()) || "auto_text".equals(body.getMessageType())) {
            return body.getMessage();
        } else {
           return body.getMessageType().toUpperCase();
        }
    }
}
