/*
 * Keeps selfie stickers keyed by StickerCustomGuid and lists them in ascending Seq order.
 * saveIfAbsent and updateSeq both look up the guid first, so this class never adds a second row
 * for a guid and reordering changes only the Seq of an existing row.
 */
package com.weldania.data;

import com.weldania.ChatApplication;
import com.weldania.model.SelfieSticker;
import com.weldania.model.SelfieStickerDao;

import org.greenrobot.greendao.query.DeleteQuery;

import java.util.List;

public class SelfieStickerRepository {
    public List<SelfieSticker> getAllSortedBySeq() {
        return ChatApplication.getDaoSession().getSelfieStickerDao().queryBuilder().orderAsc(SelfieStickerDao
                .Properties.Seq).list();
    }

    /**
     * When the guid already exists, the passed sticker is dropped and the stored row's fields stay
     * as they were.
     */
    public void saveIfAbsent(SelfieSticker selfieSticker) {
        List<SelfieSticker> selfieStickers = ChatApplication.getDaoSession().queryBuilder(SelfieSticker.class)
                .where(SelfieStickerDao.Properties.StickerCustomGuid.eq(selfieSticker.getStickerCustomGuid())).list();
        if (selfieStickers.size() < 1) {
            ChatApplication.getDaoSession().getSelfieStickerDao().insert(selfieSticker);
        }
    }

    /**
     * A bulk delete by guid that leaves loaded SelfieSticker objects in greenDAO's identity scope.
     */
    public void deleteByGuid(String stickerCustomGuid) {
        DeleteQuery<SelfieSticker> deleteQuery = ChatApplication.getDaoSession().getSelfieStickerDao().queryBuilder()
                .where(SelfieStickerDao.Properties.StickerCustomGuid.eq(stickerCustomGuid)).buildDelete();
        if (deleteQuery != null) {
            deleteQuery.executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * Removes every selfie sticker row with one bulk delete query.
     */
    public void clearAll() {
        DeleteQuery<SelfieSticker> deleteQuery = ChatApplication.getDaoSession().getSelfieStickerDao().queryBuilder().buildDelete();
        if (deleteQuery != null) {
            deleteQuery.executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * Only Seq is copied from data. An unknown guid changes nothing.
     */
    public void updateSeq(SelfieSticker data) {
        List<SelfieSticker> selfieStickers = ChatApplication.getDaoSession().queryBuilder(SelfieSticker.class)
                .where(SelfieStickerDao.Properties.StickerCustomGuid.eq(data.getStickerCustomGuid())).list();
        if (selfieStickers != null && !selfieStickers.isEmpty()) {
            SelfieSticker selfieSticker = selfieStickers.get(0);
            selfieSticker.setSeq(data.getSeq());
            ChatApplication.getDaoSession().getSelfieStickerDao().update(selfieSticker);
        }
    }
}
