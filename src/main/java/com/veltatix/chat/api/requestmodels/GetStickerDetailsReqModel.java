/*
 * Carries one public sticker_group_guid string; the class has no methods.
 */
package com.veltatix.chat.api.requestmodels;

public class GetStickerDetailsReqModel {

    public String sticker_group_guid;
}
