/*
 * Carries one public channel_id string; the class has no methods.
 */
package com.veltatix.chat.api.requestmodels;

public class GetChannelDetailReqModel {

    public String channel_id;
}
