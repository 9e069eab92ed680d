/*
 * Sends every request through serve by path: getSettings and core rows need a valid
 * X-Authorization signature, secured rows also an unexpired bearer token from the OAuth path, and
 * rows, legacy paths and pages are kept in maps the test fills.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's backend, which can't be had here: a small HTTP server on loopback that
 * serves the core API (the getSettings endpoint table, OAuth, signed and token-checked rows,
 * uploads and downloads) and the legacy API, with its state kept in memory.
 */
public class RestStandIn {

    /** One core API row: the GUID the app asks for, and its path on this server. */
    interface Handler {
        JsonElement handle(User user, JsonObject content) throws ApiError;
    }

    /** One legacy API path: the form body (POST) or the query (GET) in, the JSON answer out. */
    public interface LegacyHandler {
        JsonObject handle(Map<String, String> params);
    }

    static class ApiError extends Exception {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static class User {
        public String mobile;
        public String username;
        public String nickname = "";
        public String password;
        public String avatarUrl = "";
        public String status = "";
        public String deviceToken = "";
        public String email = "";
        public final Set<String> contacts = new LinkedHashSet<>();
        public final Set<String> blocked = new LinkedHashSet<>();
    }

    private static final String GUID_TAIL = "9ed4-37fe-e811-8207-1831bfb60712";
    public static final String OAUTH = "8e5a" + GUID_TAIL;
    public static final String UPLOAD = "ca5a" + GUID_TAIL;

    private final String appId;
    private final String apiKey;
    private final byte[] apiSecret;
    private final String audience;
    private final String domain;
    private final int port;
    private final long settingsTime = System.currentTimeMillis();
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Handler> handlers = new LinkedHashMap<>();
    private final Map<String, LegacyHandler> legacy = new ConcurrentHashMap<>();
    private final Set<String> unsecured = new LinkedHashSet<>();
    private final Map<String, String> otps = new ConcurrentHashMap<>();
    private final Set<String> verifiedMobiles = ConcurrentHashMap.newKeySet();
    private final Map<String, User> usersByName = new ConcurrentHashMap<>();
    private final Map<String, String[]> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, PageHandler> pages = new ConcurrentHashMap<>();
    private HttpServer server;
    /** Seconds an access token lives; a test may shorten it. */
    public volatile long tokenLifetimeSeconds = 3600;
    /** Called with each new account, so the chat server can take the same user and password. */
    public volatile java.util.function.Consumer<User> onRegistered = user -> { };
    /** Called when a user adds a contact, so the chat server's roster holds it too. */
    public volatile java.util.function.BiConsumer<User, User> onContactAdded = (user, contact) -> { };
    /** Called when a user saves their profile (c95a), so the chat server's vCard of them says the same. */
    public volatile java.util.function.Consumer<User> onProfileSaved = user -> { };
    /** Whether a user keeps their photo from others; the profile rows then hand others no avatar_url. */
    public volatile java.util.function.Predicate<User> photoHidden = user -> false;

    /** Told of each stored upload: who sent it, to which container (the id query value), and its URL. */
    public interface UploadListener {
        void uploaded(User user, String container, String url);
    }

    public volatile UploadListener onUploaded = (user, container, url) -> { };

    public RestStandIn(int port, String appId, String apiKey, String apiSecretBase64, String audience, String domain) {
        this.port = port;
        this.appId = appId;
        this.apiKey = apiKey;
        this.apiSecret = Base64.getDecoder().decode(apiSecretBase64);
        this.audience = audience;
        this.domain = domain;
        registerAccountRows();
    }

    public RestStandIn start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** The one-time password this server "sent" to the number, as an SMS would carry it. */
    public String otpFor(String mobile) {
        return otps.get(mobile);
    }

    public User user(String username) {
        return usersByName.get(username);
    }

    /** Ends every session of the user: its access and refresh tokens are no longer taken. */
    public void revokeTokens(String username) {
        accessTokens.values().removeIf(session -> session[0].equals(username));
        refreshTokens.values().removeIf(username::equals);
    }

