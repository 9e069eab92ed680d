package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.sasl.AuthorizeCallback;
import javax.security.sasl.RealmCallback;
import javax.security.sasl.Sasl;
import javax.security.sasl.SaslServer;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

/**
 * Stand-in for the app's XMPP server, which can't be had here: a small XMPP server on loopback.
 * It authenticates the accounts the REST stand-in registered (SASL DIGEST-MD5 through the JDK's
 * SASL server, or PLAIN), binds resources, keeps rosters, vCards, block lists and last-logout
 * times, routes stanzas between online users with their extensions as they came, stores messages
 * for offline users with the server's time (urn:xmpp:messagetime, microseconds) on each message,
 * and sends carbons to clients that enable them. Handlers for the app's own
 * namespaces are added per namespace with {@link #addIqHandler}.
 */
public class XmppStandIn {

    /** A parsed XML element: name, attributes (xmlns among them), children (Node or String). */
    public static class Node {
        public final String name;
        public final Map<String, String> attrs = new LinkedHashMap<>();
        public final List<Object> children = new ArrayList<>();

        public Node(String name, String xmlns) {
            this.name = name;
            if (xmlns != null) {
                attrs.put("xmlns", xmlns);
            }
        }

        public String ns() {
            return attrs.get("xmlns");
        }

        public String attr(String key) {
            return attrs.get(key);
        }

        public Node child(String childName, String childNs) {
            for (Object o : children) {
                if (o instanceof Node && ((Node) o).name.equals(childName) && (childNs == null || childNs.equals(((Node) o).ns()))) {
                    return (Node) o;
                }
            }
            return null;
        }

        public Node firstChild() {
            for (Object o : children) {
                if (o instanceof Node) {
                    return (Node) o;
                }
            }
            return null;
        }

        public List<Node> elements() {
            List<Node> list = new ArrayList<>();
            for (Object o : children) {
                if (o instanceof Node) {
                    list.add((Node) o);
                }
            }
            return list;
        }

        public String text() {
            StringBuilder sb = new StringBuilder();
            for (Object o : children) {
                if (o instanceof String) {
                    sb.append(o);
                }
            }
            return sb.toString();
        }

        public Node add(Node n) {
            children.add(n);
            return n;
        }

        public Node set(String key, String value) {
            if (value != null) {
                attrs.put(key, value);
            }
            return this;
        }

        public Node copy() {
            Node n = new Node(name, null);
            n.attrs.putAll(attrs);
            for (Object o : children) {
                n.children.add(o instanceof Node ? ((Node) o).copy() : o);
            }
            return n;
        }

        public String toXml() {
            StringBuilder sb = new StringBuilder("<").append(name);
            for (Map.Entry<String, String> a : attrs.entrySet()) {
                sb.append(' ').append(a.getKey()).append("=\"").append(escape(a.getValue())).append('"');
            }
            if (children.isEmpty()) {
                return sb.append("/>").toString();
            }
            sb.append('>');
            for (Object o : children) {
                sb.append(o instanceof Node ? ((Node) o).toXml() : escape((String) o));
            }
            return sb.append("</").append(name).append('>').toString();
        }
    }

    /** Answers an IQ in a namespace; returns the child of the result IQ, or null for an empty one. */
    public interface IqHandler {
        Node handle(Session from, Node iq) throws StanzaError;
    }

    /** Takes the messages addressed to a service domain (e.g. a group service) instead of a user. */
    public interface MessageHandler {
        void handle(Session from, Node message) throws StanzaError;
    }

    public static class StanzaError extends Exception {
        final String type;
        final String condition;

        public StanzaError(String type, String condition) {
            super(condition);
            this.type = type;
            this.condition = condition;
        }
    }

    /** One client connection. */
    public class Session {
        final Socket socket;
        final Writer out;
        public String username;
        public String resource;
        boolean available;
        boolean carbons;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        public String bareJid() {
            return username + "@" + domain;
        }

        public String fullJid() {
            return bareJid() + "/" + resource;
        }

