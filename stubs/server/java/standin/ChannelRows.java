package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The channel rows of the REST stand-in: categories, public, more-in-a-category, own and subscribed
 * lists, detail, create/update, subscribe and delete, with the channels kept in memory; and the
 * channel request page (channel_request_link) with a plain form that creates a channel.
 */
public class ChannelRows {

    private static final String TAIL = "9ed4-37fe-e811-8207-1831bfb60712";

    public static class Channel {
        public final String id = UUID.randomUUID().toString();
        public String owner;
        public String name;
        public String description = "";
        public String urlPhoto = "";
        public String urlCover = "";
        public String category;
        public boolean showOnSearch = true;
        public boolean allowComments = true;
        public int visits;
        public final Set<String> subscribers = new LinkedHashSet<>();
    }

    /** The categories table: code to label, in rank order. */
    public final Map<String, String> categories = new LinkedHashMap<>();
    public final Map<String, Channel> channels = new LinkedHashMap<>();
    /** Counts the likes and posts of a channel; PostRows fills it in. */
    public volatile java.util.function.Function<String, int[]> postStats = id -> new int[2];

    public static ChannelRows register(RestStandIn rest) {
        ChannelRows rows = new ChannelRows();
        rows.categories.put("news", "News");
        rows.categories.put("sports", "Sports");
        rows.categories.put("music", "Music");
        rows.categories.put("life", "Lifestyle");
        rows.addRows(rest);
        return rows;
    }

    public synchronized Channel channel(String id) throws RestStandIn.ApiError {
        Channel c = channels.get(id);
        if (c == null) {
            throw new RestStandIn.ApiError(404, "No such channel");
        }
        return c;
    }

    private synchronized Channel owned(RestStandIn.User user, String id) throws RestStandIn.ApiError {
        Channel c = channel(id);
        if (!c.owner.equals(user.username)) {
            throw new RestStandIn.ApiError(403, "Not the channel's owner");
        }
        return c;
    }

    /** Creates a channel for the user; the name and a known category are required. */
    public synchronized Channel create(String owner, String name, String description, String category) throws RestStandIn.ApiError {
        Channel c = new Channel();
        c.owner = owner;
        fill(c, name, description, category);
        channels.put(c.id, c);
        return c;
    }

    private void fill(Channel c, String name, String description, String category) throws RestStandIn.ApiError {
        if (name == null || name.trim().isEmpty()) {
            throw new RestStandIn.ApiError(400, "name is required");
        }
        if (!categories.containsKey(category)) {
            throw new RestStandIn.ApiError(400, "Unknown category");
        }
        c.name = name.trim();
        c.description = description == null ? "" : description;
        c.category = category;
    }

    private JsonObject channelGson(Channel c) {
        JsonObject o = new JsonObject();
        o.addProperty("channel_id", c.id);
        o.addProperty("title", c.name);
        o.addProperty("description", c.description);
        o.addProperty("url_photo", c.urlPhoto);
        JsonObject stats = stats(c);
        for (String key : stats.keySet()) {
            o.add(key, stats.get(key));
        }
        return o;
    }

    private JsonObject stats(Channel c) {
        int[] likesAndPosts = postStats.apply(c.id);
        JsonObject s = new JsonObject();
        s.addProperty("no_of_likes", likesAndPosts[0]);
        s.addProperty("no_of_posts", likesAndPosts[1]);
        s.addProperty("no_of_subscribers", c.subscribers.size());
        s.addProperty("no_of_visits", c.visits);
        return s;
    }

    private synchronized List<Channel> listed(String category) {
        List<Channel> list = new ArrayList<>();
        for (Channel c : channels.values()) {
            if (c.showOnSearch && (category == null || category.equals(c.category))) {
                list.add(c);
            }
        }
        return list;
    }

