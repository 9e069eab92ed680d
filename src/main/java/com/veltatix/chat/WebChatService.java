/*
 * Runs an Android foreground service that holds one Socket.IO connection between the phone and a
 * paired web chat client, identified by the QR token of the active web login record. onCreate
 * posts the ongoing notification, opens the socket and subscribes to EventBus. When the socket
 * connects, one listener per web request is attached and either a qrlogin or a mobileconnect
 * message is sent. Web requests for recents, message pages, reply context, roster details, block
 * list, recalls and sends are answered from local storage as commands wrapped in
 * GenericOutgoingModel and emitted on "mobilesend". Local message and recent-chat events flow the
 * other way, shaped by buildChatMessage and buildRecentChat. The socket, wake lock, qrToken and
 * currentChatJid are shared by all handlers, and stopWebChat ends the service when there is no
 * login or the connection fails.
 */
package com.veltatix.chat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import bolts.Continuation;
import bolts.Task;

import com.veltatix.chat.activities.QrResultActivity;
import com.veltatix.chat.api.requestmodels.GetProfileDetailReqModel;
import com.veltatix.chat.api.responsemodels.GetProfileDetailGson;
import com.veltatix.chat.api.webchat.datamodels.BlockedRosterGson;
import com.veltatix.chat.api.webchat.datamodels.ChatMessageAttachmentAudioGson;
import com.veltatix.chat.api.webchat.datamodels.ChatMessageAttachmentCallNotificationGson;
import com.veltatix.chat.api.webchat.datamodels.ChatMessageAttachmentFileGson;
import com.veltatix.chat.api.webchat.datamodels.ChatMessageAttachmentGson;
import com.veltatix.chat.api.webchat.datamodels.ChatMessageAttachmentImageGson;
import com.veltatix.chat.api.webchat.datamodels.ChatMessageAttachmentLocationGson;
import com.veltatix.chat.api.webchat.datamodels.ChatMessageAttachmentStickerGson;
import com.veltatix.chat.api.webchat.datamodels.ChatMessageAttachmentVideoGson;
import com.veltatix.chat.api.webchat.datamodels.ChatMessageGson;
import com.veltatix.chat.api.webchat.datamodels.ChatMessageReplyGson;
import com.veltatix.chat.api.webchat.datamodels.ChatMessageReplyOriMessageDataGson;
import com.veltatix.chat.api.webchat.datamodels.MobileLogoutGson;
import com.veltatix.chat.api.webchat.datamodels.MobilePongGson;
import com.veltatix.chat.api.webchat.datamodels.RecentChatGson;
import com.veltatix.chat.api.webchat.datamodels.RosterDetailsGson;
import com.veltatix.chat.api.webchat.datamodels.WebSendChatGson;
import com.veltatix.chat.api.webchat.incoming.ClearMessageUnreadCountModel;
import com.veltatix.chat.api.webchat.incoming.GetMessageListModel;
import com.veltatix.chat.api.webchat.incoming.GetReplyMessageSectionModel;
import com.veltatix.chat.api.webchat.incoming.GetRosterDetailsModel;
import com.veltatix.chat.api.webchat.incoming.NotifyProfileUpdatedModel;
import com.veltatix.chat.api.webchat.incoming.QrLoginResponseModel;
import com.veltatix.chat.api.webchat.incoming.WebChatLogoutModel;
import com.veltatix.chat.api.webchat.incoming.WebRecallMessageModel;
import com.veltatix.chat.api.webchat.outgoing.GenericOutgoingModel;
import com.veltatix.chat.api.webchat.outgoing.WebChatConnectModel;
import com.veltatix.chat.api.webchat.outgoing.WebChatLoginModel;
import com.veltatix.chat.api.webchat.outgoing.WebChatPongModel;
import com.veltatix.chat.watsup.R;
import com.weldania.ChatApplication;
import com.weldania.api.CoreApiRequest;
import com.weldania.data.DaoManager;
import com.weldania.eventbus.ChatMessageEvent;
import com.weldania.eventbus.ChatRecentEvent;
import com.weldania.eventbus.WebChatActionEvent;
import com.weldania.recall.RecallSender;
import com.weldania.model.Message;
import com.weldania.model.OfflineReceipt;
import com.weldania.model.Recent;
import com.weldania.model.Roster;
import com.weldania.model.UserInfo;
import com.weldania.model.Vcard;
import com.weldania.model.WebLogin;
import com.weldania.models.CallMessage;
import com.weldania.models.LocationMessage;
import com.weldania.models.MediaDetail;
import com.weldania.models.MessageDetail;
import com.weldania.models.ReplyMessageData;
import com.weldania.service.ChatService;
import com.weldania.ui.Toaster;
import com.weldania.utils.AppUtils;
import com.weldania.utils.ChatServiceRouter;
import com.weldania.utils.ChatUtils;
import com.weldania.utils.GroupNotifyFormatter;
import com.weldania.utils.Logger2;
import com.weldania.utils.MediaTypeChecker;
import com.weldania.utils.MessageUtils;
import com.weldania.utils.PreferenceStore;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URL;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * A started-only service that callers reach through startWithLogin or startSocket; all socket
 * callbacks and EventBus subscribers below read and write the same instance fields.
 */
public class WebChatService extends Service {
    /**
     * Also used as the wake lock tag and as the tag for TLS and hostname errors.
     */
    public static final String TAG = "WebChatService";

    /**
     * Static so isConnected can be read without a service instance; it is set to true in
     * onSocketConnected and set back to false only in onDestroy.
     */
    private static boolean connected = false;

    /**
     * Copied from the active WebLogin on each connectSocket and put into every outgoing model; the
     * empty default is what onWebChatActionEvent checks before sending qrlogout.
     */
    private String qrToken = "";
    /**
     * A partial wake lock acquired for each new socket and released in disconnectSocket, so the
     * CPU stays awake while a socket is open.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Replaced on each connectSocket; while it is null or not connected, emitSocketEvent drops
     * whatever it is given.
     */
    private Socket socket = null;

    // Track which chat the web user currently has open for sending seen receipts.
    private String currentChatJid = "";

    // SSL related objects — created once, reused for reconnection.
    private X509TrustManager trustManager;
    /**
     * Built lazily in configureTls around the single trustManager and reused for every later
     * connection.
     */
    private TrustManager[] trustManagers;
    /**
     * Initialised once with trustManagers and kept, so reconnects reuse the same context.
     */
    private SSLContext sslContext;
    /**
     * Built once in configureTls; it caches the server host itself on its first call.
     */
    private HostnameVerifier hostnameVerifier;

    /**
     * Created lazily in connectSocket; every socket handler parses with it, so handlers run only
     * after connectSocket has set it, which onCreate does before any listener exists.
     */
    private Gson gson;

    /**
     * Read from a string resource through the application instance; the result decides whether TLS
     * is configured and also supplies the host that the hostname verifier checks.
     */
    public static String getServerUrl() {
        return ChatApplication.getInstance().getString(R.string.web_chat_server_url);
    }

