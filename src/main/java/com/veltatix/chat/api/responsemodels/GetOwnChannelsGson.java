/*
 * Holds a channel's id, title, description and photo URL, the same four fields as ChannelGson but
 * without its counters.
 */
package com.veltatix.chat.api.responsemodels;

public class GetOwnChannelsGson {

    public String channel_id;
    public String title;
    public String description;
    public String url_photo;

    public GetOwnChannelsGson() {}

    public GetOwnChannelsGson(String channel_id, String title, String description, String url_photo) {
        this.channel_id = channel_id;
        this.title = title;
        this.description = description;
        this.url_photo = url_photo;
    }
}
