/*
 * Holds one sticker's guid, name and url, which the three-argument constructor takes in that
 * order.
 */
package com.veltatix.chat.api.responsemodels;

import java.io.Serializable;

public class StickerGson implements Serializable {
    public String sticker_guid;
    public String name;
    public String url;

    public StickerGson() {}

    public StickerGson(String sticker_guid, String name, String url) {
        this.sticker_guid = sticker_guid;
        this.name = name;
        this.url = url;
    }
}
