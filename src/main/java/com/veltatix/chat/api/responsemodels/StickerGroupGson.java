/*
 * Summarises one sticker group: guid, title, description, icon, image and banner URLs, and an
 * is_added flag. It is Serializable.
 */
package com.veltatix.chat.api.responsemodels;

import java.io.Serializable;

public class StickerGroupGson implements Serializable {

    public String sticker_group_guid;
    public String title;
    public String description;
    public String icon_url;
    public String image_url;
    public String banner_url;
    public boolean is_added;

    public StickerGroupGson() {}

    /**
     * Arguments follow field order; the no-argument constructor leaves is_added false and every
     * string null.
     */
    public StickerGroupGson(String sticker_group_guid, String title, String description, String icon_url, String image_url, String banner_url, boolean is_added) {
        this.sticker_group_guid = sticker_group_guid;
        this.title = title;
        this.description = description;
        this.icon_url = icon_url;
        this.image_url = image_url;
        this.banner_url = banner_url;
        this.is_added = is_added;
    }
}
