/*
 * Maps OfflineReceipt objects to four-column OFFLINE_RECEIPT rows keyed by an INTEGER _id that
 * SQLite assigns on insert. The Properties ordinals, the createTable column order, the bind
 * indexes and the cursor offsets must all follow the same order. It keeps no session and does not
 * override attachEntity, since OfflineReceipt has no relations or session-backed methods.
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
 * DAO for table "OFFLINE_RECEIPT".
 */
public class OfflineReceiptDao extends AbstractDao<OfflineReceipt, Long> {

    public static final String TABLENAME = "OFFLINE_RECEIPT";

    /**
     * Properties of entity OfflineReceipt.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 maps to column _id, read at cursor offset + 0 and bound to slot 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Mid = new Property(1, String.class, "mid", false, "MID");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property ToJid = new Property(3, String.class, "toJid", false, "TO_JID");
    }


    public OfflineReceiptDao(DaoConfig config) {
        super(config);
    }

    public OfflineReceiptDao(DaoConfig config, DaoSession daoSession) {
        // The session is passed to the base class only; this class does not keep it.
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id INTEGER PRIMARY KEY makes the id the rowid, so a receipt inserted with a null id
        // gets the next free rowid. MID, TYPE and TO_JID have no constraints and may repeat or be
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"OFFLINE_RECEIPT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MID\" TEXT ," + // 1: mid
                "\"TYPE\" TEXT ," + // 2: type
                "\"TO_JID\" TEXT);"); // 3: toJid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OFFLINE_RECEIPT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OfflineReceipt entity) {
        // Clearing all slots first means a null field is stored as NULL, not as a value left bound
        // on this statement by an earlier receipt.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(2, mid);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        String toJid = entity.getToJid();
        if (toJid != null) {
            stmt.bindString(4, toJid);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OfflineReceipt entity) {
        // Binds exactly as the DatabaseStatement overload does, for the Android SQLiteStatement
        // type; both must change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(2, mid);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        String toJid = entity.getToJid();
        if (toJid != null) {
            stmt.bindString(4, toJid);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public OfflineReceipt readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the ordinals: column offset + 0 is id and offset + 3 is
        // toJid.
        OfflineReceipt entity = new OfflineReceipt( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // toJid
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, OfflineReceipt entity, int offset) {
        // Overwrites all four fields, with null wherever a column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setToJid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(OfflineReceipt entity, long rowId) {
        // Example: a receipt inserted with a null id that SQLite stores as rowid 5 gets id 5, and
        // 5 is returned as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(OfflineReceipt entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(OfflineReceipt entity) {
        // Requires a non-null entity. Returns false until an id is set by hand or written back by
        // an insert.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
