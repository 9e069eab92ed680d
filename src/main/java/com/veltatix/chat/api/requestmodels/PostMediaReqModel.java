/*
 * Describes one media item: url, thumbnail, rank, int type, description and byte size.
 */
package com.veltatix.chat.api.requestmodels;

public class PostMediaReqModel {

    public String url;
    public String thumbnail_url;
    public int rank;
    public int type;
    public String description;
    public long size_byte;
}
