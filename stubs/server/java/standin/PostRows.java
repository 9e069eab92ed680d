/*
 * Registering creates the rows, gives ChannelRows a postStats callback that returns {likes, post
 * count} for a channel, and adds the REST rows. Posts sit in one insertion-ordered map, so the
 * feeds walk it backwards to list them newest first, ten at a time. A feed takes only posts
 * published before the request's dt_last_modified, and a missing, null or non-positive value means
 * no limit. now() keeps times strictly rising (clock 1000 at wall time 1000 gives 1001), so two
 * posts in one millisecond still differ and the cursor skips neither. A share is its own post
 * whose shared field points at the root post, and gson shows the root's text and media under the
 * share's id, times and likes. Deleting a post also drops the shares that point at it.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * The post rows of the REST stand-in: channel posts, moments, a member's posts, global posts,
 * comments, likes, shares, deletes, creating posts (channel and moment) and the Explore alert
 * counts, with the posts kept in memory. Channel posts belong to the channels of ChannelRows.
 */
public class PostRows {

    private static final String TAIL = "9ed4-37fe-e811-8207-1831bfb60712";
    /** The channel id of a post that is not in a channel. */
    static final String NO_CHANNEL = "00000000-0000-0000-0000-000000000000";
    private static final int PAGE = 10;

    public static class Comment {
        public String author;
        public String text;
        public long created;
    }

    public static class Post {
        public final String id = UUID.randomUUID().toString();
        public String channelId = NO_CHANNEL;
        public String author;
        public String title = "";
        public String description = "";
        public String content = "";
        public int shareType;
        public long published;
        public long modified;
        /** The post this one shares, or null for an own post. */
        public Post shared;
        public JsonArray medias = new JsonArray();
        public JsonArray locations = new JsonArray();
        /** Each user's like type (0 is no like). */
        public final Map<String, Integer> likes = new LinkedHashMap<>();
        public final List<Comment> comments = new ArrayList<>();
    }

    private final RestStandIn rest;
    private final ChannelRows channels;
    public final Map<String, Post> posts = new LinkedHashMap<>();
    private long clock;

    private PostRows(RestStandIn rest, ChannelRows channels) {
        this.rest = rest;
        this.channels = channels;
    }

    public static PostRows register(RestStandIn rest, ChannelRows channels) {
        PostRows rows = new PostRows(rest, channels);
        channels.postStats = rows::channelStats;
        rows.addRows();
        return rows;
    }

    private synchronized long now() {
        clock = Math.max(clock + 1, System.currentTimeMillis());
        return clock;
    }

    private synchronized int[] channelStats(String channelId) {
        int likes = 0;
        int count = 0;
        for (Post p : posts.values()) {
            if (p.channelId.equals(channelId)) {
                count++;
                for (int type : p.likes.values()) {
                    likes += type != 0 ? 1 : 0;
                }
            }
        }
        return new int[] {likes, count};
    }

    private synchronized Post post(String id) throws RestStandIn.ApiError {
        Post p = posts.get(id);
        if (p == null) {
            throw new RestStandIn.ApiError(404, "No such post");
        }
        return p;
    }

    private String name(String username) {
        RestStandIn.User u = rest.user(username);
        return u == null || u.nickname.isEmpty() ? username : u.nickname;
    }

    private String avatar(String username) {
        RestStandIn.User u = rest.user(username);
        return u == null ? "" : u.avatarUrl;
    }

    private JsonObject gson(Post p, RestStandIn.User viewer) {
        Post body = p.shared != null ? p.shared : p;
        JsonObject o = new JsonObject();
        o.addProperty("post_id", p.id);
        o.addProperty("channel_id", p.channelId);
        o.addProperty("language_id", "en");
        o.addProperty("title", body.title);
        o.addProperty("description", body.description);
        o.addProperty("content", body.content);
        o.addProperty("dt_published", p.published);
        o.addProperty("dt_last_modified", p.modified);
        boolean comments = true;
        if (!p.channelId.equals(NO_CHANNEL)) {
            ChannelRows.Channel c = channels.channels.get(p.channelId);
            comments = c != null && c.allowComments;
        }
        o.addProperty("is_comments_enabled", comments);
        o.addProperty("is_comments_hidden", false);
        o.addProperty("is_deleted", false);
        o.addProperty("post_type", p.shared != null ? 1 : 0);
        o.addProperty("author_username", p.author);
        o.addProperty("author_display_name", name(p.author));
        o.addProperty("author_avatar_url", avatar(p.author));
        if (p.shared != null) {
            o.addProperty("shared_author_username", p.shared.author);
            o.addProperty("shared_author_display_name", name(p.shared.author));
            o.addProperty("shared_author_avatar_url", avatar(p.shared.author));
            o.addProperty("dt_shared_published", p.shared.published);
        }
        o.addProperty("share_type", body.shareType);
        o.addProperty("comment_count", p.comments.size());
        Integer mine = p.likes.get(viewer.username);
        o.addProperty("my_like", mine == null ? 0 : mine);
        o.add("medias", body.medias.deepCopy());
        o.add("locations", body.locations.deepCopy());
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        for (int type : p.likes.values()) {
            if (type != 0) {
                counts.merge(type, 1, Integer::sum);
            }
        }
        JsonArray likes = new JsonArray();
        for (Map.Entry<Integer, Integer> e : counts.entrySet()) {
            JsonObject l = new JsonObject();
            l.addProperty("type", e.getKey());
            l.addProperty("count", e.getValue());
            likes.add(l);
        }
        o.add("likes", likes);
        return o;
    }