    /** Registers an account as the sign-up rows would, for a caller that skips the OTP screens. */
    public User addUser(String mobile, String username, String nickname) {
        User user = new User();
        user.mobile = mobile;
        user.username = username;
        user.nickname = nickname;
        user.password = newToken().substring(0, 16);
        usersByName.put(username, user);
        verifiedMobiles.add(mobile);
        onRegistered.accept(user);
        return user;
    }

    /** Every registered account, in no particular order. */
    public java.util.Collection<User> users() {
        return usersByName.values();
    }

    /** Adds a core API row answered by the handler; unsecured rows take no token. */
    public void addRow(String guid, boolean secured, Handler handler) {
        handlers.put(guid, handler);
        if (!secured) {
            unsecured.add(guid);
        }
    }

    /** Serves a legacy API path under api_domain (".../api/"), e.g. "user/contactsync". */
    public void addLegacy(String path, LegacyHandler handler) {
        legacy.put(path, handler);
    }

    private String base() {
        return "http://localhost:" + port;
    }

    /** A plain path outside the core API (a web page or a legacy call), answered from the raw exchange. */
    public interface PageHandler {
        void handle(HttpExchange ex, byte[] body) throws IOException;
    }

    public void addPage(String path, PageHandler handler) {
        pages.put(path, handler);
    }

    private final Map<Class<?>, Object> parts = new ConcurrentHashMap<>();

    /** Keeps a group of rows registered on this server, so a test can reach its state by class. */
    public <T> T addPart(T part) {
        parts.put(part.getClass(), part);
        return part;
    }

    public <T> T part(Class<T> type) {
        return type.cast(parts.get(type));
    }

    /** Stores a file under the download path, as an upload would, and gives its URL. */
    public String putFile(String name, byte[] content) {
        String id = newToken() + "/" + name;
        files.put(id, content);
        return base() + "/files/" + id;
    }

    /** The stored file behind a URL this server gave out, or null. */
    public byte[] file(String url) {
        String prefix = base() + "/files/";
        return url != null && url.startsWith(prefix) ? files.get(url.substring(prefix.length())) : null;
    }

