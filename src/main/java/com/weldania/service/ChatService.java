/*
 * Runs as a sticky Android service that owns one XMPP TCP connection for the stored user. onCreate
 * builds the connection in connectToXmppServer, and a background ConnectTask opens it. The
 * connected and authenticated callbacks then log in and start the post-login fetches. Start
 * intents are queued onto a ChatEventHandler on a dedicated HandlerThread. Callbacks from the XMPP
 * client are handed to the message, group, profile and participant helpers or to DaoManager
 * tables, and results go out through LocalBroadcastManager. A static sharedConnection is set on
 * the connected and authenticated callbacks and cleared on close or failed reconnection, and the
 * blockedState and connecting flags carry state between asynchronous steps.
 */
package com.weldania.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.weldania.ChatApplication;
import com.weldania.R;
import com.weldania.data.DaoManager;
import com.weldania.model.Message;
import com.weldania.utils.AppUtils;
import com.weldania.utils.BroadcastHelper;
import com.weldania.utils.GroupNotifyFormatter;
import com.weldania.utils.JidHelper;
import com.weldania.utils.Logger2;
import com.weldania.utils.LogoutHelper;
import com.weldania.utils.MessageUtils;
import com.weldania.utils.PreferenceStore;
import com.weldania.utils.UrlHelper;
import com.weldania.v2.XmppClient;
import com.weldania.v2.listeners.BroadcastListener;
import com.weldania.v2.listeners.ChatListener;
import com.weldania.v2.listeners.AccountEventListener;
import com.weldania.v2.listeners.GroupListener;
import com.weldania.v2.listeners.PresenceListener;
import com.weldania.v2.listeners.ResultListener;
import com.weldania.v2.models.Broadcast;
import com.weldania.v2.models.ChatMessage;
import com.weldania.v2.models.ConnectionSettings;
import com.weldania.v2.models.Contact;
import com.weldania.v2.models.GroupModel;
import com.weldania.v2.models.Participant;
import com.weldania.v2.models.Profile;
import com.weldania.v2.utils.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.sasl.SASLErrorException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;

/**
 * Receives every XMPP callback for the session and turns most of them into local broadcasts or
 * database writes. All listeners are registered on the connection built in connectToXmppServer, so replacing
 * that connection re-registers this service on the new one.
 */