        public synchronized void send(String xml) {
            try {
                out.write(xml);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        public void send(Node stanza) {
            send(stanza.toXml());
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private final String domain;
    private final int port;
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Node>> rosters = new ConcurrentHashMap<>();
    private final Map<String, Node> vcards = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> blocks = new ConcurrentHashMap<>();
    private final Map<String, Long> lastLogout = new ConcurrentHashMap<>();
    private final Map<String, List<Node>> offline = new ConcurrentHashMap<>();
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private final Map<String, IqHandler> iqHandlers = new ConcurrentHashMap<>();
    private final List<java.util.function.BiConsumer<Session, Node>> messageObservers = new CopyOnWriteArrayList<>();
    private final Map<String, MessageHandler> services = new ConcurrentHashMap<>();
    private ServerSocket serverSocket;

    public XmppStandIn(int port, String domain) {
        this.port = port;
        this.domain = domain;
        iqHandlers.put("jabber:iq:roster", this::roster);
        iqHandlers.put("vcard-temp", this::vcard);
        iqHandlers.put("urn:xmpp:blocking", this::blocking);
        iqHandlers.put("jabber:iq:last", this::last);
        iqHandlers.put("urn:xmpp:ping", (s, iq) -> null);
        iqHandlers.put("urn:ietf:params:xml:ns:xmpp-session", (s, iq) -> null);
        iqHandlers.put("urn:xmpp:carbons:2", (s, iq) -> {
            s.carbons = "enable".equals(iq.firstChild().name);
            return null;
        });
    }

    public String domain() {
        return domain;
    }

    public void addUser(String username, String password) {
        passwords.put(username, password);
    }

    /** Adds contact to owner's roster (both ways subscribed) and pushes it to owner's resources. */
    public void addRosterItem(String owner, String contact, String name) {
        Node item = new Node("item", null).set("jid", contact + "@" + domain).set("subscription", "both").set("name", name);
        rosters.computeIfAbsent(owner, k -> new ConcurrentHashMap<>()).put(item.attr("jid"), item);
        for (Session s : sessionsOf(owner)) {
            Node push = new Node("iq", null).set("type", "set").set("id", UUID.randomUUID().toString()).set("to", s.fullJid());
            push.add(new Node("query", "jabber:iq:roster")).add(item.copy());
            s.send(push);
        }
    }

    /** Called with each message a user sends, after it is routed. */
    public volatile java.util.function.BiConsumer<String, Node> onMessage = (user, message) -> { };

    /** Called with each message kept for a user who is offline, so a push service can wake them. */
    public volatile java.util.function.BiConsumer<String, Node> onOfflineMessage = (user, message) -> { };

    public void addIqHandler(String namespace, IqHandler handler) {
        iqHandlers.put(namespace, handler);
    }

    /** The handler answering a namespace, or null; lets a new handler pass on what it doesn't serve. */
    public IqHandler iqHandler(String namespace) {
        return iqHandlers.get(namespace);
    }

    /** Sees every message a user sends, after it was routed, with the server's time on it. */
    public void addMessageObserver(java.util.function.BiConsumer<Session, Node> observer) {
        messageObservers.add(observer);
    }

    /** Messages to serviceDomain or to any jid at it go to the handler. */
    public void addService(String serviceDomain, MessageHandler handler) {
        services.put(serviceDomain, handler);
    }

    public boolean isUser(String username) {
        return passwords.containsKey(username);
    }

    /** Sends a stanza to every resource of a user, or keeps it for the user's next login. */
    public void deliver(String username, Node stanza) {
        Node copy = stanza.copy().set("to", username + "@" + domain);
        List<Session> targets = sessionsOf(username);
        for (Session target : targets) {
            target.send(copy);
        }
        if (targets.isEmpty() && passwords.containsKey(username)) {
            offline.computeIfAbsent(username, k -> new CopyOnWriteArrayList<>()).add(copy);
        }
    }

    public List<Session> sessionsOf(String username) {
        List<Session> list = new ArrayList<>();
        for (Session s : sessions) {
            if (username.equals(s.username) && s.resource != null) {
                list.add(s);
            }
        }
        return list;
    }

    /** A copy of a user's stored vCard, or null. */
    public Node vcardOf(String username) {
        Node card = vcards.get(username);
        return card == null ? null : card.copy();
    }

    /** Changes a user's stored vCard (an empty one if there is none); later vCard gets answer the changed card. */
    public void updateVcard(String username, java.util.function.Consumer<Node> change) {
        vcards.compute(username, (k, card) -> {
            Node changed = card != null ? card.copy() : new Node("vCard", "vcard-temp");
            change.accept(changed);
            return changed;
        });
    }

    public List<Node> offlineMessages(String username) {
        return offline.getOrDefault(username, new ArrayList<>());
    }

    public XmppStandIn start() throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket socket = serverSocket.accept();
                    Thread t = new Thread(() -> serve(socket), "xmpp-standin-client");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "xmpp-standin");
        acceptor.setDaemon(true);
        acceptor.start();
        return this;
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Session s : sessions) {
            s.close();
        }
    }