    private void registerAccountRows() {
        addRow("8b5a" + GUID_TAIL, false, (user, c) -> {
            String mobile = requireString(c, "mobile_no");
            checkAppId(c);
            // Four digits: the app verifies as soon as four are entered in its PIN boxes.
            otps.put(mobile, String.format(Locale.US, "%04d", random.nextInt(10_000)));
            return JsonNull.INSTANCE;
        });
        addRow("8c5a" + GUID_TAIL, false, (user, c) -> {
            String mobile = requireString(c, "mobile_no");
            checkAppId(c);
            String otp = otps.get(mobile);
            if (otp == null || !otp.equals(string(c, "otp"))) {
                throw new ApiError(400, "Invalid OTP");
            }
            otps.remove(mobile);
            verifiedMobiles.add(mobile);
            return auth(findByMobile(mobile));
        });
        addRow("8d5a" + GUID_TAIL, false, (user, c) -> {
            String mobile = requireString(c, "mobile_no");
            String username = requireString(c, "username");
            checkAppId(c);
            if (!verifiedMobiles.contains(mobile)) {
                throw new ApiError(403, "Mobile number is not verified");
            }
            User existing = findByMobile(mobile);
            if (existing == null) {
                if (usersByName.containsKey(username)) {
                    throw new ApiError(409, "Username is taken");
                }
                existing = new User();
                existing.mobile = mobile;
                existing.username = username;
                existing.password = newToken().substring(0, 16);
                usersByName.put(username, existing);
            }
            existing.nickname = string(c, "nickname");
            onRegistered.accept(existing);
            return auth(existing);
        });
        addRow("8f5a" + GUID_TAIL, true, (user, c) -> {
            user.deviceToken = string(c, "device_token");
            return JsonNull.INSTANCE;
        });
        addRow("cb5a" + GUID_TAIL, true, (user, c) -> {
            String name = string(c, "username");
            User target = name.isEmpty() ? user : usersByName.get(name);
            if (target == null) {
                throw new ApiError(404, "No such user");
            }
            JsonObject p = profileSeenBy(user, target);
            p.addProperty("is_login", target == user);
            p.addProperty("mobile_no", target.mobile);
            return p;
        });
        addRow("c95a" + GUID_TAIL, true, (user, c) -> {
            user.nickname = string(c, "nickname");
            user.avatarUrl = string(c, "avatar_url");
            user.status = string(c, "status");
            onProfileSaved.accept(user);
            return JsonNull.INSTANCE;
        });
        addRow("d05a" + GUID_TAIL, true, (user, c) -> {
            int count = c.has("page_count") && c.get("page_count").getAsInt() > 0 ? c.get("page_count").getAsInt() : Integer.MAX_VALUE;
            int index = c.has("page_index") ? Math.max(0, c.get("page_index").getAsInt()) : 0;
            JsonArray list = new JsonArray();
            int i = 0;
            for (String name : user.contacts) {
                User contact = usersByName.get(name);
                if (contact != null && !user.blocked.contains(name) && i++ >= (long) index * count && list.size() < count) {
                    list.add(profileSeenBy(user, contact));
                }
            }
            return list;
        });
        addRow("c65a" + GUID_TAIL, true, (user, c) -> {
            addContact(user, existingUser(c));
            return JsonNull.INSTANCE;
        });
        addRow("a85b02cd-c77c-e911-aa10-9ee1e11f3927", true, (user, c) -> {
            User contact = existingUser(c);
            addContact(user, contact);
            return profileSeenBy(user, contact);
        });
        addRow("c75a" + GUID_TAIL, true, (user, c) -> {
            user.blocked.add(existingUser(c).username);
            return JsonNull.INSTANCE;
        });
        addRow("c85a" + GUID_TAIL, true, (user, c) -> {
            user.blocked.remove(existingUser(c).username);
            return JsonNull.INSTANCE;
        });
        addRow("cc5a" + GUID_TAIL, true, (user, c) -> {
            checkAppId(c);
            JsonObject config = new JsonObject();
            config.add("banner_urls", new JsonArray());
            config.addProperty("is_banner", false);
            config.addProperty("is_announcement", false);
            config.addProperty("is_force_update", false);
            config.addProperty("recall_time", 120);
            config.addProperty("private_time", 0);
            config.addProperty("group_chat_limit", 256);
            config.addProperty("video_limit", 16);
            config.addProperty("audio_limit", 16);
            config.addProperty("channel_request_link", base() + "/channel/request");
            return config;
        });
    }

    public void addContact(User user, User contact) {
        if (user.contacts.add(contact.username)) {
            onContactAdded.accept(user, contact);
        }
    }

    private User existingUser(JsonObject c) throws ApiError {
        User contact = usersByName.get(string(c, "contact_username"));
        if (contact == null) {
            throw new ApiError(404, "No such user");
        }
        return contact;
    }

    public JsonObject profile(User user) {
        JsonObject p = new JsonObject();
        p.addProperty("jid", user.username + "@" + domain);
        p.addProperty("username", user.username);
        p.addProperty("nickname", user.nickname);
        p.addProperty("avatar_url", user.avatarUrl);
        p.addProperty("status", user.status);
        return p;
    }

    /** The profile as the viewer gets it: without the photo of someone who keeps it private. */
    private JsonObject profileSeenBy(User viewer, User target) {
        JsonObject p = profile(target);
        if (target != viewer && photoHidden.test(target)) {
            p.addProperty("avatar_url", "");
        }
        return p;
    }

    private JsonObject auth(User user) {
        JsonObject a = new JsonObject();
        a.addProperty("is_registered", user != null);
        if (user != null) {
            a.addProperty("username", user.username);
            a.addProperty("nickname", user.nickname);
            a.addProperty("password", user.password);
        }
        return a;
    }

