/*
 * Stores stickers grouped by StickerGroupGuid. The lookup returns every sticker in one group,
 * inserts add rows one at a time, and clearAll removes all rows with one bulk delete that leaves
 * loaded Sticker objects in greenDAO's identity scope.
 */
package com.weldania.data;

import com.weldania.ChatApplication;
import com.weldania.model.Sticker;
import com.weldania.model.StickerDao;

import org.greenrobot.greendao.query.DeleteQuery;

import java.util.List;

public class StickerRepository {
    public List<Sticker> getStickersByGroup(String stickerGuid) {

        return ChatApplication.getDaoSession().getStickerDao().queryBuilder().where(StickerDao.Properties.StickerGroupGuid.eq(stickerGuid)).list();
    }

    public void clearAll() {
        DeleteQuery<Sticker> deleteQuery = ChatApplication.getDaoSession().getStickerDao().queryBuilder().buildDelete();
        if (deleteQuery != null) {
            deleteQuery.executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * A plain insert with no lookup first, unlike SelfieStickerRepository.saveIfAbsent.
     */
    public void insertSticker(Sticker stickerData) {
        ChatApplication.getDaoSession().getStickerDao().insert(stickerData);
    }
}