    private void serve(Socket socket) {
        Session session = null;
        try {
            session = new Session(socket);
            sessions.add(session);
            XMLInputFactory factory = XMLInputFactory.newInstance();
            factory.setProperty(XMLInputFactory.IS_COALESCING, true);
            InputStream in = socket.getInputStream();
            XMLStreamReader reader = factory.createXMLStreamReader(in, "UTF-8");
            SaslServer sasl = null;
            while (reader.hasNext()) {
                int event = reader.next();
                if (event == XMLStreamConstants.END_ELEMENT && "stream".equals(reader.getLocalName())) {
                    break;
                }
                if (event != XMLStreamConstants.START_ELEMENT) {
                    continue;
                }
                if ("stream".equals(reader.getLocalName())) {
                    openStream(session);
                    continue;
                }
                Node stanza = read(reader);
                if (session.username == null) {
                    sasl = authenticate(session, stanza, sasl);
                } else {
                    handle(session, stanza);
                }
            }
        } catch (Exception e) {
            // the connection ends
        } finally {
            if (session != null) {
                sessions.remove(session);
                if (session.resource != null && session.available) {
                    lastLogout.put(session.username, System.currentTimeMillis());
                    broadcastPresence(session, new Node("presence", null).set("type", "unavailable"));
                }
                session.close();
            }
        }
    }

    private void openStream(Session s) {
        s.send("<?xml version='1.0'?><stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams'"
                + " from='" + domain + "' id='" + UUID.randomUUID() + "' version='1.0'>");
        if (s.username == null) {
            s.send("<stream:features><mechanisms xmlns='urn:ietf:params:xml:ns:xmpp-sasl'>"
                    + "<mechanism>DIGEST-MD5</mechanism><mechanism>PLAIN</mechanism></mechanisms></stream:features>");
        } else {
            s.send("<stream:features><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/>"
                    + "<session xmlns='urn:ietf:params:xml:ns:xmpp-session'/></stream:features>");
        }
    }

    private SaslServer authenticate(Session s, Node stanza, SaslServer sasl) throws Exception {
        String saslNs = "urn:ietf:params:xml:ns:xmpp-sasl";
        byte[] data = stanza.text().isEmpty() || "=".equals(stanza.text()) ? new byte[0] : Base64.getDecoder().decode(stanza.text().trim());
        if ("auth".equals(stanza.name) && "PLAIN".equals(stanza.attr("mechanism"))) {
            String[] parts = new String(data, StandardCharsets.UTF_8).split("\u0000");
            String user = parts.length == 3 ? parts[1] : "";
            if (parts.length == 3 && parts[2].equals(passwords.get(user))) {
                s.username = user;
                s.send("<success xmlns='" + saslNs + "'/>");
            } else {
                s.send("<failure xmlns='" + saslNs + "'><not-authorized/></failure>");
            }
            return null;
        }
        if ("auth".equals(stanza.name) && "DIGEST-MD5".equals(stanza.attr("mechanism"))) {
            final String[] user = new String[1];
            Map<String, String> props = new HashMap<>();
            props.put(Sasl.QOP, "auth");
            sasl = Sasl.createSaslServer("DIGEST-MD5", "xmpp", domain, props, callbacks -> {
                for (Callback cb : callbacks) {
                    if (cb instanceof NameCallback) {
                        user[0] = ((NameCallback) cb).getDefaultName();
                    } else if (cb instanceof PasswordCallback) {
                        String pw = passwords.get(user[0]);
                        ((PasswordCallback) cb).setPassword(pw == null ? null : pw.toCharArray());
                    } else if (cb instanceof RealmCallback) {
                        ((RealmCallback) cb).setText(domain);
                    } else if (cb instanceof AuthorizeCallback) {
                        AuthorizeCallback ac = (AuthorizeCallback) cb;
                        ac.setAuthorized(ac.getAuthenticationID().equals(ac.getAuthorizationID())
                                || ac.getAuthorizationID().startsWith(ac.getAuthenticationID() + "@"));
                        ac.setAuthorizedID(ac.getAuthenticationID());
                    }
                }
            });
        }
        if (sasl == null) {
            s.send("<failure xmlns='" + saslNs + "'><invalid-mechanism/></failure>");
            return null;
        }
        if (sasl.isComplete()) {
            s.username = sasl.getAuthorizationID().split("@")[0];
            s.send("<success xmlns='" + saslNs + "'/>");
            return null;
        }
        try {
            byte[] challenge = sasl.evaluateResponse(data);
            s.send("<challenge xmlns='" + saslNs + "'>" + Base64.getEncoder().encodeToString(challenge == null ? new byte[0] : challenge) + "</challenge>");
            return sasl;
        } catch (Exception e) {
            s.send("<failure xmlns='" + saslNs + "'><not-authorized/></failure>");
            return null;
        }
    }

