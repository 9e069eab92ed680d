/*
 * Stores sticker packages through greenDAO, using Seq both as the display order and as a
 * visibility marker. getNewPackages lists rows with seq of 0 or more in ascending order, while
 * markPackageDeleted hides a package by setting seq to -1 and keeps its row. Lookups and
 * savePackage match on the sticker group guid. syncPackageId copies the stored package id onto an
 * object so that a later update targets the stored row.
 */
package com.weldania.data;

import com.weldania.ChatApplication;
import com.weldania.model.StickerPackage;
import com.weldania.model.StickerPackageDao;

import java.util.List;

/**
 * Repository for managing sticker packages in the database.
 */
public class StickerPackageRepository {

    /**
     * Removes every sticker package row without evicting entities already cached in the session.
     */
    public void deleteAllPackages() {
        org.greenrobot.greendao.query.DeleteQuery<StickerPackage> query = 
            ChatApplication.getDaoSession().getStickerPackageDao().queryBuilder().buildDelete();
        if (query != null) {
            query.executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * Returns the first package with this guid, or null when there is none.
     */
    public StickerPackage getPackageByGuid(String guid) {
        List<StickerPackage> packages = ChatApplication.getDaoSession()
            .queryBuilder(StickerPackage.class)
            .where(StickerPackageDao.Properties.StickerGroupGuid.eq(guid))
            .list();

        if (packages != null && !packages.isEmpty()) {
            return packages.get(0);
        }
        return null;
    }

    public List<StickerPackage> getNewPackages() {
        return ChatApplication.getDaoSession().getStickerPackageDao()
            .queryBuilder()
            .where(StickerPackageDao.Properties.Seq.ge(0))
            .orderAsc(StickerPackageDao.Properties.Seq)
            .list();
    }

    /**
     * The object is updated only when some row with its package id exists; setting seq to -1 drops
     * it from getNewPackages.
     */
    public void markPackageDeleted(StickerPackage stickerPackage) {
        List<StickerPackage> packages = ChatApplication.getDaoSession().getStickerPackageDao()
            .queryBuilder()
            .where(StickerPackageDao.Properties.StickerPackageId.eq(stickerPackage.getStickerPackageId()))
            .list();

        if (packages != null && !packages.isEmpty()) {
            stickerPackage.setSeq(-1);
            ChatApplication.getDaoSession().getStickerPackageDao().update(stickerPackage);
        }
    }

    /**
     * Takes the package id of the first stored row with the same guid, sets it on the given object
     * and updates it by that id. Nothing happens when no row matches.
     */
    public void syncPackageId(StickerPackage stickerPackage) {
        List<StickerPackage> packages = ChatApplication.getDaoSession()
            .queryBuilder(StickerPackage.class)
            .where(StickerPackageDao.Properties.StickerGroupGuid.eq(stickerPackage.getStickerGroupGuid()))
            .list();

        if (packages != null && !packages.isEmpty()) {
            stickerPackage.setStickerPackageId(packages.get(0).getStickerPackageId());
            ChatApplication.getDaoSession().getStickerPackageDao().update(stickerPackage);
        }
    }

    /**
     * The existence check uses the guid argument rather than the package's own guid, and update
     * relies on the package's key matching a stored row.
     */
    public void savePackage(StickerPackage stickerPackage, String guid) {
        List<StickerPackage> existingPackages = ChatApplication.getDaoSession()
            .queryBuilder(StickerPackage.class)
            .where(StickerPackageDao.Properties.StickerGroupGuid.eq(guid))
            .list();

        if (!existingPackages.isEmpty()) {
            ChatApplication.getDaoSession().getStickerPackageDao().update(stickerPackage);
        } else {
            ChatApplication.getDaoSession().getStickerPackageDao().insert(stickerPackage);
        }
    }
}
