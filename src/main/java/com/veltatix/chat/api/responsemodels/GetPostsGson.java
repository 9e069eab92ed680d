/*
 * Describes one post: identity, text, dates, comment flags, author and shared-author details,
 * share type, comment count, my_like, and lists of media, locations and like tallies. hasChannelId
 * is the only logic. Every other member is a public field, set directly or through the full
 * constructor.
 */
package com.veltatix.chat.api.responsemodels;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class GetPostsGson implements Serializable {
    /**
     * These are the values for post_type, and nothing here checks that post_type holds one of
     * them.
     */
    public static final int POST_TYPE_NORMAL = 0;
    public static final int POST_TYPE_SHARED = 1;

    public String post_id;
    public String channel_id;
    public String language_id;
    public String title;
    public String description;
    public String content;
    public Date dt_published;
    public Date dt_last_modified;
    public boolean is_comments_enabled;
    public boolean is_comments_hidden;
    public boolean is_deleted;
    public int post_type; // 0 normal, 1 shared
    public String author_username;
    public String author_display_name;
    public String author_avatar_url;
    public String shared_author_username;
    public String shared_author_display_name;
    public String shared_author_avatar_url;
    public Date dt_shared_published;
    public int share_type;
    public int comment_count;
    public int my_like;
    public List<MediaGson> medias;
    public List<LocationGson> locations;
    public List<LikeGson> likes;

    public GetPostsGson() {}

    /**
     * Parameters follow field order except that dt_shared_published comes before
     * shared_author_avatar_url, so positional callers must pass the Date before that string; the
     * three lists are stored by reference, not copied.
     */
    public GetPostsGson(String post_id, String channel_id, String language_id, String title, String description, String content, Date dt_published, Date dt_last_modified, boolean is_comments_enabled, boolean is_comments_hidden, boolean is_deleted, int post_type, String author_username, String author_display_name, String author_avatar_url, String shared_author_username, String shared_author_display_name, Date dt_shared_published, String shared_author_avatar_url, int share_type, int comment_count, int my_like, List<MediaGson> medias, List<LocationGson> locations, List<LikeGson> likes) {
        this.post_id = post_id;
        this.channel_id = channel_id;
        this.language_id = language_id;
        this.title = title;
        this.description = description;
        this.content = content;
        this.dt_published = dt_published;
        this.dt_last_modified = dt_last_modified;
        this.is_comments_enabled = is_comments_enabled;
        this.is_comments_hidden = is_comments_hidden;
        this.is_deleted = is_deleted;
        this.post_type = post_type;
        this.author_username = author_username;
        this.author_display_name = author_display_name;
        this.author_avatar_url = author_avatar_url;
        this.shared_author_username = shared_author_username;
        this.shared_author_display_name = shared_author_display_name;
        this.shared_author_avatar_url = shared_author_avatar_url;
        this.dt_shared_published = dt_shared_published;
        this.share_type = share_type;
        this.comment_count = comment_count;
        this.my_like = my_like;
        this.medias = medias;
        this.locations = locations;
        this.likes = likes;
    }

    /**
     * Returns false only when channel_id is exactly the all-zero GUID literal; null or any other
     * value returns true, since equals is called on the literal and cannot throw.
     */
    public boolean hasChannelId() {
        return !"00000000-0000-0000-0000-000000000000".equals(channel_id);
    }
}