    /** One page, newest first, of the posts that match and were published before the cursor. */
    private synchronized JsonArray page(RestStandIn.User viewer, JsonObject c, Predicate<Post> match) {
        long before = c.has("dt_last_modified") && !c.get("dt_last_modified").isJsonNull()
                ? c.get("dt_last_modified").getAsLong() : Long.MAX_VALUE;
        if (before <= 0) {
            before = Long.MAX_VALUE;
        }
        List<Post> list = new ArrayList<>(posts.values());
        JsonArray out = new JsonArray();
        for (int i = list.size() - 1; i >= 0 && out.size() < PAGE; i--) {
            Post p = list.get(i);
            if (p.published < before && match.test(p)) {
                out.add(gson(p, viewer));
            }
        }
        return out;
    }

    private boolean inMoments(RestStandIn.User viewer, Post p) {
        return p.channelId.equals(NO_CHANNEL) && (p.author.equals(viewer.username) || viewer.contacts.contains(p.author));
    }

    private Post newPost(RestStandIn.User user, JsonObject c) throws RestStandIn.ApiError {
        String id = RestStandIn.string(c, "post_id");
        Post p;
        if (id.isEmpty()) {
            p = new Post();
            p.author = user.username;
            p.published = now();
        } else {
            p = post(id);
            if (!p.author.equals(user.username)) {
                throw new RestStandIn.ApiError(403, "Not the post's author");
            }
        }
        JsonArray medias = c.has("medias") && c.get("medias").isJsonArray() ? c.getAsJsonArray("medias") : new JsonArray();
        JsonArray locations = c.has("locations") && c.get("locations").isJsonArray() ? c.getAsJsonArray("locations") : new JsonArray();
        String content = RestStandIn.string(c, "content");
        if (content.trim().isEmpty() && medias.size() == 0 && locations.size() == 0) {
            throw new RestStandIn.ApiError(400, "A post needs text, media or a location");
        }
        p.title = RestStandIn.string(c, "title");
        p.description = RestStandIn.string(c, "description");
        p.content = content;
        p.shareType = c.has("share_type") ? c.get("share_type").getAsInt() : 0;
        p.medias = medias;
        p.locations = locations;
        p.modified = now();
        return p;
    }

