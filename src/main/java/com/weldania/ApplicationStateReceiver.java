/*
 * Reacts to a broadcast by deciding whether to ask the chat service to reconnect. Each broadcast
 * is debounced: earlier pending checks are cancelled, and a single check runs one second after the
 * last broadcast. The check needs network connectivity, this app's own process in the foreground
 * and a logged-in user. When all hold, it sends a reconnect request to ChatService through
 * ChatServiceRouter.
 */
package com.weldania;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.weldania.service.ChatService;
import com.weldania.utils.ChatServiceRouter;
import com.weldania.utils.Logger2;
import com.weldania.utils.PreferenceStore;

import java.lang.reflect.Field;
import java.util.List;

public class ApplicationStateReceiver extends BroadcastReceiver {

    /**
     * A Handler made with no arguments posts to the looper of the thread that constructs this
     * receiver, so the delayed check runs there.
     */
    private Handler handler = new Handler();
    /**
     * Holds only the most recently scheduled check, so that the next broadcast can cancel it.
     */
    private Runnable pendingCheck;

    /**
     * Does nothing when there is no connected network. Otherwise it scans the running processes
     * and reconnects for each one whose name equals this package and that counts as foreground.
     */
    private void checkForegroundAndReconnect(Context context) {
        if (ChatApplication.isNetworkConnected(context)) {
            ActivityManager mngr = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processList = mngr
                    .getRunningAppProcesses();
            for (int i = 0; processList != null && i < processList.size(); i++) {
                ActivityManager.RunningAppProcessInfo summary = processList.get(i);
                if ((summary.processName).equals(context.getPackageName())
                        && isAppForeground(summary)) {
                    startReconnect(context);
                }
            }
        }
    }

    private boolean isAppForeground(ActivityManager.RunningAppProcessInfo summary) {
        try {
            // processState is a hidden field; a state of 10 is treated as not in the foreground
            Field field = summary.getClass().getDeclaredField("processState");
            field.setAccessible(true);
            if (field.isAccessible()) {
                return field.getInt(summary) != 10;
            }
        } catch (IllegalAccessException | IllegalArgumentException | NoSuchFieldException e) {
            Logger2.logError(e);
        }
        // A missing or inaccessible field gives false, so a failed reflective read never triggers
        // a reconnect.
        return false;
    }

    private void startReconnect(Context context) {
        // Users who are logged out get no reconnect request, even when the app is in the
        // foreground.
        boolean isLoggedIn = PreferenceStore.instance.getBoolean("is_logged_in");
        if (isLoggedIn) {
            Intent svcIntent = new Intent(context, ChatService.class);
            svcIntent.setAction("com.veltatix.chat.reconnect");
            ChatServiceRouter.sendServiceRequest(context, svcIntent);
        }
    }

    private void runDelayedCheck(Context context) {
        checkForegroundAndReconnect(context);
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Debounce: five broadcasts within one second produce one check, run one second after the
        // fifth. This works only across broadcasts delivered to this same receiver instance,
        // because pendingCheck is an instance field.
        if (pendingCheck != null) {
            handler.removeCallbacks(pendingCheck);
        }
        pendingCheck = () -> runDelayedCheck(context);
        handler.postDelayed(pendingCheck, 1000);
    }
}
