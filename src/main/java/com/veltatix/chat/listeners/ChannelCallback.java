/*
 * Single-method callback that hands a ChannelGson to the implementer.
 */
package com.veltatix.chat.listeners;

import com.veltatix.chat.api.responsemodels.ChannelGson;

public interface ChannelCallback
{
    void onChannelReceived(ChannelGson gson);
}
