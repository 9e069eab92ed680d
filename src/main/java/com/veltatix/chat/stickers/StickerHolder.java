/*
 * Wraps one Sticker, set once at construction and then only read.
 */
package com.veltatix.chat.stickers;

import com.veltatix.chat.datamodels.Sticker;

public class StickerHolder
{
    private Sticker sticker;

    public StickerHolder(Sticker sticker)
    {
        this.sticker = sticker;
    }

    public Sticker getSticker()
    {
        return sticker;
    }
}
