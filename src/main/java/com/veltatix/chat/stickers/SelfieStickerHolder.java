/*
 * Wraps one SelfieSticker; the reference is set once at construction and only read afterwards.
 */
package com.veltatix.chat.stickers;

import com.weldania.model.SelfieSticker;

public class SelfieStickerHolder
{
    private SelfieSticker selfieSticker;

    public SelfieStickerHolder(SelfieSticker selfieSticker)
    {
        this.selfieSticker = selfieSticker;
    }

    public SelfieSticker getSelfieSticker()
    {
        return selfieSticker;
    }
}
