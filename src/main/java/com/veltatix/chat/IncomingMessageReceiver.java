/*
 * Handles push payloads that arrive as intent extras: call signalling, group notifications, chat
 * delivery receipts and group chat messages. For an incoming call it opens a socket.io connection,
 * pings the caller's socket once the server sends an "id" event, and waits up to 10 seconds. A
 * matching pong launches the audio or video call screen; any other reply or the timeout shows a
 * missed-call notification. For a one-to-one chat it posts a delivered receipt, and the API
 * response, handled in onApiResponse, carries the encrypted message, which is decrypted, stored
 * and may trigger a busy auto-reply. onReceive must create notificationHelper before any handler
 * runs, because every path uses it.
 */
package com.veltatix.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.veltatix.chat.listeners.ViewCallbacks;
import com.veltatix.chat.utils.AutoReplyMessenger;
import com.veltatix.chat.utils.CallManager;
import com.veltatix.chat.utils.ChatMessageHelper;
import com.veltatix.chat.watsup.R;
import com.weldania.ChatApplication;
import com.weldania.models.ApiMessageData;
import com.weldania.models.ApiResponse;
import com.weldania.models.MessageDetail;
import com.weldania.utils.AppUtils;
import com.weldania.utils.ApiRequestTask;
import com.weldania.utils.ChatNotifier;
import com.weldania.utils.ChatUtils;
import com.weldania.utils.UrlHelper;
import com.weldania.utils.Logger2;
import com.weldania.utils.PreferenceStore;
import com.weldania.v2.utils.XmlUtils;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;

