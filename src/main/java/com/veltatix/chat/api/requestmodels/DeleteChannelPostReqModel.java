/*
 * Carries one public post_id string that names the channel post to delete.
 */
package com.veltatix.chat.api.requestmodels;

public class DeleteChannelPostReqModel {

    public String post_id;
}
