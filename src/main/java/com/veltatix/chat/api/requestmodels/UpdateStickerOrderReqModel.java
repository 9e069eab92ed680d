/*
 * Carries one ArrayList of StickerPackage entries, null until a caller assigns it.
 */
package com.veltatix.chat.api.requestmodels;

import com.weldania.model.StickerPackage;

import java.util.ArrayList;

public class UpdateStickerOrderReqModel {

    public ArrayList<StickerPackage> sticker_group_update_list;
}
