/*
 * Holds int page_index and page_count, both 0 until a caller sets them.
 */
package com.veltatix.chat.api.requestmodels;

public class GetContactsReqModel {

    public int page_index;
    public int page_count;
}
