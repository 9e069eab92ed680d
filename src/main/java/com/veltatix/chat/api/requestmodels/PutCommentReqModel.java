/*
 * Pairs a post_id with the comment text, both null by default.
 */
package com.veltatix.chat.api.requestmodels;

public class PutCommentReqModel {

    public String post_id;
    public String comment;
}
