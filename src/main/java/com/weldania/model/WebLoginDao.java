/*
 * Maps WebLogin objects to rows of the WEB_LOGIN table for greenDAO. Schema helpers create and
 * drop the table, two bindValues overloads write an entity into a statement, and two readEntity
 * overloads read a cursor row back. The key is a numeric _id that SQLite can assign on insert, and
 * updateKeyAfterInsert copies the assigned value into the entity. No session is kept, so entities
 * are not attached to one.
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
 * DAO for table "WEB_LOGIN".
 */
public class WebLoginDao extends AbstractDao<WebLogin, Long> {

    public static final String TABLENAME = "WEB_LOGIN";

    /**
     * Properties of entity WebLogin.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * _id is the primary key at ordinal 0. IsActive is the only primitive property, so it
         * always has a value.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property QrUniqueToken = new Property(1, String.class, "qrUniqueToken", false, "QR_UNIQUE_TOKEN");
        public final static Property BrowserName = new Property(2, String.class, "browserName", false, "BROWSER_NAME");
        public final static Property OsVersion = new Property(3, String.class, "osVersion", false, "OS_VERSION");
        public final static Property LastActiveTime = new Property(4, String.class, "lastActiveTime", false, "LAST_ACTIVE_TIME");
        public final static Property IsActive = new Property(5, boolean.class, "isActive", false, "IS_ACTIVE");
    }


    public WebLoginDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session goes only to the superclass; this DAO keeps no copy and does not override
     * attachEntity.
     */
    public WebLoginDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id INTEGER PRIMARY KEY makes the column SQLite's row id, so an insert with no id bound
        // gets a new id assigned. IS_ACTIVE is NOT NULL because bindValues always binds it.
        db.execSQL("CREATE TABLE " + constraint + "\"WEB_LOGIN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"QR_UNIQUE_TOKEN\" TEXT ," + // 1: qrUniqueToken
                "\"BROWSER_NAME\" TEXT ," + // 2: browserName
                "\"OS_VERSION\" TEXT ," + // 3: osVersion
                "\"LAST_ACTIVE_TIME\" TEXT ," + // 4: lastActiveTime
                "\"IS_ACTIVE\" INTEGER NOT NULL);"); // 5: isActive
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WEB_LOGIN\"";
        db.execSQL(sql);
    }

    /**
     * After clearBindings, a null id leaves parameter 1 as NULL, which lets SQLite choose the id.
     * isActive is always bound, as 1 for true and 0 for false.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, WebLogin entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String qrUniqueToken = entity.getQrUniqueToken();
        if (qrUniqueToken != null) {
            stmt.bindString(2, qrUniqueToken);
        }
 
        String browserName = entity.getBrowserName();
        if (browserName != null) {
            stmt.bindString(3, browserName);
        }
 
        String osVersion = entity.getOsVersion();
        if (osVersion != null) {
            stmt.bindString(4, osVersion);
        }
 
        String lastActiveTime = entity.getLastActiveTime();
        if (lastActiveTime != null) {
            stmt.bindString(5, lastActiveTime);
        }
 
        stmt.bindLong(6, entity.getIsActive() ? 1L: 0L);
    }

    /**
     * Same bindings for a raw SQLiteStatement; keep both overloads identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, WebLogin entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String qrUniqueToken = entity.getQrUniqueToken();
        if (qrUniqueToken != null) {
            stmt.bindString(2, qrUniqueToken);
        }
 
        String browserName = entity.getBrowserName();
        if (browserName != null) {
            stmt.bindString(3, browserName);
        }
 
        String osVersion = entity.getOsVersion();
        if (osVersion != null) {
            stmt.bindString(4, osVersion);
        }
 
        String lastActiveTime = entity.getLastActiveTime();
        if (lastActiveTime != null) {
            stmt.bindString(5, lastActiveTime);
        }
 
        stmt.bindLong(6, entity.getIsActive() ? 1L: 0L);
    }

    /**
     * Reads the Long id from the column at offset; a NULL column gives null.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * isActive is read as a short and any non-zero value counts as true, so a stored 1 reads back
     * as true and 0 as false.
     */
    @Override
    public WebLogin readEntity(Cursor cursor, int offset) {
        WebLogin entity = new WebLogin( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // qrUniqueToken
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // browserName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // osVersion
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // lastActiveTime
            cursor.getShort(offset + 5) != 0 // isActive
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, WebLogin entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setQrUniqueToken(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBrowserName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOsVersion(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLastActiveTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIsActive(cursor.getShort(offset + 5) != 0);
     }
    
    /**
     * Writes the row id assigned by SQLite back into the entity, so a WebLogin inserted with a
     * null id carries its new key afterwards; for example, rowId 7 sets id to 7 and returns 7.
     */
    @Override
    protected final Long updateKeyAfterInsert(WebLogin entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(WebLogin entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Needs a non-null entity; the result stays false while id is null, as it is before the first
     * insert.
     */
    @Override
    public boolean hasKey(WebLogin entity) {
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
