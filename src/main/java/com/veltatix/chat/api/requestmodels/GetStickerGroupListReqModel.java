/*
 * Holds sort, search and paging options; the three strings start empty, not null.
 */
package com.veltatix.chat.api.requestmodels;

public class GetStickerGroupListReqModel {

    public String order_dir = "";
    public String sort_column = "";
    public String search_keyword = "";
    public int page_index;
    public int page_size;
}