    private void handle(Session s, Node stanza) {
        if (s.resource == null) {
            Node bind = "iq".equals(stanza.name) ? stanza.child("bind", "urn:ietf:params:xml:ns:xmpp-bind") : null;
            if (bind != null) {
                Node res = bind.child("resource", null);
                s.resource = res != null && !res.text().isEmpty() ? res.text() : UUID.randomUUID().toString();
                Node result = new Node("iq", null).set("type", "result").set("id", stanza.attr("id"));
                result.add(new Node("bind", "urn:ietf:params:xml:ns:xmpp-bind")).add(new Node("jid", null)).children.add(s.fullJid());
                s.send(result);
            }
            return;
        }
        stanza.attrs.remove("xmlns");
        stanza.set("from", s.fullJid());
        switch (stanza.name) {
            case "iq":
                iq(s, stanza);
                break;
            case "message":
                message(s, stanza);
                break;
            case "presence":
                presence(s, stanza);
                break;
            default:
                break;
        }
    }

    private void iq(Session s, Node iq) {
        String to = iq.attr("to");
        String type = iq.attr("type");
        if (to != null && to.contains("/") && !to.equals(s.fullJid()) && !"jabber:iq:last".equals(nsOf(iq))) {
            route(s, iq, bare(to));
            return;
        }
        if ("result".equals(type) || "error".equals(type)) {
            return;
        }
        IqHandler handler = iqHandlers.get(nsOf(iq));
        Node reply = new Node("iq", null).set("id", iq.attr("id")).set("to", s.fullJid()).set("from", to);
        try {
            if (handler == null) {
                throw new StanzaError("cancel", "service-unavailable");
            }
            Node child = handler.handle(s, iq);
            reply.set("type", "result");
            if (child != null) {
                reply.add(child);
            }
        } catch (StanzaError e) {
            reply.set("type", "error");
            reply.add(new Node("error", null).set("type", e.type)).add(new Node(e.condition, "urn:ietf:params:xml:ns:xmpp-stanzas"));
        }
        s.send(reply);
    }

    private static String nsOf(Node iq) {
        Node child = iq.firstChild();
        return child == null ? "" : child.ns();
    }

    private Node roster(Session s, Node iq) throws StanzaError {
        Map<String, Node> items = rosters.computeIfAbsent(s.username, k -> new ConcurrentHashMap<>());
        Node query = iq.firstChild();
        if ("get".equals(iq.attr("type"))) {
            Node result = new Node("query", "jabber:iq:roster");
            for (Node item : items.values()) {
                // Each item carries the contact's vCard as this user may see it, in <profile>.
                Node card = iqHandlers.get("vcard-temp").handle(s, new Node("iq", null).set("type", "get").set("to", item.attr("jid")));
                Node copy = result.add(item.copy());
                if (card != null && !card.elements().isEmpty()) {
                    copy.add(new Node("profile", null)).add(card);
                }
            }
            return result;
        }
        for (Node item : query.elements()) {
            if ("remove".equals(item.attr("subscription"))) {
                items.remove(item.attr("jid"));
            } else {
                Node kept = item.copy();
                kept.attrs.putIfAbsent("subscription", "both");
                items.put(item.attr("jid"), kept);
            }
            for (Session other : sessionsOf(s.username)) {
                Node push = new Node("iq", null).set("type", "set").set("id", UUID.randomUUID().toString()).set("to", other.fullJid());
                push.add(new Node("query", "jabber:iq:roster")).add(item.copy());
                other.send(push);
            }
        }
        return null;
    }

