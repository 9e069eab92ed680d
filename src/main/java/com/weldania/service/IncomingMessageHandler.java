/*
 * Turns incoming XMPP messages and carbon copies into stored Message rows, sends delivery and seen
 * receipts, keeps unread counts and the recent list up to date, requests missing profile or group
 * info, and broadcasts to the UI. handleIncomingMessage handles messages from others and diverts
 * the user's own group messages echoed back by the server to handleCarbonMessage. Both paths
 * decode the body, reset media transfer state (downloaded flag 5, uploading 0, progress cleared
 * except for stickers) and store it as plain JSON. Both are synchronized on the instance, so one
 * handler processes one message at a time.
 */
package com.weldania.service;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.weldania.ChatApplication;
import com.weldania.R;
import com.weldania.data.DaoManager;
import com.weldania.model.GroupUser;
import com.weldania.model.Message;
import com.weldania.model.OfflineReceipt;
import com.weldania.model.Roster;
import com.weldania.models.MediaDetail;
import com.weldania.models.MediaSetting;
import com.weldania.models.MessageDetail;
import com.weldania.utils.AppUtils;
import com.veltatix.chat.utils.AutoReplyMessenger;
import com.weldania.utils.ChatNotifier;
import com.weldania.utils.ChatServiceRouter;
import com.weldania.utils.ChatUtils;
import com.weldania.utils.DownloadStatusTracker;
import com.weldania.utils.Logger2;
import com.weldania.utils.MediaSettingsStore;
import com.weldania.utils.MediaTypeChecker;
import com.weldania.utils.MessageUtils;
import com.weldania.utils.PreferenceStore;
import com.weldania.v2.XmppClient;
import com.weldania.v2.models.ChatMessage;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;

public class IncomingMessageHandler {
    /**
     * Used only to work out the jid that receives the delivery and seen receipts.
     */
    private ChatUtils keyHelper = new ChatUtils();
    private Context context;

    public IncomingMessageHandler(Context context) {
        this.context = context;
    }

    /**
     * Only a connected Wi-Fi or mobile network triggers a check; no active network, a missing
     * ConnectivityManager or any other network type does nothing.
     */
    private void autoDownloadMedia(Message msg, MessageDetail detail) {
        // pick the download settings by the active network
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo nInfo = cm != null ? cm.getActiveNetworkInfo() : null;
        MediaSettingsStore settingsStore = new MediaSettingsStore();
        if (nInfo != null && nInfo.isConnected() && nInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            downloadWifiMedia(msg, detail, settingsStore);
        } else if (nInfo != null && nInfo.isConnected() && nInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            downloadMobileMedia(msg, detail, settingsStore);
        }
    }

    /**
     * A message type matches at most one branch; the media is marked only when that type's Wi-Fi
     * setting and auto download are both on. Stickers and other types are never marked here.
     */
    private void downloadWifiMedia(Message msg, MessageDetail detail, MediaSettingsStore settingsStore) {
        MediaSetting wifiSettings = settingsStore.getMediaSetting("media_wifi");
        DownloadStatusTracker downloadStatus = new DownloadStatusTracker();

        // check message type
        if (detail.getMessageType().equals("image") && wifiSettings.shouldDownloadPhotos() && wifiSettings.isAutoDownloadEnabled()) {
            downloadStatus.markDownloaded(msg);
        }
        if (detail.getMessageType().equals("video") && wifiSettings.shouldDownloadVideos() && wifiSettings.isAutoDownloadEnabled()) {
            downloadStatus.markDownloaded(msg);
        }
        if (detail.getMessageType().equals("audio") && wifiSettings.shouldDownloadAudios() && wifiSettings.isAutoDownloadEnabled()) {
            downloadStatus.markDownloaded(msg);
        }
        if (detail.getMessageType().equals("file") && wifiSettings.shouldDownloadDocuments() && wifiSettings.isAutoDownloadEnabled()) {
            downloadStatus.markDownloaded(msg);
        }
    }

