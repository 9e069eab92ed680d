/*
 * Extends ChannelItem with a channel's id, title, description and photo URL.
 */
package com.veltatix.chat.api.responsemodels;

import com.veltatix.chat.datamodels.ChannelItem;

public class GetSubscribedChannnelsGson extends ChannelItem {

    public String channel_id;
    public String title;
    public String description;
    public String url_photo;

    public GetSubscribedChannnelsGson() {}

    /**
     * Sets only these four fields; ChannelItem's own state comes from its no-argument constructor,
     * which runs implicitly first.
     */
    public GetSubscribedChannnelsGson(String channel_id, String title, String description, String url_photo) {
        this.channel_id = channel_id;
        this.title = title;
        this.description = description;
        this.url_photo = url_photo;
    }
}
