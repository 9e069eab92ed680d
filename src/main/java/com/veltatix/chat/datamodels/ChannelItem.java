/*
 * List entry for a channel screen: viewType picks the row kind, HEADER, CHILD or ADD_CHANNEL, and
 * channelType says whether the own or the subscribed response object supplies the channel id.
 */
package com.veltatix.chat.datamodels;

import com.veltatix.chat.api.responsemodels.GetOwnChannelsGson;
import com.veltatix.chat.api.responsemodels.GetSubscribedChannnelsGson;

public class ChannelItem
{
    public static final int HEADER = 1;
    public static final int CHILD = 2;
    public static final int ADD_CHANNEL = 3;
    public static final int MY_CHANNEL = 4;
    public static final int SUBSCRIBED_CHANNEL = 5;

    public String mTitle;
    public int viewType = CHILD;
    public GetSubscribedChannnelsGson getSubscribedChannnelsGson;
    public GetOwnChannelsGson getOwnChannelsGson;
    public int channelType;

    public ChannelItem()
    {

    }

    public ChannelItem(int type, int channelType)
    {
        this.viewType = type;
        this.channelType = channelType;
    }

    /**
     * Reads channel_id from the object that matches channelType, so that object must be set first;
     * any other channelType, including the 0 left by the no-argument constructor, gives an empty
     * string.
     */
    private String retrieveChannelID()
    {
        if (channelType == MY_CHANNEL)

            return getOwnChannelsGson.channel_id;
        else if (channelType == SUBSCRIBED_CHANNEL)
            return getSubscribedChannnelsGson.channel_id;

        return "";
    }

    public String getChannelID()
    {
        return retrieveChannelID();
    }
}
