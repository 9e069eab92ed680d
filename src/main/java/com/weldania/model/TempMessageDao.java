/*
 * Converts between TempMessage objects and the two-column TEMP_MESSAGE table for the greenDAO base
 * DAO: bindValues fills statements, readKey and readEntity rebuild objects from cursor rows, and
 * updateKeyAfterInsert writes the new row id back. Column positions 0 and 1 from Properties are
 * the cursor offsets, and plus one they are the bind indexes.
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
 * DAO for table "TEMP_MESSAGE".
 */
public class TempMessageDao extends AbstractDao<TempMessage, Long> {

    public static final String TABLENAME = "TEMP_MESSAGE";

    /**
     * Properties of entity TempMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The id field is stored in a column named _id, so raw SQL must use that name rather than
         * one derived from the field.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Mid = new Property(1, String.class, "mid", false, "MID");
    }


    public TempMessageDao(DaoConfig config) {
        super(config);
    }

    public TempMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Unlike the sticker tables, the key is INTEGER PRIMARY KEY without AUTOINCREMENT, so
        // SQLite may reuse an id: with rows 1, 2 and 3, deleting 3 lets the next insert get 3
        // again.
        db.execSQL("CREATE TABLE " + constraint + "\"TEMP_MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MID\" TEXT);"); // 1: mid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEMP_MESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TempMessage entity) {
        // The statement is reused across entities; clearing first makes a null mid go in as NULL
        // rather than the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves the key NULL, and SQLite then assigns the row id itself.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(2, mid);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TempMessage entity) {
        // Same binding as above, for an Android SQLiteStatement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(2, mid);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TempMessage readEntity(Cursor cursor, int offset) {
        TempMessage entity = new TempMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // mid
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TempMessage entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(TempMessage entity, long rowId) {
        // rowId is the key SQLite chose for the INTEGER PRIMARY KEY column, stored here and
        // returned.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TempMessage entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TempMessage entity) {
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
