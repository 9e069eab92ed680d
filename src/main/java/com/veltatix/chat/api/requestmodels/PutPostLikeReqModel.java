/*
 * Pairs a post_id with an int like type, which defaults to 0.
 */
package com.veltatix.chat.api.requestmodels;

public class PutPostLikeReqModel {

    public String post_id;
    public int type;
}
