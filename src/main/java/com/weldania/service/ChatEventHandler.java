/*
 * Takes chat requests posted as Intents on a looper thread and routes them by action string to the
 * transport, passing the session's current connection on each call. Dispatch runs as a chain:
 * dispatchIntent, then handleProfileEvent, handleChatEvent, handleRecallEvent, handleGroupEvent,
 * handleBroadcastEvent and handleBlockEvent, each passing an unmatched action to the next from its
 * default branch. dispatchIntent requires a connected session, and handleProfileEvent also
 * requires an authenticated one; when either check fails the session reconnects and the request is
 * dropped. Every level except handleRecallEvent catches and logs its own exceptions, so a failing
 * transport call is logged and later messages are still processed.
 */
package com.weldania.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.weldania.R;
import com.weldania.utils.UrlHelper;
import com.weldania.utils.Logger2;
import com.weldania.utils.PreferenceStore;
import com.weldania.v2.models.CallDetails;

import java.util.ArrayList;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.iqlast.packet.LastActivity;

/**
 * Messages are handled one at a time on the given looper's thread, so the switch chain never runs
 * concurrently for one handler instance.
 */
public class ChatEventHandler extends Handler {

    private static final String tag = "a";

    /**
     * Supplies the connection, transport, reconnect and intent sink used by every handler method;
     * assigned once in the constructor.
     */
    private ChatServiceCallbacks session;

    /**
     * Package-private; the looper passed in decides which thread runs handleMessage.
     */
    ChatEventHandler(Looper looper, ChatServiceCallbacks restApiHandler) {
        super(looper);
        session = restApiHandler;
    }

    @Override
    public void handleMessage(android.os.Message msg) {
        // msg.obj is cast to Intent before any try block, so a message carrying another type
        // throws here; a null obj is passed on and ignored by dispatchIntent.
        dispatchIntent((Intent) msg.obj);
    }

    /**
     * Converts the boolean preference to the string flag the transport expects: hide_last_seen
     * true sends "1", false sends "0".
     */
    private void sendLastSeenPrivacy() {
        String priv = "0";
        if (PreferenceStore.instance.getBoolean("hide_last_seen")) {
            priv = "1";
        }
        session.getTransport().setLastSeenPrivacy(session.getConnection(), priv);
    }

    /**
     * The result goes to session.handleIntent instead of back through this handler, with the
     * timestamp from LastActivity under the "lastseen" extra.
     */
    private void broadcastLastActivity(final long lastActive) {
        Intent intent = new Intent("com.veltatix.chat.lastactivity");
        intent.putExtra("lastseen", lastActive);
        session.handleIntent(intent);
    }

    /**
     * A null intent or null action does nothing; any exception that escapes the nested handlers is
     * logged here.
     */
    private void dispatchIntent(Intent intent) {
        if (intent != null) {
            try {
                String action = intent.getAction();

                if (action != null) {
                    // Every action, login and reconnect included, needs a live connection. Without
                    // one the session reconnects and the intent is discarded, not queued.
                    if (session.getConnection() == null || !session.getConnection().isConnected()) {
                        session.reconnect();
                        return;
                    }
                    // Only connection-lifecycle and registration actions are matched at this
                    // level; everything else goes to handleProfileEvent.
                    switch (action) {
                        case "com.veltatix.chat.login":
                            Logger2.debug(tag, "LOGIN_REQ");
                            // login continues with the reconnect handling
                        case "com.veltatix.chat.reconnect":
                            Logger2.debug(tag, "RECONNECT");
                            session.reconnect();
                            break;
                        case "com.veltatix.chat.register.confirmation": {
                            // The username comes from stored preferences, not from the intent.
                            String username = PreferenceStore.instance.getString("username");
                            session.getTransport().registerNotify(session.getConnection(), username);
                            break;
                        }
                        case "com.veltatix.chat.logout":
                            Logger2.debug(tag, "LOGOUT_REQ");
                            // Closes the connection itself, since session.reconnect() would only
                            // connect or log in again.
                            session.getConnection().disconnect();
                            break;
                        default:
                            handleProfileEvent(action, intent);
                            break;
                    }
                }
            } catch (Exception e) {
                Logger2.logException(e);
            }
        }
    }

