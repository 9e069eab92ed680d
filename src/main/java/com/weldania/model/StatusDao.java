/*
 * Maps Status objects to the STATUS table, which uses a generated integer key. createTable and
 * dropTable manage the schema, the bindValues pair writes the six fields to parameters 1 to 6, and
 * readKey and the readEntity pair read them from cursor columns offset to offset+5. isSelected is
 * the only Boolean and is stored as INTEGER 1, 0 or NULL. No session is kept or attached, because
 * Status has no relations.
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
 * DAO for table "STATUS".
 */
public class StatusDao extends AbstractDao<Status, Long> {

    public static final String TABLENAME = "STATUS";

    /**
     * Properties of entity Status.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the _id key. Ordinals follow the createTable order, so the property with
         * ordinal n binds at index n+1 and is read at offset+n.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The status field maps to a column also named STATUS, the same name as the table.
         */
        public final static Property Status = new Property(1, String.class, "status", false, "STATUS");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property StatusTime = new Property(3, String.class, "statusTime", false, "STATUS_TIME");
        public final static Property UserGroupJid = new Property(4, String.class, "userGroupJid", false, "USER_GROUP_JID");
        public final static Property IsSelected = new Property(5, Boolean.class, "isSelected", false, "IS_SELECTED");
    }


    public StatusDao(DaoConfig config) {
        super(config);
    }

    public StatusDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except _id is nullable. _id INTEGER PRIMARY KEY receives a new SQLite rowid
        // when NULL is inserted.
        db.execSQL("CREATE TABLE " + constraint + "\"STATUS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"STATUS\" TEXT ," + // 1: status
                "\"TYPE\" TEXT ," + // 2: type
                "\"STATUS_TIME\" TEXT ," + // 3: statusTime
                "\"USER_GROUP_JID\" TEXT ," + // 4: userGroupJid
                "\"IS_SELECTED\" INTEGER);"); // 5: isSelected
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STATUS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Status entity) {
        // Clears what the reused statement still holds from the last Status, so each null field
        // below ends up as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(2, status);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        String statusTime = entity.getStatusTime();
        if (statusTime != null) {
            stmt.bindString(4, statusTime);
        }
 
        String userGroupJid = entity.getUserGroupJid();
        if (userGroupJid != null) {
            stmt.bindString(5, userGroupJid);
        }
 
        Boolean isSelected = entity.getIsSelected();
        if (isSelected != null) {
            // true becomes 1 and false 0. A null isSelected stays unbound and is therefore NULL.
            stmt.bindLong(6, isSelected ? 1L: 0L);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Status entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(2, status);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        String statusTime = entity.getStatusTime();
        if (statusTime != null) {
            stmt.bindString(4, statusTime);
        }
 
        String userGroupJid = entity.getUserGroupJid();
        if (userGroupJid != null) {
            stmt.bindString(5, userGroupJid);
        }
 
        Boolean isSelected = entity.getIsSelected();
        if (isSelected != null) {
            stmt.bindLong(6, isSelected ? 1L: 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Status readEntity(Cursor cursor, int offset) {
        // isSelected is read as a short: 1 gives true, 0 gives false and NULL gives null. The
        // other columns map NULL to null.
        Status entity = new Status( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // status
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // statusTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userGroupJid
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0 // isSelected
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Status entity, int offset) {
        // Overwrites every field of an existing Status from the row, as done by refresh.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStatus(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStatusTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserGroupJid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIsSelected(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Status entity, long rowId) {
        // After insert the rowid becomes the id. For example, a Status inserted with a null id
        // into an empty table gets id 1.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Status entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Status entity) {
        // A null id marks a Status that has not been stored yet.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
