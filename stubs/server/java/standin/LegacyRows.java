package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The legacy API (api_domain + path, form bodies) on the REST stand-in, answered from its
 * registered users: phone contact sync, the invite search and list; the call log; and the push side of chat: a
 * message kept for an offline user is pushed to their device, which fetches it with
 * message/delivered.
 */
public class LegacyRows {

    static final int PAGE_SIZE = 10;

    private static final Map<XmppStandIn, LegacyRows> BY_SERVER = new ConcurrentHashMap<>();
    private final Map<String, BlockingQueue<String>> pushes = new ConcurrentHashMap<>();

    private final Map<String, java.util.Set<String>> callLogs = new ConcurrentHashMap<>();

    /** The socket ids of the calls in the user's server-side call log. */
    public java.util.Set<String> callLog(String username) {
        return callLogs.computeIfAbsent(username, k -> ConcurrentHashMap.newKeySet());
    }

    /** The legacy rows serving alongside this chat server. */
    public static LegacyRows of(XmppStandIn xmpp) {
        return BY_SERVER.get(xmpp);
    }

    /**
     * Takes the next push for the user's device: the JPush custom message extras (JSON), or null
     * when none is waiting.
     */
    public String nextPush(String username) {
        return queue(username).poll();
    }

    /** Sends a push to the user's device, as the backend does for calls. */
    public void push(String username, JsonObject extras) {
        queue(username).add(extras.toString());
    }

    private BlockingQueue<String> queue(String username) {
        return pushes.computeIfAbsent(username, k -> new LinkedBlockingQueue<>());
    }

    public static void register(RestStandIn rest, XmppStandIn xmpp) {
        LegacyRows rows = new LegacyRows();
        BY_SERVER.put(xmpp, rows);
        xmpp.onOfflineMessage = (username, message) -> {
            if ("chat".equals(message.attr("type")) && message.child("body", null) != null) {
                String from = message.attr("from").split("/")[0];
                RestStandIn.User sender = rest.user(from.split("@")[0]);
                JsonObject extras = new JsonObject();
                extras.addProperty("type", "message");
                extras.addProperty("chat_type", "chat");
                extras.addProperty("title", sender == null || sender.nickname.isEmpty() ? from : sender.nickname);
                extras.addProperty("message_id", message.attr("id"));
                extras.addProperty("user_jid", from);
                rows.push(username, extras);
            }
        };
        // Each call signalled over XMPP (<call xmlns='urn:xmpp:call' socket_id=...>) enters the call
        // log of both sides; callLog/deleteCallLog removes one entry (status delete) or all.
        xmpp.onMessage = (username, message) -> {
            XmppStandIn.Node call = message.child("call", "urn:xmpp:call");
            if (call != null && call.attr("socket_id") != null) {
                rows.callLog(username).add(call.attr("socket_id"));
                rows.callLog(message.attr("to").split("@")[0]).add(call.attr("socket_id"));
            }
        };
        rest.addLegacy("callLog/deleteCallLog", p -> {
            java.util.Set<String> log = rows.callLog(p.getOrDefault("username", ""));
            JsonObject o = new JsonObject();
            if ("clear_all".equals(p.get("status"))) {
                log.clear();
                o.addProperty("status_code", 200);
            } else if ("delete".equals(p.get("status")) && log.remove(p.getOrDefault("socket_id", ""))) {
                o.addProperty("status_code", 200);
            } else {
                o.addProperty("status_code", 404);
            }
            return o;
        });
        // The device asks for the message a push named; the server hands it over from the user's
        // offline store and counts it as delivered.
        rest.addLegacy("message/delivered", p -> {
            String me = p.getOrDefault("message_from", "").split("@")[0];
            for (XmppStandIn.Node message : xmpp.offlineMessages(me)) {
                if (message.attr("id").equals(p.get("message_id"))) {
                    xmpp.offlineMessages(me).remove(message);
                    XmppStandIn.Node time = message.child("timestamp", "urn:xmpp:messagetime");
                    JsonObject data = new JsonObject();
                    data.addProperty("message_id", message.attr("id"));
                    data.addProperty("message_content", message.child("body", null).text());
                    data.addProperty("message_from", message.attr("from").split("/")[0]);
                    data.addProperty("message_to", p.getOrDefault("message_from", ""));
                    data.addProperty("message_time", time == null ? "" : time.attr("time"));
                    data.addProperty("sent_from", "");
                    data.addProperty("chat_type", p.getOrDefault("chat_type", "chat"));
                    JsonObject o = answer(false, "", null);
                    o.add("data", data);
                    return o;
                }
            }
            return answer(true, "No such message", null);
        });
        // The numbers of the phone's contacts, comma-joined; those of registered users become the
        // syncing user's contacts (and so enter the XMPP roster).
        rest.addLegacy("user/contactsync", p -> {
            RestStandIn.User me = rest.user(p.getOrDefault("username", ""));
            if (me == null) {
                return answer(true, "User not found", null);
            }
            JsonArray matched = new JsonArray();
            for (String number : p.getOrDefault("mobile_number", "").split(",")) {
                String digits = number.replaceAll("[^0-9]", "");
                for (RestStandIn.User user : rest.users()) {
                    if (!digits.isEmpty() && user != me && digits.equals(user.mobile.replaceAll("[^0-9]", ""))) {
                        rest.addContact(me, user);
                        matched.add(invitee(user));
                    }
                }
            }
            JsonObject response = new JsonObject();
            response.add("data", matched);
            return answer(false, "", response);
        });
        rest.addLegacy("user/search", p -> {
            String email = p.getOrDefault("email", "").toLowerCase(Locale.ROOT);
            List<RestStandIn.User> found = new ArrayList<>();
            for (RestStandIn.User user : sorted(rest)) {
                if (!email.isEmpty() && user.email.toLowerCase(Locale.ROOT).contains(email)) {
                    found.add(user);
                }
            }
            return page("user_list", found, p);
        });
        rest.addLegacy("user/invitelist", p -> page("invite_list", sorted(rest), p));
    }

    private static List<RestStandIn.User> sorted(RestStandIn rest) {
        List<RestStandIn.User> users = new ArrayList<>(rest.users());
        users.sort((a, b) -> a.username.compareTo(b.username));
        return users;
    }

    /** Pages of PAGE_SIZE, counted from 1. */
    private static JsonObject page(String key, List<RestStandIn.User> users, Map<String, String> p) {
        int page;
        try {
            page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
        } catch (NumberFormatException e) {
            return answer(true, "Bad page", null);
        }
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(users.size(), page * PAGE_SIZE); i++) {
            data.add(invitee(users.get(i)));
        }
        JsonObject list = new JsonObject();
        list.addProperty("current_page", page);
        list.addProperty("total", users.size());
        list.add("data", data);
        JsonObject response = new JsonObject();
        response.add(key, list);
        return answer(false, "", response);
    }

    private static JsonObject invitee(RestStandIn.User user) {
        JsonObject o = new JsonObject();
        o.addProperty("username", user.username);
        o.addProperty("mobile_number", user.mobile);
        o.addProperty("user_email", user.email);
        o.addProperty("thumb_image", user.avatarUrl);
        return o;
    }

    static JsonObject answer(boolean error, String message, JsonObject response) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("message", message);
        if (response != null) {
            o.add("response", response);
        }
        return o;
    }
}
