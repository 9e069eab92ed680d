package standin;

import standin.XmppStandIn.Node;

/**
 * Joins the profile rows of the REST stand-in with the vCards of the XMPP stand-in: the app saves
 * its user's profile over REST (c95a) and reads other users' profiles from their vCards, so a saved
 * name, photo and status become the user's vCard NICKNAME, URL and NOTE. The vCard's
 * imagePrivacyFlag (sent in a vCard set, kept with the card) is the server's to enforce: while it is
 * "1" (the value the app sends for its one other hide switch, hide last seen), neither server hands
 * the photo to anyone but its owner.
 */
public class ProfileCards {

    private static final String NS = "vcard-temp";

    public static void register(RestStandIn rest, XmppStandIn xmpp) {
        rest.onProfileSaved = user -> xmpp.updateVcard(user.username, card -> {
            put(card, "NICKNAME", user.nickname);
            put(card, "URL", user.avatarUrl);
            put(card, "NOTE", user.status);
        });
        rest.photoHidden = user -> photoHidden(xmpp, user.username);
        XmppStandIn.IqHandler cards = xmpp.iqHandler(NS);
        xmpp.addIqHandler(NS, (session, iq) -> {
            Node card = cards.handle(session, iq);
            String to = iq.attr("to");
            String owner = to == null || !to.contains("@") ? session.username : to.split("@")[0];
            if (card != null && "get".equals(iq.attr("type")) && !owner.equals(session.username) && photoHidden(xmpp, owner)) {
                card.children.removeIf(c -> c instanceof Node && (((Node) c).name.equals("URL") || ((Node) c).name.equals("PHOTO")));
            }
            return card;
        });
    }

    private static boolean photoHidden(XmppStandIn xmpp, String username) {
        Node card = xmpp.vcardOf(username);
        Node flag = card == null ? null : card.child("imagePrivacyFlag", null);
        return flag != null && "1".equals(flag.text().trim());
    }

    private static void put(Node card, String field, String value) {
        card.children.removeIf(c -> c instanceof Node && ((Node) c).name.equals(field));
        card.add(new Node(field, null)).children.add(value);
    }
}
