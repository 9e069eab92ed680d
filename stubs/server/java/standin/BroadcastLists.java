package standin;

import standin.XmppStandIn.Node;
import standin.XmppStandIn.Session;
import standin.XmppStandIn.StanzaError;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * jabber:iq:mod_broadcast for the XMPP stand-in: each user's stored broadcast lists (id, name,
 * recipients by username). The server keeps the lists only; the app sends one 1:1 message to each
 * recipient itself.
 */
public class BroadcastLists {

    static class Broadcast {
        String name = "";
        final Set<String> users = new LinkedHashSet<>();
    }

    private static final String NS = "jabber:iq:mod_broadcast";

    private final Map<String, Map<String, Broadcast>> lists = new ConcurrentHashMap<>();

    public static BroadcastLists register(XmppStandIn xmpp) {
        BroadcastLists broadcasts = new BroadcastLists();
        xmpp.addIqHandler(NS, broadcasts::handle);
        return broadcasts;
    }

    private Node handle(Session s, Node iq) throws StanzaError {
        Map<String, Broadcast> own = lists.computeIfAbsent(s.username, k -> new LinkedHashMap<>());
        Node query = iq.firstChild();
        synchronized (own) {
            if ("get_my_broadcast".equals(query.attr("status"))) {
                Node result = new Node("query", NS);
                for (Map.Entry<String, Broadcast> b : own.entrySet()) {
                    Node broadcast = result.add(new Node("broadcast", null));
                    broadcast.add(new Node("broadcastname", null)).children.add(b.getValue().name);
                    broadcast.add(new Node("broadcastid", null)).children.add(b.getKey());
                    Node participants = broadcast.add(new Node("participants", null));
                    for (String user : b.getValue().users) {
                        participants.add(new Node("participant", null)).children.add(user);
                    }
                }
                return result;
            }
            Node broadcast = query.child("broadcast", null);
            String id = iq.attr("to");
            if (broadcast == null || id == null) {
                throw new StanzaError("modify", "bad-request");
            }
            String status = broadcast.attr("status");
            String name = broadcast.attr("name");
            Node users = broadcast.child("users", null);
            Broadcast list = own.get(id);
            if ("create_broadcast".equals(status)) {
                if (list == null && (users == null || users.elements().isEmpty())) {
                    throw new StanzaError("modify", "bad-request");
                }
                if (list == null) {
                    list = new Broadcast();
                    own.put(id, list);
                }
                if (name != null && !name.isEmpty()) {
                    list.name = name;
                }
                for (Node user : users == null ? java.util.List.<Node>of() : users.elements()) {
                    list.users.add(user.text().trim());
                }
                return answer("success");
            }
            if (list == null) {
                throw new StanzaError("cancel", "item-not-found");
            }
            switch (status == null ? "" : status) {
                case "remove_broadcast_users":
                    for (Node user : users == null ? java.util.List.<Node>of() : users.elements()) {
                        list.users.remove(user.text().trim());
                    }
                    return answer("success");
                case "broadcast_name_update":
                    if (name == null || name.isEmpty()) {
                        throw new StanzaError("modify", "bad-request");
                    }
                    list.name = name;
                    return answer("success");
                case "delete_broadcast":
                    own.remove(id);
                    return answer("success");
                default:
                    throw new StanzaError("cancel", "feature-not-implemented");
            }
        }
    }

    private static Node answer(String text) {
        Node query = new Node("query", NS);
        query.children.add(text);
        return query;
    }
}
