/*
 * Wraps one CustomSticker; the reference is set once at construction and only read afterwards.
 */
package com.veltatix.chat.stickers;

import com.weldania.model.CustomSticker;

public class CustomStickerHolder
{
    private CustomSticker customSticker;

    public CustomStickerHolder(CustomSticker customSticker)
    {
        this.customSticker = customSticker;
    }

    public CustomSticker getCustomSticker()
    {
        return customSticker;
    }
}
