// Stand-in for the JPush SDK (cn.jpush.android.service): the receiver the SDK calls back with push
// events. The real SDK feeds it from its push cloud connection, which is not part of this build,
// so no events arrive; the callbacks are empty so subclasses can call super.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Push events come only from the push cloud, which the stand-in does not have.
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
    }

    public void onRegister(Context context, String registrationId) {
    }
}
