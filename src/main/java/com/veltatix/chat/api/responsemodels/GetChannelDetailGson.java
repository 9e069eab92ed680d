/*
 * Describes one channel in full: text and image fields, a nested category, visibility flags, a
 * ChannelStatsGson block, and subscribe, edit, delete and create flags.
 */
package com.veltatix.chat.api.responsemodels;

import java.io.Serializable;

public class GetChannelDetailGson implements Serializable {

    public String channel_id;
    public String title;
    public String description;
    public String url_photo;
    public String url_cover;
    public ChannelCategory category;
    public boolean is_show_on_search;
    public boolean is_allow_comment_on_post;
    public ChannelStatsGson stats;
    public boolean is_subscribed;
    public boolean can_subscribe;
    public boolean can_edit;
    public boolean can_delete;
    public boolean can_create;

    /**
     * Is a non-static inner class, so each instance is tied to an enclosing GetChannelDetailGson
     * object.
     */
    public class ChannelCategory implements Serializable {
        public String code;
        public String name;
    }
}