    private Node vcard(Session s, Node iq) {
        String to = iq.attr("to");
        if ("set".equals(iq.attr("type"))) {
            vcards.put(s.username, iq.firstChild().copy());
            return null;
        }
        String owner = to == null || to.equals(domain) ? s.username : bare(to).split("@")[0];
        Node card = vcards.get(owner);
        return card != null ? card.copy() : new Node("vCard", "vcard-temp");
    }

    private Node blocking(Session s, Node iq) throws StanzaError {
        Set<String> blocked = blocks.computeIfAbsent(s.username, k -> new LinkedHashSet<>());
        Node child = iq.firstChild();
        if ("get".equals(iq.attr("type"))) {
            Node list = new Node("blocklist", "urn:xmpp:blocking");
            for (String jid : blocked) {
                list.add(new Node("item", null).set("jid", jid));
            }
            return list;
        }
        List<Node> items = child.elements();
        if ("block".equals(child.name) && items.isEmpty()) {
            throw new StanzaError("modify", "bad-request");
        }
        if ("unblock".equals(child.name) && items.isEmpty()) {
            blocked.clear();
        }
        for (Node item : items) {
            if ("block".equals(child.name)) {
                blocked.add(bare(item.attr("jid")));
            } else {
                blocked.remove(bare(item.attr("jid")));
            }
        }
        for (Session other : sessionsOf(s.username)) {
            if (other != s) {
                Node push = new Node("iq", null).set("type", "set").set("id", UUID.randomUUID().toString()).set("to", other.fullJid()).set("from", s.bareJid());
                push.add(child.copy());
                other.send(push);
            }
        }
        return null;
    }

    private Node last(Session s, Node iq) throws StanzaError {
        String to = iq.attr("to");
        if (to == null || to.equals(domain)) {
            return new Node("query", "jabber:iq:last").set("seconds", "0");
        }
        String user = bare(to).split("@")[0];
        if (!passwords.containsKey(user)) {
            throw new StanzaError("cancel", "item-not-found");
        }
        Long left = lastLogout.get(user);
        long seconds = !sessionsOf(user).isEmpty() || left == null ? 0 : (System.currentTimeMillis() - left + 999) / 1000;
        return new Node("query", "jabber:iq:last").set("seconds", String.valueOf(seconds));
    }

    private void message(Session s, Node message) {
        String to = message.attr("to");
        if (to == null) {
            return;
        }
        String target = bare(to).split("@")[0];
        if (blocks.getOrDefault(s.username, Set.of()).contains(bare(to))) {
            Node error = message.copy().set("type", "error").set("to", s.fullJid()).set("from", to);
            error.add(new Node("error", null).set("type", "cancel")).add(new Node("not-acceptable", "urn:ietf:params:xml:ns:xmpp-stanzas"));
            s.send(error);
            return;
        }
        if (message.child("timestamp", "urn:xmpp:messagetime") == null) {
            message.add(new Node("timestamp", "urn:xmpp:messagetime").set("time", String.valueOf(System.currentTimeMillis() * 1000)));
        }
        MessageHandler service = services.get(bare(to).substring(bare(to).indexOf('@') + 1));
        if (service != null) {
            try {
                service.handle(s, message);
            } catch (StanzaError e) {
                Node error = message.copy().set("type", "error").set("to", s.fullJid()).set("from", to);
                error.add(new Node("error", null).set("type", e.type)).add(new Node(e.condition, "urn:ietf:params:xml:ns:xmpp-stanzas"));
                s.send(error);
            }
            return;
        }
        route(s, message, bare(to));
        for (java.util.function.BiConsumer<Session, Node> observer : messageObservers) {
            observer.accept(s, message);
        }
        onMessage.accept(s.username, message.copy());
        for (Session other : sessionsOf(s.username)) {
            if (other != s && other.carbons) {
                Node carbon = new Node("message", null).set("from", s.bareJid()).set("to", other.fullJid()).set("type", message.attr("type"));
                carbon.add(new Node("sent", "urn:xmpp:carbons:2")).add(new Node("forwarded", "urn:xmpp:forward:0")).add(message.copy());
                carbon.add(message.child("timestamp", "urn:xmpp:messagetime").copy());
                other.send(carbon);
            }
        }
        if (passwords.containsKey(target) && sessionsOf(target).isEmpty() && !"error".equals(message.attr("type"))) {
            offline.computeIfAbsent(target, k -> new CopyOnWriteArrayList<>()).add(message.copy());
            onOfflineMessage.accept(target, message.copy());
        }
        acknowledge(s, message);
    }

