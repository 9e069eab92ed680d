package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

/**
 * The partner rows of the REST stand-in: the partner link list (b85b4727), kept in memory with its
 * images served from the stand-in; and a stand-in for the external TAC partner API on the path of
 * the app's tac_api_url, which keeps the partner's accounts, the phones bound to them with their
 * push ids, and each account's TAC history. It checks each call's md5 signature the way the app
 * makes it, over the same fields and the monthly code as the app holds it.
 */
public class LinkRows {

    public static class Link {
        public String url;
        public String name;
        public String imageUrl;
    }

    public static class Binding {
        public String account;
        public String pushId;
    }

    public final List<Link> links = new ArrayList<>();
    /** The partner's accounts: username to password. */
    public final Map<String, String> accounts = new LinkedHashMap<>();
    /** Session codes given out by check_login: code to account. */
    public final Map<String, String> sessions = new LinkedHashMap<>();
    /** Bound phones: phone number to binding. */
    public final Map<String, Binding> bound = new LinkedHashMap<>();
    /** Each account's TACs, oldest first. */
    public final Map<String, List<String>> tacs = new LinkedHashMap<>();
    private final Supplier<String> monthCode;

    private LinkRows(Supplier<String> monthCode) {
        this.monthCode = monthCode;
    }

    /** monthCode gives the month's signing code as the app holds it. */
    public static LinkRows register(RestStandIn rest, String tacPath, Supplier<String> monthCode) {
        LinkRows rows = new LinkRows(monthCode);
        rows.addLink(rest, "https://partner-one.example/", "Partner One", new Color(0x3D85C6));
        rows.addLink(rest, "https://partner-two.example/", "Partner Two", new Color(0xE69138));
        rest.addRow("b85b4727-598b-e911-aa10-9ee1e11f3927", true, (user, c) -> {
            int size = c.has("page_size") && c.get("page_size").getAsInt() > 0 ? c.get("page_size").getAsInt() : 10;
            int index = c.has("page_index") ? Math.max(0, c.get("page_index").getAsInt()) : 0;
            JsonArray list = new JsonArray();
            synchronized (rows) {
                for (int i = index * size; i < rows.links.size() && list.size() < size; i++) {
                    Link l = rows.links.get(i);
                    JsonObject o = new JsonObject();
                    o.addProperty("url", l.url);
                    o.addProperty("display_name", l.name);
                    o.addProperty("image_url", l.imageUrl);
                    list.add(o);
                }
            }
            JsonObject o = new JsonObject();
            o.add("list", list);
            return o;
        });
        rest.addPage(tacPath, (ex, body) -> {
            JsonObject answer = rows.tac(ex.getRequestURI().getRawQuery(), new String(body, StandardCharsets.UTF_8));
            ex.getResponseHeaders().set("Content-Type", "application/json");
            RestStandIn.reply(ex, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
        });
        return rows;
    }

    public synchronized Link addLink(RestStandIn rest, String url, String name, Color color) {
        Link l = new Link();
        l.url = url;
        l.name = name;
        l.imageUrl = rest.putFile("partner.png", StickerRows.png(color, 64));
        links.add(l);
        return l;
    }

    /** The partner sends a TAC to its account. */
    public synchronized String sendTac(String account) {
        String tac = String.valueOf(100000 + Math.abs(UUID.randomUUID().hashCode() % 900000));
        tacs.computeIfAbsent(account, k -> new ArrayList<>()).add(tac);
        return tac;
    }

    static String md5(String s) {
        try {
            StringBuilder out = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                out.append(String.format("%02x", b & 0xff));
            }
            return out.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject status(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status_code", code);
        o.addProperty("message", message);
        return o;
    }

    /**
     * One call. The query's named fields are read by name; the app sends two of its fields under
     * an empty name, which are read in the order they come: first the key, then the call's id.
     * check_login's password comes in the form body.
     */
    synchronized JsonObject tac(String rawQuery, String formBody) throws UnsupportedEncodingException {
        Map<String, String> q = new LinkedHashMap<>();
        List<String> unnamed = new ArrayList<>();
        Map<String, String> form = RestStandIn.parseForm(formBody);
        for (String pair : (rawQuery == null ? "" : rawQuery).split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (name.isEmpty()) {
                unnamed.add(value);
            } else {
                q.put(name, value);
            }
        }
        String type = q.getOrDefault("type", "");
        String phone = q.getOrDefault("phone_no", "");
        String signature = q.getOrDefault("signature", "");
        if (!q.containsKey("act")) {
            // check_login: the app signs it with its format string for this call, which it holds
            // blank, so the signed text is empty whatever the fields.
            if (!signature.equals(md5(""))) {
                return status(401, "Invalid signature");
            }
            String username = q.getOrDefault("username", "");
            String password = accounts.get(username);
            if (password == null || !password.equals(form.get("password"))) {
                return status(201, "Invalid username or password");
            }
            String code = UUID.randomUUID().toString().replace("-", "");
            sessions.put(code, username);
            JsonObject o = status(100, "OK");
            o.addProperty("verify_code", code);
            return o;
        }
        String key = unnamed.isEmpty() ? "" : unnamed.get(0);
        String id = unnamed.size() < 2 ? "" : unnamed.get(1);
        if (!signature.equals(md5(key + phone + q.getOrDefault("api_id", "") + type + monthCode.get()))) {
            return status(401, "Invalid signature");
        }
        switch (q.get("act")) {
            case "insertToken": {
                String account = sessions.get(q.getOrDefault("code", ""));
                if (account == null) {
                    return status(202, "Invalid session");
                }
                Binding b = new Binding();
                b.account = account;
                b.pushId = id;
                bound.put(phone, b);
                return status(100, "OK");
            }
            case "unbindToken": {
                Binding b = bound.get(phone);
                if (b == null || !b.account.equals(sessions.get(id))) {
                    return status(116, "Not bound");
                }
                bound.remove(phone);
                sessions.remove(id);
                return status(100, "OK");
            }
            case "requested_tac_history": {
                Binding b = bound.get(phone);
                if (b == null || !b.account.equals(sessions.get(id))) {
                    return status(277, "Not bound");
                }
                JsonArray result = new JsonArray();
                List<String> history = tacs.getOrDefault(b.account, new ArrayList<>());
                for (int i = history.size() - 1; i >= 0; i--) {
                    JsonObject item = new JsonObject();
                    // The app reads each item's TAC under the same empty name it sends fields by.
                    item.addProperty("", history.get(i));
                    result.add(item);
                }
                JsonObject o = status(100, "OK");
                o.add("result", result);
                return o;
            }
            default:
                return status(400, "Unknown act");
        }
    }
}
