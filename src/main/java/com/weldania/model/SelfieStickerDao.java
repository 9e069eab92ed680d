/*
 * Maps SelfieSticker objects to the SELFIE_STICKER table, which uses a generated integer key.
 * createTable and dropTable manage the schema, the bindValues pair writes the four fields to
 * statement parameters 1 to 4, and readKey and the readEntity pair read them back from cursor
 * columns offset to offset+3. The DAO keeps no session and does not override attachEntity, because
 * the entity has no relations to resolve.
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
 * DAO for table "SELFIE_STICKER".
 */
public class SelfieStickerDao extends AbstractDao<SelfieSticker, Long> {

    public static final String TABLENAME = "SELFIE_STICKER";

    /**
     * Properties of entity SelfieSticker.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 3 must follow the createTable column order, which the bind indices
         * (ordinal+1) and the cursor offsets depend on.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property StickerCustomGuid = new Property(1, String.class, "stickerCustomGuid", false, "STICKER_CUSTOM_GUID");
        public final static Property SelfieStickerUrl = new Property(2, String.class, "selfieStickerUrl", false, "SELFIE_STICKER_URL");
        public final static Property Seq = new Property(3, int.class, "seq", false, "SEQ");
    }


    public SelfieStickerDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session goes only to the base class; nothing in this DAO keeps it.
     */
    public SelfieStickerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id INTEGER PRIMARY KEY lets SQLite assign the id when NULL is inserted. SEQ is NOT NULL
        // to match the primitive int.
        db.execSQL("CREATE TABLE " + constraint + "\"SELFIE_STICKER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"STICKER_CUSTOM_GUID\" TEXT ," + // 1: stickerCustomGuid
                "\"SELFIE_STICKER_URL\" TEXT ," + // 2: selfieStickerUrl
                "\"SEQ\" INTEGER NOT NULL);"); // 3: seq
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SELFIE_STICKER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SelfieSticker entity) {
        // Clearing first turns every parameter skipped below into NULL rather than a value left
        // from the previous sticker.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String stickerCustomGuid = entity.getStickerCustomGuid();
        if (stickerCustomGuid != null) {
            stmt.bindString(2, stickerCustomGuid);
        }
 
        String selfieStickerUrl = entity.getSelfieStickerUrl();
        if (selfieStickerUrl != null) {
            stmt.bindString(3, selfieStickerUrl);
        }
 
        // seq is always bound, and is 0 if never set.
        stmt.bindLong(4, entity.getSeq());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SelfieSticker entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String stickerCustomGuid = entity.getStickerCustomGuid();
        if (stickerCustomGuid != null) {
            stmt.bindString(2, stickerCustomGuid);
        }
 
        String selfieStickerUrl = entity.getSelfieStickerUrl();
        if (selfieStickerUrl != null) {
            stmt.bindString(3, selfieStickerUrl);
        }
 
        stmt.bindLong(4, entity.getSeq());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SelfieSticker readEntity(Cursor cursor, int offset) {
        // Nullable columns become null. seq is read with getInt and no null check, relying on the
        // NOT NULL column.
        SelfieSticker entity = new SelfieSticker( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // stickerCustomGuid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // selfieStickerUrl
            cursor.getInt(offset + 3) // seq
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SelfieSticker entity, int offset) {
        // Refills an existing object in place from the row, in the same column order.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStickerCustomGuid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSelfieStickerUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSeq(cursor.getInt(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SelfieSticker entity, long rowId) {
        // Stores the new rowid in the entity, so after a sticker is inserted with a null id, its
        // getId returns the generated value.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SelfieSticker entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SelfieSticker entity) {
        // A null id means the sticker has not been stored yet.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
