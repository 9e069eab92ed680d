/*
 * Clearing and navigation are separate calls. logout wipes the state synchronously; logoutDelayed
 * only schedules the move to the launch activity and clears nothing itself. Callers run logout
 * first and then logoutDelayed.
 */
package com.weldania.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationManagerCompat;

import com.weldania.ChatApplication;
import com.weldania.data.DaoManager;

/**
 * Signs the user out on this device. logout clears the session values, the stored chats and
 * contacts and the posted notifications; logoutDelayed then opens the launch screen on a new task.
 */
public class LogoutHelper {

    private static final String[] SESSION_KEYS = {"username", "password", "sender_user_jid",
            "web_password", "bee_yours_session_token", "refresh_token", "profile_name",
            "profile_image", "user_status", "mobile_number", "email", "on_going_chat",
            "group_creating", "CALL_JID"};

    public void logout() {
        // The sign-in flags are turned off before any data is cleared, and is_logout is set to
        // true.
        PreferenceStore.instance.saveBoolean("is_logged_in", false);
        PreferenceStore.instance.saveBoolean("is_profile_logged", false);
        PreferenceStore.instance.saveBoolean("is_logout", true);
        for (String key : SESSION_KEYS) {
            // Each session key is written as an empty string; keys not in SESSION_KEYS keep their
            // values.
            PreferenceStore.instance.saveString(key, "");
        }
        // The stored chats and contacts are cleared in this same call, before the notifications
        // are cancelled.
        DaoManager.getInstance().clearAll();
        NotificationManagerCompat.from(ChatApplication.getContext()).cancelAll();
    }

    /**
     * Opens the launch activity 1000 ms later, clearing the back stack so no signed-in screen
     * stays reachable.
     */
    public void logoutDelayed(final Context context) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, ChatApplication.getLaunchActivityClass());
                // NEW_TASK is needed because the context may not be an activity, and CLEAR_TASK
                // finishes every activity left in the old task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }
        }, 1000L);
    }
}
