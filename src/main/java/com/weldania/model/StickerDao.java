/*
 * Converts between Sticker objects and rows of the STICKER table for the greenDAO base DAO. The
 * base class calls bindValues to fill insert and update statements, readKey and readEntity to
 * rebuild objects from cursor rows, and updateKeyAfterInsert to copy a new row id onto the
 * inserted sticker. The column order fixed by the Properties ordinals must match createTable, both
 * bindValues overloads and both readEntity methods.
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
 * DAO for table "STICKER".
 */
public class StickerDao extends AbstractDao<Sticker, Long> {

    public static final String TABLENAME = "STICKER";

    /**
     * Properties of entity Sticker.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position: it is the cursor offset in readEntity and,
         * plus one, the bind index in bindValues; true marks the primary key.
         */
        public final static Property StickerId = new Property(0, Long.class, "stickerId", true, "STICKER_ID");
        public final static Property StickerGroupGuid = new Property(1, String.class, "stickerGroupGuid", false, "STICKER_GROUP_GUID");
        public final static Property StickerGuid = new Property(2, String.class, "stickerGuid", false, "STICKER_GUID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property StickerUrl = new Property(4, String.class, "stickerUrl", false, "STICKER_URL");
    }


    public StickerDao(DaoConfig config) {
        super(config);
    }

    public StickerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL starts CREATE TABLE IF NOT EXISTS, so running it when the
        // table already exists leaves it alone instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"STICKER\" (" + //
                "\"STICKER_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: stickerId
                "\"STICKER_GROUP_GUID\" TEXT ," + // 1: stickerGroupGuid
                "\"STICKER_GUID\" TEXT ," + // 2: stickerGuid
                "\"NAME\" TEXT ," + // 3: name
                "\"STICKER_URL\" TEXT);"); // 4: stickerUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STICKER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Sticker entity) {
        // A statement is reused from one entity to the next; clearing first makes every field
        // skipped below go in as SQL NULL instead of keeping an earlier sticker's value.
        stmt.clearBindings();
 
        Long stickerId = entity.getStickerId();
        // A null id leaves the key NULL, so on insert the AUTOINCREMENT column assigns an id
        // larger than any used before in this table.
        if (stickerId != null) {
            stmt.bindLong(1, stickerId);
        }
 
        String stickerGroupGuid = entity.getStickerGroupGuid();
        if (stickerGroupGuid != null) {
            stmt.bindString(2, stickerGroupGuid);
        }
 
        String stickerGuid = entity.getStickerGuid();
        if (stickerGuid != null) {
            stmt.bindString(3, stickerGuid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String stickerUrl = entity.getStickerUrl();
        if (stickerUrl != null) {
            stmt.bindString(5, stickerUrl);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Sticker entity) {
        // Same binding as the DatabaseStatement overload but for an Android SQLiteStatement; the
        // two must change together.
        stmt.clearBindings();
 
        Long stickerId = entity.getStickerId();
        if (stickerId != null) {
            stmt.bindLong(1, stickerId);
        }
 
        String stickerGroupGuid = entity.getStickerGroupGuid();
        if (stickerGroupGuid != null) {
            stmt.bindString(2, stickerGroupGuid);
        }
 
        String stickerGuid = entity.getStickerGuid();
        if (stickerGuid != null) {
            stmt.bindString(3, stickerGuid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String stickerUrl = entity.getStickerUrl();
        if (stickerUrl != null) {
            stmt.bindString(5, stickerUrl);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, which need not be zero when
        // rows come from a wider query.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Sticker readEntity(Cursor cursor, int offset) {
        // Every column is checked with isNull first because getLong and getString do not return
        // null for SQL NULL; a NULL column becomes a null field.
        Sticker entity = new Sticker( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // stickerId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // stickerGroupGuid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // stickerGuid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // stickerUrl
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Sticker entity, int offset) {
        entity.setStickerId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStickerGroupGuid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStickerGuid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStickerUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Sticker entity, long rowId) {
        // rowId is what SQLite returned for the insert, which for an INTEGER PRIMARY KEY column is
        // the key itself, so it is both stored on the entity and returned.
        entity.setStickerId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Sticker entity) {
        if(entity != null) {
            return entity.getStickerId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Sticker entity) {
        // Unlike getKey, this dereferences the entity, so it expects a non-null sticker.
        return entity.getStickerId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
