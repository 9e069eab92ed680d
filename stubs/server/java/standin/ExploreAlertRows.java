package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in rows for the explore "new post" alerts (945a): the posts this server stores, and for
 * each of moment (the user's own contacts) and globean (everyone) a flag that is 1 when a post by
 * someone else came in after the asked dt_last_modified, the form the app's dashboard reads.
 */
public final class ExploreAlertRows {

    /** One stored post: who wrote it, whether it is a moment (else a globean post), and when. */
    public static final class Post {
        public final String author;
        public final boolean moment;
        public final long time;

        public Post(String author, boolean moment, long time) {
            this.author = author;
            this.moment = moment;
            this.time = time;
        }
    }

    private static final Map<RestStandIn, ExploreAlertRows> BY_SERVER = new WeakHashMap<>();

    public final List<Post> posts = new CopyOnWriteArrayList<>();

    private ExploreAlertRows() {
    }

    /** The post store of a server that these rows were registered on. */
    public static synchronized ExploreAlertRows of(RestStandIn rest) {
        return BY_SERVER.get(rest);
    }

    public static synchronized ExploreAlertRows register(RestStandIn rest) {
        ExploreAlertRows rows = new ExploreAlertRows();
        BY_SERVER.put(rest, rows);
        rest.addRow("945a9ed4-37fe-e811-8207-1831bfb60712", true, (user, c) -> {
            long since = c.has("dt_last_modified") ? c.get("dt_last_modified").getAsLong() : 0;
            int moment = 0;
            int globean = 0;
            for (Post post : rows.posts) {
                if (post.time <= since || post.author.equals(user.username)) {
                    continue;
                }
                if (!post.moment) {
                    globean++;
                } else if (user.contacts.contains(post.author)) {
                    moment++;
                }
            }
            JsonObject counts = new JsonObject();
            counts.addProperty("moment", Math.min(moment, 1));
            counts.addProperty("globean", Math.min(globean, 1));
            JsonArray list = new JsonArray();
            list.add(counts);
            return list;
        });
        return rows;
    }
}
