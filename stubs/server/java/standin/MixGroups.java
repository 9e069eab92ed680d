/*
 * Registering routes the MIX and mixgroupchat iq namespaces, and messages to the group service's
 * domain, to this class, which keeps groups in a concurrent map keyed by group jid. Creating a
 * group makes the caller its only member, with affiliation "o". Every other group query first
 * passes member, which fails with item-not-found for an unknown group and forbidden for a
 * non-member, and admin-only changes must also pass admin. Changes to members and the vCard run
 * under the group's lock, and each is announced by notifyMembers to everyone still listed, so a
 * removed member gets its own retract before it is dropped. When the last admin exits, the
 * earliest remaining member in join order becomes admin, and when the last member exits the group
 * is deleted.
 */
package standin;

import standin.XmppStandIn.Node;
import standin.XmppStandIn.Session;
import standin.XmppStandIn.StanzaError;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The group service of the XMPP stand-in at mix.&lt;domain&gt;: MIX create and join
 * (urn:xmpp:mix:core:0), the app's jabber:iq:mixgroupchat queries (participants, group ids, group
 * info, admins, removal and exit) over stored groups, group messages fanned out to the members
 * with the mix extension, and pubsub event notifications of member and profile changes.
 * Affiliation "o" is an admin, "n" a plain member.
 */
public class MixGroups {

    static class Member {
        String affiliation;
        final String itemId = UUID.randomUUID().toString();
        final long joinedAt = System.currentTimeMillis();

        Member(String affiliation) {
            this.affiliation = affiliation;
        }
    }

    static class Group {
        final String jid;
        final long createdAt = System.currentTimeMillis();
        final Map<String, Member> members = new LinkedHashMap<>();
        Node vcard = new Node("vCard", "vcard-temp");

        Group(String jid) {
            this.jid = jid;
        }
    }

    private static final String MIX = "urn:xmpp:mix:core:0";
    private static final String GROUPCHAT = "jabber:iq:mixgroupchat";

    private final XmppStandIn xmpp;
    private final String service;
    private final Map<String, Group> groups = new ConcurrentHashMap<>();

    private MixGroups(XmppStandIn xmpp) {
        this.xmpp = xmpp;
        this.service = "mix." + xmpp.domain();
    }

    public static MixGroups register(XmppStandIn xmpp) {
        MixGroups mix = new MixGroups(xmpp);
        xmpp.addIqHandler(MIX, mix::mix);
        xmpp.addIqHandler(GROUPCHAT, mix::groupchat);
        xmpp.addService(mix.service, mix::message);
        return mix;
    }

    private Node mix(Session s, Node iq) throws StanzaError {
        Node child = iq.firstChild();
        if ("create".equals(child.name)) {
            String channel = child.attr("channel");
            if (channel == null || channel.isEmpty()) {
                throw new StanzaError("modify", "bad-request");
            }
            Group group = new Group(channel + "@" + service);
            if (groups.putIfAbsent(group.jid, group) != null) {
                throw new StanzaError("cancel", "conflict");
            }
            synchronized (group) {
                group.members.put(s.bareJid(), new Member("o"));
            }
            return new Node("create", MIX).set("channel", channel);
        }
        if ("join".equals(child.name)) {
            Group group = member(s, iq);
            Node join = new Node("join", MIX).set("jid", group.members.get(s.bareJid()).itemId + "#" + group.jid);
            for (Node subscribe : child.elements()) {
                join.add(new Node("subscribe", null).set("node", subscribe.attr("node")));
            }
            return join;
        }
        throw new StanzaError("cancel", "feature-not-implemented");
    }

