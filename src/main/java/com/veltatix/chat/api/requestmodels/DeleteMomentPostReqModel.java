/*
 * Carries one public post_id string for deleting a moment post.
 */
package com.veltatix.chat.api.requestmodels;

public class DeleteMomentPostReqModel {

    public String post_id;
}
