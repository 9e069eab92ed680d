/*
 * Maps CoreApi entities to CORE_API rows for greenDAO's AbstractDao, keyed by the entity's own
 * String id. bindValues fills statements in column order, and the readEntity methods rebuild
 * entities from the same positions. Unlike a numeric key, the SQLite row id is not used, so the
 * key must already be set on the entity when it is inserted. The Properties ordinals, the
 * createTable column list, the bind indexes and the cursor offsets must change together.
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
 * DAO for table "CORE_API".
 */
public class CoreApiDao extends AbstractDao<CoreApi, String> {

    public static final String TABLENAME = "CORE_API";

    /**
     * Properties of entity CoreApi.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is a String primary key stored in a column named ID, not _id; IsSecured uses
         * boolean.class because its column cannot be NULL.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property IsSecured = new Property(2, boolean.class, "isSecured", false, "IS_SECURED");
        public final static Property Value = new Property(3, String.class, "value", false, "VALUE");
        public final static Property AudId = new Property(4, String.class, "audId", false, "AUD_ID");
        public final static Property DtModified = new Property(5, String.class, "dtModified", false, "DT_MODIFIED");
    }


    public CoreApiDao(DaoConfig config) {
        super(config);
    }

    public CoreApiDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is TEXT PRIMARY KEY NOT NULL, so inserting an entity whose id is null fails;
        // IS_SECURED is INTEGER NOT NULL and holds 0 or 1.
        db.execSQL("CREATE TABLE " + constraint + "\"CORE_API\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT ," + // 1: name
                "\"IS_SECURED\" INTEGER NOT NULL ," + // 2: isSecured
                "\"VALUE\" TEXT ," + // 3: value
                "\"AUD_ID\" TEXT ," + // 4: audId
                "\"DT_MODIFIED\" TEXT);"); // 5: dtModified
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CORE_API\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CoreApi entity) {
        // Clearing first keeps values bound for an earlier entity off the reused statement, so a
        // null field binds as NULL.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        // Always bound, as 1 for true and 0 for false, since the primitive field has no null case
        // and the column forbids NULL.
        stmt.bindLong(3, entity.getIsSecured() ? 1L: 0L);
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(4, value);
        }
 
        String audId = entity.getAudId();
        if (audId != null) {
            stmt.bindString(5, audId);
        }
 
        String dtModified = entity.getDtModified();
        if (dtModified != null) {
            stmt.bindString(6, dtModified);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CoreApi entity) {
        // Binds exactly as the DatabaseStatement variant above, but for a raw SQLiteStatement; the
        // two must stay identical.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        stmt.bindLong(3, entity.getIsSecured() ? 1L: 0L);
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(4, value);
        }
 
        String audId = entity.getAudId();
        if (audId != null) {
            stmt.bindString(5, audId);
        }
 
        String dtModified = entity.getDtModified();
        if (dtModified != null) {
            stmt.bindString(6, dtModified);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public CoreApi readEntity(Cursor cursor, int offset) {
        // isSecured is read with getShort and is true for any nonzero value, so a stored 1 gives
        // true and 0 gives false; the other columns map SQL NULL to Java null.
        CoreApi entity = new CoreApi( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.getShort(offset + 2) != 0, // isSecured
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // value
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // audId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // dtModified
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CoreApi entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // Refills an existing entity in place, using the same offsets and the same nonzero test
        // for isSecured.
        entity.setIsSecured(cursor.getShort(offset + 2) != 0);
        entity.setValue(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAudId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDtModified(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    @Override
    protected final String updateKeyAfterInsert(CoreApi entity, long rowId) {
        // The row id that SQLite returns is ignored and the entity's own id is returned, since the
        // key is the string set before the insert.
        return entity.getId();
    }
    
    @Override
    public String getKey(CoreApi entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CoreApi entity) {
        // True when the string id is set; an entity from the no-argument constructor has none.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
