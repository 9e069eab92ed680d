/*
 * Sends intents to ChatService, reconnecting first when the service is not connected and
 * authenticated. Without a session, sendServiceRequest asks the service to reconnect, waits 3000
 * ms on a Handler, and checks once more. If the session is still down, it sends a local
 * "connection error" broadcast instead of delivering the intent.
 */
package com.weldania.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.weldania.service.ChatService;

public final class ChatServiceRouter {

    private ChatServiceRouter() {

    }

    private static final String TAG = "f";
    public static void sendServiceRequest(Context context, Intent intent) {
        Logger2.info(TAG, "sendChatServiceRequest");
        if (ChatService.isConnectedAndAuthenticated()) {
            Logger2.info(TAG, "isXMPPConnectedAndAuthenticated");
            context.startService(intent);
        } else {
            Logger2.info(TAG,"notXmppConnectedAndAuthenticated");
            startReconnectAndSend(context, intent);
        }
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this path must run on a thread that
     * has one, such as the main thread. There is exactly one retry, made 3 seconds after the
     * reconnect request.
     */
    private static void startReconnectAndSend(Context context, Intent intent) {
        context.startService(new Intent(context, ChatService.class).setAction("com.veltatix.chat.reconnect"));
        new Handler().postDelayed(() -> retrySend(context, intent), 3000);
    }

    /**
     * If the reconnect has not finished by the retry, the original intent is dropped and only the
     * error broadcast is sent.
     */
    private static void sendOrBroadcastError(Context context, Intent intent) {
        if (ChatService.isConnectedAndAuthenticated()) {
            context.startService(intent);
        } else {
            Intent error = new Intent("com.veltatix.chat.chat.connection.error.response");
            android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(error);
        }
    }

    private static void retrySend(Context context, Intent intent) {
        sendOrBroadcastError(context, intent);
    }
}
