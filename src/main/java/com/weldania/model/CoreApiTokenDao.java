/*
 * Maps CoreApiToken objects to the CORE_API_TOKEN table for greenDAO, keyed by the text audId.
 * Four places share one column order (audId, accessToken, dtModified): the Properties ordinals,
 * the column order in createTable, the bind indexes in bindValues and the cursor offsets in
 * readEntity. A new column must go in at the same position in all four. DaoMaster calls
 * createTable and dropTable, and DaoSession builds an instance from its own cloned config.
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
 * DAO for table "CORE_API_TOKEN".
 */
public class CoreApiTokenDao extends AbstractDao<CoreApiToken, String> {

    public static final String TABLENAME = "CORE_API_TOKEN";

    /**
     * Properties of entity CoreApiToken.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The arguments are ordinal, Java type, field name, primary-key flag and column name.
         * Ordinal 0 with the flag true makes AUD_ID the key column.
         */
        public final static Property AudId = new Property(0, String.class, "audId", true, "AUD_ID");
        public final static Property AccessToken = new Property(1, String.class, "accessToken", false, "ACCESS_TOKEN");
        public final static Property DtModified = new Property(2, String.class, "dtModified", false, "DT_MODIFIED");
    }


    public CoreApiTokenDao(DaoConfig config) {
        super(config);
    }

    public CoreApiTokenDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CORE_API_TOKEN\" (" + //
                "\"AUD_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: audId
                "\"ACCESS_TOKEN\" TEXT ," + // 1: accessToken
                "\"DT_MODIFIED\" TEXT);"); // 2: dtModified
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CORE_API_TOKEN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CoreApiToken entity) {
        // Clearing first leaves every skipped parameter NULL, so a null field writes NULL instead
        // of a value still bound from the previous entity. A null audId therefore fails the NOT
        // NULL constraint on insert.
        stmt.clearBindings();
 
        String audId = entity.getAudId();
        if (audId != null) {
            stmt.bindString(1, audId);
        }
 
        String accessToken = entity.getAccessToken();
        if (accessToken != null) {
            stmt.bindString(2, accessToken);
        }
 
        String dtModified = entity.getDtModified();
        if (dtModified != null) {
            stmt.bindString(3, dtModified);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CoreApiToken entity) {
        // Same binding as the DatabaseStatement overload for the platform statement type; the two
        // must bind identical indexes.
        stmt.clearBindings();
 
        String audId = entity.getAudId();
        if (audId != null) {
            stmt.bindString(1, audId);
        }
 
        String accessToken = entity.getAccessToken();
        if (accessToken != null) {
            stmt.bindString(2, accessToken);
        }
 
        String dtModified = entity.getDtModified();
        if (dtModified != null) {
            stmt.bindString(3, dtModified);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so with offset 3 the key
        // is read from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public CoreApiToken readEntity(Cursor cursor, int offset) {
        CoreApiToken entity = new CoreApiToken( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // audId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // accessToken
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // dtModified
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CoreApiToken entity, int offset) {
        entity.setAudId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setAccessToken(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDtModified(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /**
     * The SQLite row id is ignored because the key is the text audId, which the entity already
     * holds before the insert.
     */
    @Override
    protected final String updateKeyAfterInsert(CoreApiToken entity, long rowId) {
        return entity.getAudId();
    }
    
    @Override
    public String getKey(CoreApiToken entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getAudId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CoreApiToken entity) {
        return entity.getAudId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