public class ChatService extends Service implements ChatServiceCallbacks, BroadcastListener, ResultListener, GroupListener,
        AccountEventListener, ChatListener, PresenceListener, ConnectionListener {

    private static final String TAG = "ChatService";


    /**
     * Replaced by a new instance each time connectToXmppServer runs. getTransport hands it out,
     * and most outgoing calls pass it together with tcpConnection, so both always come from the
     * same build.
     */
    private XmppClient xmppClient;

    /**
     * Created in onCreate on the Chatter.Service looper. onStartCommand posts every start intent
     * to it, and onDestroy quits its looper. It is volatile so that other threads reading the
     * reference see the value written in onCreate.
     */
    private volatile ChatEventHandler serviceHandler;
    private GroupParticipantManager participantHandler;
    private ProfileHandler profileHandler;
    private GroupNotifier groupHandler;
    private MessageProcessor messageProcessor;
    private IncomingMessageHandler messageHandler;
    /**
     * The current connection. It is null before a user name is stored and again after
     * connectionClosed. reconnect checks it for null to choose between ensureLoggedIn and a full
     * rebuild.
     */
    private XMPPTCPConnection tcpConnection;
    private Context appContext;
    /**
     * Static so isConnectedAndAuthenticated can be called without a service instance. It is
     * written only through setSharedConnection.
     */
    private static XMPPConnection sharedConnection;
    /**
     * blockedState becomes true after a successful block and false after a successful unblock, and
     * it is sent as is_blocked with the next block list. connecting is true from
     * ConnectTask.onPreExecute until onPostExecute, and while it is set ensureLoggedIn does not
     * start a second task.
     */
    private boolean blockedState, connecting;

    @Override
    public void handleIntent(Intent intent) {
        // Every result intent goes through here, so it reaches only receivers registered with
        // LocalBroadcastManager inside this process, not system-wide receivers.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onMessageReceived(ChatMessage message) {
        // The client and connection are read from the fields at call time, so the handler works
        // with whatever connection is current when the message arrives.
        messageHandler.handleIncomingMessage(message, xmppClient, tcpConnection);
    }

    @Override
    public void onCarbonMessageReceived(ChatMessage chatMessage, org.jivesoftware.smack.packet.Message message, boolean sent,
                                   String broadcastMsgId, String broadcastChat, String time) {
        // Carbons whose message id already has an undeleted row are not handed to the handler
        // again. A copy of a message this device already holds is dropped here.
        if (!DaoManager.message.hasUndeletedMessage(chatMessage.getMid())) {
            messageHandler.handleCarbonMessage(chatMessage, sent, broadcastMsgId, broadcastChat, xmppClient, tcpConnection);
        }
    }

    @Override
    public void onProfileUpdated(Profile profile) {
        // Profiles whose JID contains "@mix." are ignored. nullToEmpty stops a missing JID from
        // throwing and lets that profile through to updateProfile.
        if (!AppUtils.nullToEmpty(profile.getJid()).contains("@mix."))
            this.profileHandler.updateProfile(this, profile);
    }

    @Override
    public void sendMessage(String messageJson) {
        // The JSON string is passed to MessageProcessor. The same processor is asked for the next
        // queued message after login and after every status change in notifyMessageStatus.
        messageProcessor.dispatchMessage(messageJson, this.xmppClient, this.tcpConnection);
    }

    @Override
    public void onContactUpdated(String jid, Contact contact) {
        // jid must be non-null, since equals is called on it. Updates about the user's own JID, as
        // stored in the sender_user_jid preference, are neither saved nor broadcast.
        if (!jid.equals(PreferenceStore.instance.getString("sender_user_jid"))) {
            DaoManager.contact.saveContact(contact, "chat");
            handleIntent(new Intent("com.veltatix.chat.updateprofile.callback"));
        }
    }

    @Override
    public void onWebPasswordResult(boolean isError) {
        Intent intent = new Intent("com.veltatix.chat.change_web_chat_key.callback");
        // Receivers read the "error" extra as the error flag, here and in sendResultBroadcast.
        intent.putExtra("error", isError);
        handleIntent(intent);
    }

    @Override
    public void onChatStateReceived(String jid, String from, String state) {
        // The values are forwarded without change: jid goes under username, the state under
        // Composing, and from under group_id.
        Intent intent = new Intent("com.veltatix.chat.compose.result");
        intent.putExtra("username", jid);
        intent.putExtra("Composing", state);
        intent.putExtra("group_id", from);
        handleIntent(intent);
    }

    @Override
    public void onUserBlocked(boolean isError, String jid) {
        // On success the block list is fetched again. blockedState records which request led to
        // that fetch, and onBlockedUsersReceived reports it.
        if (!isError) {
            this.xmppClient.fetchBlockedUsers(this.tcpConnection);
            this.blockedState = true;
            return;
        }
        // Failure is reported on the same action that the block list result uses, with error set
        // to true and no is_blocked extra.
        Intent intent = new Intent("com.veltatix.chat.block.contact.list.callback");
        intent.putExtra("error", true);
        handleIntent(intent);
    }

    @Override
    public void onMessageSeenOnOtherDevice(String chatJid, String messageId) {
        // When a message is read on another device, the chat's unread count is cleared and the
        // message id is broadcast with the queue moved on. The notification posted under id 123 in
        // the application context is also cancelled.
        DaoManager.recent.clearUnread(chatJid);
        notifyMessageStatus(messageId);
        NotificationManagerCompat.from(this.appContext).cancel(123);
    }

    @Override
    public void onGroupProfileUpdateResult(boolean isError, String groupJid, String status) {
        Logger2.info("group updated", "::" + status);
        // Only when groupJid is non-empty and equals the group_creating preference is the
        // recent-chat row refreshed from that group's last stored message. The result broadcast
        // below goes out in every case.
        String pref = PreferenceStore.instance.getString("group_creating");
        if (!TextUtils.isEmpty(groupJid) && groupJid.equals(pref)) {
            Message message = DaoManager.message.getLastMessage(groupJid);
            if (message != null) {
                DaoManager.recent.refreshRecent(message.getMid(), groupJid, 0);
            }
        }
        Intent i = new Intent("com.veltatix.chat.update.group.callback");
        i.putExtra("group_id", groupJid);
        i.putExtra("error", isError);
        i.putExtra("message", status);
        handleIntent(i);
    }

    @Override
    public void onGroupProfileChanged(String groupId, String sender, String time, Contact contact) {
        Logger2.info("onGroupProfileUpdated", "::" + groupId);
        // Receives the application context rather than the service, along with the sender, the
        // changed contact and the time from the callback.
        this.groupHandler.notifyGroupChange(this.appContext, groupId, sender, contact, time);
    }

    /**
     * Maps the receipt type to a branch. A hashCode match is confirmed with equals, so two
     * strings with the same hash cannot take the wrong branch. Unknown types keep b at -1 and
     * do nothing.
     */
    @Override
    public void onMessageAcknowledged(String messageId, String type, String sentTo, String chatType) {
        byte b = -1;
        switch (type.hashCode()) {
            case -808719903:
                if (type.equals("received")) {
                    b = 1;
                    break;
                }
                break;
            case 3526267:
                if (type.equals("seen")) {
                    b = 2;
                    break;
                }
                break;
            case 1064297116:
                if (type.equals("acknowledge")) {
                    b = 0;
                    break;
                }
                break;
        }
        // acknowledge marks the message through updateMessageStatus, removes its temporary copy,
        // and then broadcasts the status. received and seen only write D or S into the offline
        // receipt table and send no broadcast.
        switch (b) {
            case 0:
                updateMessageStatus(messageId, sentTo, chatType);
                DaoManager.message.deleteTempMessage(messageId);
                notifyMessageStatus(messageId);
                return;
            case 1:
                DaoManager.offlineReceipt.updateReceipt(messageId, "D");
                return;
            case 2:
                DaoManager.offlineReceipt.updateReceipt(messageId, "S");
                return;
            default:
                return;
        }
    }

    @Override
    public void onCallReceived(String from, String socketId, String callStatus, String callType, String callerDevice, String time) {
        Intent intent;
        // A RECEIVED status only sends the received broadcast. Otherwise the call type picks the
        // activity: audio opens the main activity class, video opens the login activity class, and
        // any other type is dropped without action.
        if (callStatus.equals("RECEIVED")) {
            handleIntent(new Intent("com.veltatix.chat.received"));
            return;
        }
        if (callType.equals("audio")) {
            intent = new Intent(this, ChatApplication.getMainActivityClass());
        } else {
            if (!callType.equals("video")) {
                return;
            }
            intent = new Intent(this, ChatApplication.getLoginActivityClass());
        }
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a Service
        // context, which has no task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("caller_id", from);
        intent.putExtra("socket_id", socketId);
        intent.putExtra("call_status", callStatus);
        // call_type is always the fixed text incoming_call. Whether the call is audio or video
        // shows only in which activity class is opened.
        intent.putExtra("call_type", "incoming_call");
        intent.putExtra("caller_device", callerDevice);
        startActivity(intent);
    }

    @Override
    public void onAdminAdded(String groupId, String sender, List<Participant> participants, String time) {
        GroupNotifyFormatter formatter;
        Context context;
        Logger2.info("onGroupNewAdmin", "::" + groupId);
        // Runs only for groups already in the roster and with at least one participant. Only the
        // first participant is recorded as admin with "o" and named in the notice, and any further
        // entries are ignored.
        if (DaoManager.roster.hasContact(groupId) && !participants.isEmpty()) {
            formatter = new GroupNotifyFormatter();
            context = appContext;
            String jid = formatter.buildGroupJoinText(context, participants.get(0).getJid());
            // The notice fills the notify_group_now_admin format with the display text built from
            // the first participant's JID. It is saved as a message, and its id is then used to
            // refresh the recent-chats row.
            Message notificationMsg = AppUtils.buildNotificationMessage(groupId, String.format(
                    getString(R.string.notify_group_now_admin), jid), time);
            DaoManager.groupUser.updateAdmin(groupId, participants.get(0).getJid(), "o");
            DaoManager.message.saveMessage(notificationMsg, true);
            DaoManager.recent.refreshRecent(notificationMsg.getMid(), groupId, 0);
            Intent intent = new Intent("com.veltatix.chat.group.admin.changed");
            intent.putExtra("group_id", groupId);
            handleIntent(intent);
        }
    }

    @Override
    public void onGroupInfoReceived(boolean isError, String groupId, List<Participant> participant, Contact contact) {
        // Group creation is delegated with the live connection and client, because GroupNotifier
        // may need to send requests while it stores the group.
        this.groupHandler.createGroup(this.appContext, isError, groupId, participant, contact, this.tcpConnection, this.xmppClient);
    }

    @Override
    public void onBroadcastCreated(boolean isError, String broadcastId, String message) {
        Logger2.info("broadcast created", "::" + broadcastId);
        Intent intent = new Intent("com.veltatix.chat.create.broadcast.callback");
        sendResultBroadcast(intent, isError, broadcastId, message);
    }

    @Override
    public void onBroadcastsLoaded(boolean isError, List<Broadcast> broadcastList) {
        Logger2.info("broadcasts list", "::" + broadcastList);
        // Only broadcasts that have a non-empty name and are not yet in the roster are created
        // locally, so loading the same list again adds nothing for entries that already exist.
        int size = broadcastList.size();
        for (int i = 0; i < size; i++) {
            Broadcast broadcast = broadcastList.get(i);
            if (!TextUtils.isEmpty(broadcast.getName()) && !DaoManager.roster.hasContact(broadcast.getJid())) {
                BroadcastHelper.createBroadcast(this, broadcast.getJid(), broadcast.getName(), broadcast.getParticipants());
            }
        }
    }

    @Override
    public void onBroadcastDeleted(boolean isError, String broadcastId, String message) {
        Logger2.info("broadcast deleted", "::" + broadcastId);
        sendResultBroadcast(new Intent("com.veltatix.chat.delete.broadcast.callback"), isError, broadcastId, message);
    }

    @Override
    public void onBroadcastUpdated(boolean isError, String broadcastId, String message) {
        Logger2.info("broadcast updated", "::" + broadcastId);
        sendResultBroadcast(new Intent("com.veltatix.chat.update.broadcast.name.callback"), isError, broadcastId, message);
    }

    @Override
    public void onBroadcastMembersAdded(boolean isError, String broadcastId, String message) {
        Logger2.info("broadcast user added", "::" + broadcastId);
        sendResultBroadcast(new Intent("com.veltatix.chat.add.users.callback"), isError, broadcastId, message);
    }

    @Override
    public void onBroadcastMembersRemoved(boolean isError, String broadcastId, String message) {
        Logger2.info("broadcast user removed", "::" + broadcastId);
        sendResultBroadcast(new Intent("com.veltatix.chat.remove.users.callback"), isError, broadcastId, message);
    }

    /**
     * Shared by the group and broadcast result callbacks. Broadcast ids also travel under
     * group_id, so receivers read the id from that one key whatever its kind.
     */
    private void sendResultBroadcast(Intent intent, boolean isError, String groupId, String message) {
        intent.putExtra("error", isError);
        intent.putExtra("group_id", groupId);
        intent.putExtra("message", message);
        handleIntent(intent);
    }

    @Override
    public void onBlockedUsersReceived(List<String> contacts) {
        // Every block flag is reset before the new list is applied, so a contact absent from the
        // server list becomes unblocked locally.
        DaoManager.roster.resetBlockFlags();
        DaoManager.roster.blockContacts(contacts);
        Intent intent = new Intent("com.veltatix.chat.block.contact.list.callback");
        intent.putExtra("error", false);
        // Because blockedState is only written by the block and unblock callbacks, a fetch started
        // at login reports its last value, which is false until a block succeeds.
        intent.putExtra("is_blocked", blockedState);
        handleIntent(intent);
    }

    @Override
    public void onUserUnblocked(boolean isError, String jid) {
        // Works like onUserBlocked, but sets blockedState to false so the refreshed list is
        // reported as the result of an unblock.
        if (!isError) {
            this.xmppClient.fetchBlockedUsers(this.tcpConnection);
            this.blockedState = false;
            return;
        }
        Intent intent = new Intent("com.veltatix.chat.block.contact.list.callback");
        intent.putExtra("error", true);
        handleIntent(intent);
    }

    @Override
    public void onParticipantsAdded(boolean isError, String groupId, String message) {
        Logger2.info("group_add_participants_success", "::" + message);
        Intent intent = new Intent("com.veltatix.chat.add.participant.callback");
        sendResultBroadcast(intent, isError, groupId, message);
    }

    @Override
    public void onParticipantStatusUpdated(boolean isError, String groupId, String message) {
        Logger2.info("group remove participants success", "::" + message);
        Intent intent = new Intent("com.veltatix.chat.remove.participant.callback");
        sendResultBroadcast(intent, isError, groupId, message);
    }

    @Override
    public void onGroupMemberRemoved(boolean isError, String groupId, String message) {
        Logger2.info("group exit participants success", "::" + message);
        Intent intent = new Intent("com.veltatix.chat.exit.participant.callback");
        sendResultBroadcast(intent, isError, groupId, message);
    }

    private void handleLoginError(Exception exception) {
        // Only a SASL failure whose mechanism contains DIGEST-MD5 and whose condition is
        // not-authorized is broadcast, and other login errors are only logged by login. The
        // comparison starts from the literal, so a null error string does not throw.
        if (exception instanceof SASLErrorException) {
            SASLErrorException saslErrorException = (SASLErrorException) exception;
            if (saslErrorException.getMechanism().contains("DIGEST-MD5") &&
                    "not-authorized".equals(saslErrorException.getSASLFailure().getSASLErrorString())) {
                handleIntent(new Intent("com.veltatix.chat.connection.not_authorized.called"));
            }
        }
    }

    @Override
    public void onAdminMade(boolean isError, String groupId, String message) {
        Logger2.info("onGroupMakeAdmin", "::" + groupId);
        Intent intent = new Intent("com.veltatix.chat.make.admin.callback");
        sendResultBroadcast(intent, isError, groupId, message);
    }

    @Override
    public void onGroupUpdated(String groupId, List<Participant> participants, String time, String sender, Contact contact) {
        Logger2.info("onGroupNewUser", groupId);
        // participants must hold at least one entry. Only the first JID is checked for adding an
        // unknown contact, while the whole list goes to the participant manager.
        String jid = participants.get(0).getJid();
        // A member who is neither in the roster nor the user is saved as unknown_contact, with the
        // nickname as name. The name is empty when there is no nickname.
        if (contact != null && !DaoManager.roster.hasContact(jid)
                && !PreferenceStore.instance.getString("sender_user_jid").equals(jid)) {
            contact.setJid(jid);
            contact.setIsActiveType("unknown_contact");
            contact.setName(AppUtils.nullToEmpty(contact.getNickName()));
            DaoManager.roster.syncContact(contact, "chat");
        }
        this.participantHandler.addParticipants(appContext, groupId, participants, time, sender,
                xmppClient, tcpConnection);
    }

    @Override
    public void onChannelCreated(String channel) {
        Logger2.debug(TAG, "onGroupCreated");
        Intent intent = new Intent("com.veltatix.chat.create.group.callback");
        intent.putExtra("group_name", channel);
        handleIntent(intent);
    }

    @Override
    public void onGroupMembersReceived(String groupId, List<String> usersInGroupList) {
        Logger2.debug(TAG, "onGroupJoined");
        // When the group is missing from the roster or has no nickname, the service restarts
        // itself with the get-participants action, so the fetch runs on the handler thread.
        // sendGroupMessage adds a roster row and the group-created notice only when the roster row
        // is missing.
        if (!DaoManager.roster.hasContact(groupId) || !DaoManager.contact.hasNickName(groupId)) {
            sendGroupMessage(groupId, getString(R.string.group_created), null);
            startService(new Intent(this, ChatService.class).putExtra("group_id", groupId)
                    .setAction("com.veltatix.chat.group.get.participants"));
        }
        Intent intent = new Intent("com.veltatix.chat.join.group.callback");
        intent.putExtra("group_id", groupId);
        handleIntent(intent);
    }

    @Override
    public void onParticipantRemoved(String groupId, List<Participant> participants, String time, String sender) {
        Logger2.info("onGroupRemoveUser", groupId);
        if (AppUtils.isNotEmpty(participants)) {
            this.participantHandler.removeGroupUser(this.appContext, groupId, participants, sender, time);
        }
    }

    @Override
    public void onGroupIdsReceived(boolean isError, List<GroupModel> chatRoom) {
        Logger2.debug(TAG, "onGroupGetGroupsCallback");
        int size = chatRoom.size();
        // Each group not yet in the roster gets a roster row and a group-created notice dated with
        // the server's creation time, followed by a join request. Groups already known get
        // nothing, so a repeated list adds no rows for them.
        for (int i = 0; i < size; i++) {
            if (!DaoManager.roster.hasContact(chatRoom.get(i).getGroupId())) {
                sendGroupMessage(chatRoom.get(i).getGroupId(), getString(R.string.group_created),
                        chatRoom.get(i).getGroupCreatedTime());
                this.xmppClient.joinGroup(this.tcpConnection, chatRoom.get(i).getGroupId());
            }
        }
    }

    @Override
    public void onContactsLoaded(List<Contact> contacts) {
        // The list goes to ProfileHandler with the application context, which saves the contacts.
        this.profileHandler.saveContacts(this.appContext, contacts);
    }

    @Override
    public void onLastActivityReceived(String lastActivity) {

    }

    @Override
    public void onMessageRecalled(String from, String id) {
        Logger2.info(TAG, "On recall::" + id);
        // Any media transfer for the recalled id is cancelled before the stored row is marked as
        // recalled. Listeners are told afterwards, and the outgoing queue moves on.
        ChatApplication.getInstance().cancelMediaTransfer(id);
        List<String> messages = new ArrayList<>();
        messages.add(id);
        DaoManager.message.recallMessages(messages, from);
        notifyMessageStatus(id);
    }

    @Override
    public void onMessageDelivered(String from, String messageId, String timeStamp) {
        Logger2.info(TAG, "On Receive Delivered::" + messageId + "JID: "
                + from + "Time: " + timeStamp);
        // D is written with the server timestamp and the sender's JID. notifyMessageStatus then
        // broadcasts the id and asks for the next queued message.
        DaoManager.msgStatus.changeMsgStatus(this, messageId, "D", timeStamp, from);
        notifyMessageStatus(messageId);
    }

    @Override
    public void onMessageSeen(String from, String id, String timestamp) {
        Logger2.info(TAG, "On Receive Seen::" + id + "JID: "
                + from + "Time: " + timestamp);
        // Uses the same path as delivery, with the status S instead of D.
        DaoManager.msgStatus.changeMsgStatus(this, id, "S", timestamp, from);
        notifyMessageStatus(id);
    }

    @Override
    public void onUserActivitiesReceived(List<String> contacts) {
        List<String> contactList = new ArrayList<>();
        for (String contact : contacts) {
            // Each entry goes through appendDomain before it is matched against roster rows.
            contactList.add(JidHelper.appendDomain(contact, ChatApplication.getContext()));
        }
        // Replaces the whole stored list, as in onBlockedUsersReceived.
        DaoManager.roster.resetBlockedMeFlags();
        DaoManager.roster.markBlockedMe(contactList);
        handleIntent(new Intent("com.veltatix.chat.blocking.contact.list.callback"));
    }

    @Override
    public void onMessageDeleted(String messageIds) {
        // An empty string deletes nothing but still sends the broadcast. Ids are split on commas
        // and stripped of single quotes: "'a1','b2'" splits into 'a1' and 'b2', and each is
        // deleted as a1 and b2.
        if (messageIds.length() > 0) {
            for (String messageId : TextUtils.split(messageIds, ",")) {
                DaoManager.message.deleteMessage(messageId.replace("'", ""), false);
            }
        }
        handleIntent(new Intent("com.veltatix.chat.delete.messages.callback"));
    }

    @Override
    public void onChatCleared(String jid) {
        // A jid without @ gets the domain appended by JidHelper first, so it matches the stored
        // chat key.
        if (!jid.contains("@"))
            jid = JidHelper.appendDomain(jid, this);
        DaoManager.message.deleteChatMessages(jid, false);
        handleIntent(new Intent("com.veltatix.chat.clear.messages.callback"));
    }

    @Override
    public void onAllChatsCleared() {
        DaoManager.getInstance().clearMessageData();
        handleIntent(new Intent("com.veltatix.chat.clear.all.messages.callback"));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported. Clients reach the service through start intents and local
        // broadcasts.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.appContext = getApplicationContext();
        // Start intents are handled on this dedicated looper rather than the main thread.
        HandlerThread thread = new HandlerThread("Chatter.Service");
        thread.start();
        Looper serviceLooper = thread.getLooper();
        this.serviceHandler = new ChatEventHandler(serviceLooper, this);
        this.participantHandler = new GroupParticipantManager();
        this.profileHandler = new ProfileHandler();
        this.groupHandler = new GroupNotifier();
        this.messageProcessor = new MessageProcessor();
        this.messageHandler = new IncomingMessageHandler(this);
        // Called last, once every handler exists, because callbacks from the new connection use
        // them.
        connectToXmppServer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // quitSafely lets intents already queued run before the thread stops. Turning off
        // automatic reconnection keeps the Smack manager from reopening this connection after the
        // service is gone.
        this.serviceHandler.getLooper().quitSafely();
        if (this.tcpConnection != null) {
            ReconnectionManager.getInstanceFor(this.tcpConnection).disableAutomaticReconnection();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed. On that restart
        // the intent can be null, and it is passed on as it is.
        MessageDispatcher.postMessage(startId, this.serviceHandler, intent);
        return Service.START_STICKY;
    }

    private static void setSharedConnection(XMPPTCPConnection connection) {
        sharedConnection = connection;
    }

    /**
     * Reads only the static reference, so it returns false before the first connection, after any
     * close, and after a failed reconnection.
     */
    public static boolean isConnectedAndAuthenticated() {
        return sharedConnection != null && sharedConnection.isConnected() && sharedConnection.isAuthenticated();
    }

    /**
     * Static so it can be called without a service instance. A group already in the roster is left
     * unchanged. Otherwise a groupchat row is inserted and, when text is given, a notice message
     * is saved with createdTime, which may be null.
     */
    public static void sendGroupMessage(String groupId, String notificationText, String createdTime) {
        if (!DaoManager.roster.hasContact(groupId)) {
            DaoManager.roster.insertContact(groupId, "groupchat", "", "");
            if (notificationText != null) {
                Message message = AppUtils.buildNotificationMessage(groupId, notificationText, createdTime);
                DaoManager.message.saveMessage(message, true);
            }
        }
    }

    private void updateMessageStatus(String messageId, String jid, String chatType) {
        // For the chat type the status A goes through changeMsgStatus with the peer JID. Every
        // other chat type only records the ack time, and "0" is passed as the time value in both
        // cases.
        if ("chat".equals(chatType)) {
            DaoManager.msgStatus.changeMsgStatus(this, messageId, "A", "0", jid);
        } else {
            DaoManager.msgStatus.updateAckTime(messageId, "A", "0");
        }
    }

    /**
     * Runs after every acknowledgement, delivery, seen, recall and read-elsewhere event. Besides
     * broadcasting the id, it asks MessageProcessor for the next queued message, so each of these
     * events also moves the outgoing queue on.
     */
    private void notifyMessageStatus(String messageId) {
        Intent intent = new Intent("com.veltatix.chat.msgstatus");
        intent.putExtra("message_id", messageId);
        handleIntent(intent);
        messageProcessor.processNextMessage(this.xmppClient, this.tcpConnection);
    }

    @Override
    public void reconnectingIn(int timeInSeconds) {
        Logger2.info(TAG, "XMPPConnection is reconnecting in " + timeInSeconds);
    }

    @Override
    public void reconnectionFailed(Exception error) {
        Logger2.info(TAG, "XMPPConnection reconnection is failed");
        Logger2.error(TAG, error);
        // An already-logged-in failure keeps the shared reference. Any other failure clears it, so
        // isConnectedAndAuthenticated returns false. The failure broadcast is sent in both cases.
        if (!(error instanceof SmackException.AlreadyLoggedInException)) {
            setSharedConnection(null);
        }
        Intent intent = new Intent("com.veltatix.chat.connection.failed.called");
        intent.putExtra("message", "Server error, kindly try again later");
        handleIntent(intent);
    }

    @Override
    public void reconnectionSuccessful() {
        Logger2.info(TAG, "XMPPConnection reconnection is successful");
    }

    private void ensureLoggedIn() {
        // Requires a non-null tcpConnection, which reconnect checks. Does nothing while a
        // ConnectTask is running.
        if (!connecting) {
            // A disconnected connection is reopened in the background, and login then follows from
            // the connected callback. A connection that is already open logs in directly, on the
            // calling thread.
            if (!tcpConnection.isConnected()) {
                new ConnectTask().execute();
            } else
                login();
        }
    }

    private void login() {
        String userName = PreferenceStore.instance.getString("username");
        String password = PreferenceStore.instance.getString("password");

        // Login is skipped when no user name is stored or the is_logout flag is set. Errors are
        // logged and passed to handleLoginError.
        if (!userName.isEmpty() && !PreferenceStore.instance.getBoolean("is_logout")) {
            try {
                tcpConnection.login(userName, password);
            } catch (XMPPException | SmackException | IOException e) {
                Logger2.error(TAG, e);
                handleLoginError(e);
            }
        }
    }

    private void onLoginSuccess() {
        // Contacts are synced and the pending outgoing queue is resumed first. The blocked-by
        // list, own profile, block list and server info are then requested, and only after all
        // these requests are sent does the login broadcast go out.
        syncContactsAndSendPending();
        xmppClient.fetchBlockedByUsers(tcpConnection);
        xmppClient.fetchProfile(tcpConnection, PreferenceStore.instance.getUserKey());
        xmppClient.fetchBlockedUsers(tcpConnection);
        xmppClient.requestServerInfo(tcpConnection);
        handleIntent(new Intent("com.veltatix.chat.login.callback"));
    }

    @Override
    public void syncContactsAndSendPending() {
        profileHandler.syncContacts(xmppClient, tcpConnection);
        messageProcessor.processNextMessage(xmppClient, tcpConnection);
    }

    @Override
    public void connected(XMPPConnection xmppConnection) {
        Logger2.info(TAG, "XMPPConnection is connected");
        // Set before login, so isConnectedAndAuthenticated already holds the connection, although
        // it still returns false until authentication completes.
        setSharedConnection(tcpConnection);
        // A connection that is already authenticated is not logged in again, and the post-login
        // work then starts from the authenticated callback.
        if (!xmppConnection.isAuthenticated()) {
            login();
        }
    }

    @Override
    public void authenticated(XMPPConnection xmppConnection, boolean b) {
        Logger2.info(TAG, "XMPPConnection is authenticated");
        setSharedConnection(tcpConnection);
        // When on_going_chat is set, the service asks for that user's last activity through a
        // lastactivity start intent, which runs on the handler thread.
        String userJid = AppUtils.nullToEmpty(PreferenceStore.instance.getString("on_going_chat"));
        if (!userJid.isEmpty()) {
            startService(new Intent(this, ChatService.class).setAction("com.veltatix.chat.lastactivity")
                    .putExtra("username", userJid));
        }
        onLoginSuccess();
    }

    @Override
    public void connectionClosed() {
        Logger2.info(TAG, "XMPPConnection is closed");
        setSharedConnection(null);
        // Clearing the field makes reconnect go through connectToXmppServer and build a new connection. It
        // reconnects only while the network is up and the user has not logged out.
        tcpConnection = null;
        if (ChatApplication.isNetworkConnected(this) && !PreferenceStore.instance.getBoolean("is_logout")) {
            reconnect();
        }
    }

    @Override
    public void connectionClosedOnError(Exception exception) {
        Logger2.info(TAG, "XMPPConnection is closed due to an error: " + exception.getMessage());
        // Cleared before anything else, so callers see the connection as unusable while the branch
        // below runs.
        setSharedConnection(null);

        // Session replaced by another login: disconnect and log out
        if (!TextUtils.isEmpty(exception.getMessage())
                && exception.getMessage().contains("Replaced by new connection")) {
            tcpConnection.disconnect();
            new LogoutHelper().logout();
            try
            {
                startActivity(new Intent(appContext,Class.forName("")));
            } catch (Exception e) {
                Logger2.error("Chatter", e);
            }
        }

        // Send an intent to notify about the connection failure
        Intent intent = new Intent("com.veltatix.chat.connection.failed.called");
        intent.putExtra("message", "Server error, kindly try again later");
        handleIntent(intent);
    }

    /**
     * Opens tcpConnection off the main thread. onPreExecute and onPostExecute run on the main
     * thread, so connecting is set before the attempt and cleared after it. A failed connect is
     * only logged, which leaves connecting false so the next reconnect can try again.
     */
    private class ConnectTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            connecting = true;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // State is checked again when the task runs, because between execute and run the field
            // may have been cleared, the connection already opened, or the user logged out.
            if (tcpConnection != null && !tcpConnection.isConnected() && !PreferenceStore.instance.getBoolean("is_logout")) {
                try {
                    tcpConnection.connect();
                } catch (XMPPException | SmackException | IOException e) {
                    Logger2.error(TAG, e);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            connecting = false;
        }
    }

    @Override
    public void reconnect() {
        // A connection that still exists only needs to be connected or logged in. A cleared one is
        // rebuilt from the stored settings.
        if (this.tcpConnection != null) {
            ensureLoggedIn();
        } else {
            connectToXmppServer();
        }
    }

    /**
     * Does nothing when no user name is stored. Any previous connection has automatic reconnection
     * turned off and is disconnected before it is replaced, so its manager does not bring it back
     * next to the new one.
     */
    private void connectToXmppServer() {
        String userName = PreferenceStore.instance.getString("username");
        if (!userName.isEmpty()) {
            Logger2.debug(TAG, "connectedToXmppServer");
            ConnectionSettings settings = new ConnectionSettings();
            settings.setXmppDomain(UrlHelper.getDomainName(this));
            settings.setXmppHost(UrlHelper.getChatDomainName(this));
            // parseInt throws NumberFormatException if the stored port value is not a number.
            settings.setXmppPort(Integer.parseInt(UrlHelper.getChatDomainPort(this)));
            settings.setUserName(userName);
            settings.setPassword(PreferenceStore.instance.getString("password"));
            // Each build gets a fresh resource from generateMobileId.
            settings.setXmppResource(new MessageUtils().generateMobileId());
            XMPPTCPConnection xMPPTCPConnection = this.tcpConnection;
            if (xMPPTCPConnection != null) {
                ReconnectionManager.getInstanceFor(xMPPTCPConnection).disableAutomaticReconnection();
                if (this.tcpConnection.isConnected()) {
                    this.tcpConnection.disconnect();
                }
            }
            this.xmppClient = new XmppClient();
            this.tcpConnection = this.xmppClient.connect(settings);
            // Replies to requests are awaited for at most 10000 ms, which is 10 seconds.
            this.tcpConnection.setPacketReplyTimeout(10000L);
            // Listeners are attached before ConnectTask calls connect, so the first connected
            // callback already reaches this service.
            this.tcpConnection.addConnectionListener(this);
            this.xmppClient.setUserListener(this);
            this.xmppClient.setMessageListener(this);
            this.xmppClient.setGroupListener(this);
            this.xmppClient.setBroadcastListener(this);
            this.xmppClient.setAccountEventListener(this);
            this.xmppClient.addPresenceListener(this.tcpConnection);
            this.xmppClient.addMessageListener(this.tcpConnection);
            this.xmppClient.setCallListener(this);
            // These stream management settings are static defaults shared by every
            // XMPPTCPConnection in the process, not settings of this one connection alone.
            XMPPTCPConnection.setUseStreamManagementDefault(true);
            XMPPTCPConnection.setUseStreamManagementResumptiodDefault(true);
            // The roster is not loaded automatically at login. Contacts are synced through
            // ProfileHandler.syncContacts once authentication succeeds.
            Roster.getInstanceFor(this.tcpConnection).setRosterLoadedAtLogin(false);
            ReconnectionManager reconnectionManager = ReconnectionManager.getInstanceFor(this.tcpConnection);
            reconnectionManager.enableAutomaticReconnection();
            // After a drop, the manager retries every 5 seconds without backing off. It reports
            // through reconnectingIn, reconnectionSuccessful and reconnectionFailed.
            reconnectionManager.setReconnectionPolicy(ReconnectionManager.ReconnectionPolicy.FIXED_DELAY);
            reconnectionManager.setFixedDelay(5);
            new ConnectTask().execute();
            return;
        }
        Logger2.debug(TAG, "userName is empty");
    }

    @Override
    public void onUserActivity() {
        // The broadcast action is the iq namespace string itself, unlike the other actions this
        // service sends.
        handleIntent(new Intent("jabber:iq:user_activities"));
    }

    @Override
    public void onProfileUpdateResult(boolean success) {
        Intent intent = new Intent("com.veltatix.chat.profile.callback");
        intent.putExtra("profile", success);
        handleIntent(intent);
    }

    @Override
    public void onPresenceReceived(Presence presence) {
        Intent intent = new Intent("com.veltatix.chat.presence");
        intent.putExtra("presence_available", presence.isAvailable());
        // The first segment of the sender address is sent as username, next to the availability
        // flag.
        intent.putExtra("username", XmlUtils.firstSegment(presence.getFrom()));
        handleIntent(intent);
    }

    @Override
    public XmppClient getTransport() {
        // Returns the current client. A rebuild replaces it, so a reference kept from an earlier
        // call can point to an old connection.
        return this.xmppClient;
    }

    @Override
    public ChatService getChatService() {
        return this;
    }

    @Override
    public XMPPTCPConnection getConnection() {
        // May be null after connectionClosed and before the next rebuild, and also when no user
        // name was stored at creation.
        return this.tcpConnection;
    }
}
