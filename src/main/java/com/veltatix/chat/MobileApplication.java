/*
 * Sets up the app process: crash reporting, the image viewer, bundled emoji and JPush, and maps
 * the chat library's activity slots to this app's screens. It also runs a deferred logout. When
 * the app pauses, it polls every 15 seconds until WebChatService reports it is not connected, then
 * logs out the chat service. Resuming, or a completed logout, cancels the poll. A static list
 * holds messages that wait to be shown.
 */
package com.veltatix.chat;

import android.app.Notification;
import android.content.Intent;
import android.os.Handler;
import android.support.text.emoji.EmojiCompat;
import android.support.text.emoji.bundled.BundledEmojiCompatConfig;
import android.text.TextUtils;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.veltatix.chat.activities.AudioCallActivity;
import com.veltatix.chat.activities.SplashActivity;
import com.veltatix.chat.activities.VideoCallActivity;
import com.veltatix.chat.watsup.R;
import com.weldania.ChatApplication;
import com.weldania.model.Message;
import com.weldania.service.ChatService;
import com.weldania.utils.Logger2;
import com.weldania.utils.PreferenceStore;
import com.crashlytics.android.Crashlytics;
import com.github.piasy.biv.BigImageViewer;
import com.github.piasy.biv.loader.glide.GlideImageLoader;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

public class MobileApplication extends ChatApplication {

    /**
     * Non-null only while a logout poll is scheduled; setting it to null stops the poll from
     * rescheduling.
     */
    private Handler handler = null;

    /**
     * Messages waiting to be shown in the chat list. A list refresh reloads the chats from the
     * store, so the callers clear this first.
     */
    private static final List<Message> pendingMessages = new ArrayList<>();

    /**
     * Returns the live static list itself, so callers change the shared state directly.
     */
    public static List<Message> getPendingMessages() {
        return pendingMessages;
    }

    private void cancelPendingLogout() {
        if (handler != null) {
            // A null token removes every pending callback and message on this handler.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    private void logoutChatService() {
        Logger2.logDebug("d;;", "logoutChatService");
        // The flag is saved before the logout action reaches the service.
        PreferenceStore.instance.saveBoolean("is_logout", true);
        // The logout action is delivered first and the service is stopped right after.
        getInstance().startService(new Intent(getInstance(), ChatService.class)
                .setAction("com.veltatix.chat.logout"));
        stopService(new Intent(this, ChatService.class));
        cancelPendingLogout();
    }

    private void initCrashlytics() {
        Fabric.with(this, new Crashlytics());
    }

    private void initEmojiCompat() {
        EmojiCompat.Config config = new BundledEmojiCompatConfig(getApplicationContext());
        // With replaceAll, EmojiCompat renders every emoji it knows, not only those the system
        // font lacks.
        config.setReplaceAll(true)
                .registerInitCallback(new EmojiCompat.InitCallback() {

                    @Override
                    public void onInitialized() {
                        Logger2.logInfo("Emoji", "EmojiCompat initialized");
                    }

                    @Override
                    public void onFailed(Throwable metadataLoadError) {
                        Logger2.logWarning("Emoji", "EmojiCompat initialization failed" + metadataLoadError);
                    }
                });

        EmojiCompat.init(config);
    }

    public void registerPushService(boolean enabled) {
        String registrationId = "";
        // When push is disabled or no user is stored, registrationId stays empty and that empty
        // value is still compared with the cached token and uploaded if it differs.
        if (enabled && !TextUtils.isEmpty(PreferenceStore.instance.getString("username"))) {
            BasicPushNotificationBuilder push = new BasicPushNotificationBuilder(this);
            push.statusBarDrawable = R.drawable.jpush_notification_icon;
            push.notificationFlags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
            push.notificationDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
            JPushInterface.setDefaultPushNotificationBuilder(push);
            registrationId = JPushInterface.getRegistrationID(this);
        }

        // getRegistrationID can return null; the upload is then skipped.
        if (registrationId != null) {
            new JPushReceiver().updateServerDeviceToken(this, registrationId);
        }
    }

    @Override
    public void onAppPaused() {
        super.onAppPaused();
        // Clears any earlier poll so only one loop ever runs.
        cancelPendingLogout();

        // Log out once the web chat service is no longer running, re-checking every 15 seconds
        handler = new Handler();
        // The first check is posted at once; later checks come every 15000 ms while the service
        // stays connected.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!WebChatService.isConnected()) {
                    logoutChatService();
                } else {
                    Logger2.logDebug("d;;", "service is running, check again");
                    // Null here means resume or logout cancelled the poll between runs.
                    if (handler != null) {
                        handler.postDelayed(this, 15000);
                    }
                }
            }
        });
    }

    @Override
    public void onAppResume() {
        super.onAppResume();
        cancelPendingLogout();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        initCrashlytics();

        // Set chat activities
        setCallActivityClass(SplashActivity.class);
        // Slot names do not match their screens: main is the audio call and login is the video
        // call, which IncomingMessageReceiver relies on.
        setMainActivityClass(AudioCallActivity.class);
        setLoginActivityClass(VideoCallActivity.class);
        setLaunchActivityClass(SplashActivity.class);

        BigImageViewer.initialize(GlideImageLoader.with(getApplicationContext()));

        initEmojiCompat();

        JPushInterface.init(this);
    }
}
