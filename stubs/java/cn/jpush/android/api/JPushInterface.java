// Stand-in for the JPush SDK (cn.jpush.android.api). The real SDK registers the device with the
// JPush push cloud, which no registry here serves and which a build or test cannot reach. This
// stand-in keeps the notification builder it is given and does the SDK's part for this device:
// a registration id made once for this install and kept in the stand-in's own SharedPreferences,
// which MobileApplication.registerPushService sends to the server as the device token. No push
// ever arrives through it.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {

    private static final String PREFS = "jpush_standin";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    private static BasicPushNotificationBuilder defaultBuilder;

    private JPushInterface() {
    }

    public static void init(Context context) {
        // Nothing to connect to: the push cloud is not part of this build.
    }

    public static synchronized String getRegistrationID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_REGISTRATION_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_REGISTRATION_ID, id).apply();
        }
        return id;
    }

    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
        defaultBuilder = builder;
    }
}
