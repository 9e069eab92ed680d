/*
 * Holds a post_id plus int page_size and page_index, which stay 0 until set.
 */
package com.veltatix.chat.api.requestmodels;

public class GetCommentReqModel {

    public String post_id;
    public int page_size;
    public int page_index;
}