    /**
     * An unknown group gets a local "group created" notice, a one-time group list refresh through
     * the service and a group info request. Otherwise a profile is fetched when the roster row or
     * its vcard is missing, which also covers a known group whose vcard is missing.
     */
    private void requestRosterInfo(Message msg, XmppClient transport, XMPPTCPConnection connection) {
        Roster roster = DaoManager.roster.findByJid(msg.getChatUser());
        if (msg.getChatType().equals("groupchat") && roster == null) {
            //send notification to self about group creation
            final String GROUP_CREATED = context.getString(R.string.group_created);
            ChatService.sendGroupMessage(msg.getChatUser(), GROUP_CREATED, msg.getMsgTime());

            // perform a one time update of group list
            Intent serv = new Intent(context, ChatService.class);
            serv.setAction("com.veltatix.chat.get.groups");
            ChatServiceRouter.sendServiceRequest(context, serv);
            // get group info profile from server
            transport.fetchGroupInfo(connection, msg.getChatUser());
        } else if (roster == null || roster.getVcard() == null) {
            // get the roster profile info from server
            transport.fetchProfile(connection, msg.getChatUser());
        }
    }

    /**
     * Only group messages get one status row per member, then the message's ack status is set to
     * "A"; other chat types are left alone.
     */
    private void sendGroupReceipts(Message msg, String msgType) {
        if ("groupchat".equals(msgType)) {
            sendReceiptsToGroupMembers(msg, msgType);
            // save status on group message

            DaoManager.msgStatus.updateAckTime(msg.getMid(), "A", "0");
        }
    }

    /**
     * Known contacts with a nickname get a notification with empty texts; unknown ones get no
     * notification here, only a group info or profile request so that later messages can show a
     * name.
     */
    private void handleMessageRoute(XmppClient transport, XMPPTCPConnection connection, Message msg) {
        if (DaoManager.roster.hasContact(msg.getChatUser()) && DaoManager.contact.hasNickName(msg.getChatUser())) {
            ChatNotifier.showChatNotification(ChatApplication.getContext(), "", "", "");
        } else {
            if (MessageUtils.isGroupChat(msg.getChatType())) {
                // get group info from server for unknown contacts
                transport.fetchGroupInfo(connection, msg.getChatUser());
            } else {
                // get profile info from server for unknown contacts
                transport.fetchProfile(connection, msg.getChatUser());
            }
        }
    }

    /**
     * The placeholder id is "M" plus the chat jid. When that row exists, an unread entry is added
     * ten units before the message time, e.g. time "5000" gives "4990". A non-numeric time throws
     * and is caught by the caller's catch.
     */
    private void ensureChatPlaceholder(ChatMessage message) {
        String msgID = "M" + message.getChatUser();
        Message msgPlaceholder = DaoManager.message.findAnyMessage(msgID);
        if (msgPlaceholder != null) {
            long offDate = Long.parseLong(message.getMsgTime()) - 10;
            DaoManager.message.addUnreadNotification(context, message.getChatUser(), String.valueOf(offDate), 1);
        }
    }

    /**
     * Same checks as the Wi-Fi path but with the mobile network settings.
     */
    private void downloadMobileMedia(Message msg, MessageDetail detail, MediaSettingsStore settingsStore) {
        // process for mobile network
        MediaSetting mobileSettings = settingsStore.getMediaSetting("media_mobile_network");
        DownloadStatusTracker downloadStatus = new DownloadStatusTracker();

        // check incoming message type
        if (detail.getMessageType().equals("image") && mobileSettings.shouldDownloadPhotos() && mobileSettings.isAutoDownloadEnabled()) {
            downloadStatus.markDownloaded(msg);
        }
        if (detail.getMessageType().equals("video") && mobileSettings.shouldDownloadVideos() && mobileSettings.isAutoDownloadEnabled()) {
            downloadStatus.markDownloaded(msg);
        }
        if (detail.getMessageType().equals("audio") && mobileSettings.shouldDownloadAudios() && mobileSettings.isAutoDownloadEnabled()) {
            downloadStatus.markDownloaded(msg);
        }
        if (detail.getMessageType().equals("file") && mobileSettings.shouldDownloadDocuments() && mobileSettings.isAutoDownloadEnabled()) {
            downloadStatus.markDownloaded(msg);
        }
    }