    private Node groupchat(Session s, Node iq) throws StanzaError {
        Node query = iq.firstChild();
        String status = query.attr("status");
        if ("get_group_ids".equals(status)) {
            Node result = new Node("query", GROUPCHAT).set("type", status);
            for (Group group : groups.values()) {
                if (group.members.containsKey(s.bareJid())) {
                    result.add(new Node("group", null).set("groupid", group.jid).set("created_at", String.valueOf(group.createdAt)));
                }
            }
            return result;
        }
        if ("get_roster_groups".equals(status)) {
            List<String> ids = new ArrayList<>();
            for (Group group : groups.values()) {
                if (group.members.containsKey(s.bareJid())) {
                    ids.add(group.jid);
                }
            }
            return answer(status, String.join(",", ids));
        }
        Group group = member(s, iq);
        synchronized (group) {
            switch (status == null ? "" : status) {
                case "get_participants": {
                    Node result = new Node("query", GROUPCHAT).set("type", status);
                    for (Map.Entry<String, Member> m : group.members.entrySet()) {
                        result.add(new Node("participant", null).set("jid", m.getKey()).set("affiliation", m.getValue().affiliation)
                                .set("itemid", m.getValue().itemId).set("subscription", "both").set("created_at", String.valueOf(group.createdAt)));
                    }
                    result.add(group.vcard.copy());
                    return result;
                }
                case "add_participants":
                    admin(s, group);
                    for (Node participant : query.elements()) {
                        String jid = participant.attr("jid");
                        if ("participant".equals(participant.name) && jid != null && !group.members.containsKey(XmppStandIn.bare(jid))
                                && xmpp.isUser(XmppStandIn.bare(jid).split("@")[0])) {
                            Member added = new Member("n");
                            group.members.put(XmppStandIn.bare(jid), added);
                            Node items = new Node("items", null).set("node", "urn:xmpp:mix:nodes:participants");
                            items.add(new Node("item", null).set("id", added.itemId).set("publisher", s.bareJid()))
                                    .add(new Node("participant", MIX).set("jid", XmppStandIn.bare(jid)));
                            notifyMembers(group, items, group.vcard.copy());
                        }
                    }
                    return answer(status, "success");
                case "set_group_info": {
                    Node card = query.child("vCard", "vcard-temp");
                    if (card == null) {
                        throw new StanzaError("modify", "bad-request");
                    }
                    group.vcard = card.copy();
                    Node items = new Node("items", null).set("node", "urn:xmpp:mix:nodes:config");
                    items.add(new Node("info", null).set("status", "group_profile_updated").set("done_by", s.bareJid()));
                    items.add(card.copy());
                    notifyMembers(group, items, null);
                    return answer(status, "success");
                }
                case "make_admin": {
                    admin(s, group);
                    Member target = target(group, query);
                    target.affiliation = "o";
                    Node items = new Node("items", null).set("node", "urn:xmpp:mix:nodes:participants");
                    items.add(new Node("info", null).set("status", "new_admin_added").set("new_admin", participantJid(query)).set("done_by", s.bareJid()));
                    notifyMembers(group, items, null);
                    return answer(status, "success");
                }
                case "admin_remove_participant":
                case "admin_remove_admin": {
                    admin(s, group);
                    Member target = target(group, query);
                    notifyRemoval(group, target, s.bareJid());
                    group.members.remove(participantJid(query));
                    return answer(status, "success");
                }
                case "user_exit_group":
                case "admin_exit_group": {
                    Member self = group.members.get(s.bareJid());
                    notifyRemoval(group, self, s.bareJid());
                    group.members.remove(s.bareJid());
                    if ("o".equals(self.affiliation) && !group.members.isEmpty()
                            && group.members.values().stream().noneMatch(m -> "o".equals(m.affiliation))) {
                        Map.Entry<String, Member> next = group.members.entrySet().iterator().next();
                        next.getValue().affiliation = "o";
                        Node items = new Node("items", null).set("node", "urn:xmpp:mix:nodes:participants");
                        items.add(new Node("info", null).set("status", "new_admin_added").set("new_admin", next.getKey()).set("done_by", s.bareJid()));
                        notifyMembers(group, items, null);
                    }
                    if (group.members.isEmpty()) {
                        groups.remove(group.jid);
                    }
                    return answer(status, "success");
                }
                default:
                    throw new StanzaError("cancel", "feature-not-implemented");
            }
        }
    }

    /** A group message from a member goes to every other member, with the sender in the mix extension. */
    private void message(Session s, Node message) throws StanzaError {
        Group group = groups.get(XmppStandIn.bare(message.attr("to")));
        if (group == null || !group.members.containsKey(s.bareJid())) {
            throw new StanzaError("cancel", "not-acceptable");
        }
        Node out = message.copy().set("from", group.jid);
        Node mix = out.add(new Node("mix", MIX));
        mix.add(new Node("jid", null)).children.add(s.bareJid());
        mix.add(new Node("nick", null)).children.add(s.username);
        mix.add(new Node("submission-id", null)).children.add(message.attr("id") == null ? "" : message.attr("id"));
        List<String> members;
        synchronized (group) {
            members = new ArrayList<>(group.members.keySet());
        }
        for (String member : members) {
            if (!member.equals(s.bareJid())) {
                xmpp.deliver(member.split("@")[0], out);
            }
        }
    }

    private Group member(Session s, Node iq) throws StanzaError {
        String to = iq.attr("to");
        Group group = to == null ? null : groups.get(XmppStandIn.bare(to));
        if (group == null) {
            throw new StanzaError("cancel", "item-not-found");
        }
        if (!group.members.containsKey(s.bareJid())) {
            throw new StanzaError("auth", "forbidden");
        }
        return group;
    }

    private static void admin(Session s, Group group) throws StanzaError {
        if (!"o".equals(group.members.get(s.bareJid()).affiliation)) {
            throw new StanzaError("auth", "forbidden");
        }
    }

    private static String participantJid(Node query) {
        Node participant = query.child("participant", null);
        return participant == null || participant.attr("jid") == null ? "" : XmppStandIn.bare(participant.attr("jid"));
    }

    private static Member target(Group group, Node query) throws StanzaError {
        Member target = group.members.get(participantJid(query));
        if (target == null) {
            throw new StanzaError("cancel", "item-not-found");
        }
        return target;
    }

    private static Node answer(String status, String text) {
        Node query = new Node("query", GROUPCHAT).set("type", status);
        query.children.add(text);
        return query;
    }

    private void notifyRemoval(Group group, Member removed, String by) {
        Node items = new Node("items", null).set("node", "urn:xmpp:mix:nodes:participants");
        items.add(new Node("retract", null).set("id", removed.itemId).set("publisher", by));
        notifyMembers(group, items, null);
    }

    /** A pubsub event from the group to each member, with the server's time. */
    private void notifyMembers(Group group, Node items, Node extra) {
        Node message = new Node("message", null).set("from", group.jid).set("id", UUID.randomUUID().toString());
        Node event = message.add(new Node("event", "http://jabber.org/protocol/pubsub#event"));
        event.add(items);
        if (extra != null) {
            event.add(extra);
        }
        message.add(new Node("timestamp", "urn:xmpp:messagetime").set("time", String.valueOf(System.currentTimeMillis() * 1000)));
        for (String member : new ArrayList<>(group.members.keySet())) {
            xmpp.deliver(member.split("@")[0], message);
        }
    }
}
