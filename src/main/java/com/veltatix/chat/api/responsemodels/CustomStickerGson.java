/*
 * Pairs a custom sticker guid with a url and is Serializable.
 */
package com.veltatix.chat.api.responsemodels;

import java.io.Serializable;

public class CustomStickerGson implements Serializable {
    public String sticker_custom_guid;
    public String url;
}
