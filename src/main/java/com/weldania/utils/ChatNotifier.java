/*
 * Builds and posts chat notifications on the "10001" channel, always under notification id 123, so
 * a new one replaces the one before. showChatNotification either shows the caller's title and text
 * or, when the sender is empty, fills the builder from the list that getAckedIncomingMessages
 * returns, through buildMessageNotification, getMessagePreview and prefixGroupSender. It then
 * applies the stored sound settings. It posts only if the "mute_all" preference is off and the
 * sender's roster entry is not muted. showNotification is the plain variant, with no sender lookup
 * and no mute check.
 */
package com.weldania.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.weldania.R;
import com.weldania.ChatApplication;
import com.weldania.data.DaoManager;
import com.weldania.model.Message;
import com.weldania.model.Roster;
import com.weldania.models.MessageDetail;

import java.util.List;

public class ChatNotifier {

    /**
     * Fills the builder's text and returns the sender it describes. With several messages that
     * string comes from the summary builder; with one it is that message's chat user. An empty
     * list makes get(0) throw, and the catch in showChatNotification absorbs it, so nothing is
     * posted.
     */
    private static String buildMessageNotification(Context context, NotificationCompat.Builder builder) {

        List<Message> messages = DaoManager.message.getAckedIncomingMessages();
        String fromJID = "";

        if (messages.size() > 1) {  // Summary when there is more than one message.
            return MessageNotifier.buildUnseenSummary(context, builder, messages);
        }

        else {
            Message message = messages.get(0);
            String text = getMessagePreview(message);
            builder.setContentText(prefixGroupSender(message, text, ":"));

            fromJID = message.getChatUser();

            Roster thisContact = DaoManager.roster.findByJid(fromJID);

            // Defaults only for contacts that are explicitly not muted.
            boolean na = true;

            if (thisContact != null && thisContact.getIsMute() != null)
                na = thisContact.getIsMute();

            if (!na)
                builder.setDefaults(NotificationCompat.DEFAULT_SOUND);

            // The title is the display name for the message's chat user; a group sender, if any,
            // appears only through the text prefix.
            builder.setContentTitle(DaoManager.contact.getDisplayName(fromJID));
        }

        return fromJID;
    }

    /**
     * Text and auto_text messages show their body; any other type shows its type string
     * upper-cased, so a type of "file" would read "FILE".
     */
    private static String getMessagePreview(Message message) {

        MessageDetail detail = DaoManager.message.parseMessageDetail(message.getMsgBody());

        if (!"text".equals(detail.getMessageType()) && !"auto_text".equals(detail.getMessageType())) {
            return detail.getMessageType().toUpperCase();
        }
        else {
            return detail.getMessage();
        }

    }

    /**
     * Only "groupchat" messages change, and no space is added: sender "Kim", separator ":" and
     * text "hi" give "Kim:hi".
     */
    private static String prefixGroupSender(Message message, String text, String separator) {

        if ("groupchat".equals(message.getChatType())) {
            String sender = DaoManager.contact.getDisplayName(message.getGroupChatSender());
            text = sender + separator + text;
        }

        return text;
    }

    /**
     * Unlike showChatNotification this skips the mute checks and the sound settings; any exception
     * is logged rather than thrown.
     */
    public static void showNotification(Context context, String title, String message) {

        try {

            NotificationManager notifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // The channel id must match the one NotificationChannelHelper creates, since on API 26
            // and later a notification for a missing channel is not shown.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "10001");

            int smallIcon = R.drawable.jpush_notification_icon;

            mBuilder.setSmallIcon(smallIcon);
            mBuilder.setColor(ContextCompat.getColor(context, R.color.colorPrimary));

            mBuilder.setContentTitle(title);
            mBuilder.setContentText(message);

            mBuilder.setAutoCancel(true);

            Intent resultIntent = new Intent(context, ChatApplication.getCallActivityClass());
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            resultIntent.putExtra("is_from_notification", true);

            // Request code 123 with FLAG_UPDATE_CURRENT makes both methods share one
            // PendingIntent, whose extras are replaced by each newer intent.
            PendingIntent resultPendingIntent =
                    PendingIntent.getActivity(
                            context,
                            123,
                            resultIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT
                    );
            mBuilder.setContentIntent(resultPendingIntent);

            notifyMgr.notify(123, mBuilder.build());


        }
        catch (Exception e) {
            Logger2.logException(e);
        }
    }


    /**
     * An empty fromJID means "describe the stored messages". Any other value is used as the sender
     * for the mute lookup and the "jid" extra, with the caller's title and text shown as given.
     */
    public static void showChatNotification(Context context, String fromJID, String title, String message) {

        try {

            NotificationManager notifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "10001");

            int smallIcon = R.drawable.jpush_notification_icon;

            mBuilder.setSmallIcon(smallIcon);
            mBuilder.setColor(ContextCompat.getColor(context, R.color.colorPrimary));

            if ("".equals(fromJID)) {
                fromJID = buildMessageNotification(context, mBuilder);
            }
            else {
                mBuilder.setContentTitle(title);
                mBuilder.setContentText(message);
            }

            Roster thisContact;
            // Boxed so the roster's Boolean mute flag can be assigned directly. It stays false
            // when the sender is empty, unknown or has no flag, so those notifications are still
            // posted.
            Boolean na = false;

            if (!TextUtils.isEmpty(fromJID)) {
                thisContact = DaoManager.roster.findByJid(fromJID);
                if (thisContact != null) {
                    if (thisContact.getIsMute() != null) {
                        na = thisContact.getIsMute();
                    }
                }

            }

            mBuilder.setAutoCancel(true);

            Intent resultIntent = new Intent(context, ChatApplication.getCallActivityClass());
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            resultIntent.putExtra("is_from_notification", true);
            // Without a sender the opened activity receives only the is_from_notification flag.
            if (!TextUtils.isEmpty(fromJID)) {
                resultIntent.putExtra("jid", fromJID);
            }

            PendingIntent resultPendingIntent =
                    PendingIntent.getActivity(
                            context,
                            123,
                            resultIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT
                    );
            mBuilder.setContentIntent(resultPendingIntent);

            NotificationChannelHelper.applySoundSettings(mBuilder);

            // Checked after the builder is complete, so a muted notification is simply dropped;
            // the null check covers a missing system service.
            if (!PreferenceStore.instance.getBoolean("mute_all") && !na) {
                if (notifyMgr != null)
                    notifyMgr.notify(123, mBuilder.build());
            }


        }
        catch (Exception e) {
            Logger2.logException(e);
        }
    }
}
