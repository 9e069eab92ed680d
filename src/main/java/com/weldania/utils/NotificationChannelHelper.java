/*
 * Manages the single "10001" notification channel that ChatNotifier posts to, and turns the stored
 * sound and vibration preferences into builder settings. The channel is created only for a
 * logged-in user and can be deleted again. applySoundSettings runs on each chat notification
 * before it is posted.
 */
package com.weldania.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.weldania.R;
import com.weldania.data.DaoManager;
import com.weldania.model.Message;

import java.util.List;

public class NotificationChannelHelper {

    /**
     * Group messages get sender plus separator plus text with no space added; other chat types
     * pass through unchanged.
     */
    protected static String prefixGroupSender(Message message, String text, String separator) {

        if ("groupchat".equals(message.getChatType())) {
            String sender = DaoManager.contact.getDisplayName(message.getGroupChatSender());
            text = sender + separator + text;
        }

        return text;
    }

    public static void createNotificationChannel(Context context) {

        if (PreferenceStore.instance.getBoolean("is_logged_in")) {

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Notification channels exist only on API 26+
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String name = context.getString(R.string.channel_name);
                String description = context.getString(R.string.channel_description);
                // IMPORTANCE_HIGH lets the channel's notifications make a sound and appear as
                // heads-up notifications on API 26 and later.
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel channel = new NotificationChannel("10001", name, importance);

                channel.setDescription(description);

                if (notificationManager != null)
                    notificationManager.createNotificationChannel(channel);

            }
        }
    }


    public static void applySoundSettings(NotificationCompat.Builder mBuilder) {

        try {

            if (PreferenceStore.instance.getBoolean("conv_sound")) {

                // A non-empty stored "notification_uri" is used; otherwise the system's default
                // notification sound.
                Uri notificationUri = Uri.parse((PreferenceStore.instance.getString("notification_uri") != null
                        && !PreferenceStore.instance.getString("notification_uri").isEmpty())
                        ? PreferenceStore.instance.getString("notification_uri")
                        : String.valueOf(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)));

                mBuilder.setSound(notificationUri);

                long[] vibration_pattern = getVibrationPattern();

                mBuilder.setVibrate(vibration_pattern);

            }

        } catch (Exception e) {
            Logger2.e("Watsup", e);
        }
    }

    /**
     * True as soon as one later message has a chat user different from the first. A single message
     * gives false, and an empty list throws from get(0).
     */
    protected static boolean hasMultipleSenders(List<Message> list) {
        String name = list.get(0).getChatUser();
        for (int i=1, j=list.size(); i < j; i++) {
            if (!name.equals(list.get(i).getChatUser())) return true;
        }
        return false;
    }

    private static long[] getVibrationPattern() {
        // A missing or non-numeric "vibration_type" throws here. applySoundSettings catches it
        // after the sound is already set, so the notification keeps its sound but gets no
        // vibration.
        int vibration_type = Integer.parseInt(PreferenceStore.instance.getString("vibration_type"));
        long time = (vibration_type == 1) ?
                500 : (vibration_type == 2) ?
                250 : (vibration_type == 3) ?
                100 : 0;
        // Android reads the array as wait, vibrate, pause, vibrate, pause. Type 2 gives 250 ms for
        // each, so two 250 ms buzzes follow a 250 ms delay; an unknown type gives all zeros, which
        // does not vibrate.
        long[] vibration_pattern = {time, time, time, time, time};
        return vibration_pattern;
    }

    public static void deleteNotificationChannel(Context context) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.deleteNotificationChannel("10001");
            }
        }
    }
}
