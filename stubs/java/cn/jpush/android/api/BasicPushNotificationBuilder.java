// Stand-in for the JPush SDK (cn.jpush.android.api): the notification style the app hands to
// JPushInterface. The real SDK builds its push notifications from these fields; the stand-in has
// no push cloud, so it only carries them.
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {

    public int statusBarDrawable;
    public int notificationFlags;
    public int notificationDefaults;

    public BasicPushNotificationBuilder(Context context) {
    }
}