    private void addRows() {
        rest.addRow("925a" + TAIL, true, (user, c) -> {
            String channelId = channels.channel(RestStandIn.string(c, "channel_id")).id;
            return page(user, c, p -> p.channelId.equals(channelId));
        });
        rest.addRow("965a" + TAIL, true, (user, c) -> page(user, c, p -> inMoments(user, p)));
        rest.addRow("955a" + TAIL, true, (user, c) -> page(user, c, p -> p.channelId.equals(NO_CHANNEL)));
        rest.addRow("9a5a" + TAIL, true, (user, c) -> {
            String member = RestStandIn.string(c, "user_name");
            if (rest.user(member) == null) {
                throw new RestStandIn.ApiError(404, "No such user");
            }
            return page(user, c, p -> p.channelId.equals(NO_CHANNEL) && p.author.equals(member));
        });
        rest.addRow("945a" + TAIL, true, (user, c) -> {
            long since = c.has("dt_last_modified") ? c.get("dt_last_modified").getAsLong() : 0;
            int moment = 0;
            int globean = 0;
            synchronized (this) {
                for (Post p : posts.values()) {
                    if (p.published > since && p.channelId.equals(NO_CHANNEL) && !p.author.equals(user.username)) {
                        globean++;
                        moment += inMoments(user, p) ? 1 : 0;
                    }
                }
            }
            JsonObject o = new JsonObject();
            // The app reads each count as a flag: 1 means new posts.
            o.addProperty("moment", Math.min(moment, 1));
            o.addProperty("globean", Math.min(globean, 1));
            JsonArray list = new JsonArray();
            list.add(o);
            return list;
        });
        // Create or update a channel post, then a moment post.
        rest.addRow("9d5a" + TAIL, true, (user, c) -> {
            ChannelRows.Channel channel = channels.channel(RestStandIn.string(c, "channel_id"));
            if (!channel.owner.equals(user.username)) {
                throw new RestStandIn.ApiError(403, "Only the channel's owner posts in it");
            }
            Post p = newPost(user, c);
            p.channelId = channel.id;
            synchronized (this) {
                posts.put(p.id, p);
            }
            return JsonNull.INSTANCE;
        });
        rest.addRow("a05a" + TAIL, true, (user, c) -> {
            Post p = newPost(user, c);
            synchronized (this) {
                posts.put(p.id, p);
            }
            return JsonNull.INSTANCE;
        });
        rest.addRow("935a" + TAIL, true, (user, c) -> {
            Post p = post(RestStandIn.string(c, "post_id"));
            int size = c.has("page_size") && c.get("page_size").getAsInt() > 0 ? c.get("page_size").getAsInt() : Integer.MAX_VALUE;
            int index = c.has("page_index") ? Math.max(0, c.get("page_index").getAsInt()) : 0;
            JsonArray list = new JsonArray();
            synchronized (this) {
                for (int i = (int) Math.min((long) index * size, p.comments.size()); i < p.comments.size() && list.size() < size; i++) {
                    Comment m = p.comments.get(i);
                    JsonObject o = new JsonObject();
                    o.addProperty("dt_created", m.created);
                    o.addProperty("author_display_name", name(m.author));
                    o.addProperty("author_avatar_url", avatar(m.author));
                    o.addProperty("comment", m.text);
                    list.add(o);
                }
            }
            return list;
        });
        rest.addRow("9f5a" + TAIL, true, (user, c) -> {
            Post p = post(RestStandIn.string(c, "post_id"));
            String text = RestStandIn.string(c, "comment");
            if (text.trim().isEmpty()) {
                throw new RestStandIn.ApiError(400, "comment is required");
            }
            if (!gson(p, user).get("is_comments_enabled").getAsBoolean()) {
                throw new RestStandIn.ApiError(403, "Comments are off for this post");
            }
            Comment m = new Comment();
            m.author = user.username;
            m.text = text;
            m.created = now();
            synchronized (this) {
                p.comments.add(m);
            }
            return JsonNull.INSTANCE;
        });
        rest.addRow("a15a" + TAIL, true, (user, c) -> {
            Post p = post(RestStandIn.string(c, "post_id"));
            int type = c.has("type") ? c.get("type").getAsInt() : 0;
            synchronized (this) {
                if (type == 0) {
                    p.likes.remove(user.username);
                } else {
                    p.likes.put(user.username, type);
                }
            }
            return JsonNull.INSTANCE;
        });
        rest.addRow("a25a" + TAIL, true, (user, c) -> {
            Post original = post(RestStandIn.string(c, "post_id"));
            while (original.shared != null) {
                original = original.shared;
            }
            boolean unshare = c.has("is_unshared") && c.get("is_unshared").getAsBoolean();
            synchronized (this) {
                Post existing = null;
                for (Post p : posts.values()) {
                    if (p.shared == original && p.author.equals(user.username)) {
                        existing = p;
                    }
                }
                if (unshare) {
                    if (existing != null) {
                        posts.remove(existing.id);
                    }
                } else if (existing == null) {
                    Post share = new Post();
                    share.author = user.username;
                    share.shared = original;
                    share.published = now();
                    share.modified = share.published;
                    posts.put(share.id, share);
                }
            }
            return JsonNull.INSTANCE;
        });
        rest.addRow("a45a" + TAIL, true, (user, c) -> {
            Post p = post(RestStandIn.string(c, "post_id"));
            ChannelRows.Channel channel = channels.channels.get(p.channelId);
            if (channel == null || !(channel.owner.equals(user.username) || p.author.equals(user.username))) {
                throw new RestStandIn.ApiError(403, "Not a channel post of yours");
            }
            remove(p);
            return JsonNull.INSTANCE;
        });
        rest.addRow("a65a" + TAIL, true, (user, c) -> {
            Post p = post(RestStandIn.string(c, "post_id"));
            if (!p.channelId.equals(NO_CHANNEL) || !p.author.equals(user.username)) {
                throw new RestStandIn.ApiError(403, "Not a moment of yours");
            }
            remove(p);
            return JsonNull.INSTANCE;
        });
    }

    /** Removes the post and the shares of it. */
    private synchronized void remove(Post p) {
        posts.values().removeIf(q -> q == p || q.shared == p);
    }
}