    /**
     * Only reached from dispatchIntent's default branch, so the connection was connected moments
     * earlier; the check below repeats that test and adds authentication.
     */
    private void handleProfileEvent(String action, Intent intent) {
        try {
            // Everything past the first switch also needs authentication. So sendoffline calls
            // syncContactsAndSendPending() only when already connected and authenticated.
            if (!session.getConnection().isConnected() || !session.getConnection().isAuthenticated()) {
                Log.d(tag,"handleProfileEvents");
                session.reconnect();
                return;
            }

            // Profile, roster and outgoing-message actions; unmatched actions continue to
            // handleChatEvent.
            switch (action) {
                case "com.veltatix.chat.getroster":
                    session.getTransport().requestContactList(session.getConnection());
                    break;
                case "com.veltatix.chat.unknown_vcard":
                    // unknown_vcard fetches the profile named by the roster_jid extra, while
                    // getprofile below fetches the user's own profile through the stored user key.
                    session.getTransport().fetchProfile(session.getConnection(), intent.getStringExtra("roster_jid"));
                    break;
                case "com.veltatix.chat.getprofile":
                    session.getTransport().fetchProfile(session.getConnection(), PreferenceStore.instance.getUserKey());
                    break;
                case "com.veltatix.chat.profile":
                    // The "profile" extra is read as a parcelable and handed to the transport
                    // unchanged.
                    session.getTransport().updateProfile(session.getConnection(), intent.getParcelableExtra("profile"));
                    break;
                case "com.veltatix.chat.sendchat":
                    sendMessage(intent);
                    break;
                case "com.veltatix.chat.sendoffline":
                    session.syncContactsAndSendPending();
                    break;
                default:
                    handleChatEvent(action, intent);
                    break;
            }

        } catch (Exception e) {
            Logger2.logException(e);
        }

    }

    /**
     * Any type other than "groupchat", null included, takes the one-to-one path; the two transport
     * calls take their arguments in different orders.
     */
    private void sendChatState(String jid, ChatState state, String type) {
        if ("groupchat".equals(type))
            session.getTransport().sendGroupChatState(session.getConnection(), jid, state);
        else {
            session.getTransport().sendChatState(jid, state, session.getConnection());
        }
    }


    /**
     * The "message" extra is a string passed to session.sendMessage unchanged; a missing extra
     * passes null.
     */
    private void sendMessage(Intent intent) {
        String msgObject = intent.getStringExtra("message");
        session.sendMessage(msgObject);
    }

