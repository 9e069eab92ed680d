/*
 * Pairs a post_id string with a dt_wrote long, both public and unchecked.
 */
package com.veltatix.chat.api.requestmodels;

public class DeleteCommentReqModel {

    public String post_id;
    public long dt_wrote;
}
