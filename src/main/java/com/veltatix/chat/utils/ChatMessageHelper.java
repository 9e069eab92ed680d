/*
 * Writes chat events into local storage and ChatService. createGroup runs a fixed sequence for a
 * new group: join, announce, save the group contact, refresh its recent entry, store participants,
 * notify, then ask for the participant list. saveIncomingMessage turns a received MessageDetail
 * into a stored Message. It picks one-to-one or group fields by whether chatOut is empty, then
 * updates the recent list, notifications and optional media download. Both share the DaoManager
 * stores and PreferenceStore.
 */
package com.veltatix.chat.utils;

import com.weldania.utils.ChatNotifier;
import android.content.Context;
import android.content.Intent;

import com.weldania.data.DaoManager;
import com.weldania.model.Message;
import com.weldania.models.MediaDetail;
import com.weldania.models.MessageDetail;
import com.weldania.service.ChatService;
import com.weldania.utils.AppUtils;
import com.weldania.utils.ChatUtils;
import com.weldania.utils.DownloadStatusTracker;
import com.weldania.utils.Logger2;
import com.weldania.utils.MediaTypeChecker;
import com.weldania.utils.ParticipantUtils;
import com.weldania.utils.PreferenceStore;
import com.weldania.v2.models.Contact;

public class ChatMessageHelper {

    public static void logGroupCreated(Context context, String body, String to, String jid) {
    }

    /**
     * Joins the group in ChatService and sends "Group created". It then saves the group as a
     * groupchat user with jid as nickname, resets its status, stores participants parsed from
     * body, and finally requests the participant list. The recent entry is refreshed only when
     * the group has a message that is not deleted.
     */
    public void createGroup(String body, String to, String jid, String mid, Context context) {
        ParticipantUtils participantUtils = new ParticipantUtils();
        context.startService(new Intent(context, ChatService.class)
                .putExtra("group_id", to)
                .setAction("com.veltatix.chat.join.group"));
        ChatService.sendGroupMessage(to, "Group created", null);
        Contact groupInfo2 = new Contact();
        groupInfo2.setJid(to);
        groupInfo2.setNickName(jid);
        DaoManager.contact.saveContact(groupInfo2, "groupchat");
        // The refresh passes 0 as its last argument, the same value saveIncomingMessage passes
        // when the sender's chat is open.
        Message groupMessage = DaoManager.message.getLastMessage(to);
        if (groupMessage != null) {
            DaoManager.recent.refreshRecent(groupMessage.getMid(), to, 0);
        }
        participantUtils.saveParticipants(participantUtils.buildParticipants(body), to);
        // Unlike the call in saveIncomingMessage, this notification gets the group jid, the
        // creator jid and the mid.
        ChatNotifier.showChatNotification(context, to, jid, mid);
        context.startService(new Intent(context, ChatService.class)
                .putExtra("group_id", to)
                .setAction("com.veltatix.chat.group.get.participants"));
    }

    public void saveIncomingMessage(String from, String chatType, String chatTo, String chatOut, MessageDetail messageDetail, Context context) {
        try {
            // Jid of the chat currently on screen; it is compared with rosterId below to choose
            // the recent flag and whether to notify.
            String onGoingChat = PreferenceStore.instance.getString("on_going_chat");
            String senderJid;
            // An empty or null chatOut means a one-to-one message from chatTo; otherwise chatOut
            // is the group and chatTo the member who sent it. Example: chatTo "a@x" with chatOut
            // "" gives sender "a@x" and type chat, while chatOut "g@x" gives sender "g@x", type
            // groupchat and group sender "a@x".
            if (AppUtils.nullToEmpty(chatOut).isEmpty()) {
                senderJid = chatTo;
            } else {
                senderJid = chatOut;
            }
            // rosterId is senderJid without its domain, and it is the value matched against the
            // on-going chat.
            String rosterId = ChatUtils.stripDomain(senderJid);
            Message chatMessage = new Message();
            chatMessage.setIsSender(false);
            // The from argument serves as the message id here and again as the id for the recent
            // refresh.
            chatMessage.setMid(from);
            if (AppUtils.nullToEmpty(chatOut).isEmpty()) {
                chatMessage.setChatType("chat");
                chatMessage.setChatUser(chatTo);
            } else {
                chatMessage.setChatType("groupchat");
                chatMessage.setChatUser(chatOut);
                chatMessage.setGroupChatSender(chatTo);
            }
            // The chatType parameter is stored as the message time.
            chatMessage.setMsgTime(chatType);
            chatMessage.setMsgType(messageDetail.getMessageType());
            if (new MediaTypeChecker().isMediaType(messageDetail.getMessageType())) {
                MediaDetail media = messageDetail.getMedia();
                // Incoming media starts with download flag 5 and not uploading; the auto-download
                // step at the end acts on this same message.
                media.setIsDownloaded(5);
                media.setIsUploading(0);
                chatMessage.setMsgType(AppUtils.nullToEmpty(messageDetail.getMessageType()));

                media.setFileUrl(AppUtils.nullToEmpty(media.getFileUrl()));
                // Stickers keep their media fields as received. Other media get their progress
                // reset to "0" and their null text fields turned into empty strings before the
                // detail is serialized.
                if (!"sticker".equals(messageDetail.getMessageType())) {
                    media.setDataTransferred("0");
                    media.setProgressStatus("0");
                    media.setDuration(AppUtils.nullToEmpty(media.getDuration()));
                    media.setCaption(AppUtils.nullToEmpty(media.getCaption()));
                    media.setFileName(AppUtils.nullToEmpty(media.getFileName()));
                    media.setFileSize(AppUtils.nullToEmpty(media.getFileSize()));
                    media.setFileType(AppUtils.nullToEmpty(media.getFileType()));
                    media.setThumbImage(AppUtils.nullToEmpty(media.getThumbImage()));
                }
            }
            // The whole detail is stored as JSON in the message body, including the media changes
            // made above.
            chatMessage.setMsgBody(AppUtils.gson().toJson(messageDetail));
            chatMessage.setStatus("A");
            chatMessage.setIsDeleted(false);
            chatMessage.setReplyTo(AppUtils.nullToEmpty(messageDetail.getReplyTo()));
            DaoManager.message.saveMessage(chatMessage, true);
            // If another chat or none is open, the refresh passes 1 and a notification is shown.
            // If this sender's chat is open, the refresh passes 0 and there is no notification.
            // Case is ignored in the match.
            if (!onGoingChat.equalsIgnoreCase(rosterId)) {
                DaoManager.recent.refreshRecent(from, senderJid, 1);
                ChatNotifier.showChatNotification(context, "", "", "");
            } else {
                DaoManager.recent.refreshRecent(from, senderJid, 0);
            }
            boolean autoDownloadMedia = PreferenceStore.instance.getBoolean("media_auto_download");
            // Download marking needs both a media type and the user's auto-download preference
            // turned on.
            if (autoDownloadMedia && new MediaTypeChecker().isMediaType(messageDetail.getMessageType())) {
                new DownloadStatusTracker().markDownloaded(chatMessage);
            }

        } catch (Exception e) {
            // Any exception, such as a null MediaDetail on a media type, is only logged; writes
            // already done, such as the saved message, stay.
            Logger2.logError(e);
        }
    }


}