    /**
     * Has no connection check of its own; it relies on handleProfileEvent, its only caller, having
     * confirmed a connected, authenticated session.
     */
    private void handleChatEvent(String action, Intent intent) {
        try {
            String username;
            String type;
            switch (action) {
                // This request action is the same string as the reply intent built in
                // broadcastLastActivity, which carries "lastseen" instead of the "username" extra
                // read here.
                case "com.veltatix.chat.lastactivity":
                    handleLastActivityRequest(intent);
                    break;
                case "com.veltatix.chat.lastseen":
                    sendLastSeenPrivacy();
                    break;
                // Both compose actions read the same username and chat_type extras and differ only
                // in the chat state sent: composing or gone.
                case "com.veltatix.chat.compose":
                    username = intent.getStringExtra("username");
                    type = intent.getStringExtra("chat_type");
                    sendChatState(username, ChatState.composing, type);
                    break;
                case "com.veltatix.chat.compose.gone":
                    username = intent.getStringExtra("username");
                    type = intent.getStringExtra("chat_type");
                    sendChatState(username, ChatState.gone, type);
                    break;
                case "com.veltatix.chat.sendseen":
                    String messageId = intent.getStringExtra("message_id");
                    String to = intent.getStringExtra("roster_jid");
                    // Seen receipts are always sent with Message.Type.chat, whatever the chat
                    // type.
                    session.getTransport().sendReceipt(session.getConnection(), messageId, to, "seen", Message.Type.chat);
                    break;
                case "com.veltatix.chat.clear.all.messages":
                    clearAllMessages(intent);
                    break;
                case "com.veltatix.chat.clear.messages":
                    clearMessages(intent);
                    break;
                case "com.veltatix.chat.delete.messages":
                    deleteMessages(intent);
                    break;
                default:
                    handleRecallEvent(action, intent);
                    break;
            }

        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    /**
     * Only NotConnectedException triggers a reconnect here. Other exceptions reach
     * handleChatEvent's catch and are just logged. A null result broadcasts nothing.
     */
    private void handleLastActivityRequest(Intent intent) {
        try {

            // Queries the address in the "username" extra.
            LastActivity lastActivity = session.getTransport().fetchLastActivity(session.getConnection(), intent.getStringExtra("username"));
            if (lastActivity != null) {
                broadcastLastActivity(lastActivity.lastActivity);
            }

        } catch (SmackException.NotConnectedException e) {
            Log.d(tag,"handleLastActivity");
            Logger2.error(tag, e);
            session.reconnect();
        }
    }

    /**
     * Has no try block, so a failure in either recall case is caught and logged by
     * handleChatEvent.
     */
    private void handleRecallEvent(String action, Intent intent) {
        switch (action) {
            // Both recall actions send a "recall" receipt for message_id to roster_jid; only the
            // message type, chat or groupchat, differs.
            case "com.veltatix.chat.sendrecall": {
                String messageId = intent.getStringExtra("message_id");
                String jid = intent.getStringExtra("roster_jid");
                session.getTransport().sendReceipt(session.getConnection(), messageId, jid, "recall", Message.Type.chat);
                break;
            }
            case "com.veltatix.chat.grouprecall": {
                String messageId = intent.getStringExtra("message_id");
                String jid = intent.getStringExtra("roster_jid");
                session.getTransport().sendReceipt(session.getConnection(), messageId, jid, "recall", Message.Type.groupchat);
                break;
            }
            default:
                handleGroupEvent(action, intent);
                break;
        }
    }

    /**
     * Scoped by chat_type alone with no JID, unlike clearMessages, which also passes roster_jid.
     */
    private void clearAllMessages(Intent intent) {
        session.getTransport().clearAllChats(session.getConnection(), intent.getStringExtra("chat_type"));
    }

    /**
     * Its own try block means failures here and in the handlers after it are logged at this level
     * and never reach handleChatEvent.
     */
    private void handleGroupEvent(String action, Intent intent) {
        try {
            switch (action) {
                case "com.veltatix.chat.create.group":
                    String groupName = intent.getStringExtra("group_name");
                    String groupDomain = intent.getStringExtra("group_domain");
                    session.getTransport().createGroup(session.getConnection(), groupName, groupDomain);
                    break;
                case "com.veltatix.chat.join.group":
                    String groupId = intent.getStringExtra("group_id");
                    session.getTransport().joinGroup(session.getConnection(), groupId);
                    break;
                case "com.veltatix.chat.group.info.update":
                    session.getTransport().updateGroupProfile(session.getConnection(), intent.getParcelableExtra("group_profile"));
                    break;
                case "com.veltatix.chat.group.add.participants":
                    String group = intent.getStringExtra("group_id");
                    ArrayList<String> participants = intent.getStringArrayListExtra("user_list");
                    session.getTransport().addGroupMembers(session.getConnection(), group, participants);
                    break;
                case "com.veltatix.chat.group.remove.participant":
                    String groupId1 = intent.getStringExtra("group_id");
                    String userJid = intent.getStringExtra("user_jid");
                    // admin_remove_action is passed through unchanged as the removal kind.
                    String actionType = intent.getStringExtra("admin_remove_action");
                    session.getTransport().removeParticipant(session.getConnection(), groupId1, userJid, actionType);
                    break;
                case "com.veltatix.chat.group.exit.participant":
                    String groupId2 = intent.getStringExtra("group_id");
                    String actionType2 = intent.getStringExtra("admin_exit_group");
                    session.getTransport().exitGroup(session.getConnection(), groupId2, actionType2);
                    break;
                case "com.veltatix.chat.group.make.admin":
                    String groupId3 = intent.getStringExtra("group_id");
                    String adminJid = intent.getStringExtra("user_jid");
                    session.getTransport().makeGroupAdmin(session.getConnection(), groupId3, adminJid);
                    break;
                case "com.veltatix.chat.group.get.participants":
                    session.getTransport().fetchGroupInfo(session.getConnection(), intent.getStringExtra("group_id"));
                    break;
                case "com.veltatix.chat.get.groups":
                    // The target JID is formatted from the sample_domain string resource and the
                    // domain returned by UrlHelper.getAtMixDomain.
                    session.getTransport().fetchGroupIds(session.getConnection(), String.format(session.getChatService().getString(R.string.sample_domain), UrlHelper.getAtMixDomain(session.getChatService())));
                    break;
                default:
                    handleBroadcastEvent(action, intent);
                    break;
            }
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    /**
     * messages_to_delete is read as one string, not a list, and passed with chat_type as is.
     */
    private void deleteMessages(Intent intent) {
        session.getTransport().deleteMessages(session.getConnection(), intent.getStringExtra("messages_to_delete"), intent.getStringExtra("chat_type"));
    }

    /**
     * group_id and user_list are read before the switch for every action that reaches here;
     * actions that do not use them ignore the values, and missing extras read as null.
     */
    private void handleBroadcastEvent(String action, Intent intent) {
        try {
            String name;
            String groupId = intent.getStringExtra("group_id");
            ArrayList<String> blockJidList = intent.getStringArrayListExtra("user_list");
            switch (action) {
                // group.get.roster asks the transport for server information, not a roster.
                case "com.veltatix.chat.group.get.roster":
                    session.getTransport().requestServerInfo(session.getConnection());
                    break;
                case "com.veltatix.chat.create.broadcast":
                    name = intent.getStringExtra("group_name");
                    // create.broadcast and broadcast.add.users both pass the user_list extra, but
                    // call different transport methods.
                    session.getTransport().createBroadcast(session.getConnection(), groupId, name, blockJidList);
                    break;
                case "com.veltatix.chat.get.broadcasts":
                    session.getTransport().fetchBroadcasts(session.getConnection());
                    break;
                case "com.veltatix.chat.broadcast.add.users":
                    session.getTransport().createBroadcastList(session.getConnection(), groupId, blockJidList);
                    break;
                case "com.veltatix.chat.broadcast.remove.users":
                    session.getTransport().removeBroadcastUsers(session.getConnection(), groupId, blockJidList);
                    break;
                case "com.veltatix.chat.update.broadcast.name":
                    name = intent.getStringExtra("group_name");
                    session.getTransport().renameBroadcast(session.getConnection(), groupId, name);
                    break;
                case "com.veltatix.chat.delete.broadcast":
                    session.getTransport().deleteBroadcast(session.getConnection(), groupId);
                    break;
                default:
                    handleBlockEvent(action, intent);
                    break;
            }
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    /**
     * Clears one conversation identified by roster_jid and chat_type.
     */
    private void clearMessages(Intent intent) {
        session.getTransport().clearChat(session.getConnection(), intent.getStringExtra("roster_jid"), intent.getStringExtra("chat_type"));
    }

    /**
     * End of the chain: an action unmatched here falls to the empty default and is ignored.
     */
    private void handleBlockEvent(String action, Intent intent) {
        try {

            switch (action) {
                case "com.veltatix.chat.blockuser":
                    session.getTransport().blockUser(session.getConnection(), intent.getStringExtra("user_jid"));
                    break;
                case "com.veltatix.chat.unblockuser":
                    session.getTransport().unblockUser(session.getConnection(), intent.getStringExtra("user_jid"));
                    break;
                case "com.veltatix.chat.blocklist":
                    session.getTransport().fetchBlockedUsers(session.getConnection());
                    break;
                case "com.veltatix.chat.change_web_chat_key":
                    // The new password goes to the transport straight from the intent extra.
                    session.getTransport().setWebPassword(session.getConnection(), intent.getStringExtra("password"));
                    break;
                case "call":
                    // The call details are read as a parcelable and forwarded unchanged.
                    CallDetails callDetails = intent.getParcelableExtra("call_details");
                    session.getTransport().sendCallDetails(session.getConnection(), callDetails);
                default:
                    break;
            }
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

}
