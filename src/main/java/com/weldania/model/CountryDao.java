/*
 * Maps Country objects to the COUNTRY table for greenDAO, keyed by a Long stored in the _id
 * column. Four places share one order (id, countryCode, countryName, dialCode) and must change
 * together: the Properties ordinals, the createTable column order, the bindValues indexes and the
 * readEntity cursor offsets. A Country inserted without an id gets one from SQLite, and
 * updateKeyAfterInsert copies it back into the object.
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
 * DAO for table "COUNTRY".
 */
public class CountryDao extends AbstractDao<Country, Long> {

    public static final String TABLENAME = "COUNTRY";

    /**
     * Properties of entity Country.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The column is named _id and declared INTEGER PRIMARY KEY, which makes it the SQLite row
         * id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CountryCode = new Property(1, String.class, "countryCode", false, "COUNTRY_CODE");
        public final static Property CountryName = new Property(2, String.class, "countryName", false, "COUNTRY_NAME");
        public final static Property DialCode = new Property(3, String.class, "dialCode", false, "DIAL_CODE");
    }


    public CountryDao(DaoConfig config) {
        super(config);
    }

    public CountryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"COUNTRY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"COUNTRY_CODE\" TEXT ," + // 1: countryCode
                "\"COUNTRY_NAME\" TEXT ," + // 2: countryName
                "\"DIAL_CODE\" TEXT);"); // 3: dialCode
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COUNTRY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Country entity) {
        // Clearing first makes every skipped parameter NULL. A null id then lets SQLite choose the
        // row id on insert, and null text fields are stored as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String countryCode = entity.getCountryCode();
        if (countryCode != null) {
            stmt.bindString(2, countryCode);
        }
 
        String countryName = entity.getCountryName();
        if (countryName != null) {
            stmt.bindString(3, countryName);
        }
 
        String dialCode = entity.getDialCode();
        if (dialCode != null) {
            stmt.bindString(4, dialCode);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Country entity) {
        // Mirrors the DatabaseStatement overload; both must bind the same indexes.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String countryCode = entity.getCountryCode();
        if (countryCode != null) {
            stmt.bindString(2, countryCode);
        }
 
        String countryName = entity.getCountryName();
        if (countryName != null) {
            stmt.bindString(3, countryName);
        }
 
        String dialCode = entity.getDialCode();
        if (dialCode != null) {
            stmt.bindString(4, dialCode);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The null check comes before getLong, so a NULL _id becomes a null key instead of the 0
        // that getLong would return.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Country readEntity(Cursor cursor, int offset) {
        // Builds a new Country from four consecutive columns starting at offset. For offset 0,
        // columns 0 to 3 map to id, countryCode, countryName and dialCode.
        Country entity = new Country( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // countryCode
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // countryName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // dialCode
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Country entity, int offset) {
        // Overwrites every field of an existing instance from the same columns, setting a field to
        // null where its column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCountryCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCountryName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDialCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Country entity, long rowId) {
        // Copies the returned row id into the entity. For example, inserting a Country with a null
        // id into a table whose largest _id is 4 usually gives both the object and the returned
        // key the value 5.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Country entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Country entity) {
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
