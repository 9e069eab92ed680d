/*
 * Groups a category code and title with its ChannelGson list; the three-argument constructor
 * stores the list reference as given.
 */
package com.veltatix.chat.api.responsemodels;

import java.util.List;

public class GetPublicChannelsGson {

    public String category_cd;
    public String category_title;
    public List<ChannelGson> channels;

    public GetPublicChannelsGson() {}

    public GetPublicChannelsGson(String category_cd, String category_title, List<ChannelGson> channels) {
        this.category_cd = category_cd;
        this.category_title = category_title;
        this.channels = channels;
    }
}