    /**
     * One status row per stored member, with the message id passed both as the id and as the last
     * argument.
     */
    private void sendReceiptsToGroupMembers(Message msg, String msgType)  {
        List<GroupUser> friendsList = DaoManager.groupUser.getMembers(msg.getChatUser());
        String messageid = msg.getMid();

        int count = friendsList.size();

        for (int i = 0; i < count; i++) {
            GroupUser user = friendsList.get(i);

            DaoManager.msgStatus.insertStatus(messageid, user.getUserJid(), msgType, messageid);
        }


    }

    public synchronized void handleIncomingMessage(ChatMessage message,
                                                   XmppClient transport,
                                                   XMPPTCPConnection connection) {

        try {
            // Jid of the chat currently open; null becomes empty, so the comparisons below never
            // call a method on null.
            String onChat = AppUtils.nullToEmpty(PreferenceStore.instance.getString("on_going_chat"));
            Gson gson = AppUtils.gson();
            // Round-tripping through JSON copies the ChatMessage fields into a Message by matching
            // field names.
            String json = gson.toJson(message);
            // parse incoming message object
            Message msg = gson.fromJson(json, Message.class);
            // ensure no self group carbon is received
            if ("groupchat".equals(msg.getChatType()) && PreferenceStore.instance.getString("sender_user_jid").equals(msg.getGroupChatSender())) {
                handleCarbonMessage(message, true, null, msg.getChatUser(), transport, connection);
                return;
            }

            // set message default properties
            msg.setIsCarbon(false);
            // Because isSender is set to false here, the sender checks further down always pass,
            // and the branches depend only on whether the chat is open.
            msg.setIsSender(false);
            msg.setIsDeleted(false);
            msg.setMsgTime(message.getMsgTime());
            msg.setMsgType(message.getMsgType());

            // get roster contact/group information
            requestRosterInfo(msg, transport, connection);

            // decode the message body
            String decodedBody = AppUtils.urlDecode(msg.getMsgBody());

            // A non-numeric message time throws here, and the catch at the end logs it and drops
            // the message without storing it or sending a receipt.
            Logger2.log("decodemessagbod::", "::" + decodedBody + "::msg time: " + new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Long.parseLong(msg.getMsgTime()) / 1000));

            // reset the media transfer state
            MessageDetail detail = AppUtils.gson().fromJson(decodedBody, MessageDetail.class);

            MediaTypeChecker mediaChecker = new MediaTypeChecker();
            // Media arrives as not downloaded (5) and not uploading; stickers keep their transfer
            // fields, while other media restart at "0" progress.
            if (mediaChecker.isMediaType(detail.getMessageType())) {
                MediaDetail mediaDetail = detail.getMedia();
                mediaDetail.setIsDownloaded(5);
                mediaDetail.setIsUploading(0);
                // exclude stickers
                if (!"sticker".equals(detail.getMessageType())) {
                    mediaDetail.setDataTransferred("0");
                    mediaDetail.setProgressStatus("0");
                }
                detail.setMedia(mediaDetail);
            }
            // The body is stored decoded, as plain JSON rather than the URL-encoded form that came
            // in.
            msg.setMsgBody(AppUtils.gson().toJson(detail));
            // set message status
            msg.setStatus("A");
            // added for reply message
            msg.setReplyTo(AppUtils.nullToEmpty(detail.getReplyTo()));
            // save message in db and inform UI
            Message existing = DaoManager.message.findAnyMessage(message.getMid());
            // No stored row with this id means a new message: it is saved, a "D" offline receipt
            // is kept and "received" is sent back. A stored row that is not recalled is ignored,
            // so a repeated delivery produces nothing.
            if (existing == null) {
                String senderJid = keyHelper.getSenderJid(msg);
                DaoManager.message.saveMessage(msg, true);

                OfflineReceipt receipt = new DownloadStatusTracker().createReceipt(msg.getMid(),"D",msg.getChatUser());
                DaoManager.offlineReceipt.save(receipt);
                transport.sendReceipt(connection, message.getMid(), senderJid, "received", org.jivesoftware.smack.packet.Message.Type.chat);
                // A null sender flag counts as a received message; a chat not currently open gets
                // an unread count of 1 in the recent list and a notification or profile request.
                if ((msg.getIsSender() == null ? true : !msg.getIsSender())
                        && !onChat.equalsIgnoreCase(message.getChatUser())) {
                    DaoManager.message.addUnreadNotification(context, message.getChatUser(), msg.getMsgTime(), 1);
                    DaoManager.recent.refreshRecent(msg.getMid(), msg.getChatUser(), 1);
                    handleMessageRoute(transport, connection, msg);
                } else {
                    // the chat is currently open
                    ensureChatPlaceholder(message);
                    // The chat is open, so the message is marked seen at once: an "S" receipt is
                    // kept and sent, the status becomes "S" and the recent entry carries no unread
                    // count.
                    OfflineReceipt receipt1 = new DownloadStatusTracker().createReceipt(msg.getMid(),"S",msg.getChatUser());
                    DaoManager.offlineReceipt.save(receipt1);
                    transport.sendReceipt(connection, message.getMid(), senderJid, "seen", org.jivesoftware.smack.packet.Message.Type.chat);
                    msg.setStatus("S");
                    DaoManager.message.updateMessage(msg, true);
                    DaoManager.recent.refreshRecent(msg.getMid(), msg.getChatUser(), 0);
                }
                // media auto download
                autoDownloadMedia(msg, detail);

                // Busy AutoReply sending code from here.
                boolean isBusy = PreferenceStore.instance.getBoolean("user_busy");
                // Busy auto-replies go only to one-to-one chats and never answer an "auto_text"
                // message, so an automatic reply cannot start another one. Media auto download has
                // already run just above, in both branches.
                if (isBusy && "chat".equals(message.getChatType()) && !"auto_text".equals(detail.getMessageType())) {
                    new AutoReplyMessenger().sendBusyStatus(message.getChatUser());
                }
                // inform chat UI about message status
                Intent intent = new Intent("com.veltatix.chat.msgcallback");
                // Only new messages are broadcast to the chat UI; the recall path below sends no
                // broadcast.
                intent.putExtra("message", gson.toJson(msg));
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
            // the existing message was recalled
            else if (existing.getIsRecall()) {
                // restore the group chat type
                if (MessageUtils.isGroupOrMixJid(msg.getChatType(), msg.getChatUser())) {
                    // A recall arriving for a group jid gets its group type back, and its sender
                    // is taken from the stored row when the incoming one is empty.
                    msg.setChatType("groupchat");
                    if (TextUtils.isEmpty(msg.getGroupChatSender())) {
                        msg.setGroupChatSender(existing.getGroupChatSender());
                    }
                }
                // build recall body
                msg.setMsgBody(AppUtils.gson().toJson(new MessageDetail()));
                // The recalled content is replaced by an empty MessageDetail body and it can no
                // longer stay a favourite.
                msg.setIsRecall(true);
                msg.setIsFavourite(false);
                // store the recalled message
                DaoManager.message.updateMessage(msg, true);
                // count as unread and notify when the chat is not open
                if (!msg.getIsSender() && !onChat.equalsIgnoreCase(message.getChatUser())) {
                    // Recalls in a chat that is not open count as unread again and go through the
                    // same notification route as new messages.
                    DaoManager.message.addUnreadNotification(context, message.getChatUser(), msg.getMsgTime(), 1);
                    DaoManager.recent.refreshRecent(msg.getMid(), msg.getChatUser(), 1);
                    handleMessageRoute(transport, connection, msg);
                }
            }

        } catch (Exception e) {
            // Any failure during parsing or storing is only logged; the message is lost, and no
            // receipt is sent for it.
            Logger2.logError(e);
        }
    }

