package standin;

import android.content.Context;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veltatix.chat.watsup.R;
import com.weldania.utils.AppUtils;
import com.weldania.v2.utils.XmlUtils;

import java.net.URI;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the web chat server and the browser behind it, on loopback at the app's
 * web_chat_server_url, speaking socket.io 1.x (netty-socketio). It hands out QR codes, checks a
 * qrlogin against the web key the user set on the chat server, keeps what the phone sends back per
 * session, and lets a caller act as the web client (ask for chats and messages, send, ping, log
 * out).
 */
public class WebChatStandIn implements AutoCloseable {

    /** One QR code, and after a login the phone's connection and what it sent. */
    public static class Session {
        public final String token;
        public final String browser;
        public final String platform;
        public volatile String username;
        public volatile boolean loggedOut;
        volatile SocketIOClient phone;
        final Map<String, BlockingQueue<JsonElement>> sent = new ConcurrentHashMap<>();

        Session(String token, String browser, String platform) {
            this.token = token;
            this.browser = browser;
            this.platform = platform;
        }
    }

    private final SocketIOServer server;
    private final WebChatXmpp keys;
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();

    private WebChatStandIn(int port, WebChatXmpp keys) {
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        // The port comes free for the next start at once, not after the closed sessions' TIME_WAIT.
        config.getSocketConfig().setReuseAddress(true);
        this.server = new SocketIOServer(config);
        this.keys = keys;
        server.addEventListener("qrlogin", String.class, (client, data, ack) -> qrlogin(client, data));
        server.addEventListener("mobileconnect", String.class, (client, data, ack) -> mobileconnect(client, data));
        server.addEventListener("mobilesend", String.class, (client, data, ack) -> mobilesend(data));
        server.addEventListener("qrlogout", String.class, (client, data, ack) -> qrlogout(data));
    }

    /** Starts on the app's web chat port; logins are checked against the keys servers' XMPP holds. */
    public static WebChatStandIn start(Context context, StandIns servers) {
        WebChatStandIn web = new WebChatStandIn(URI.create(context.getString(R.string.web_chat_server_url)).getPort(),
                WebChatXmpp.of(servers.xmpp));
        web.server.start();
        return web;
    }

    @Override
    public void close() {
        server.stop();
    }

    /** A new QR code as the web page shows it: {token, browser, platform}. */
    public String newQrCode(String browser, String platform) {
        Session s = new Session(UUID.randomUUID().toString(), browser, platform);
        sessions.put(s.token, s);
        JsonObject qr = new JsonObject();
        qr.addProperty("token", s.token);
        qr.addProperty("browser", browser);
        qr.addProperty("platform", platform);
        return qr.toString();
    }

    public Session session(String token) {
        return sessions.get(token);
    }

    /** Waits for the phone's next mobilesend of the action on the session; null on timeout. */
    public JsonElement awaitSent(String token, String action, int seconds) throws InterruptedException {
        return queue(sessions.get(token), action).poll(seconds, TimeUnit.SECONDS);
    }

    public void requestRecentChats(String token) {
        toPhone(token, "get_recent_chat_list", new JsonObject());
    }

    public void requestMessages(String token, String jid, int pageSize) {
        JsonObject data = new JsonObject();
        data.addProperty("jid", jid);
        data.addProperty("page_size", pageSize);
        data.addProperty("direction", "up");
        toPhone(token, "get_message_list", data);
    }

    /** Sends a text chat message from the web page; the body is encrypted as the app reads it. */
    public String sendText(String token, String toJid, String text) {
        String id = UUID.randomUUID().toString();
        JsonObject detail = new JsonObject();
        detail.addProperty("message", text);
        detail.addProperty("message_type", "text");
        JsonObject message = new JsonObject();
        message.addProperty("to", toJid);
        message.addProperty("type", "chat");
        message.addProperty("id", id);
        JsonObject content = new JsonObject();
        content.addProperty("xmlns", "urn:xmpp:content");
        content.addProperty("message_type", "text");
        JsonObject data = new JsonObject();
        data.add("message", message);
        data.add("chatcontent", content);
        data.addProperty("body", XmlUtils.encrypt(AppUtils.urlEncode(detail.toString()), id));
        toPhone(token, "web_send_message", data);
        return id;
    }

    public void ping(String token) {
        toPhone(token, "web_ping", new JsonObject());
    }

    /** The user logs out on the web page. */
    public void logout(String token) {
        JsonObject data = new JsonObject();
        data.addProperty("chat_web_id", token);
        toPhone(token, "weblogout", data);
        sessions.get(token).loggedOut = true;
    }

    private void toPhone(String token, String event, JsonObject data) {
        Session s = sessions.get(token);
        if (s == null || s.phone == null || s.loggedOut) {
            throw new IllegalStateException("no phone on session " + token);
        }
        JsonObject envelope = new JsonObject();
        envelope.addProperty("chat_web_id", token);
        envelope.add("data", data);
        s.phone.sendEvent(event, envelope.toString());
    }

    /** The id is {username, password} encrypted with the QR token; the password is the web key. */
    private void qrlogin(SocketIOClient client, String json) {
        JsonObject model = new JsonParser().parse(json).getAsJsonObject();
        String token = RestStandIn.string(model, "chat_web_id");
        Session s = sessions.get(token);
        String message = "";
        if (s == null || s.loggedOut) {
            message = "QR code expired";
        } else {
            JsonObject login = model.getAsJsonObject("data");
            String plain = XmlUtils.decrypt(RestStandIn.string(login, "id"), token);
            JsonObject secure = plain.startsWith("{") ? new JsonParser().parse(plain).getAsJsonObject() : new JsonObject();
            String username = RestStandIn.string(secure, "username");
            if (keys.checkWebPassword(username, RestStandIn.string(secure, "password"))) {
                s.username = username;
                s.phone = client;
            } else {
                message = "Wrong web chat key";
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("is_success", message.isEmpty());
        data.addProperty("message", message);
        JsonObject envelope = new JsonObject();
        envelope.addProperty("chat_web_id", token);
        envelope.add("data", data);
        client.sendEvent("qrlogin_response", envelope.toString());
    }

    /** A phone that reconnects on a session it logged in before takes it over again. */
    private void mobileconnect(SocketIOClient client, String json) {
        Session s = sessions.get(RestStandIn.string(new JsonParser().parse(json).getAsJsonObject(), "chat_web_id"));
        if (s != null && s.username != null && !s.loggedOut) {
            s.phone = client;
        }
    }

    private void mobilesend(String json) {
        JsonObject model = new JsonParser().parse(json).getAsJsonObject();
        Session s = sessions.get(RestStandIn.string(model, "chat_web_id"));
        if (s != null && s.username != null) {
            queue(s, RestStandIn.string(model, "action")).add(model.has("data") ? model.get("data") : new JsonObject());
        }
    }

    private void qrlogout(String json) {
        Session s = sessions.get(RestStandIn.string(new JsonParser().parse(json).getAsJsonObject(), "chat_web_id"));
        if (s != null) {
            s.loggedOut = true;
            s.phone = null;
        }
    }

    private static BlockingQueue<JsonElement> queue(Session s, String action) {
        return s.sent.computeIfAbsent(action, k -> new LinkedBlockingQueue<>());
    }
}
