/*
 * Maps CustomSticker objects to the CUSTOM_STICKER table for greenDAO, keyed by a Long in the _id
 * column. The Properties ordinals, createTable column order, bind indexes and cursor offsets
 * follow one order (id, customStickerUrl, seq) and must change together. Unlike the text column,
 * seq is a primitive, so it is always bound and read and never treated as null.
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
 * DAO for table "CUSTOM_STICKER".
 */
public class CustomStickerDao extends AbstractDao<CustomSticker, Long> {

    public static final String TABLENAME = "CUSTOM_STICKER";

    /**
     * Properties of entity CustomSticker.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CustomStickerUrl = new Property(1, String.class, "customStickerUrl", false, "CUSTOM_STICKER_URL");
        /**
         * Declared with int.class, matching the NOT NULL SEQ column and the bind and read code
         * that skip any null check for it.
         */
        public final static Property Seq = new Property(2, int.class, "seq", false, "SEQ");
    }


    public CustomStickerDao(DaoConfig config) {
        super(config);
    }

    public CustomStickerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CUSTOM_STICKER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CUSTOM_STICKER_URL\" TEXT ," + // 1: customStickerUrl
                "\"SEQ\" INTEGER NOT NULL);"); // 2: seq
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CUSTOM_STICKER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CustomSticker entity) {
        // Clearing first leaves a skipped id or URL as NULL. A null id lets SQLite assign the row
        // id on insert.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String customStickerUrl = entity.getCustomStickerUrl();
        if (customStickerUrl != null) {
            stmt.bindString(2, customStickerUrl);
        }
 
        // Bound unconditionally because an int cannot be null, so an unset seq is stored as 0.
        stmt.bindLong(3, entity.getSeq());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CustomSticker entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String customStickerUrl = entity.getCustomStickerUrl();
        if (customStickerUrl != null) {
            stmt.bindString(2, customStickerUrl);
        }
 
        // Same as the DatabaseStatement overload; both must bind the same indexes.
        stmt.bindLong(3, entity.getSeq());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id becomes null here rather than the 0 that getLong would give.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CustomSticker readEntity(Cursor cursor, int offset) {
        // seq is read with getInt and no null check, which the NOT NULL column allows.
        CustomSticker entity = new CustomSticker( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // customStickerUrl
            cursor.getInt(offset + 2) // seq
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CustomSticker entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCustomStickerUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSeq(cursor.getInt(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(CustomSticker entity, long rowId) {
        // Stores the new row id in the entity so later updates and deletes find the row by it. For
        // example, the first insert into an empty table usually gets id 1.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CustomSticker entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CustomSticker entity) {
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
