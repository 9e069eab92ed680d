/*
 * Pairs a post_id with an is_unshared flag, false unless set.
 */
package com.veltatix.chat.api.requestmodels;

public class PutSharePostReqModel {

    public String post_id;
    public boolean is_unshared;
}
