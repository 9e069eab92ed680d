package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import standin.XmppStandIn.Node;
import standin.XmppStandIn.Session;
import standin.XmppStandIn.StanzaError;

/**
 * The jabber:iq:user_activities statuses that remove messages, for the XMPP stand-in:
 * delete_message (message_ids), clear_message (remove_user) and clear_all. The server keeps each
 * user's copy of the chat messages they sent and received (and the ones waiting offline for
 * them); these statuses delete that user's stored copies and tell the user's other resources with
 * a {@code <messageclear xmlns="urn:xmpp:receipts">} message. Other statuses go to the handler
 * registered before this one.
 */
public final class UserActivities {

    static final String NS = "jabber:iq:user_activities";

    /** Per user, the stored copies of their chat messages. */
    private final Map<String, List<Node>> stored = new ConcurrentHashMap<>();
    private final XmppStandIn xmpp;

    private UserActivities(XmppStandIn xmpp) {
        this.xmpp = xmpp;
    }

    public static void register(XmppStandIn xmpp) {
        UserActivities activities = new UserActivities(xmpp);
        XmppStandIn.IqHandler previous = xmpp.iqHandler(NS);
        xmpp.addMessageObserver(activities::keep);
        xmpp.addIqHandler(NS, (session, iq) -> {
            Node query = iq.firstChild();
            String status = query.attr("status");
            if ("set".equals(iq.attr("type"))
                    && ("delete_message".equals(status) || "clear_message".equals(status) || "clear_all".equals(status))) {
                activities.remove(session, query, status);
                return null;
            }
            if (previous == null) {
                throw new StanzaError("cancel", "feature-not-implemented");
            }
            return previous.handle(session, iq);
        });
    }

    private void keep(Session from, Node message) {
        if (message.child("body", null) == null || "error".equals(message.attr("type"))) {
            return;
        }
        stored.computeIfAbsent(from.username, k -> new CopyOnWriteArrayList<>()).add(message.copy());
        String to = XmppStandIn.bare(message.attr("to")).split("@")[0];
        stored.computeIfAbsent(to, k -> new CopyOnWriteArrayList<>()).add(message.copy());
    }

    private void remove(Session session, Node query, String status) {
        String user = session.username;
        Predicate<Node> gone;
        Node notice = new Node("messageclear", "urn:xmpp:receipts").set("type", status);
        if ("delete_message".equals(status)) {
            Set<String> ids = new HashSet<>();
            for (String id : Arrays.asList(query.attr("message_ids") == null ? new String[0] : query.attr("message_ids").split(","))) {
                ids.add(id.replace("'", "").trim());
            }
            gone = m -> ids.contains(m.attr("id"));
            notice.set("message_ids", query.attr("message_ids"));
        } else if ("clear_message".equals(status)) {
            String peer = XmppStandIn.bare(query.attr("remove_user") == null ? "" : query.attr("remove_user")).split("@")[0];
            gone = m -> peer.equals(XmppStandIn.bare(m.attr("from")).split("@")[0])
                    || peer.equals(XmppStandIn.bare(m.attr("to")).split("@")[0]);
            notice.set("remove_message_user", query.attr("remove_user"));
        } else {
            gone = m -> true;
        }
        stored.getOrDefault(user, new ArrayList<>()).removeIf(gone);
        xmpp.offlineMessages(user).removeIf(gone);
        for (Session other : xmpp.sessionsOf(user)) {
            if (other != session) {
                Node push = new Node("message", null).set("type", "chat").set("id", UUID.randomUUID().toString())
                        .set("from", session.bareJid()).set("to", other.fullJid());
                push.add(notice.copy());
                other.send(push);
            }
        }
    }
}
