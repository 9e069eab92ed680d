/*
 * Groups a category title with its ChannelGson list; the constructor stores the caller's list
 * reference.
 */
package com.veltatix.chat.api.responsemodels;

import java.util.List;

public class GetMoreChannelsGson {

    public String category_title;
    public List<ChannelGson> channel_list;

    public GetMoreChannelsGson() {}

    public GetMoreChannelsGson(String category_title, List<ChannelGson> channel_list) {
        this.category_title = category_title;
        this.channel_list = channel_list;
    }
}
