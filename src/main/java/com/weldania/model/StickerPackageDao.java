/*
 * Converts between StickerPackage objects and rows of the STICKER_PACKAGE table for the greenDAO
 * base DAO. bindValues fills insert and update statements, readKey and readEntity rebuild objects
 * from cursor rows, and updateKeyAfterInsert copies the new row id onto the inserted package. The
 * Properties ordinals fix the column order that createTable, both bindValues overloads and both
 * readEntity methods must share.
 */
package com.weldania.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "STICKER_PACKAGE".
 */
public class StickerPackageDao extends AbstractDao<StickerPackage, Long> {

    public static final String TABLENAME = "STICKER_PACKAGE";

    /**
     * Properties of entity StickerPackage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property StickerPackageId = new Property(0, Long.class, "stickerPackageId", true, "STICKER_PACKAGE_ID");
        public final static Property StickerGroupGuid = new Property(1, String.class, "stickerGroupGuid", false, "STICKER_GROUP_GUID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property IconUrl = new Property(3, String.class, "iconUrl", false, "ICON_URL");
        public final static Property ImageUrl = new Property(4, String.class, "imageUrl", false, "IMAGE_URL");
        /**
         * Declared with int.class, unlike the boxed types above, which is why bindValues and
         * readEntity handle SEQ without any null check.
         */
        public final static Property Seq = new Property(5, int.class, "seq", false, "SEQ");
    }


    public StickerPackageDao(DaoConfig config) {
        super(config);
    }

    public StickerPackageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL becomes CREATE TABLE IF NOT EXISTS, so a second call on
        // the same database does nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SEQ is the only NOT NULL column; the others accept NULL, which is what an unset field
        // turns into when bound.
        db.execSQL("CREATE TABLE " + constraint + "\"STICKER_PACKAGE\" (" + //
                "\"STICKER_PACKAGE_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: stickerPackageId
                "\"STICKER_GROUP_GUID\" TEXT ," + // 1: stickerGroupGuid
                "\"TITLE\" TEXT ," + // 2: title
                "\"ICON_URL\" TEXT ," + // 3: iconUrl
                "\"IMAGE_URL\" TEXT ," + // 4: imageUrl
                "\"SEQ\" INTEGER NOT NULL);"); // 5: seq
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STICKER_PACKAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StickerPackage entity) {
        // The statement is reused across entities; clearing first turns every skipped field into
        // NULL instead of an earlier package's value.
        stmt.clearBindings();
 
        Long stickerPackageId = entity.getStickerPackageId();
        if (stickerPackageId != null) {
            // A null id leaves the key NULL so the AUTOINCREMENT column assigns a new, never-used
            // id on insert.
            stmt.bindLong(1, stickerPackageId);
        }
 
        String stickerGroupGuid = entity.getStickerGroupGuid();
        if (stickerGroupGuid != null) {
            stmt.bindString(2, stickerGroupGuid);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(4, iconUrl);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(5, imageUrl);
        }
 
        // Bound unconditionally: seq is a primitive int, so 0 is written when it was never set,
        // and the NOT NULL constraint is always met.
        stmt.bindLong(6, entity.getSeq());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StickerPackage entity) {
        // Same binding as the DatabaseStatement overload, for an Android SQLiteStatement; keep the
        // two in step.
        stmt.clearBindings();
 
        Long stickerPackageId = entity.getStickerPackageId();
        if (stickerPackageId != null) {
            stmt.bindLong(1, stickerPackageId);
        }
 
        String stickerGroupGuid = entity.getStickerGroupGuid();
        if (stickerGroupGuid != null) {
            stmt.bindString(2, stickerGroupGuid);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(4, iconUrl);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(5, imageUrl);
        }
 
        stmt.bindLong(6, entity.getSeq());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so joined or wider queries
        // can still be read.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public StickerPackage readEntity(Cursor cursor, int offset) {
        // Id and text columns go through isNull so SQL NULL becomes Java null; seq is read
        // directly with getInt because its column cannot hold NULL.
        StickerPackage entity = new StickerPackage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // stickerPackageId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // stickerGroupGuid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // iconUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // imageUrl
            cursor.getInt(offset + 5) // seq
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, StickerPackage entity, int offset) {
        entity.setStickerPackageId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStickerGroupGuid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIconUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImageUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSeq(cursor.getInt(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(StickerPackage entity, long rowId) {
        // For an INTEGER PRIMARY KEY column the row id SQLite returns is the key, so it is stored
        // on the entity and returned.
        entity.setStickerPackageId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(StickerPackage entity) {
        if(entity != null) {
            return entity.getStickerPackageId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(StickerPackage entity) {
        // Unlike getKey, this dereferences the entity and so expects a non-null package.
        return entity.getStickerPackageId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