    /**
     * Stores a copy of a message this user sent, either a carbon from another session or a
     * per-recipient broadcast copy. With a broadcast id, the message is also stored once under the
     * broadcast chat. broadcastChat being set skips the roster lookup, and carbon decides whether
     * group receipts are recorded.
     */
    public synchronized void handleCarbonMessage(
            ChatMessage message,
            boolean carbon,
            String broadcastId,
            String broadcastChat,
            XmppClient transport,
            XMPPTCPConnection connection) {

        Gson gson = AppUtils.gson();
        String json = gson.toJson(message);
        // parse incoming message object
        Message msg = gson.fromJson(json, Message.class);
        // Overwritten below, so the stored row is always marked as sent by this user whatever
        // carbon is.
        msg.setIsSender(carbon);
        msg.setChatUser(message.getChatUser());
        msg.setMsgTime(message.getMsgTime());
        // set message default properties
        msg.setIsCarbon(true);
        msg.setIsSender(true);
        msg.setIsDeleted(false);
        // get roster contact/group information
        if (TextUtils.isEmpty(broadcastChat)) {
            // Broadcast copies and echoed group messages pass a chat here and skip the profile and
            // group lookups.
            requestRosterInfo(msg, transport, connection);
        }
        // decode the message body
        String decodedBody = AppUtils.urlDecode(msg.getMsgBody());
        Logger2.log("ChatModule", " handleReceivedCarbonMessage ::" + decodedBody + " Msg time: " + message.getMsgTime());
        MessageDetail detail = AppUtils.gson().fromJson(decodedBody, MessageDetail.class);
        // media type message
        MediaTypeChecker mediaChecker = new MediaTypeChecker();
        if (mediaChecker.isMediaType(detail.getMessageType())) {
            MediaDetail mediaDetail = detail.getMedia();
            mediaDetail.setIsDownloaded(5);
            mediaDetail.setIsUploading(0);
            // exclude stickers
            if (!"sticker".equals(detail.getMessageType())) {
                mediaDetail.setDataTransferred("0");
                mediaDetail.setProgressStatus("0");
            }
            detail.setMedia(mediaDetail);
        }
        // set message detail properties
        msg.setMsgType(detail.getMessageType());
        // Unlike the incoming path, the stored type comes from the decoded body rather than from
        // the ChatMessage.
        msg.setMsgBody(AppUtils.gson().toJson(detail));
        msg.setStatus("A");
        // added for reply message
        msg.setReplyTo(AppUtils.nullToEmpty(detail.getReplyTo()));

        // check if the message is already stored and not deleted
        boolean isStored = DaoManager.message.hasUndeletedMessage(message.getMid());
        // A message already stored and not deleted is skipped entirely: no status, no UI update,
        // no receipts.
        if (!isStored) {
            // saving the incoming chat message to db and inform UI
            DaoManager.message.saveMessage(msg, true);
            // save chat status
            DaoManager.msgStatus.addStatus(message.getMid(), message.getChatUser(), message.getChatType());
            // Plain carbons update the recent list and the UI here; broadcast copies are announced
            // below under the broadcast chat instead.
            if (broadcastId == null) {
                DaoManager.recent.refreshRecent(msg.getMid(), msg.getChatUser(), 0);
                Intent intent = new Intent("com.veltatix.chat.msgcallback");
                intent.putExtra("message", gson.toJson(msg));
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }

            // record the broadcast receipt
            if (broadcastId != null) {
                // Links this recipient's copy to the broadcast message id.
                DaoManager.msgStatus.insertStatus(msg.getMid(), msg.getChatUser(), "broadcast", broadcastId);
            }

            if (broadcastId != null) {
                // check if the broadcast copy is already stored and not deleted
                if (!DaoManager.message.hasUndeletedMessage(broadcastId)) {
                    // store a copy under the broadcast chat
                    msg.setChatUser(broadcastChat);
                    // The same object is re-keyed to the broadcast id and chat after the recipient
                    // copy was saved, so the broadcast row is stored once; later recipient copies
                    // of the same broadcast find it and skip this block.
                    msg.setMid(broadcastId);
                    msg.setChatType("broadcast");
                    DaoManager.message.saveMessage(msg, true);
                    DaoManager.recent.refreshRecent(msg.getMid(), broadcastChat, 0);
                    DaoManager.msgStatus.updateAckTime(broadcastId, "A", "0");
                    // inform the UI
                    Intent intent = new Intent("com.veltatix.chat.msgcallback");
                    intent.putExtra("message", gson.toJson(msg));
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
            }

            if (carbon) {
                // Group receipts are only recorded for carbon copies, and sendGroupReceipts does
                // nothing unless the chat type is "groupchat".
                sendGroupReceipts(msg, message.getChatType());
            }

            // media auto download
            if (new MediaTypeChecker().isMediaType(detail.getMessageType())) {
                // Media sent by this user is marked without checking the network or the auto
                // download settings that incoming messages use.
                DownloadStatusTracker tracker = new DownloadStatusTracker();
                tracker.markDownloaded(msg);
            }
        }
    }

}