    /**
     * Tells the sender the server took the message: {@code <acknowledge xmlns="urn:xmpp:receipts"
     * id sent_to type>}, type "acknowledge" for a message with a body, "received" or "seen" for
     * those receipts (id then names the message they confirm).
     */
    private void acknowledge(Session s, Node message) {
        String type = message.child("body", null) != null ? "acknowledge" : null;
        String id = message.attr("id");
        for (String receipt : new String[] {"received", "seen"}) {
            Node r = message.child(receipt, "urn:xmpp:receipts");
            if (type == null && r != null) {
                type = receipt;
                id = r.attr("id");
            }
        }
        if (type == null || id == null) {
            return;
        }
        Node ack = new Node("message", null).set("type", message.attr("type")).set("from", domain).set("to", s.fullJid())
                .set("id", UUID.randomUUID().toString());
        ack.add(new Node("acknowledge", "urn:xmpp:receipts").set("id", id).set("sent_to", bare(message.attr("to"))).set("type", type));
        ack.add(message.child("timestamp", "urn:xmpp:messagetime").copy());
        s.send(ack);
    }

    /** Delivers a stanza to the addressed resource, or to every resource of the bare jid. */
    private void route(Session from, Node stanza, String bareTo) {
        String user = bareTo.split("@")[0];
        if (blocks.getOrDefault(user, Set.of()).contains(from.bareJid())) {
            return;
        }
        String to = stanza.attr("to");
        for (Session target : sessionsOf(user)) {
            if (!to.contains("/") || to.equals(target.fullJid())) {
                target.send(stanza);
            }
        }
    }

    private void presence(Session s, Node presence) {
        String to = presence.attr("to");
        if (to != null) {
            route(s, presence, bare(to));
            return;
        }
        boolean wasAvailable = s.available;
        s.available = !"unavailable".equals(presence.attr("type"));
        if (!s.available) {
            lastLogout.put(s.username, System.currentTimeMillis());
        }
        broadcastPresence(s, presence);
        if (s.available && !wasAvailable) {
            for (Node item : rosters.getOrDefault(s.username, Map.of()).values()) {
                for (Session contact : sessionsOf(bare(item.attr("jid")).split("@")[0])) {
                    if (contact.available) {
                        s.send(new Node("presence", null).set("from", contact.fullJid()).set("to", s.fullJid()));
                    }
                }
            }
            List<Node> stored = offline.remove(s.username);
            if (stored != null) {
                for (Node message : stored) {
                    s.send(message);
                }
            }
        }
    }

    private void broadcastPresence(Session s, Node presence) {
        for (Map.Entry<String, Map<String, Node>> roster : rosters.entrySet()) {
            if (roster.getValue().containsKey(s.bareJid())) {
                for (Session watcher : sessionsOf(roster.getKey())) {
                    Node copy = presence.copy().set("from", s.fullJid()).set("to", watcher.fullJid());
                    watcher.send(copy);
                }
            }
        }
    }

    static String bare(String jid) {
        int slash = jid.indexOf('/');
        return slash < 0 ? jid : jid.substring(0, slash);
    }

    private static Node read(XMLStreamReader r) throws Exception {
        Node node = new Node(r.getLocalName(), r.getNamespaceURI());
        for (int i = 0; i < r.getAttributeCount(); i++) {
            String prefix = r.getAttributePrefix(i);
            String name = prefix == null || prefix.isEmpty() ? r.getAttributeLocalName(i) : prefix + ":" + r.getAttributeLocalName(i);
            node.attrs.put(name, r.getAttributeValue(i));
        }
        while (r.hasNext()) {
            int event = r.next();
            if (event == XMLStreamConstants.START_ELEMENT) {
                node.children.add(read(r));
            } else if (event == XMLStreamConstants.CHARACTERS || event == XMLStreamConstants.CDATA) {
                node.children.add(r.getText());
            } else if (event == XMLStreamConstants.END_ELEMENT) {
                break;
            }
        }
        return node;
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }
}
