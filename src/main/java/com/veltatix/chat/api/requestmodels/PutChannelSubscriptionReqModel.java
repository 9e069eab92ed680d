/*
 * Pairs a channel_id with an is_subscribed flag, which defaults to false.
 */
package com.veltatix.chat.api.requestmodels;

public class PutChannelSubscriptionReqModel {

    public String channel_id;
    public boolean is_subscribed;
}
