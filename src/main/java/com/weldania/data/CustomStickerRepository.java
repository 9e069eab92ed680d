/*
 * Manages CustomSticker rows in greenDAO. The sticker URL is the lookup key for find, insert,
 * reorder and delete, and Seq is the sort order used by getAll.
 */
package com.weldania.data;

import com.weldania.ChatApplication;
import com.weldania.model.CustomSticker;
import com.weldania.model.CustomStickerDao;

import org.greenrobot.greendao.query.DeleteQuery;

import java.util.List;

public class CustomStickerRepository {
    public CustomSticker findByUrl(String url) {
        List<CustomSticker> cs = ChatApplication.getDaoSession().queryBuilder(CustomSticker.class)
                .where(CustomStickerDao.Properties.CustomStickerUrl.eq(url))
                .list();
        // Returns the first match, or null when none matches.
        return cs != null && !cs.isEmpty() ? cs.get(0) : null;
    }

    public List<CustomSticker> getAll() {
        return ChatApplication.getDaoSession().getCustomStickerDao().queryBuilder()
                .orderAsc(CustomStickerDao.Properties.Seq)
                .list();
    }

    /**
     * Returns true only when no row with this URL existed and the item was inserted. A second
     * insert of the same URL returns false and leaves the stored row unchanged.
     */
    public boolean insertIfAbsent(CustomSticker item) {
        List<CustomSticker> cs = ChatApplication.getDaoSession().queryBuilder(CustomSticker.class)
                .where(CustomStickerDao.Properties.CustomStickerUrl.eq(item.getCustomStickerUrl()))
                .list();
        if (cs.size() < 1) {
            ChatApplication.getDaoSession().insert(item);
            return true;
        }
        return false;
    }

    /**
     * Copies only Seq from the given object onto the stored row. Other fields of stk are ignored,
     * and an unknown URL does nothing.
     */
    public void updateSeq(CustomSticker stk) {
        List<CustomSticker> cs = ChatApplication.getDaoSession().queryBuilder(CustomSticker.class)
                .where(CustomStickerDao.Properties.CustomStickerUrl.eq(stk.getCustomStickerUrl()))
                .list();
        if (cs != null && !cs.isEmpty()) {
            CustomSticker stored = cs.get(0);
            stored.setSeq(stk.getSeq());
            ChatApplication.getDaoSession().getCustomStickerDao().update(stored);
        }
    }

    public void deleteByUrl(String url) {
        DeleteQuery<CustomSticker> ds = ChatApplication.getDaoSession()
                .getCustomStickerDao().queryBuilder().where(CustomStickerDao.Properties
                        .CustomStickerUrl.eq(url))
                .buildDelete();
        // Removes every row with this URL. The session is not cleared afterwards.
        if (ds != null) {
            ds.executeDeleteWithoutDetachingEntities();
        }
    }
}
