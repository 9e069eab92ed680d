// Stand-in for the JPush SDK (cn.jpush.android.api): a notification push message. Only the extras
// JSON that JPushReceiver forwards is modelled.
package cn.jpush.android.api;

public class NotificationMessage {

    public String notificationExtras;
}
