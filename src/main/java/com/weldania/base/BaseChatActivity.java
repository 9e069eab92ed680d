/*
 * Ties a chat screen's lifecycle to the chat service. onStart and onStop add and remove a local
 * broadcast receiver. onResume and onPause register and drop a network callback that starts
 * ChatService with a reconnect action for a logged-in user. Each incoming intent passes from the
 * receiver through onBroadcast and a series of private dispatch stages; each stage reads the
 * extras for its own actions, decodes message JSON with Gson where needed, and calls one or two
 * protected hooks, while every exception is logged inside the chain rather than escaping
 * onReceive. Permission requests go through one lazily created PermissionRequester, which also
 * gets the system's result callback.
 */
package com.weldania.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;

import com.weldania.model.Message;
import com.weldania.permission.PermissionRequester;
import com.weldania.service.ChatService;
import com.weldania.utils.ChatServiceRouter;
import com.weldania.utils.AppUtils;
import com.weldania.utils.Logger2;
import com.weldania.utils.LogoutHelper;
import com.weldania.utils.PreferenceStore;
import com.weldania.v2.models.Profile;

import java.util.Map;

/**
 * Base for chat screens. While started, it receives chat service results as local broadcasts and
 * routes each action to an overridable hook, most of which do nothing by default. While resumed,
 * it asks ChatService to reconnect when a network becomes available. Subclasses implement
 * setupContentView and override only the hooks they need.
 */
public abstract class BaseChatActivity extends AppCompatActivity {

    /**
     * Created once in onCreate and only forwards to onBroadcast; the same instance is added in
     * onStart and removed in onStop, so unregistering depends on this exact object.
     */
    private BroadcastReceiver receiver;
    /**
     * Application context, used to build service intents and passed to logoutDelayed, so those
     * calls do not keep the activity itself.
     */
    protected Context appContext;
    /**
     * Set to this in onCreate for subclasses; nothing in this class reads it.
     */
    protected Activity activity;
    /**
     * Created on the first requestPermissions call and reused afterwards; while it is null,
     * permission results are passed only to the superclass.
     */
    private PermissionRequester chatManager;
    /**
     * Stays null below Lollipop, where the NetworkCallback API does not exist, so every use checks
     * the platform level or the field first.
     */
    private ConnectivityManager.NetworkCallback networkCallback;

