/*
 * Carries one public channel_id string and nothing else, with no logic.
 */
package com.veltatix.chat.api.requestmodels;

public class DeleteChannelReqModel {

    public String channel_id;
}
