/*
 * Mirrors sticker-group details from an API response into local storage through DaoManager. sync
 * creates a package and its stickers only when no package with the given guid exists. For a known
 * package it updates just the order and leaves its stickers untouched. delete marks a package
 * deleted rather than removing it, and does nothing for an unknown guid.
 */
package com.veltatix.chat.utils.chatui;

import com.veltatix.chat.api.responsemodels.GetStickerDetailsGson;
import com.veltatix.chat.api.responsemodels.StickerGson;
import com.weldania.data.DaoManager;
import com.weldania.model.Sticker;
import com.weldania.model.StickerPackage;

public class StickerSyncHelper {

    public static void sync(GetStickerDetailsGson stickerDetails, String stickerGroupGuid) {
        StickerPackage stickerPackage = DaoManager.stickerPackage.getPackageByGuid(stickerGroupGuid);
        if (stickerPackage == null) {
            stickerPackage = new StickerPackage();
            stickerPackage.setStickerGroupGuid(stickerDetails.sticker_group_guid);
            stickerPackage.setTitle(stickerDetails.title);
            stickerPackage.setIconUrl(stickerDetails.icon_url);
            stickerPackage.setImageUrl(stickerDetails.image_url);
            stickerPackage.setSeq(stickerDetails.order);
            // Saved under the guid from the response, while every lookup in this method uses the
            // stickerGroupGuid argument.
            DaoManager.stickerPackage.savePackage(stickerPackage, stickerDetails.sticker_group_guid);

            // Re-read after saving so each sticker takes its group guid from the stored package.
            stickerPackage = DaoManager.stickerPackage.getPackageByGuid(stickerGroupGuid);
            // An empty stickers list leaves the new package with no stickers.
            for (StickerGson item : stickerDetails.stickers) {
                Sticker sticker = new Sticker();
                sticker.setStickerGroupGuid(stickerPackage.getStickerGroupGuid());
                sticker.setStickerGuid(item.sticker_guid);
                sticker.setName(item.name);
                sticker.setStickerUrl(item.url);

                DaoManager.sticker.insertSticker(sticker);
            }
        } else {
            stickerPackage.setSeq(stickerDetails.order);
            DaoManager.stickerPackage.syncPackageId(stickerPackage);
        }
    }

    public static void delete(String stickerGroupGuid) {
        StickerPackage stickerPackage = DaoManager.stickerPackage.getPackageByGuid(stickerGroupGuid);
        if (stickerPackage != null) {
            DaoManager.stickerPackage.markPackageDeleted(stickerPackage);
        }
    }
}
