// Stand-in for the JPush SDK (cn.jpush.android.api): a custom (in-app) push message. Only the
// extras JSON that JPushReceiver forwards is modelled.
package cn.jpush.android.api;

public class CustomMessage {

    public String extra;
}