import java.net.URISyntaxException;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class IncomingMessageReceiver extends BroadcastReceiver implements ApiRequestTask.ApiResponseListener {

    /**
     * Created with no Looper argument, so it binds to the constructing thread's Looper; that
     * thread must have one.
     */
    private Handler handler = new Handler();
    /**
     * Kept as one instance so handlePong can cancel exactly the Runnable that pingWithTimeout
     * posted; a fresh lambda would not match in removeCallbacks.
     */
    private Runnable timeoutTask;
    /**
     * Replaced on every connectSocket call; disconnectSocket assumes it has been set.
     */
    private Socket socket;
    /**
     * Stored in a field because the socket callbacks and the missed-call text read it later, after
     * handleCallIntent has returned.
     */
    private String callerId;
    private ChatMessageHelper notificationHelper;

    public IncomingMessageReceiver() {
        super();
        timeoutTask = this::onPingTimeout;
    }

    /**
     * Listeners are removed before disconnecting so late events cannot run the pong or ping
     * handlers again.
     */
    private void disconnectSocket() {
        socket.off("message");
        socket.off("id");
        socket.disconnect();
    }

    /**
     * Runs only when 10 seconds pass after the ping without handlePong cancelling it.
     */
    private void onPingTimeout() {
        disconnectSocket();
        showMissedCallNotification();
    }

    private void showMissedCallNotification() {
        ChatNotifier.showNotification(MobileApplication.getContext(), MobileApplication.getContext().getString(R.string.missed_call),
                CallManager.getDisplayName(callerId));
    }

    private static void sendCallDisconnection() {
        Intent intent = new Intent();
        intent.setAction("CALL_DISCONNECTION");
        LocalBroadcastManager.getInstance(MobileApplication.getContext()).sendBroadcast(intent);
    }

    /**
     * Always posts on the main Looper, whatever thread calls it; the ENDED case passes 1000, so
     * the disconnection broadcast goes out one second later.
     */
    private void sendCallDisconnectAfter(long ms) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> sendCallDisconnection(), ms);
    }

    /**
     * The message id doubles as the decryption key; the text is decrypted, then URL-decoded, then
     * parsed by Gson into a MessageDetail.
     */
    private MessageDetail decodeMessage(String msgId, String data) {
        String decrypted = XmlUtils.decrypt(data, msgId);
        String decodedURL = AppUtils.urlDecode(decrypted);
        Logger2.logVerbose("Decoded firebase message", decodedURL);
        return AppUtils.gson().fromJson(decodedURL, MessageDetail.class);
    }

    private void handleCallIntent(Intent intent) {
        String callStatus = AppUtils.nullToEmpty(intent.getStringExtra("call_status"));
        // Only CALLING and ENDED do anything; any other status is ignored.
        if (callStatus.equals("CALLING")) {
            callerId = AppUtils.nullToEmpty(intent.getStringExtra("caller_id"));
            String socketId = AppUtils.nullToEmpty(intent.getStringExtra("socket_id"));
            String callType = AppUtils.nullToEmpty(intent.getStringExtra("call_type"));
            String callerDevice = AppUtils.nullToEmpty(intent.getStringExtra("caller_device"));
            // socketId is the peer that will be pinged to check the caller is still on the line.
            showIncomingCall(callStatus, socketId, callType, callerDevice);
        } else if (callStatus.equals("ENDED")) {
            sendCallDisconnectAfter(1000);
        }
    }

    private void sendPing(String to) {
        JSONObject jsonMessage = new JSONObject();
        try {
            jsonMessage.put("to", to);
            jsonMessage.put("type", "ping");
        } catch (JSONException e) {
            Logger2.logError(e);
        }
        socket.emit("message", jsonMessage);
    }

    // Pings the caller and treats the call as missed if no answer comes within 10 seconds
    private void pingWithTimeout(String pingTo, Object[] args) {
        sendPing(pingTo);
        // 10000 ms is the window for the pong before onPingTimeout treats the call as missed.
        handler.postDelayed(timeoutTask, 10000);
    }

    private void handlePong(String pingTo, ViewCallbacks viewCallbacks, JSONObject jsonMessage) {
        try {
            final String from = jsonMessage.getString("from");
            final String type = jsonMessage.getString("type");
            // Only a pong from the pinged socket counts; any other message on the "message" event
            // is treated as failure.
            if (from.equals(pingTo) && "pong".equals(type)) {
                // all good, continue
                disconnectSocket();
                viewCallbacks.onSuccess();
                // Cancelling the timeout keeps a missed-call notification from appearing after a
                // successful pong.
                handler.removeCallbacks(timeoutTask);
            } else {
                disconnectSocket();
                viewCallbacks.onFailure();
            }
        } catch (JSONException e) {
            Logger2.logError(e);
        }
    }

    private void handleSocketMessage(String pingTo, ViewCallbacks viewCallbacks, Object... args) {
        // Assumes the first event argument is a JSONObject; anything else throws a
        // ClassCastException here.
        JSONObject jsonMessage = (JSONObject) args[0];
        handlePong(pingTo, viewCallbacks, jsonMessage);
    }

    private void connectSocket(String pingTo, ViewCallbacks viewCallbacks) {
        try {
            // The call server address comes from a string resource; a bad URI is only logged and
            // no socket is set.
            socket = IO.socket(MobileApplication.getContext().getString(R.string.call_server_url));
            socket.on("id", o -> pingWithTimeout(pingTo, o));
            socket.on("message", o -> handleSocketMessage(pingTo, viewCallbacks, o));
            // Connects last, after both listeners are registered, so the first "id" event cannot
            // be missed.
            socket.connect();
        } catch (URISyntaxException e) {
            Logger2.logError(e);
        }
    }

    private void sendAutoReply(String incomingMessageFrom, String incomingMessageType) {
        final boolean isUserBusy = PreferenceStore.instance.getBoolean("user_busy");
        // Skips replies to auto_text messages, so two busy users' auto-replies cannot keep
        // answering each other.
        if (isUserBusy && !"auto_text".equals(incomingMessageType)) {
            AutoReplyMessenger autoReplyMessenger = new AutoReplyMessenger();
            autoReplyMessenger.sendBusyStatus(incomingMessageFrom);
        }
    }

    private void showIncomingCall(final String callStatus, final String socketId, final String callType, final String callerDevice) {
        connectSocket(socketId, new ViewCallbacks() {
            @Override
            public void onSuccess() {
                // Calls whose caller id equals this user's own key are ignored.
                if (!callerId.equals(PreferenceStore.instance.getUserKey())) {
                    Intent intent = null;
                    // The activity slots are reused: MobileApplication sets the main activity to
                    // AudioCallActivity and the login activity to VideoCallActivity.
                    if (callType.equals("audio")) {
                        intent = new Intent(MobileApplication.getContext(), ChatApplication.getMainActivityClass());
                    } else if (callType.equals("video")) {
                        intent = new Intent(MobileApplication.getContext(), ChatApplication.getLoginActivityClass());
                    } else {
                        // An unknown call type launches nothing and shows no missed-call
                        // notification.
                        return;
                    }
                    // Needed because the activity is started from an application context, not from
                    // an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("caller_id", callerId);
                    intent.putExtra("socket_id", socketId);
                    intent.putExtra("call_status", callStatus);
                    // The media type is carried by the chosen activity class, so this extra is
                    // overwritten with "incoming_call".
                    intent.putExtra("call_type", "incoming_call");
                    intent.putExtra("caller_device", callerDevice);
                    MobileApplication.getContext().startActivity(intent);
                }
            }

            @Override
            public void onFailure() {
                showMissedCallNotification();
            }
        });
    }

    /**
     * For "chat", appId is the recipient; for any other chat type it is sent as group_id and
     * groupSentFrom becomes the recipient. The server's reply comes back through onApiResponse
     * because this receiver is set as the listener.
     */
    private void sendDeliveredReceipt(String messageId, String messageFrom, String appId, String groupSentFrom, String chatType) {
        FormBody requestBody;
        if ("chat".equals(chatType)) {
            requestBody = new FormBody.Builder()
                    .add("message_id", messageId)
                    .add("message_from", messageFrom)
                    .add("chat_type", chatType)
                    .add("carbon", "true")
                    .add("message_to", appId)
                    .build();
        } else {
            requestBody = new FormBody.Builder()
                    .add("message_id", messageId)
                    .add("message_from", messageFrom)
                    .add("chat_type", chatType)
                    .add("carbon", "true")
                    .add("group_id", appId)
                    .add("message_to", groupSentFrom)
                    .build();
        }
        ApiRequestTask apiRequestTask = new ApiRequestTask(ChatApplication.getInstance(), false);
        apiRequestTask.setListener(this);
        apiRequestTask.setBody(requestBody);
        apiRequestTask.execute(UrlHelper.getApiDomain(ChatApplication.getInstance()) + "message/delivered");
    }

    private void handleIntent(Intent intent) {
        // encryptionKey and chatType are left possibly null, so the branches below check them
        // explicitly.
        String type = intent.getStringExtra("type"),
                appId = AppUtils.nullToEmpty(intent.getStringExtra("group_id")),
                groupSentFrom = AppUtils.nullToEmpty(intent.getStringExtra("sent_from")),
                groupTimestamp = AppUtils.nullToEmpty(intent.getStringExtra("message_time")),
                messageFrom = AppUtils.nullToEmpty(intent.getStringExtra("title")),
                messageText = AppUtils.nullToEmpty(intent.getStringExtra("message_content")),
                userJid = AppUtils.nullToEmpty(intent.getStringExtra("user_jid")),
                encryptionKey = intent.getStringExtra("message_id"),
                chatType = intent.getStringExtra("chat_type");

        final String currentUserKey = PreferenceStore.instance.getUserKey();
        // Set on every payload, before it is sorted by type.
        PreferenceStore.instance.saveBoolean("is_notify", true);

        // The "type" extra is checked first; chat_type is only consulted when type is neither
        // "call" nor "normal".
        if ("call".equals(type)) {
            handleCallIntent(intent);
        } else if ("normal".equals(type)) {
            // Group notifications are built only when a username is stored.
            if (!TextUtils.isEmpty(PreferenceStore.instance.getString("username"))) {
                notificationHelper.createGroup(groupSentFrom, appId, messageFrom, messageText, MobileApplication.getContext());
            }
        } else if ("chat".equals(chatType)) {
            // Skips payloads with no sender or message id, and those whose user_jid matches the
            // stored username, ignoring case.
            if (messageFrom.isEmpty() || encryptionKey == null || userJid.equalsIgnoreCase(PreferenceStore.instance.getString("username"))) {
                return;
            }
            // Send delivery receipt to server
            sendDeliveredReceipt(encryptionKey, currentUserKey, userJid, groupSentFrom, chatType);
        } else if ("groupchat".equals(chatType)) {
            if (messageFrom.isEmpty() || encryptionKey == null) {
                return;
            }
            // Group messages are decrypted locally with their message id and saved without a
            // server round trip.
            final MessageDetail messageDetail = decodeMessage(encryptionKey, messageText);
            notificationHelper.saveIncomingMessage(encryptionKey, groupTimestamp, groupSentFrom, userJid, messageDetail, MobileApplication.getContext());
        }
    }

    @Override
    public void onApiResponse(String responseStr) {
        try {
            // Any failure in parsing, a missing data field or a decrypt error is caught below and
            // only logged.
            ApiResponse apiResponse = AppUtils.gson().fromJson(responseStr, ApiResponse.class);
            if (!apiResponse.isError()) {
                final ApiMessageData messageData = apiResponse.getData();
                final MessageDetail messageDetail = decodeMessage(messageData.getMessageId(), messageData.getMessageContent());
                final String currentUserKey = PreferenceStore.instance.getString("username");
                String cleanMessageFrom = ChatUtils.stripDomain(AppUtils.nullToEmpty(messageData.getMessageFrom()));

                // When the stripped sender is the current user, the recipient becomes the sender,
                // so the message is filed under the other party. Example: from "alice@host" strips
                // to "alice"; if the username is "alice", messageFrom is set to messageTo.
                if (cleanMessageFrom.equals(currentUserKey)) {
                    messageData.setMessageFrom(messageData.getMessageTo());
                }

                notificationHelper.saveIncomingMessage(messageData.getMessageId(), messageData.getMessageTime(), messageData.getMessageFrom(), messageData.getSentFrom(), messageDetail, MobileApplication.getContext());
                // The auto-reply goes to the sender as it stands after the swap above.
                sendAutoReply(messageData.getMessageFrom(), messageDetail.getMessageType());
            }
        } catch (Exception e) {
            Logger2.logError(e);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Payloads with no type are dropped before any helper is created.
        if (intent.getStringExtra("type") == null) {
            return;
        }

        // A new helper per payload; JPushReceiver also builds a new receiver for each payload.
        notificationHelper = new ChatMessageHelper();
        handleIntent(intent);
    }
}
