/*
 * Describes one post media item: URL, thumbnail, rank, int type, description and byte size.
 */
package com.veltatix.chat.api.responsemodels;

import java.io.Serializable;

public class MediaGson implements Serializable {
    /**
     * These type codes differ from Attachment.Type, where IMAGE is 2 and VIDEO is 1.
     */
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    public String url;
    public String thumbnail_url;
    public int rank;
    public int type;
    public String description;
    public long size_byte;

    public MediaGson() {}

    /**
     * Takes rank first, ahead of url, unlike the field order.
     */
    public MediaGson(int rank, String url, String thumbnail_url, int type, String description, long size_byte) {
        this.rank = rank;
        this.url = url;
        this.thumbnail_url = thumbnail_url;
        this.type = type;
        this.description = description;
        this.size_byte = size_byte;
    }
}
