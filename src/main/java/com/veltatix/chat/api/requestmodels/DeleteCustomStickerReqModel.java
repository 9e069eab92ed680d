/*
 * Carries one public sticker_custom_guid string; the class has no methods.
 */
package com.veltatix.chat.api.requestmodels;

public class DeleteCustomStickerReqModel {

    public String sticker_custom_guid;
}
