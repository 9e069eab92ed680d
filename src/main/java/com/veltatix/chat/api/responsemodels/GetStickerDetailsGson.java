/*
 * Describes one sticker group in full: guid, text, three image URLs, its StickerGson list, an int
 * order, an is_added flag and the artist.
 */
package com.veltatix.chat.api.responsemodels;

import com.veltatix.chat.datamodels.StickerArtist;

import java.util.ArrayList;

public class GetStickerDetailsGson {

    public String sticker_group_guid;
    public String title;
    public String description;
    public String banner_url;
    public String image_url;
    public String icon_url;
    public ArrayList<StickerGson> stickers;
    public int order;
    public boolean is_added;
    public StickerArtist sticker_artist;

}