    private User findByMobile(String mobile) {
        for (User u : usersByName.values()) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    private void checkAppId(JsonObject c) throws ApiError {
        if (c.has("app_id") && !appId.equals(string(c, "app_id"))) {
            throw new ApiError(403, "Unknown app");
        }
    }

    static String string(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String requireString(JsonObject o, String key) throws ApiError {
        String value = string(o, key);
        if (value.isEmpty()) {
            throw new ApiError(400, key + " is required");
        }
        return value;
    }

    private String newToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (path.equals("/app/v1/getSettings")) {
                checkSignature(ex, body);
                JsonObject content = envelopeContent(body);
                checkAppId(content);
                reply(ex, 200, ok(settings(content.has("dt_last_modified") ? content.get("dt_last_modified").getAsLong() : 0)));
            } else if (path.equals("/oauth/token")) {
                oauth(ex, body);
            } else if (path.equals("/upload")) {
                upload(ex, body, user(ex));
            } else if (pages.containsKey(path)) {
                pages.get(path).handle(ex, body);
            } else if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
                reply(ex, 200, files.get(path.substring(7)));
            } else if (path.startsWith("/api/") && legacy.containsKey(path.substring(5))) {
                Map<String, String> params = parseForm(String.valueOf(ex.getRequestURI().getRawQuery()));
                params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
                reply(ex, 200, gson.toJson(legacy.get(path.substring(5)).handle(params)).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/core/") && handlers.containsKey(path.substring(6))) {
                String guid = path.substring(6);
                checkSignature(ex, body);
                User user = unsecured.contains(guid) ? null : user(ex);
                try {
                    reply(ex, 200, ok(handlers.get(guid).handle(user, envelopeContent(body))));
                } catch (ApiError e) {
                    reply(ex, 200, status(e.code, e.getMessage(), JsonNull.INSTANCE));
                }
            } else {
                reply(ex, 404, "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (ApiError e) {
            reply(ex, e.code, e.getMessage().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            reply(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject settings(long since) {
        JsonArray rows = new JsonArray();
        if (since < settingsTime) {
            for (String guid : handlers.keySet()) {
                rows.add(row(guid, !unsecured.contains(guid), base() + "/core/" + guid));
            }
            rows.add(row(OAUTH, false, base() + "/oauth/token"));
            rows.add(row(UPLOAD, true, base() + "/upload"));
        }
        JsonObject data = new JsonObject();
        data.add("core_api_list", rows);
        data.addProperty("dt_last_modified", settingsTime);
        return data;
    }

    private JsonObject row(String guid, boolean secured, String url) {
        JsonObject row = new JsonObject();
        row.addProperty("id", guid);
        row.addProperty("name", guid.substring(0, 4));
        row.addProperty("is_secured", secured);
        row.addProperty("value", url);
        row.addProperty("aud_id", audience);
        row.addProperty("dt_modified", String.valueOf(settingsTime));
        return row;
    }

    private void oauth(HttpExchange ex, byte[] body) throws IOException, ApiError {
        Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));
        if (!appId.equals(form.get("client_id")) || !apiKey.equals(form.get("client_secret"))
                || !audience.equals(form.get("audience"))) {
            throw new ApiError(400, "invalid_client");
        }
        User user = null;
        if ("mobile".equals(form.get("grant_type"))) {
            User byMobile = findByMobile(String.valueOf(form.get("mobile_no")));
            if (byMobile != null && byMobile.username.equals(form.get("username"))) {
                user = byMobile;
            }
        } else if ("refresh_token".equals(form.get("grant_type"))) {
            // The app keeps the refresh token of its login and sends it on every refresh, so a
            // refresh token stays good until the user's sessions are revoked.
            String name = refreshTokens.get(String.valueOf(form.get("refresh_token")));
            user = name == null ? null : usersByName.get(name);
        }
        if (user == null) {
            throw new ApiError(400, "invalid_grant");
        }
        String access = newToken();
        String refresh = "refresh_token".equals(form.get("grant_type")) ? form.get("refresh_token") : newToken();
        long now = System.currentTimeMillis();
        long expires = now + tokenLifetimeSeconds * 1000;
        accessTokens.put(access, new String[] {user.username, String.valueOf(expires)});
        refreshTokens.put(refresh, user.username);
        SimpleDateFormat df = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject token = new JsonObject();
        token.addProperty("access_token", access);
        token.addProperty("refresh_token", refresh);
        token.addProperty("token_type", "bearer");
        token.addProperty("expires_in", tokenLifetimeSeconds);
        token.addProperty("userName", user.username);
        token.addProperty(".issued", df.format(new Date(now)));
        token.addProperty(".expires", df.format(new Date(expires)));
        token.addProperty("audience", audience);
        token.addProperty("as:client_id", appId);
        reply(ex, 200, gson.toJson(token).getBytes(StandardCharsets.UTF_8));
    }

    /** The user whose unexpired bearer token the request carries; else the request is refused. */
    private User user(HttpExchange ex) throws ApiError {
        String header = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
        String token = header.regionMatches(true, 0, "bearer ", 0, 7) ? header.substring(7) : "";
        String[] session = accessTokens.get(token);
        if (session == null || Long.parseLong(session[1]) < System.currentTimeMillis()) {
            throw new ApiError(401, "Unauthorized");
        }
        return usersByName.get(session[0]);
    }

    private void upload(HttpExchange ex, byte[] body, User user) throws IOException, ApiError {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        if (at < 0) {
            throw new ApiError(400, "multipart body expected");
        }
        String boundary = "--" + type.substring(at + 9).replace("\"", "");
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : raw.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0 || !part.contains("name=\"test\"")) {
                continue;
            }
            String head = part.substring(0, headerEnd);
            int nameAt = head.indexOf("filename=\"");
            String fileName = nameAt < 0 ? "file" : head.substring(nameAt + 10, head.indexOf('"', nameAt + 10));
            String content = part.substring(headerEnd + 4, part.length() - 2);
            String id = newToken() + "/" + fileName;
            files.put(id, content.getBytes(StandardCharsets.ISO_8859_1));
            JsonObject data = new JsonObject();
            data.addProperty("file_url", base() + "/files/" + id);
            String container = parseForm(String.valueOf(ex.getRequestURI().getRawQuery())).getOrDefault("id", "");
            onUploaded.uploaded(user, container, base() + "/files/" + id);
            reply(ex, 200, ok(data));
            return;
        }
        throw new ApiError(400, "no file part");
    }

    /**
     * Rebuilds the X-Authorization signature: HMAC-SHA256 with the shared secret over key, method,
     * the encoded lower-case URL, time, nonce and the body's MD5.
     */
    private void checkSignature(HttpExchange ex, byte[] body) throws ApiError {
        String header = ex.getRequestHeaders().getFirst("X-Authorization");
        String[] parts = header == null || !header.startsWith("amx ") ? new String[0] : header.substring(4).split(":");
        if (parts.length != 4 || !apiKey.equals(parts[0])) {
            throw new ApiError(401, "Bad signature");
        }
        try {
            String url = "http://" + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI();
            String md5 = Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(body));
            String raw = apiKey + ex.getRequestMethod() + uriEncode(url).toLowerCase(Locale.ROOT) + parts[3] + parts[2] + md5;
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(apiSecret, "HmacSHA256"));
            String expected = Base64.getEncoder().encodeToString(mac.doFinal(raw.getBytes(StandardCharsets.UTF_8)));
            if (!MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8), parts[1].getBytes(StandardCharsets.UTF_8))) {
                throw new ApiError(401, "Bad signature");
            }
        } catch (ApiError e) {
            throw e;
        } catch (Exception e) {
            throw new ApiError(401, "Bad signature");
        }
    }

    /** Percent-encodes every byte but letters, digits and _-!.~'()*, as the app's encoder does. */
    static String uriEncode(String s) {
        StringBuilder out = new StringBuilder();
        for (byte b : s.getBytes(StandardCharsets.UTF_8)) {
            char c = (char) (b & 0xff);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "_-!.~'()*".indexOf(c) >= 0) {
                out.append(c);
            } else {
                out.append('%').append(String.format("%02X", b & 0xff));
            }
        }
        return out.toString();
    }

    private static JsonObject envelopeContent(byte[] body) {
        JsonElement envelope = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
        return envelope.isJsonObject() && envelope.getAsJsonObject().has("content")
                ? envelope.getAsJsonObject().getAsJsonObject("content") : new JsonObject();
    }

    private byte[] ok(JsonElement data) {
        return status(200, "OK", data);
    }

    private byte[] status(int code, String message, JsonElement data) {
        JsonObject status = new JsonObject();
        status.addProperty("code", code);
        status.addProperty("message", message);
        JsonObject answer = new JsonObject();
        answer.add("status", status);
        answer.add("data", data);
        return gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
    }

    static Map<String, String> parseForm(String body) throws java.io.UnsupportedEncodingException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void reply(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
