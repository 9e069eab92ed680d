/*
 * Holds one public url string for adding a custom sticker, with no logic.
 */
package com.veltatix.chat.api.requestmodels;

public class AddCustomStickerReqModel {

    public String url;
}