    /**
     * Reports the static flag, which stays true until onDestroy even if the socket drops in
     * between.
     */
    public static boolean isConnected() {
        return connected;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only through startService intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // On Android O and later the channel must exist before a notification is posted under
        // "CHANNEL_ID_WEBCHAT".
        createNotificationChannel();

        Intent notificationIntent = new Intent(this, QrResultActivity.class);
        // NEW_TASK together with CLEAR_TASK means a tap on the notification opens QrResultActivity
        // in a fresh task and clears any task already there.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across service restarts
        // instead of creating a new one each time.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The channel id here must match the one created in createNotificationChannel or the
        // notification will not show on Android O and later.
        Notification notification = new NotificationCompat.Builder(this, "CHANNEL_ID_WEBCHAT")
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.webchat_is_currently_active))
                .setSmallIcon(R.drawable.jpush_notification_icon)
                .setContentIntent(pendingIntent)
                .build();

        // Id 800 keeps the service in the foreground; stopWebChat removes this notification
        // through stopForeground(true).
        startForeground(800, notification);

        // Connects without login here; a start intent carrying EXTRA_DO_LOGIN then reaches
        // onStartCommand, which reconnects with login true and first disconnects this socket.
        connectSocket(false);
        // Registered after the socket is opened, so local message and recent events are forwarded
        // only once the service is live.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering first stops EventBus handlers from emitting on a socket that is being torn
        // down.
        EventBus.getDefault().unregister(this);
        // Also releases the wake lock; without this call the lock acquired in connectSocket would
        // stay held.
        disconnectSocket();
        connected = false;
        Logger2.logDebug("d;;", "destroying webchat service");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent arrives when the system restarts this sticky service; onCreate has already
        // reconnected without login, so nothing else is done.
        if (intent == null) {
            return Service.START_STICKY;
        }

        boolean restartIfRuning = intent.getBooleanExtra("EXTRA_RESTART_IF_RUNNING", false);
        boolean doLogin = intent.getBooleanExtra("EXTRA_DO_LOGIN", false);
        // The restart flag is checked first, so an intent with both extras reconnects without
        // login and no qrlogin is sent.
        if (restartIfRuning) {
            Logger2.logDebug("d;;", "restarting socket");
            connectSocket(false);
        } else if (doLogin) {
            Logger2.logDebug("d;;", "login socket");
            connectSocket(true);
        }

        // START_STICKY asks the system to recreate the service after it is killed, which leads to
        // the null-intent path above.
        return Service.START_STICKY;
    }

    private void createNotificationChannel() {
        // Channels exist only from API 26; creating one again with the same id does not add a
        // second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "CHANNEL_ID_WEBCHAT";
            String channelName = "WebChat Service";

            // High importance with lights and vibration turned off.
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Unlike startSocket, this does not check the network or the active login; connectSocket stops
     * the service itself when there is no login.
     */
    public static void startWithLogin(Context context) {
        Intent intent = new Intent(context, WebChatService.class);
        intent.putExtra("EXTRA_DO_LOGIN", true);
        context.startService(intent);
    }

    /**
     * Does nothing when offline or when there is no active web login. With restartIfRuning true
     * one intent carries the restart extra; with it false the same plain intent is sent twice, and
     * onStartCommand takes no action for either, so only onCreate connects if the service was not
     * already running.
     */
    public static void startSocket(Context context, boolean restartIfRuning) {
        if (ChatApplication.isNetworkConnected(context)) {
            if (DaoManager.webLogin.getActiveLogin() != null) {
                Intent intent = new Intent(context, WebChatService.class);
                if (restartIfRuning) {
                    intent.putExtra("EXTRA_RESTART_IF_RUNNING", true);
                } else {
                    context.startService(new Intent(context, WebChatService.class));
                }
                context.startService(intent);
            }
        }
    }

    /**
     * The login flag is captured by the connect handler: true sends qrlogin with stored
     * credentials, false sends mobileconnect. Each call builds a completely new socket.
     */
    private void connectSocket(boolean login) {
        Logger2.logDebug("d;;", "begin connectSocket");

        // Created once and kept for the life of the service.
        if (gson == null) {
            gson = new GsonBuilder().create();
        }

        // Read on each call so a reconnect picks up the current login and its token.
        WebLogin webLogin = DaoManager.webLogin.getActiveLogin();
        if (webLogin != null) {
            qrToken = webLogin.getQrUniqueToken();

            try {
                // Tears down the previous socket and its wake lock first, so only one socket and
                // one lock are held and the old listeners stop firing.
                disconnectSocket();

                PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
                // Acquired without a timeout; it is held until disconnectSocket releases it.
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
                wakeLock.acquire();

                IO.Options opts = new IO.Options();
                // forceNew makes IO.socket open a new connection rather than reuse a cached one
                // for the same URL.
                opts.forceNew = true;

                // TLS options are applied only when the configured URL starts with "https".
                if (WebChatService.getServerUrl().startsWith("https")) {
                    opts = configureTls(opts);
                }

                socket = IO.socket(WebChatService.getServerUrl(), opts);

                // The handlers are chained onto the socket returned by connect(); the connect
                // handler passes on the login flag, and reconnect rebuilds the whole socket.
                socket
                        .connect()
                        .on("connect", (os) -> onSocketConnected(login, os))
                        .on("echo_resp", (os) -> onEchoResponse(os))
                        .on("reconnect", (os) -> onReconnect(os))
                        .on("disconnect", (os) -> onDisconnect(os))
                        .on("connect_error", (os) -> onConnectError(os));
                // Reached only when setup did not throw; it skips the stopWebChat below.
                return;
            } catch (Exception e) {
                Logger2.logError(e);
            }
        }

        // Reached when there is no active login or when socket setup threw, and then the service
        // stops itself.
        stopWebChat();
    }

    /**
     * Configures TLS options on the socket.IO client options. The server certificate
     * is checked against the platform trust store and the session is verified
     * against the host of the server URL.
     */
    private IO.Options configureTls(IO.Options opts) {
        try {
            // Picks the first X509TrustManager that the default factory offers once it is
            // initialised with a null KeyStore, which selects the platform's default trust store.
            if (trustManager == null) {
                // Use the platform's default trust store
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init((KeyStore) null);
                for (TrustManager manager : trustManagerFactory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        trustManager = (X509TrustManager) manager;
                        break;
                    }
                }
            }

            if (trustManagers == null) {
                // Wraps the single manager so it can be passed to SSLContext.init.
                trustManagers = new TrustManager[]{trustManager};
            }

            if (sslContext == null) {
                sslContext = SSLContext.getInstance("TLS");
                // A null key manager array and a null SecureRandom let the provider use its
                // defaults; no client certificate is supplied.
                sslContext.init(null, trustManagers, null);
            }

            if (hostnameVerifier == null) {
                // Created once; the verifier keeps its own cached default verifier and host across
                // calls.
                hostnameVerifier = new HostnameVerifier() {
                    private HostnameVerifier defaultVerifier;
                    private String host;

                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        try {
                            if (defaultVerifier == null) {
                                defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
                            }

                            if (TextUtils.isEmpty(host)) {
                                host = new URL(WebChatService.getServerUrl()).getHost();
                            }

                            return defaultVerifier.verify(host, session);
                        } catch (Exception e) {
                            Logger2.logErrorWithTag(TAG, e);
                        }
                        // Any exception, such as a malformed server URL, leads here and returns
                        // false, which rejects the connection.
                        return false;
                    }
                };
            }

            // Apply TLS configuration to the socket.IO options.
            opts.secure = true;
            opts.sslContext = sslContext;
            opts.hostnameVerifier = hostnameVerifier;
        } catch (Exception e) {
            Logger2.logErrorWithTag(TAG, e);
        }
        return opts;
    }

    private void onSocketConnected(boolean isInitialLogin, Object[] os) {
        if (socket != null) {
            // A null socket means the service has been torn down or never got one, and then
            // nothing is registered or sent.
            Logger2.logDebug("d;;EVENT_CONNECT", "socket id: " + socket.id() + ", socket token: " + qrToken);

            // Every request listener is attached here, on each connect of this socket, before the
            // login or connect message goes out.
            registerQrLoginListener();
            registerRecentListListener();
            registerMessageListListener();
            registerReplySectionListener();
            registerWebLogoutListener();
            registerBlockListListener();
            registerRosterDetailsListener();
            registerUnreadCountListener();
            registerProfileUpdateListener();
            registerPingListener();
            registerRecallListener();
            registerSendMessageListener();

            try {
                // For the first pairing the stored username and web password go out with the token
                // in a qrlogin event; the reply arrives through onQrLoginResponse.
                if (isInitialLogin) {
                    WebChatLoginModel model = new WebChatLoginModel(
                            PreferenceStore.instance.getString("username"),
                            PreferenceStore.instance.getString("web_password"),
                            qrToken
                    );
                    GenericOutgoingModel genericOutgoingModel = new GenericOutgoingModel(qrToken, "qrlogin", model);

                    emitSocketEvent("qrlogin", genericOutgoingModel);
                    // Stamps the login's last active time only after the emit call has returned.
                    updateLastActiveTime();
                } else {
                    // Later connects announce themselves with mobileconnect instead of logging in
                    // again.
                    sendMobileConnect();
                }

                // Not reached if building or emitting the login message throws; that case stops
                // the service instead.
                connected = true;
            } catch (Exception e) {
                Logger2.logError(e);
                stopWebChat();
            }
        }
    }

    private static void onEchoResponse(Object[] os) {
    }

    /**
     * Builds a new socket with login false instead of reusing this one, so listeners are attached
     * again by the new connect handler and mobileconnect is sent.
     */
    private void onReconnect(Object[] os) {
        Logger2.logDebug("d;;EVENT_RECONNECT", "socket reconnected");
        connectSocket(false);
    }

    /**
     * Only logs; the connected flag is left unchanged and nothing reconnects from here.
     */
    private static void onDisconnect(Object[] os) {
        Logger2.logDebug("d;;EVENT_DISCONNECT", "socket disconnected");
    }

    private void onConnectError(Object[] os) {
        Logger2.logDebug("d;;EVENT_CONNECT_ERROR", "socket connect error");
        // A failed connection stops the service, and onDestroy then releases the socket and wake
        // lock.
        stopWebChat();
    }

    /**
     * Each register method binds one server event name to its handler on the current socket; all
     * of them are called from onSocketConnected.
     */
    private void registerQrLoginListener() {
        socket.on("qrlogin_response", (os) -> onQrLoginResponse(os));
    }

    private void registerRecentListListener() {
        socket.on("get_recent_chat_list", (os) -> onGetRecentChatList(os));
    }

    private void registerMessageListListener() {
        socket.on("get_message_list", (os) -> onGetMessageList(os));
    }

    private void registerReplySectionListener() {
        socket.on("get_reply_message_section", (os) -> onGetReplySection(os));
    }

    private void registerWebLogoutListener() {
        socket.on("weblogout", (os) -> onWebLogout(os));
    }

    private void registerBlockListListener() {
        socket.on("get_block_list", (os) -> onGetBlockList(os));
    }

    private void registerRosterDetailsListener() {
        socket.on("get_roster_details", (os) -> onGetRosterDetails(os));
    }

    private void registerUnreadCountListener() {
        socket.on("clear_message_unread_count", (os) -> onClearUnreadCount(os));
    }

    private void registerProfileUpdateListener() {
        socket.on("notify_profile_updated", (os) -> onNotifyProfileUpdated(os));
    }

    private void registerPingListener() {
        socket.on("web_ping", (os) -> onWebPing(os));
    }

    private void registerRecallListener() {
        socket.on("web_recall_message", (os) -> onWebRecallMessage(os));
    }

    private void registerSendMessageListener() {
        socket.on("web_send_message", (os) -> onWebSendMessage(os));
    }

    // ── Socket event handlers ──

    private void onQrLoginResponse(Object[] os) {
        try {
            // Each payload's first argument is a JSON object whose "data" field is itself a JSON
            // string, so it is parsed twice: once as JSONObject and again by Gson.
            JSONObject jsonObject = new JSONObject(os[0].toString());

            QrLoginResponseModel responseData = gson.fromJson(jsonObject.getString("data"), QrLoginResponseModel.class);
            // On failure the login record named by chat_web_id is removed, the server message (or
            // the invalid-QR fallback when it is empty) is shown, and the service is asked to
            // stop.
            if (!responseData.is_success) {
                DaoManager.webLogin.removeLogin(jsonObject.getString("chat_web_id"));

                String message = !TextUtils.isEmpty(responseData.message)
                        ? responseData.message
                        : getString(R.string.error_invalid_qr_code);

                Toaster.show(WebChatService.this, message);

                stopWebChat();
            }

            // The pong is emitted on both paths; stopSelf does not close the socket, which happens
            // only later in onDestroy.
            WebChatPongModel model = new WebChatPongModel(qrToken);
            GenericOutgoingModel genericOutgoingModel = new GenericOutgoingModel(qrToken, "mobile_pong", model);
            emitSocketEvent("mobilesend", genericOutgoingModel);
        } catch (Exception e) {
            Logger2.logError(e);
        }
    }

    private void onWebLogout(Object[] os) {
        try {
            JSONObject jsonObject = new JSONObject(os[0].toString());

            WebChatLogoutModel responseData = gson.fromJson(jsonObject.getString("data"), WebChatLogoutModel.class);
            // The record for the logged-out web session is removed whichever session it is.
            DaoManager.webLogin.removeLogin(responseData.chat_web_id);

            GenericOutgoingModel emitData = new GenericOutgoingModel(qrToken, "mobile_pong", new MobilePongGson(qrToken));
            emitSocketEvent("mobilesend", emitData);

            // Lets any screen listing web logins reload; this service's own subscriber ignores
            // this action.
            EventBus.getDefault().post(new WebChatActionEvent(WebChatActionEvent.Action.RELOAD_WEB_LOGIN_LIST));

            // Stops only when the logged-out id is this session's token; if a different web
            // session logs out, this connection keeps running.
            if (qrToken.equals(responseData.chat_web_id)) {
                stopWebChat();
            }
        } catch (Exception e) {
            Logger2.logError(e);
        }
    }

    private void onNotifyProfileUpdated(Object[] os) {
        try {
            JSONObject jsonObject = new JSONObject(os[0].toString());

            NotifyProfileUpdatedModel responseData = gson.fromJson(jsonObject.getString("data"), NotifyProfileUpdatedModel.class);

            // The pong is sent before any profile work, so the web side gets a reply even when the
            // username does not match.
            GenericOutgoingModel emitData = new GenericOutgoingModel(qrToken, "mobile_pong", new MobilePongGson(qrToken));
            emitSocketEvent("mobilesend", emitData);

            // Refreshes the profile only when the update concerns the user stored on this phone.
            if (PreferenceStore.instance.getString("username").equals(responseData.username)) {
                GetProfileDetailReqModel model = new GetProfileDetailReqModel();
                model.username = AppUtils.nullToEmpty(PreferenceStore.instance.getString("username"));

                CoreApiRequest<GetProfileDetailGson> task = new CoreApiRequest<GetProfileDetailGson>(getApplicationContext(), "cb5a9ed4-37fe-e811-8207-1831bfb60712", model) {
                };
                // The continuation runs once the request task finishes and copies nickname, avatar
                // URL and status into preferences.
                task.execute().continueWith(new Continuation<GetProfileDetailGson, Void>() {
                    @Override
                    public Void then(Task<GetProfileDetailGson> task) {
                        return handleProfileResult(task);
                    }

                    public Void handleProfileResult(Task<GetProfileDetailGson> task) {
                        // Cancelled and faulted tasks store nothing; only a completed task's
                        // result is read.
                        if (task.isCancelled())
                            return null;
                        else if (task.isFaulted())
                            return null;
                        else if (task.isCompleted()) {
                            GetProfileDetailGson response = task.getResult();
                            PreferenceStore.instance.saveString("profile_name", response.nickname);
                            PreferenceStore.instance.saveString("profile_image", response.avatar_url);
                            PreferenceStore.instance.saveString("user_status", response.status);
                        }
                        return null;
                    }
                });
            }
        } catch (Exception e) {
            Logger2.logError(e);
        }
    }

    private void onWebPing(Object[] os) {
        try {
            // The ping's payload is ignored; the reply is the same mobile_pong command used by the
            // other handlers.
            emitSocketEvent("mobilesend", new GenericOutgoingModel(qrToken, "mobile_pong", new WebChatPongModel(qrToken)));
        } catch (Exception e) {
            Logger2.logError(e);
        }
    }

    private void onWebRecallMessage(Object[] os) {
        try {
            JSONObject jsonObject = new JSONObject(os[0].toString());

            WebRecallMessageModel jsonModel = gson.fromJson(jsonObject.getString("data"), WebRecallMessageModel.class);
            // A null or empty id array leads to no deletion, no recall and no broadcast.
            if (jsonModel.message_ids != null && jsonModel.message_ids.length > 0) {
                List<String> messageIdsList = Arrays.asList(jsonModel.message_ids);
                // The ids are deleted locally before the recall is sent to the chat's jid.
                DaoManager.message.deleteMessages(messageIdsList, false);

                new RecallSender().sendRecall(jsonModel.jid, "", messageIdsList);

                LocalBroadcastManager instance = LocalBroadcastManager.getInstance(this);
                // One msgstatus broadcast per recalled id, each carrying that id, so a screen
                // showing the message can refresh it.
                for (String messageId : messageIdsList) {
                    Intent refreshIntent = new Intent("com.veltatix.chat.msgstatus");
                    refreshIntent.putExtra("message_id", messageId);
                    instance.sendBroadcast(refreshIntent);
                }
            }
        } catch (Exception e) {
            Logger2.logError(e);
        }
    }

    private void onWebSendMessage(Object[] os) {
        try {
            JSONObject jsonObject = new JSONObject(os[0].toString());
            WebSendChatGson data = gson.fromJson(jsonObject.getString("data"), WebSendChatGson.class);
            // A message id already stored locally is not sent again; only a UI update is posted,
            // which onChatMessageEvent turns into an update_message command for the web.
            Message message = DaoManager.message.findAnyMessage(data.message.id);
            if (message == null) {
                String messageBody = data.getDecryptedBody();
                MessageDetail messageDetail = AppUtils.gson().fromJson(messageBody, MessageDetail.class);
                // Media messages start with upload progress "0" before the body is serialised
                // again.
                if (new MediaTypeChecker().isMediaType(messageDetail.getMessageType())) {
                    messageDetail.getMedia().setProgressStatus("0");
                }
                // The body stored is the MessageDetail as re-serialised by this service's gson
                // after the progress change, and the timestamp is the current time in microseconds
                // from AppUtils.
                message = new Message(data.message.id, "", data.message.to, gson.toJson(messageDetail), data.chatcontent.message_type, data.message.type, true, AppUtils.currentTimestampMicros(), "N", false, false, messageDetail.getReplyTo(), false, false);
                // Hands the new message to the application's outgoing path together with its chat
                // type.
                MobileApplication.getInstance().processOutgoingMessage(message, message.getChatType());
            } else {
                // Message already exists, trigger a UI update for it
                EventBus.getDefault().post(new ChatMessageEvent(ChatMessageEvent.Action.UPDATE, message.getMid()));
            }
        } catch (Exception e) {
            Logger2.logError(e);
        }
    }

    private void onClearUnreadCount(Object[] os) {
        try {
            JSONObject jsonObject = new JSONObject(os[0].toString());
            ClearMessageUnreadCountModel data = gson.fromJson(jsonObject.getString("data"), ClearMessageUnreadCountModel.class);

            Recent recent = DaoManager.recent.findByJid(data.jid);
            // An unknown jid changes nothing and emits nothing back.
            if (recent != null) {
                DaoManager.recent.clearUnread(recent.getJid());
                // The posted event reaches onChatRecentEvent, which sends update_recent with the
                // cleared count to the web.
                EventBus.getDefault().post(new ChatRecentEvent(ChatRecentEvent.Action.UPDATE, recent.getJid()));
            }
        } catch (Exception e) {
            Logger2.logError(e);
        }
    }

    private void onGetRosterDetails(Object[] os) {
        try {
            JSONObject jsonObject = new JSONObject(os[0].toString());
            GetRosterDetailsModel data = gson.fromJson(jsonObject.getString("data"), GetRosterDetailsModel.class);

            // When no roster matches, rosterDetails stays null and set_roster_details is still
            // emitted with null data, so the web request always gets an answer.
            Roster roster = DaoManager.roster.findByJid(data.jid);
            RosterDetailsGson rosterDetails = null;
            if (roster != null) {
                String rosterType = roster.getRosterType();
                // A null block or mute flag is reported as false.
                boolean isBlock = roster.getIsBlock() == null ? false : roster.getIsBlock();
                boolean isMute = roster.getIsMute() == null ? false : roster.getIsMute();

                // Local "chat" becomes "single" and "groupchat" becomes "group"; any other type is
                // sent unchanged.
                if ("chat".equals(rosterType)) {
                    rosterType = "single";
                } else if ("groupchat".equals(rosterType)) {
                    rosterType = "group";
                }

                String jid = roster.getJid();
                String nickName = "";
                String presence = "";
                String image = "";
                Vcard vcard = roster.getVcard();
                // Without a vcard, nickname, presence and image stay empty strings.
                if (roster.getVcard() != null) {
                    UserInfo info = vcard.getUserInfo();
                    nickName = vcard.getNickName();
                    image = vcard.getImage();
                    presence = info.getStatus();
                }

                rosterDetails = new RosterDetailsGson(jid, nickName, presence, image, rosterType, isRosterVisible(roster), isBlock, isMute);
            }

            GenericOutgoingModel json = new GenericOutgoingModel(qrToken, "set_roster_details", rosterDetails);
            emitSocketEvent("mobilesend", json);
        } catch (Exception e) {
            Logger2.logError(e);
        }
    }

    private void onGetBlockList(Object[] os) {
        try {
            // Only the jid of each blocked roster is sent; an empty list is still emitted.
            List<Roster> rosterList = DaoManager.roster.getBlockedContacts();
            List<BlockedRosterGson> blockedList = new ArrayList<>();
            for (Roster roster : rosterList) {
                blockedList.add(new BlockedRosterGson(roster.getJid()));
            }

            GenericOutgoingModel json = new GenericOutgoingModel(qrToken, "set_block_list", blockedList);
            emitSocketEvent("mobilesend", json);
        } catch (Exception e) {
            Logger2.logError(e);
        }
    }

    private void onGetReplySection(Object[] os) {
        try {
            JSONObject jsonObject = new JSONObject(os[0].toString());
            GetReplyMessageSectionModel data = gson.fromJson(jsonObject.getString("data"), GetReplyMessageSectionModel.class);

            Message mainMessage = DaoManager.message.getMessage(data.message_id);
            List<ChatMessageGson> msgList = new ArrayList<>();
            // A missing, deleted or recalled anchor message leads to an empty list being emitted.
            if (mainMessage != null && !mainMessage.getIsDeleted() && !mainMessage.getIsRecall()) {
                // The first load uses the anchor's time, 10 entries and true for the last flag;
                // the anchor is appended next and then the load with false for that flag, so the
                // list is those results, the anchor, then the rest. add requires that loadMessages
                // returns a modifiable list.
                List<Message> upList = DaoManager.message.loadMessages(mainMessage.getChatUser(), mainMessage.getMsgTime(), 10, true, true);
                upList.add(mainMessage);

                upList.addAll(DaoManager.message.loadMessages(mainMessage.getChatUser(), mainMessage.getMsgTime(), 10, true, false));

                Map<String, String> msgTypeMap = buildMessageTypeMap();
                GroupNotifyFormatter groupFormatter = new GroupNotifyFormatter();
                String senderName = PreferenceStore.instance.getString("profile_name");
                String senderJid = PreferenceStore.instance.getString("sender_user_jid");
                // Messages without a time are dropped, because buildChatMessage returns null for
                // them.
                for (Message message : upList) {
                    ChatMessageGson messageInfo = buildChatMessage(message, senderName, senderJid, groupFormatter, msgTypeMap);
                    if (messageInfo != null) {
                        msgList.add(messageInfo);
                    }
                }
            }

            GenericOutgoingModel json = new GenericOutgoingModel(qrToken, "set_reply_message_section", msgList);
            emitSocketEvent("mobilesend", json);
        } catch (Exception e) {
            Logger2.logError(e);
        }
    }

    private void sendMobileConnect() {
        WebChatConnectModel webChatConnectModel = new WebChatConnectModel(qrToken);
        GenericOutgoingModel genericOutgoingModel = new GenericOutgoingModel(qrToken, "mobileconnect", webChatConnectModel);

        // Unlike the other commands this goes out on its own "mobileconnect" event rather than on
        // "mobilesend".
        emitSocketEvent("mobileconnect", genericOutgoingModel);
        updateLastActiveTime();
    }

    private void onGetMessageList(Object[] os) {
        try {
            JSONObject jsonObject = new JSONObject(os[0].toString());
            GetMessageListModel data = gson.fromJson(jsonObject.getString("data"), GetMessageListModel.class);
            // A missing or non-positive page size becomes 100.
            if (data.page_size <= 0) {
                data.page_size = 100;
            }

            // Only the exact direction "up" sets the older flag; any other value, including null,
            // gives false.
            boolean isOlder = "up".equals(data.direction);
            boolean getThanTime = false;
            String fromMsgTime = null;
            // A positive from_message_time turns on the time filter and passes the time as a
            // string; 0 or less loads with a null time and the flag off. For example
            // from_message_time 12345 passes "12345" with true, while 0 passes null with false.
            if (data.from_message_time > 0) {
                getThanTime = true;
                fromMsgTime = String.valueOf(data.from_message_time);
            }

            Map<String, String> msgTypeMap = buildMessageTypeMap();
            List<Message> messages = DaoManager.message.loadMessages(data.jid, fromMsgTime, data.page_size, getThanTime, isOlder);
            GroupNotifyFormatter groupFormatter = new GroupNotifyFormatter();
            String senderName = PreferenceStore.instance.getString("profile_name");
            String senderJid = PreferenceStore.instance.getString("sender_user_jid");
            List<ChatMessageGson> msgList = new ArrayList<>();
            for (Message message : messages) {
                ChatMessageGson messageInfo = buildChatMessage(message, senderName, senderJid, groupFormatter, msgTypeMap);
                if (messageInfo != null) {
                    msgList.add(messageInfo);
                }
            }
            GenericOutgoingModel json = new GenericOutgoingModel(qrToken, "set_message_list", msgList);
            emitSocketEvent("mobilesend", json);

            // The unread count is cleared in storage here without posting a recent event.
            DaoManager.recent.clearUnread(data.jid);

            // Store this chat jid and send a seen receipt for this chat
            this.currentChatJid = data.jid;
            sendSeenReceipts(data.jid);
        } catch (Exception e) {
            Logger2.logError(e);
        }
    }

    private void onGetRecentChatList(Object[] os) {
        try {
            List<Recent> recentList = DaoManager.recent.getAllRecents();
            // With no recents nothing is emitted, so the web request gets no reply at all.
            if (recentList != null && recentList.size() > 0) {
                List<RecentChatGson> recentInfoList = new ArrayList<>();
                Map<String, String> msgTypeMap = buildMessageTypeMap();
                for (Recent recent : recentList) {
                    // A recent whose build throws aborts the whole reply, since the loop sits
                    // inside the one try.
                    RecentChatGson recentInfo = buildRecentChat(recent, msgTypeMap);
                    recentInfoList.add(recentInfo);
                }
                GenericOutgoingModel json = new GenericOutgoingModel(qrToken, "set_recent_chat_list", recentInfoList);
                emitSocketEvent("mobilesend", json);
            }
        } catch (Exception e) {
            Logger2.logError(e);
        }
    }

    private void updateLastActiveTime() {
        // Looks the login up by the current token and does nothing if none matches.
        WebLogin webLogin = DaoManager.webLogin.getLoginByToken(qrToken);
        if (webLogin != null) {
            // Stored as epoch milliseconds in string form.
            webLogin.setLastActiveTime(String.valueOf(System.currentTimeMillis()));
            DaoManager.webLogin.saveLogin(webLogin);
        }
    }

    private void emitSocketEvent(String eventName, GenericOutgoingModel model) {
        // When the socket is null or not connected the event is dropped; nothing is queued for
        // later.
        if (socket != null && socket.connected()) {
            String json = gson.toJson(model);
            Logger2.logDebug("d;;socketEmit: " + eventName, json);
            // The model is sent as one JSON string argument, in the same shape the handlers here
            // read with os[0].toString().
            socket.emit(eventName, json);
        }
    }

    private void disconnectSocket() {
        if (socket != null) {
            // disconnect closes the connection and off() removes every listener, so stale
            // callbacks from this socket cannot reach the handlers after a reconnect.
            socket.disconnect();
            socket.off();
        }

        if (wakeLock != null) {
            wakeLock.release();
            // Nulling the lock stops a second call, such as from onDestroy after connectSocket,
            // from releasing it twice.
            wakeLock = null;
        }
    }

    private void stopWebChat() {
        // Removes the foreground notification, then asks the system to stop; socket cleanup
        // happens later in onDestroy. Calling it more than once is harmless.
        stopForeground(true);
        stopSelf();
    }

    /**
     * MAIN_ORDERED delivers on the main thread through a queue, so an event posted from a handler
     * here runs after that handler returns.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onWebChatActionEvent(WebChatActionEvent event) {
        // Only LOGOUT is handled; other actions, including the reload event this service posts
        // itself, are ignored.
        if (event.getAction() == WebChatActionEvent.Action.LOGOUT) {
            try {
                // qrlogout is sent only when a token is known; the service stops either way.
                if (!TextUtils.isEmpty(qrToken)) {
                    GenericOutgoingModel genericOutgoingModel = new GenericOutgoingModel(qrToken, "qrlogout", new MobileLogoutGson(qrToken));
                    emitSocketEvent("qrlogout", genericOutgoingModel);
                }

                stopWebChat();
            } catch (Exception e) {
                Logger2.logError(e);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onChatMessageEvent(ChatMessageEvent event) {
        // Process message and then send event
        try {
            // The event payload is a message id; an id with no stored message produces nothing.
            Message message = DaoManager.message.findMessage(event.getPayload(), true);
            if (message != null) {
                Map<String, String> msgTypeMap = buildMessageTypeMap();
                GroupNotifyFormatter groupFormatter = new GroupNotifyFormatter();
                String senderName = PreferenceStore.instance.getString("profile_name");
                String senderJid = PreferenceStore.instance.getString("sender_user_jid");

                ChatMessageGson chatMessage = buildChatMessage(message, senderName, senderJid, groupFormatter, msgTypeMap);
                if (chatMessage != null) {
                    String command = "";
                    ChatRecentEvent.Action recentAction = null;

                    // ADD and UPDATE are sent as add_message and update_message with a recent
                    // UPDATE; DELETE is sent as delete_message with a recent DELETE.
                    if (event.getAction() == ChatMessageEvent.Action.ADD) {
                        command = "add_message";
                        recentAction = ChatRecentEvent.Action.UPDATE;
                    } else if (event.getAction() == ChatMessageEvent.Action.UPDATE) {
                        command = "update_message";
                        recentAction = ChatRecentEvent.Action.UPDATE;
                    } else if (event.getAction() == ChatMessageEvent.Action.DELETE) {
                        command = "delete_message";
                        recentAction = ChatRecentEvent.Action.DELETE;
                    }

                    GenericOutgoingModel json = new GenericOutgoingModel(qrToken, command, chatMessage);
                    emitSocketEvent("mobilesend", json);

                    // A recent event is posted only for those three actions; onChatRecentEvent
                    // then sends the matching recent command to the web.
                    if (recentAction != null) {
                        EventBus.getDefault().post(new ChatRecentEvent(recentAction, message.getChatUser()));
                    }
                }
            }
        } catch (Exception e) {
            Logger2.logError(e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onChatRecentEvent(ChatRecentEvent event) {
        // Process message and then send event
        try {
            // The payload is a chat jid; if no recent exists for it, nothing is emitted, and that
            // includes a DELETE whose row is already gone.
            Recent recent = DaoManager.recent.findByJid(event.getPayload());
            if (recent != null) {
                String command = "";
                if (event.getAction() == ChatRecentEvent.Action.UPDATE) {
                    command = "update_recent";
                } else if (event.getAction() == ChatRecentEvent.Action.DELETE) {
                    command = "delete_recent";
                }

                // Built before the unread count is cleared below, which is why the count in the
                // JSON is set to 0 by hand.
                RecentChatGson json = buildRecentChat(recent, buildMessageTypeMap());
                Message topMessage = recent.getMessage();
                // Applies only to the chat the web user last opened. For example, with that chat's
                // top message at status "S" and 3 unread, storage is cleared and the web sees 0;
                // with any other status the count is sent unchanged.
                if (recent.getJid().equals(this.currentChatJid)) {
                    if (topMessage != null && "S".equals(topMessage.getStatus())) {
                        DaoManager.recent.clearUnread(recent.getJid());
                        json.recent_message_unread_count = 0;
                    }

                    // Seen receipts are sent for the open chat whatever the top message's status.
                    sendSeenReceipts(recent.getJid());
                }

                emitSocketEvent("mobilesend", new GenericOutgoingModel(qrToken, command, json));
            }
        } catch (Exception e) {
            Logger2.logError(e);
        }
    }

    private void sendSeenReceipts(String roster) {
        ChatUtils chatUtils = new ChatUtils();
        // The parameter is a chat jid; with no acked incoming messages, or with no network,
        // nothing is changed or sent.
        List<Message> unreadMessages = DaoManager.message.getAckedIncomingMessages(roster);
        if (!unreadMessages.isEmpty() && ChatApplication.isNetworkConnected(this)) {
            for (Message message : unreadMessages) {
                OfflineReceipt offlineReceipt = new OfflineReceipt();
                offlineReceipt.setMid(message.getMid());
                offlineReceipt.setType("S");
                offlineReceipt.setToJid(message.getChatUser());
                // Each message is marked "S" and saved, and its offline receipt is stored before
                // ChatService is asked to send the seen notice.
                message.setStatus("S");

                DaoManager.message.updateMessage(message, true);
                DaoManager.offlineReceipt.save(offlineReceipt);

                Intent intent = new Intent(this, ChatService.class);
                intent.putExtra("message_id", message.getMid());
                intent.putExtra("roster_jid", chatUtils.getSenderJid(message));
                intent.setAction("com.veltatix.chat.sendseen");
                // Routed through ChatServiceRouter with the sendseen action, the message id and
                // the sender jid from ChatUtils.
                ChatServiceRouter.sendServiceRequest(this, intent);
            }
        }
    }

    /**
     * Maps local message types to the names the web expects; only "notification" changes, to
     * "auto_text". Types not listed, such as "sticker", are passed through unchanged by the
     * callers. A new map is built on each call.
     */
    private Map<String, String> buildMessageTypeMap() {
        Map<String, String> msgTypeMap = new HashMap<>();
        msgTypeMap.put("text", "text");
        msgTypeMap.put("auto_text", "auto_text");
        msgTypeMap.put("notification", "auto_text");
        msgTypeMap.put("audio", "audio");
        msgTypeMap.put("video", "video");
        msgTypeMap.put("image", "image");
        msgTypeMap.put("file", "file");
        msgTypeMap.put("contact", "contact");
        msgTypeMap.put("location", "location");
        msgTypeMap.put("call_notification", "call_notification");
        return msgTypeMap;
    }

    /**
     * N, A, D and S map to 0 through 3; any other value, including null, gives -1.
     */
    private int parseStatusCode(String statusCode) {
        if ("N".equals(statusCode)) {
            return 0;
        } else if ("A".equals(statusCode)) {
            return 1;
        } else if ("D".equals(statusCode)) {
            return 2;
        } else if ("S".equals(statusCode)) {
            return 3;
        }
        return -1;
    }

    /**
     * Turns a media download state into the web's code: 3 gives 1, 4 gives 2 and every other value
     * gives 0. For example 4 gives 2 and 1 gives 0.
     */
    private int toStatusCode(int localStatus) {
        switch (localStatus) {
            case 3:
                return 1;
            case 4:
                return 2;
        }
        return 0;
    }

    private boolean isRosterVisible(Roster roster) {
        // Contacts that are not unknown are always shown; unknown contacts only when blocked or the block state is unset
        boolean canShow = true;
        // A null active type becomes an empty string and counts as a known contact; the match
        // ignores case, so "Unknown_Contact" also counts as unknown.
        if (AppUtils.nullToEmpty(roster.getIsActiveType()).equalsIgnoreCase("unknown_contact")) {
            canShow = roster.getIsBlock() == null || roster.getIsBlock();
        }
        return canShow;
    }

    private RecentChatGson buildRecentChat(Recent recent, Map<String, String> msgTypeMap) {
        // The top message must be present, because its body is parsed at once; its time must be
        // numeric, or Long.parseLong throws and the caller's catch drops the reply.
        Roster roster = recent.getRoster();
        Message topMessage = recent.getMessage();
        MessageDetail messageDetail = DaoManager.message.parseMessageDetail(topMessage.getMsgBody());

        String jid = recent.getJid();
        String displayName = "";
        String status = "";
        String profilePicUrl = "";
        boolean isShow = false;
        boolean isBlocked = false;
        boolean isMuted = false;
        boolean isGroupMember = false;

        // Without a roster, visibility, block, mute and group membership stay false.
        if (roster != null) {
            isShow = isRosterVisible(roster);
            isBlocked = roster.getIsBlock() == null ? false : roster.getIsBlock();
            isMuted = roster.getIsMute() == null ? false : roster.getIsMute();

            Vcard vcard = roster.getVcard();
            if (roster.getVcard() != null) {
                UserInfo userInfo = vcard.getUserInfo();
                displayName = vcard.getNickName();
                profilePicUrl = vcard.getImage();
                status = userInfo.getStatus();
            }

            // True when this is a group chat that still has this user as a member
            isGroupMember = MessageUtils.isGroupOrMixJid(roster.getRosterType(), roster.getJid())
                    && DaoManager.groupUser.countMembers(roster.getJid(), PreferenceStore.instance.getUserKey()) > 0;
        } else {
            // With no roster the name shown is the jid with its domain stripped.
            displayName = ChatUtils.stripDomain(jid);
        }

        String messageType = messageDetail.getMessageType();
        if (msgTypeMap.containsKey(messageType)) {
            messageType = msgTypeMap.get(messageType);
        }

        String rosterType;
        // Group or single is decided from the top message's chat type and jid, not from the
        // roster.
        if (MessageUtils.isGroupOrMixJid(topMessage.getChatType(), topMessage.getChatUser())) {
            rosterType = "group";
        } else {
            rosterType = "single";
        }

        boolean isDeleted = topMessage.getIsDeleted() == null ? false : topMessage.getIsDeleted();
        boolean isRecall = topMessage.getIsRecall() == null ? false : topMessage.getIsRecall();
        String messageCallType = "";
        // Compared after mapping; "call_notification" maps to itself, so the call type is read
        // only for call messages.
        if ("call_notification".equals(messageType)) {
            messageCallType = messageDetail.getCall().getCallType();
        }

        // The recent's stored unread count and its message time in numeric form go out with the
        // top message's parsed status code.
        return new RecentChatGson(jid, displayName, status, profilePicUrl, rosterType, isShow, isBlocked, isMuted, isGroupMember, topMessage.getMid(), messageDetail.getMessage(), recent.getUnReadCount(),
                Long.parseLong(recent.getMsgTime()), messageType, parseStatusCode(topMessage.getStatus()), messageCallType, isDeleted, isRecall);
    }

    private ChatMessageGson buildChatMessage(Message message, String ownName, String ownUser, GroupNotifyFormatter groupFormatter, Map<String, String> msgTypeMap) {
        // Messages with no time return null, and every caller skips null results.
        if (TextUtils.isEmpty(message.getMsgTime())) {
            return null;
        }

        MessageDetail messageDetail = DaoManager.message.parseMessageDetail(message.getMsgBody());
        String userName = ownName;
        String userJid = ownUser;
        if (message.getIsSender() == null || message.getIsSender()) { // Only extract these values if is sender is false (ie. received from others)
        } else {
            // In a group the recorded group sender is used; otherwise the chat partner's jid is
            // the sender, and the display name comes from the formatter.
            userJid = !TextUtils.isEmpty(message.getGroupChatSender()) ? message.getGroupChatSender() : message.getChatUser();
            userName = groupFormatter.getDisplayName(userJid);
        }

        // Mapped for the web, while resolveMessageKind below gets the unmapped type; for
        // "notification" both paths give "auto_text".
        String messageType = messageDetail.getMessageType();
        if (msgTypeMap.containsKey(messageType)) {
            messageType = msgTypeMap.get(messageType);
        }

        String messageText = AppUtils.nullToEmpty(messageDetail.getMessage());
        String msgKind = resolveMessageKind(message, messageDetail.getMessageType());

        // The attachment is chosen by the mapped type, and the reply is built only when the
        // message has a reply id.
        ChatMessageAttachmentGson msgAttachment = buildAttachment(messageType, messageDetail);
        ChatMessageReplyGson msgReply = buildReply(message.getReplyTo(), messageDetail);

        boolean isDeleted = message.getIsDeleted() == null ? false : message.getIsDeleted();
        boolean isRecall = message.getIsRecall() == null ? false : message.getIsRecall();

        // Long.parseLong on the time throws for non-numeric values; each caller's catch then
        // abandons the whole reply.
        return new ChatMessageGson(message.getChatUser(), msgKind, Long.parseLong(message.getMsgTime()), userName, userJid,
                message.getMid(), messageType, messageText, parseStatusCode(message.getStatus()), msgAttachment, msgReply, isDeleted, isRecall);
    }

    private String resolveMessageKind(Message message, String messageType) {
        // Notification and call messages are shown as automatic text whoever sent them.
        if ("notification".equals(messageType)) {
            return "auto_text";
        } else if ("call_notification".equals(messageType)) {
            return "auto_text";
        } else {
            // Only an explicit true sender flag gives "outgoing"; null or false gives "incoming".
            if (message.getIsSender() != null && message.getIsSender()) {
                return "outgoing";
            } else {
                return "incoming";
            }
        }
    }

    private ChatMessageAttachmentGson buildAttachment(String messageType, MessageDetail messageDetail) {
        // Exactly one attachment field is filled per matching type; text, contact and auto_text
        // types get a null attachment.
        ChatMessageAttachmentGson msgAttachment = null;
        if ("audio".equals(messageType)) {
            MediaDetail mediaDetail = messageDetail.getMedia();
            msgAttachment = new ChatMessageAttachmentGson();
            // File sizes are parsed with Long.parseLong, so a non-numeric size throws and the
            // caller's catch drops the reply.
            msgAttachment.audio = new ChatMessageAttachmentAudioGson(mediaDetail.getDuration(), mediaDetail.getFileUrl(), Long.parseLong(mediaDetail.getFileSize()), this.toStatusCode(mediaDetail.getIsDownloaded()));
        } else if ("image".equals(messageType)) {
            MediaDetail mediaDetail = messageDetail.getMedia();
            msgAttachment = new ChatMessageAttachmentGson();
            msgAttachment.image = new ChatMessageAttachmentImageGson(mediaDetail.getFileUrl(), Long.parseLong(mediaDetail.getFileSize()), mediaDetail.getCaption(), this.toStatusCode(mediaDetail.getIsDownloaded()));
        } else if ("video".equals(messageType)) {
            MediaDetail mediaDetail = messageDetail.getMedia();
            msgAttachment = new ChatMessageAttachmentGson();
            msgAttachment.video = new ChatMessageAttachmentVideoGson(mediaDetail.getFileUrl(), Long.parseLong(mediaDetail.getFileSize()), mediaDetail.getCaption(), mediaDetail.getDuration(), this.toStatusCode(mediaDetail.getIsDownloaded()));
        } else if ("location".equals(messageType)) {
            LocationMessage locationMessage = messageDetail.getLocation();
            msgAttachment = new ChatMessageAttachmentGson();
            // Coordinates are narrowed from double to float, keeping about seven significant
            // digits; a latitude of 12.3456789 goes out as about 12.345679.
            msgAttachment.location = new ChatMessageAttachmentLocationGson((float) locationMessage.getLatitude(), (float) locationMessage.getLongitude());
        } else if ("file".equals(messageType)) {
            MediaDetail mediaDetail = messageDetail.getMedia();
            msgAttachment = new ChatMessageAttachmentGson();
            msgAttachment.file = new ChatMessageAttachmentFileGson(mediaDetail.getFileUrl(), Long.parseLong(mediaDetail.getFileSize()), mediaDetail.getFileName(), this.toStatusCode(mediaDetail.getIsDownloaded()));
        } else if ("sticker".equals(messageType)) {
            MediaDetail mediaDetail = messageDetail.getMedia();
            msgAttachment = new ChatMessageAttachmentGson();
            msgAttachment.sticker = new ChatMessageAttachmentStickerGson(mediaDetail.getFileUrl());
        } else if ("call_notification".equals(messageType)) {
            CallMessage callMessage = messageDetail.getCall();
            msgAttachment = new ChatMessageAttachmentGson();
            // Only the call type "incoming_call" gives direction "incoming"; every other call type
            // is reported as "outgoing".
            msgAttachment.call_notification = new ChatMessageAttachmentCallNotificationGson(callMessage.getCallType(), callMessage.getCallDuration(), "incoming_call".equals(callMessage.getCallType()) ? "incoming" : "outgoing", callMessage.isAnswered());
        }
        return msgAttachment;
    }

    private ChatMessageReplyGson buildReply(String replyId, MessageDetail messageDetail) {
        ChatMessageReplyGson msgReply = null;
        // An empty or null reply id gives no reply object.
        if (!TextUtils.isEmpty(replyId)) {
            String replyOriType = messageDetail.getReplyMessageType();
            ReplyMessageData replyMessageData = messageDetail.getReplyMessageData();
            GroupNotifyFormatter groupFormatter = new GroupNotifyFormatter();

            ChatMessageReplyOriMessageDataGson replyOriMsgData = null;
            // Each known original type fills only its own fields, with empty strings elsewhere and
            // null location except for location replies; each branch needs a non-null message time
            // for longValue.
            if ("text".equals(replyOriType)) {
                replyOriMsgData = new ChatMessageReplyOriMessageDataGson(replyMessageData.getSenderJid(), groupFormatter.getDisplayName(replyMessageData.getSenderJid()), replyMessageData.getMessage(), "", "", "", "", "", replyMessageData.getMessageTime().longValue(), null);
            } else if ("audio".equals(replyOriType)) {
                replyOriMsgData = new ChatMessageReplyOriMessageDataGson(replyMessageData.getSenderJid(), groupFormatter.getDisplayName(replyMessageData.getSenderJid()), "", "", replyMessageData.getMediaFileUrl(), "", "", replyMessageData.getMediaDuration(), replyMessageData.getMessageTime().longValue(), null);
            } else if ("image".equals(replyOriType)) {
                replyOriMsgData = new ChatMessageReplyOriMessageDataGson(replyMessageData.getSenderJid(), groupFormatter.getDisplayName(replyMessageData.getSenderJid()), "", replyMessageData.getMediaFileName(), replyMessageData.getMediaFileUrl(), replyMessageData.getMediaThumbImage(), replyMessageData.getMediaCaption(), "", replyMessageData.getMessageTime().longValue(), null);
            } else if ("video".equals(replyOriType)) {
                replyOriMsgData = new ChatMessageReplyOriMessageDataGson(replyMessageData.getSenderJid(), groupFormatter.getDisplayName(replyMessageData.getSenderJid()), "", replyMessageData.getMediaFileName(), replyMessageData.getMediaFileUrl(), replyMessageData.getMediaThumbImage(), replyMessageData.getMediaCaption(), replyMessageData.getMediaDuration(), replyMessageData.getMessageTime().longValue(), null);
            } else if ("location".equals(replyOriType)) {
                replyOriMsgData = new ChatMessageReplyOriMessageDataGson(replyMessageData.getSenderJid(), groupFormatter.getDisplayName(replyMessageData.getSenderJid()), "", "", "", "", "", "", replyMessageData.getMessageTime().longValue(), replyMessageData.getLocation());
            } else if ("file".equals(replyOriType)) {
                replyOriMsgData = new ChatMessageReplyOriMessageDataGson(replyMessageData.getSenderJid(), groupFormatter.getDisplayName(replyMessageData.getSenderJid()), "", replyMessageData.getMediaFileName(), replyMessageData.getMediaFileUrl(), "", "", "", replyMessageData.getMessageTime().longValue(), null);
            }
            // Types other than the six above still produce a reply object with the type but null
            // original data.
            msgReply = new ChatMessageReplyGson(replyId, replyOriType, replyOriMsgData);
        }

        return msgReply;
    }
}
