/*
 * Adds a channel's id, title, description and photo URL to the four counters it inherits from
 * ChannelStatsGson.
 */
package com.veltatix.chat.api.responsemodels;

public class ChannelGson extends ChannelStatsGson {

    public String channel_id;
    public String title;
    public String description;
    public String url_photo;

    public ChannelGson() {}

    /**
     * Sets only the four channel fields; the inherited counters stay 0.
     */
    public ChannelGson(String channel_id, String title, String description, String url_photo) {
        this.channel_id = channel_id;
        this.title = title;
        this.description = description;
        this.url_photo = url_photo;
    }
}
