package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The chat server's side of the web chat key: jabber:iq:user_activities status set_web_password
 * stores the key a user's web client logs in with. Other statuses go to the handler registered
 * before this one.
 */
public class WebChatXmpp {

    private static final Map<XmppStandIn, WebChatXmpp> BY_SERVER = new ConcurrentHashMap<>();
    private final Map<String, String> webPasswords = new ConcurrentHashMap<>();

    /** The web chat keys the chat server holds. */
    public static WebChatXmpp of(XmppStandIn xmpp) {
        return BY_SERVER.get(xmpp);
    }

    public static WebChatXmpp register(XmppStandIn xmpp) {
        WebChatXmpp web = new WebChatXmpp();
        BY_SERVER.put(xmpp, web);
        XmppStandIn.IqHandler earlier = xmpp.iqHandler("jabber:iq:user_activities");
        xmpp.addIqHandler("jabber:iq:user_activities", (from, iq) -> {
            XmppStandIn.Node query = iq.firstChild();
            if ("set_web_password".equals(query.attr("status"))) {
                String password = query.attr("password");
                if (!"set".equals(iq.attr("type")) || password == null || password.isEmpty()) {
                    throw new XmppStandIn.StanzaError("modify", "bad-request");
                }
                web.webPasswords.put(from.username, password);
                return null;
            }
            if (earlier == null) {
                throw new XmppStandIn.StanzaError("cancel", "feature-not-implemented");
            }
            return earlier.handle(from, iq);
        });
        return web;
    }

    /** Whether the key is the one the user last set for the web client. */
    public boolean checkWebPassword(String username, String password) {
        return password != null && password.equals(webPasswords.get(username));
    }
}
