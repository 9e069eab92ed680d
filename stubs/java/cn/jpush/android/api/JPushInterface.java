// Stand-in for the JPush SDK (cn.jpush.android.api). The real SDK registers the device with the
// JPush push cloud, which no registry here serves and which a build or test cannot reach. This
// stand-in keeps the notification builder it is given and reports that no registration id is
// available (null), which MobileApplication.registerPushService already skips.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    private static BasicPushNotificationBuilder defaultBuilder;

    private JPushInterface() {
    }

    public static void init(Context context) {
        // Nothing to connect to: the push cloud is not part of this build.
    }

    public static String getRegistrationID(Context context) {
        // No push cloud, so the device never gets a registration id.
        return null;
    }

    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
        defaultBuilder = builder;
    }
}