    /**
     * Subclasses must implement it; this class calls it only from onCreate, once per creation.
     */
    protected abstract void setupContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupContentView runs before appContext and activity are assigned, so implementations must not
        // use those fields; they are still null at this point.
        setupContentView();
        appContext = getApplicationContext();
        activity = this;
        // The anonymous receiver holds a reference to this activity, so it must not stay
        // registered past onStop.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onBroadcast(intent);
            }
        };
        // The callback is built only from Lollipop on; on older devices onResume reconnects
        // directly instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    // Runs each time a matching network becomes available, including one already
                    // up when the callback is registered, so a resume with a network present can
                    // lead to a reconnect request.
                    reconnectIfLoggedIn();
                }
            };
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both checks are needed: below Lollipop the field is null and the method is missing. This
        // pairs with the registration in onResume, so each resume and pause adds and then removes
        // one registration.
        if (networkCallback != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            conMgr.unregisterNetworkCallback(networkCallback);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // From Nougat on, the callback follows the system default network, and onAvailable fires
        // for the current default shortly after registration when one exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            connectivityManager.registerDefaultNetworkCallback(networkCallback);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Before Nougat there is no default-network callback, so it listens for any network
            // with internet capability on Wi-Fi or cellular; several transport types in one
            // request match a network that has any of them.
            NetworkRequest.Builder builder = new NetworkRequest.Builder()
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            connectivityManager.registerNetworkCallback(builder.build(), networkCallback);
        } else {
            // Below Lollipop there is no callback at all, so every resume asks for a reconnect
            // once, without checking the network state.
            reconnectIfLoggedIn();
        }
    }

    /**
     * Acts only when the stored is_logged_in flag is true, and clears is_logout before starting
     * the service with the reconnect action. Unlike onNetworkChanged, it calls startService
     * directly rather than going through ChatServiceRouter.
     */
    private void reconnectIfLoggedIn() {
        if (PreferenceStore.instance.getBoolean("is_logged_in")) {
            PreferenceStore.instance.saveBoolean("is_logout", false);
            Intent i = new Intent(appContext, ChatService.class);
            i.setAction("com.veltatix.chat.reconnect");
            startService(i);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Intents sent while the activity is stopped never reach this screen, since the receiver
        // is registered only between onStart and onStop.
        registerReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterReceiver();
    }

    /**
     * Overloads the framework requestPermissions with a different signature. Each call gives the
     * shared requester a new permissions map and callback before start.
     */
    public void requestPermissions(Map<Integer, PermissionRequester.PermissionInfo> permissions,
                                   PermissionRequester.PermissionCallback callback) {
        // Built lazily so screens that never ask for permissions never create one.
        if (chatManager == null) {
            chatManager = new PermissionRequester(this);
        }
        chatManager.setPermissions(permissions);
        chatManager.setCallback(callback);
        chatManager.start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (chatManager != null) {
            // Only the request code and grant results are forwarded; the array of permission names
            // is not passed on.
            chatManager.onRequestPermissionsResult(requestCode, grantResults);
        }
    }

    /**
     * Entry point of a chain of dispatchers. Each stage switches on the action, handles its own
     * cases and passes anything else on, in the order profile, message, chat, group, participant,
     * admin, broadcast, message maintenance. If one action string appears in two stages, only the
     * earlier stage sees it. An action no stage matches, such as "com.veltatix.chat.sync.callback"
     * or "com.veltatix.chat.compose", falls off the end of dispatchMessageMaintenance and is
     * dropped.
     */
    private void onBroadcast(Intent intent) {
        // This catch covers reading the action and the four hooks handled here; each later stage
        // has its own catch, so an exception there is logged at that stage.
        try {
            String action = intent.getAction();
            // An intent without an action is ignored.
            if (action != null) {
                switch (action) {
                    case "com.veltatix.chat.login.callback": {
                        onLoginCallback();
                        break;
                    }
                    case "com.veltatix.chat.connection.callback": {
                        onConnected();
                        break;
                    }
                    case "com.veltatix.chat.contact.sync": {
                        onContactSync();
                        break;
                    }
                    case "com.veltatix.chat.presence": {
                        onPresenceIntent(intent);
                        break;
                    }
                    default:
                        // Anything not handled above enters the chain at the profile stage.
                        dispatchProfileAction(action, intent);
                }
            }
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    /**
     * Profile stage; unmatched actions go on to dispatchMessageAction.
     */
    private void dispatchProfileAction(String action, Intent ibroadcast) {
        try {
            switch (action) {
                case "com.veltatix.chat.roster.callback": {
                    onRosterLoaded();
                    break;
                }
                case "com.veltatix.chat.getprofile.callback": {
                    // The getprofile result carries a Parcelable Profile under the key profile; if
                    // it is missing, onProfileLoaded gets null.
                    Profile profile = ibroadcast.getParcelableExtra("profile");
                    onProfileLoaded(profile);
                    break;
                }
                case "com.veltatix.chat.profile.callback": {
                    // Here the same key profile is read as a boolean and passed as the hook's
                    // error argument; when absent it reads as false.
                    onProfileCallback(ibroadcast.getBooleanExtra("profile", false));
                    break;
                }
                case "com.veltatix.chat.updateprofile.callback": {
                    onProfileUpdated();
                    break;
                }
                default:
                    dispatchMessageAction(action, ibroadcast);
            }
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    /**
     * Message stage; unmatched actions go on to dispatchChatAction.
     */
    private void dispatchMessageAction(String action, Intent ibroadcast) {
        try {
            switch (action) {
                case "com.veltatix.chat.msgcallback": {
                    String response = ibroadcast.getStringExtra("message");
                    // Gson returns null for a null string, so a missing message extra reaches
                    // onMessage as null; malformed JSON throws, the catch below logs it, and
                    // onMessage is not called.
                    Message message = AppUtils.gson().fromJson(response, Message.class);
                    onMessage(message);
                    break;
                }
                case "com.veltatix.chat.media.load": {
                    // A missing message_id extra reaches the hook as null, and the same holds for
                    // the status case below.
                    String messageId = ibroadcast.getStringExtra("message_id");
                    onMediaLoaded(messageId);
                    break;
                }
                case "com.veltatix.chat.msgstatus": {
                    String messageId = ibroadcast.getStringExtra("message_id");
                    onMessageStatus(messageId);
                    break;
                }
                case "com.veltatix.chat.service.action.mediadownloadcallback": {
                    onMediaDownloaded(ibroadcast);
                    break;
                }
                case "com.veltatix.chat.connection.network_change": {
                    // The default onNetworkChanged asks the service to reconnect, so a subclass
                    // that overrides it without calling super drops that request.
                    onNetworkChanged();
                    break;
                }
                default:
                    dispatchChatAction(action, ibroadcast);
            }
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    /**
     * Broadcast stage, reached from dispatchAdminAction. Each case reads group_id, message and
     * error, and a missing error extra reads as false. Unmatched actions go on to
     * dispatchMessageMaintenance.
     */
    private void dispatchBroadcastAction(String action, Intent ibroadcast) {
        try {
            switch (action) {
                case "com.veltatix.chat.create.broadcast.callback": {
                    String message = ibroadcast.getStringExtra("message");
                    boolean error = ibroadcast.getBooleanExtra("error", false);
                    String groupId = ibroadcast.getStringExtra("group_id");
                    onCreateBroadcastResult(error, message, groupId);
                    break;
                }
                case "com.veltatix.chat.add.users.callback": {
                    String group_id = ibroadcast.getStringExtra("group_id");
                    String message = ibroadcast.getStringExtra("message");
                    boolean error = ibroadcast.getBooleanExtra("error", false);
                    onAddUsersResult(error, message, group_id);
                    break;
                }
                case "com.veltatix.chat.remove.users.callback": {
                    String group_id = ibroadcast.getStringExtra("group_id");
                    String message = ibroadcast.getStringExtra("message");
                    boolean error;
                    error = ibroadcast.getBooleanExtra("error", false);
                    onRemoveUsersResult(error, message, group_id);
                    break;
                }
                case "com.veltatix.chat.update.broadcast.name.callback": {
                    String group_id = ibroadcast.getStringExtra("group_id");
                    String message = ibroadcast.getStringExtra("message");
                    boolean error = ibroadcast.getBooleanExtra("error", false);
                    onUpdateBroadcastNameResult(error, message, group_id);
                    break;
                }
                case "com.veltatix.chat.delete.broadcast.callback": {
                    String group_id = ibroadcast.getStringExtra("group_id");
                    String message = ibroadcast.getStringExtra("message");
                    boolean error = ibroadcast.getBooleanExtra("error", false);
                    onDeleteBroadcastResult(error, message, group_id);
                    break;
                }
                default:
                    dispatchMessageMaintenance(action, ibroadcast);
            }
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    /**
     * Chat stage, after the message stage; unmatched actions go on to dispatchGroupAction.
     */
    private void dispatchChatAction(String action, Intent ibroadcast) {
        try {
            switch (action) {
                case "com.veltatix.chat.compose.result": {
                    // The key Composing is capitalized, unlike the other extras, and its value is
                    // passed on as a string without parsing.
                    String composing = ibroadcast.getStringExtra("Composing");
                    String username = ibroadcast.getStringExtra("username");
                    String groupId = ibroadcast.getStringExtra("group_id");
                    onComposing(username, groupId, composing);
                    break;
                }
                case "com.veltatix.chat.lastactivity": {
                    // A missing lastseen extra yields 0, which the hook receives unchanged.
                    long lastSeen = ibroadcast.getLongExtra("lastseen", 0L);
                    onLastActivity(lastSeen);
                    break;
                }
                // This action name lies outside the com.veltatix namespace but is added to the
                // filter like the others and leads to onRefreshRequested.
                case "jabber:iq:user_activities": {
                    onRefreshRequested();
                    break;
                }
                case "com.veltatix.chat.connection.failed.called": {
                    // The message extra may be absent, in which case onConnectionError receives
                    // null.
                    String errorMessage = ibroadcast.getStringExtra("message");
                    onConnectionError(errorMessage);
                    break;
                }
                case "com.veltatix.chat.connection.not_authorized.called": {
                    // The default onNotAuthorized logs the user out, unlike most hooks, which are
                    // empty.
                    onNotAuthorized();
                    break;
                }
                default:
                    dispatchGroupAction(action, ibroadcast);
            }
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    /**
     * Group stage; unmatched actions go on to dispatchParticipantAction.
     */
    private void dispatchGroupAction(String action, Intent ibroadcast) {
        try {
            switch (action) {
                case "com.veltatix.chat.create.group.callback": {
                    String groupName = ibroadcast.getStringExtra("group_name");
                    // Group creation reports only the group name, with no error flag or id.
                    onGroupCreated(groupName);
                    break;
                }
                case "com.veltatix.chat.join.group.callback": {
                    String group_id = ibroadcast.getStringExtra("group_id");
                    onGroupJoined(group_id);
                    break;
                }
                case "com.veltatix.chat.update.group.callback": {
                    String group_id = ibroadcast.getStringExtra("group_id");
                    String message = ibroadcast.getStringExtra("message");
                    boolean error = ibroadcast.getBooleanExtra("error", false);
                    onUpdateGroupResult(error, message, group_id);
                    break;
                }
                case "com.veltatix.chat.add.participant.callback": {
                    String group_id = ibroadcast.getStringExtra("group_id");
                    String message = ibroadcast.getStringExtra("message");
                    boolean error = ibroadcast.getBooleanExtra("error", false);
                    onAddParticipantResult(error, message, group_id);
                    break;
                }
                case "com.veltatix.chat.remove.participant.callback": {
                    String group_id = ibroadcast.getStringExtra("group_id");
                    String message = ibroadcast.getStringExtra("message");
                    boolean error = ibroadcast.getBooleanExtra("error", false);
                    onRemoveParticipantResult(error, message, group_id);
                    break;
                }
                default:
                    dispatchParticipantAction(action, ibroadcast);
            }
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    /**
     * Participant stage; unmatched actions go on to dispatchAdminAction.
     */
    private void dispatchParticipantAction(String action, Intent ibroadcast) {
        try {
            switch (action) {
                case "com.veltatix.chat.exit.participant.callback": {
                    String group_id = ibroadcast.getStringExtra("group_id");
                    String message = ibroadcast.getStringExtra("message");
                    boolean error = ibroadcast.getBooleanExtra("error", false);
                    onExitParticipantResult(error, message, group_id);
                    break;
                }
                case "com.veltatix.chat.get.participants.callback": {
                    String group_id = ibroadcast.getStringExtra("group_id");
                    boolean error = ibroadcast.getBooleanExtra("error", false);
                    // Only the error flag and the group id are passed; no participant data is read
                    // from the intent.
                    onGetParticipantsResult(error, group_id);
                    break;
                }
                case "com.veltatix.chat.new.users.add.callback": {
                    // The helper has no try of its own, so an exception there is caught and logged
                    // by this stage's catch.
                    dispatchUsersAdded(ibroadcast);
                    break;
                }
                case "com.veltatix.chat.remove.user.removed.callback": {
                    String message = ibroadcast.getStringExtra("message");
                    // The message hook runs before the group hook; if parsing or onMessageAdded
                    // throws, onGroupIdUpdated is skipped for that intent.
                    final Message m = AppUtils.gson().fromJson(message, Message.class);
                    onMessageAdded(m);
                    String group_id = ibroadcast.getStringExtra("group_id");
                    onGroupIdUpdated(group_id);
                    break;
                }
                default:
                    dispatchAdminAction(action, ibroadcast);
            }
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    /**
     * Parses the message JSON for onMessageAdded, then passes group_id and user_jid to
     * onGroupUserAdded; a missing message gives onMessageAdded a null.
     */
    private void dispatchUsersAdded(Intent ibroadcast) {
        String message = ibroadcast.getStringExtra("message");
        onMessageAdded(AppUtils.gson().fromJson(message, Message.class));
        onGroupUserAdded(ibroadcast.getStringExtra("group_id"), ibroadcast.getStringExtra("user_jid"));
    }

    /**
     * Admin stage. Its first two actions pass a parsed message to onMessageAdded before naming the
     * group, while the make and remove admin results carry error, message and group_id. Unmatched
     * actions go on to dispatchBroadcastAction.
     */
    private void dispatchAdminAction(String action, Intent ibroadcast) {
        try {
            switch (action) {
                case "com.veltatix.chat.group.profile.updated": {
                    String message = ibroadcast.getStringExtra("message");
                    final Message m = AppUtils.gson().fromJson(message, Message.class);
                    // Same order as the other message-plus-group cases: a throw while parsing or
                    // in onMessageAdded skips onGroupProfileUpdated.
                    onMessageAdded(m);
                    String group_id = ibroadcast.getStringExtra("group_id");
                    onGroupProfileUpdated(group_id);
                    break;
                }
                case "com.veltatix.chat.group.admin.changed": {
                    String message = ibroadcast.getStringExtra("message");
                    final Message m = AppUtils.gson().fromJson(message, Message.class);
                    onMessageAdded(m);
                    String group_id = ibroadcast.getStringExtra("group_id");
                    onGroupAdminChanged(group_id);
                    break;
                }
                case "com.veltatix.chat.make.admin.callback": {
                    String group_id = ibroadcast.getStringExtra("group_id");
                    String message = ibroadcast.getStringExtra("message");
                    boolean error = ibroadcast.getBooleanExtra("error", false);
                    onMakeAdminResult(error, message, group_id);
                    break;
                }
                case "com.veltatix.chat.remove.admin.callback": {
                    String group_id = ibroadcast.getStringExtra("group_id");
                    String message = ibroadcast.getStringExtra("message");
                    boolean error = ibroadcast.getBooleanExtra("error", false);
                    onRemoveAdminResult(error, message, group_id);
                    break;
                }
                default:
                    dispatchBroadcastAction(action, ibroadcast);
            }
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    /**
     * On message handler
     *
     * @param message
     */
    protected void onMessage(Message message) {

    }

    /**
     * Called after onMessageAdded for the remove.user.removed action, with the group_id extra,
     * which may be null.
     */
    protected void onGroupIdUpdated(String groupId) {

    }

    /**
     * On last seen activity pong received
     *
     * @param lastSeen
     */
    protected void onLastActivity(long lastSeen) {
    }

    /**
     * Called when a user's composing state changes
     *  @param username
     * @param groupId
     * @param composing
     */
    protected void onComposing(String username, String groupId, String composing) {

    }

    /**
     * After media download completed callback
     *
     * @param ibroadcast
     */
    protected void onMediaDownloaded(Intent ibroadcast) {

    }

    /**
     * Called when a message status changes
     *
     * @param messageId
     */
    protected void onMessageStatus(String messageId) {

    }

    /**
     * Called when media of a message is loaded
     *
     * @param messageId
     */
    protected void onMediaLoaded(String messageId) {

    }

    /**
     * Called for the roster callback; no extras are read for it.
     */
    protected void onRosterLoaded() {
    }

    /**
     * Profile may be null when the intent has no profile extra.
     */
    protected void onProfileLoaded(Profile profile) {
    }

    /**
     * Receives the boolean stored under the key profile, false when absent.
     */
    protected void onProfileCallback(boolean error) {

    }

    /**
     * Called for the updateprofile callback, with no extras read.
     */
    protected void onProfileUpdated() {

    }

    /**
     * Called on connection callback
     */
    protected void onConnected() {

    }

    /**
     * Called when contacts are synced
     */
    protected void onContactSync() {
    }

    /**
     * Called for the login callback, with no extras read.
     */
    protected void onLoginCallback() {

    }

    /**
     * Reconnects the chat service when the network changes
     */
    protected void onNetworkChanged() {
        // Does not check is_logged_in, unlike reconnectIfLoggedIn, and sends the request through
        // ChatServiceRouter instead of startService.
        Intent intent = new Intent(appContext, ChatService.class);
        intent.setAction("com.veltatix.chat.reconnect");
        ChatServiceRouter.sendServiceRequest(appContext, intent);
    }

    /**
     * errorMessage is the message extra of the connection-failed intent and may be null.
     */
    protected void onConnectionError(String errorMessage) {

    }

    /**
     * Register broadcast receiver to receive callback
     */
    private void registerReceiver() {
        // An action reaches a hook only if it is both added to this filter and matched by a case
        // in one of the dispatch stages.
        IntentFilter intentFilter = new IntentFilter("com.veltatix.chat.login.callback");
        intentFilter.addAction("com.veltatix.chat.roster.callback");
        intentFilter.addAction("com.veltatix.chat.connection.callback");
        intentFilter.addAction("com.veltatix.chat.sync.callback");
        intentFilter.addAction("com.veltatix.chat.contact.sync");
        intentFilter.addAction("com.veltatix.chat.getprofile.callback");
        intentFilter.addAction("com.veltatix.chat.profile.callback");


        intentFilter.addAction("com.veltatix.chat.msgcallback");
        intentFilter.addAction("com.veltatix.chat.media.load");
        intentFilter.addAction("com.veltatix.chat.msgstatus");
        intentFilter.addAction("com.veltatix.chat.service.action.mediadownloadcallback");
        intentFilter.addAction("com.veltatix.chat.compose");
        intentFilter.addAction("com.veltatix.chat.compose.result");

        intentFilter.addAction("com.veltatix.chat.lastactivity");
        intentFilter.addAction("com.veltatix.chat.connection.failed.called");
        intentFilter.addAction("com.veltatix.chat.updateprofile.callback");
        intentFilter.addAction("com.veltatix.chat.presence");
        intentFilter.addAction("com.veltatix.chat.connection.not_authorized.called");
        intentFilter.addAction("jabber:iq:user_activities");
        intentFilter.addAction("com.veltatix.chat.block.contact.list.callback");
        intentFilter.addAction("com.veltatix.chat.change_web_chat_key.callback");
        intentFilter.addAction("com.veltatix.chat.clear.messages.callback");
        intentFilter.addAction("com.veltatix.chat.delete.messages.callback");
        intentFilter.addAction("com.veltatix.chat.clear.all.messages.callback");
        intentFilter.addAction("mute_update_callback");

        intentFilter.addAction("com.veltatix.chat.create.group.callback");
        intentFilter.addAction("com.veltatix.chat.join.group.callback");
        intentFilter.addAction("com.veltatix.chat.update.group.callback");
        intentFilter.addAction("com.veltatix.chat.add.participant.callback");
        intentFilter.addAction("com.veltatix.chat.get.participants.callback");
        intentFilter.addAction("com.veltatix.chat.new.users.add.callback");
        intentFilter.addAction("com.veltatix.chat.remove.user.removed.callback");
        intentFilter.addAction("com.veltatix.chat.remove.participant.callback");
        intentFilter.addAction("com.veltatix.chat.exit.participant.callback");
        intentFilter.addAction("com.veltatix.chat.make.admin.callback");
        intentFilter.addAction("com.veltatix.chat.remove.admin.callback");
        intentFilter.addAction("com.veltatix.chat.group.profile.updated");
        intentFilter.addAction("com.veltatix.chat.group.admin.changed");
        intentFilter.addAction("com.veltatix.chat.create.broadcast.callback");
        intentFilter.addAction("com.veltatix.chat.add.users.callback");
        intentFilter.addAction("com.veltatix.chat.remove.users.callback");
        intentFilter.addAction("com.veltatix.chat.update.broadcast.name.callback");
        intentFilter.addAction("com.veltatix.chat.delete.broadcast.callback");
        intentFilter.addAction("com.veltatix.chat.received");

        // LocalBroadcastManager delivers only intents sent through it within this process, not
        // system or other apps' broadcasts.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
                intentFilter);
    }

    /**
     * UnRegister broadcast receiver
     */
    private void unregisterReceiver() {
        try {
            // The receiver is set in onCreate, so it is normally non-null here; any failure while
            // unregistering is logged instead of crashing onStop.
            if (receiver != null)
                LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    /**
     * Called after onMessageAdded for group.profile.updated, with the group_id extra.
     */
    protected void onGroupProfileUpdated(String group_id) {

    }

    /**
     * Called after onMessageAdded for group.admin.changed, with the group_id extra.
     */
    protected void onGroupAdminChanged(String group_id) {

    }

    /**
     * A missing error extra arrives as false.
     */
    protected void onGetParticipantsResult(boolean error, String groupId) {

    }

    protected void onUpdateGroupResult(boolean error, String message, String groupId) {

    }

    protected void onGroupCreated(String groupName) {

    }

    protected void onNotAuthorized() {
        // Two calls on separate LogoutHelper instances: an immediate logout, then a delayed one
        // given the application context; a subclass overriding this without super skips both.
        new LogoutHelper().logout();
        new LogoutHelper().logoutDelayed(appContext);
    }

    /**
     * Called for the jabber:iq:user_activities action, with no extras read.
     */
    protected void onRefreshRequested() {

    }

    /**
     * On Message Added callback
     *
     * @param message
     */
    protected void onMessageAdded(final Message message) {

    }


    /**
     * As with every result hook here, error is false when the extra is missing, and message and
     * groupId may be null.
     */
    protected void onExitParticipantResult(boolean error, String message, String groupId) {

    }

    protected void onAddParticipantResult(boolean error, String message, String groupId) {

    }


    protected void onRemoveParticipantResult(boolean error, String message, String groupId) {

    }

    protected void onMakeAdminResult(boolean error, String message, String groupId) {

    }

    protected void onRemoveAdminResult(boolean error, String message, String groupId) {

    }

    /**
     * Receives the group_id extra of the join callback, which may be null.
     */
    protected void onGroupJoined(String groupId) {

    }

    /**
     * Called after onMessageAdded for the new-users callback, with the group_id and user_jid
     * extras.
     */
    protected void onGroupUserAdded(String groupId, String userJid) {

    }

    /**
     * On change webchat key callback
     *
     * @param error
     */
    protected void onChangeWebChatKey(boolean error) {

    }

    /**
     * Called when messages are cleared or deleted
     */
    protected void onMessagesDeleted() {

    }

    /**
     * Called on block contact list callback
     *
     * @param intent
     */
    protected void onBlockContactList(Intent intent) {

    }

    /**
     * On mute update callback
     *
     * @param jid
     * @param isMute
     */
    protected void onMuteUpdated(String jid, boolean isMute) {

    }

    /**
     * On create broadcast callback
     *
     * @param error
     * @param message
     * @param group_id
     */
    protected void onCreateBroadcastResult(boolean error, String message, String group_id) {

    }

    /**
     * On add users callback
     *
     * @param error
     * @param message
     * @param group_id
     */
    protected void onAddUsersResult(boolean error, String message, String group_id) {

    }

    /**
     * On remove users callback
     *
     * @param error
     * @param message
     * @param group_id
     */
    protected void onRemoveUsersResult(boolean error, String message, String group_id) {

    }

    /**
     * On update broadcast name callback
     *
     * @param error
     */
    protected void onUpdateBroadcastNameResult(boolean error, String message, String group_id) {

    }

    /**
     * On delete broadcast callback
     *
     * @param error
     * @param message
     * @param groupId
     */
    protected void onDeleteBroadcastResult(boolean error, String message, String groupId) {

    }

    /**
     * On broadcast misc presence updates
     *
     * @param ibroadcast
     */
    protected void onPresenceIntent(Intent ibroadcast) {

    }

    /**
     * Used for message maintenance. Any related to
     * blocks, mute, clear message, change webchat key etc
     *
     * @param action
     * @param ibroadcast
     */
    private void dispatchMessageMaintenance(String action, Intent ibroadcast) {
        // Catches failures from the hooks below and from reading extras, so the last stage also
        // only logs.
        try {
            switch (action) {
                case "com.veltatix.chat.block.contact.list.callback": {
                    onBlockContactList(ibroadcast);
                    break;
                }
                case "com.veltatix.chat.change_web_chat_key.callback": {
                    // A missing error extra reads as false.
                    boolean error = ibroadcast.getBooleanExtra("error", false);
                    onChangeWebChatKey(error);
                    break;
                }
                case "com.veltatix.chat.clear.messages.callback":
                case "com.veltatix.chat.clear.all.messages.callback":
                case "com.veltatix.chat.delete.messages.callback": {
                    // Clear, clear-all and delete share one hook with no arguments, so the hook
                    // alone cannot tell which of the three occurred.
                    onMessagesDeleted();
                    break;
                }
                case "mute_update_callback": {
                    // A missing is_mute reads as false, and roster_jid may be null.
                    boolean isMute = ibroadcast.getBooleanExtra("is_mute", false);
                    String jid = ibroadcast.getStringExtra("roster_jid");
                    onMuteUpdated(jid, isMute);
                    break;
                }
                case "com.veltatix.chat.received": {
                    // No extras are read for the received action.
                    onMessageReceived();
                    break;
                }
            }
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    /**
     * Called for the received action with no arguments; empty by default.
     */
    protected void onMessageReceived() {

    }
}
