/*
 * Pairs a channel_id with a java.util.Date dt_last_modified, both null until assigned.
 */
package com.veltatix.chat.api.requestmodels;

import java.util.Date;

public class GetChannelPostsReqModel {

    public String channel_id;

    public Date dt_last_modified;
}