    private void addRows(RestStandIn rest) {
        rest.addRow("905a" + TAIL, true, (user, c) -> {
            JsonArray list = new JsonArray();
            int rank = 0;
            for (Map.Entry<String, String> e : categories.entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("category_cd", e.getKey());
                o.addProperty("category_label", e.getValue());
                o.addProperty("rank", rank++);
                list.add(o);
            }
            return list;
        });
        rest.addRow("995a" + TAIL, true, (user, c) -> {
            JsonArray list = new JsonArray();
            for (Map.Entry<String, String> e : categories.entrySet()) {
                JsonArray inCategory = new JsonArray();
                for (Channel ch : listed(e.getKey())) {
                    inCategory.add(channelGson(ch));
                }
                if (inCategory.size() > 0) {
                    JsonObject o = new JsonObject();
                    o.addProperty("category_cd", e.getKey());
                    o.addProperty("category_title", e.getValue());
                    o.add("channels", inCategory);
                    list.add(o);
                }
            }
            return list;
        });
        rest.addRow("975a" + TAIL, true, (user, c) -> {
            String category = RestStandIn.string(c, "channel_category_cd");
            if (!categories.containsKey(category)) {
                throw new RestStandIn.ApiError(404, "Unknown category");
            }
            JsonArray inCategory = new JsonArray();
            for (Channel ch : listed(category)) {
                inCategory.add(channelGson(ch));
            }
            JsonObject o = new JsonObject();
            o.addProperty("category_title", categories.get(category));
            o.add("channel_list", inCategory);
            return o;
        });
        rest.addRow("985a" + TAIL, true, (user, c) -> {
            JsonArray list = new JsonArray();
            synchronized (this) {
                for (Channel ch : channels.values()) {
                    if (ch.owner.equals(user.username)) {
                        list.add(channelGson(ch));
                    }
                }
            }
            return list;
        });
        rest.addRow("9b5a" + TAIL, true, (user, c) -> {
            JsonArray list = new JsonArray();
            synchronized (this) {
                for (Channel ch : channels.values()) {
                    if (ch.subscribers.contains(user.username)) {
                        list.add(channelGson(ch));
                    }
                }
            }
            return list;
        });
        rest.addRow("915a" + TAIL, true, (user, c) -> {
            Channel ch = channel(RestStandIn.string(c, "channel_id"));
            boolean own = ch.owner.equals(user.username);
            if (!own) {
                ch.visits++;
            }
            JsonObject o = new JsonObject();
            o.addProperty("channel_id", ch.id);
            o.addProperty("title", ch.name);
            o.addProperty("description", ch.description);
            o.addProperty("url_photo", ch.urlPhoto);
            o.addProperty("url_cover", ch.urlCover);
            JsonObject category = new JsonObject();
            category.addProperty("code", ch.category);
            category.addProperty("name", categories.get(ch.category));
            o.add("category", category);
            o.addProperty("is_show_on_search", ch.showOnSearch);
            o.addProperty("is_allow_comment_on_post", ch.allowComments);
            o.add("stats", stats(ch));
            o.addProperty("is_subscribed", ch.subscribers.contains(user.username));
            o.addProperty("can_subscribe", !own);
            o.addProperty("can_edit", own);
            o.addProperty("can_delete", own);
            o.addProperty("can_create", own);
            JsonArray list = new JsonArray();
            list.add(o);
            return list;
        });
        rest.addRow("9c5a" + TAIL, true, (user, c) -> {
            String id = RestStandIn.string(c, "channel_id");
            synchronized (this) {
                Channel ch = id.isEmpty() ? new Channel() : owned(user, id);
                fill(ch, RestStandIn.string(c, "name"), RestStandIn.string(c, "description"), RestStandIn.string(c, "category_cd"));
                ch.urlPhoto = RestStandIn.string(c, "url_photo");
                ch.urlCover = RestStandIn.string(c, "url_cover");
                ch.showOnSearch = c.has("is_show_on_search") && c.get("is_show_on_search").getAsBoolean();
                ch.allowComments = c.has("is_allow_comment_on_post") && c.get("is_allow_comment_on_post").getAsBoolean();
                if (id.isEmpty()) {
                    ch.owner = user.username;
                    channels.put(ch.id, ch);
                }
            }
            return JsonNull.INSTANCE;
        });
        rest.addRow("9e5a" + TAIL, true, (user, c) -> {
            Channel ch = channel(RestStandIn.string(c, "channel_id"));
            if (ch.owner.equals(user.username)) {
                throw new RestStandIn.ApiError(400, "Owners can't subscribe to their own channel");
            }
            synchronized (this) {
                if (c.has("is_subscribed") && c.get("is_subscribed").getAsBoolean()) {
                    ch.subscribers.add(user.username);
                } else {
                    ch.subscribers.remove(user.username);
                }
            }
            return JsonNull.INSTANCE;
        });
        rest.addRow("a35a" + TAIL, true, (user, c) -> {
            Channel ch = owned(user, RestStandIn.string(c, "channel_id"));
            synchronized (this) {
                channels.remove(ch.id);
            }
            return JsonNull.INSTANCE;
        });
        rest.addPage("/channel/request", (ex, body) -> {
            String user = query(ex.getRequestURI().getRawQuery()).get("userid");
            String page;
            if ("POST".equals(ex.getRequestMethod())) {
                Map<String, String> form = RestStandIn.parseForm(new String(body, StandardCharsets.UTF_8));
                String owner = form.getOrDefault("userid", "");
                try {
                    if (rest.user(owner) == null) {
                        throw new RestStandIn.ApiError(403, "Unknown user");
                    }
                    Channel ch = create(owner, form.get("name"), form.get("description"), form.get("category_cd"));
                    page = "<html><body><p>Channel created: " + escape(ch.name) + "</p></body></html>";
                } catch (RestStandIn.ApiError e) {
                    page = "<html><body><p>" + escape(e.getMessage()) + "</p></body></html>";
                }
            } else {
                StringBuilder options = new StringBuilder();
                for (Map.Entry<String, String> e : categories.entrySet()) {
                    options.append("<option value=\"").append(e.getKey()).append("\">").append(escape(e.getValue())).append("</option>");
                }
                page = "<html><body><form method=\"post\" action=\"/channel/request\">"
                        + "<input type=\"hidden\" name=\"userid\" value=\"" + escape(user == null ? "" : user) + "\">"
                        + "<input name=\"name\"><textarea name=\"description\"></textarea>"
                        + "<select name=\"category_cd\">" + options + "</select>"
                        + "<button type=\"submit\">Request</button></form></body></html>";
            }
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            RestStandIn.reply(ex, 200, page.getBytes(StandardCharsets.UTF_8));
        });
    }

    static Map<String, String> query(String raw) throws IOException {
        return RestStandIn.parseForm(raw == null ? "" : raw);
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Form-encodes the fields as the request page's form posts them. */
    public static String form(String... keysAndValues) throws IOException {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            out.append(out.length() > 0 ? "&" : "").append(URLEncoder.encode(keysAndValues[i], "UTF-8"))
                    .append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        return out.toString();
    }
}
