/*
 * Maps Recent objects to the RECENT table. createTable and dropTable manage the schema, the
 * bindValues pair writes an entity into a prepared statement, and readKey and the readEntity pair
 * read a cursor row back. Statement parameters count from 1 and cursor columns from the offset, so
 * table column n is bind index n+1 and cursor column offset+n. Entities passing through the DAO
 * are attached to the session kept here, which is what lets their roster and message relations
 * resolve.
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
 * DAO for table "RECENT".
 */
public class RecentDao extends AbstractDao<Recent, Long> {

    public static final String TABLENAME = "RECENT";

    /**
     * Properties of entity Recent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, stored in the _id column. The ordinals must follow the
         * createTable column order, which the bind indices and cursor positions below depend on.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Jid = new Property(1, String.class, "jid", false, "JID");
        public final static Property Mid = new Property(2, String.class, "mid", false, "MID");
        public final static Property MsgTime = new Property(3, String.class, "msgTime", false, "MSG_TIME");
        public final static Property UnReadCount = new Property(4, int.class, "unReadCount", false, "UN_READ_COUNT");
    }

    /**
     * Kept only to hand to each attached Recent. It is null with the one-argument constructor,
     * which leaves attached entities unable to resolve relations.
     */
    private DaoSession daoSession;


    public RecentDao(DaoConfig config) {
        super(config);
    }

    public RecentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so inserting a NULL id lets SQLite choose the row id.
        // UN_READ_COUNT is NOT NULL because it comes from a primitive int.
        db.execSQL("CREATE TABLE " + constraint + "\"RECENT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"JID\" TEXT ," + // 1: jid
                "\"MID\" TEXT ," + // 2: mid
                "\"MSG_TIME\" TEXT ," + // 3: msgTime
                "\"UN_READ_COUNT\" INTEGER NOT NULL);"); // 4: unReadCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Recent entity) {
        // The statement is reused across entities. Clearing it first turns every parameter skipped
        // below into NULL instead of a value left from the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id is left unbound, so it is NULL and an insert gets a new rowid.
            stmt.bindLong(1, id);
        }
 
        String jid = entity.getJid();
        if (jid != null) {
            stmt.bindString(2, jid);
        }
 
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(3, mid);
        }
 
        String msgTime = entity.getMsgTime();
        if (msgTime != null) {
            stmt.bindString(4, msgTime);
        }
 
        // Always bound, even when the count was never set (it is then 0).
        stmt.bindLong(5, entity.getUnReadCount());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Recent entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String jid = entity.getJid();
        if (jid != null) {
            stmt.bindString(2, jid);
        }
 
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(3, mid);
        }
 
        String msgTime = entity.getMsgTime();
        if (msgTime != null) {
            stmt.bindString(4, msgTime);
        }
 
        stmt.bindLong(5, entity.getUnReadCount());
    }

    @Override
    protected final void attachEntity(Recent entity) {
        super.attachEntity(entity);
        // Without this step the entity's relation getters and its delete, refresh and update
        // methods throw DaoException.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Recent readEntity(Cursor cursor, int offset) {
        // Nullable columns map NULL to null. unReadCount is read with getInt and no null check,
        // relying on the NOT NULL column.
        Recent entity = new Recent( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // jid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // msgTime
            cursor.getInt(offset + 4) // unReadCount
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Recent entity, int offset) {
        // Overwrites every field of an existing object from the row, in the same column order, as
        // done when refreshing it.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setJid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMsgTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUnReadCount(cursor.getInt(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Recent entity, long rowId) {
        // Copies the SQLite rowid into the entity. For example, inserting with a null id into an
        // empty table gives rowid 1, so id becomes 1.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Recent entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Recent entity) {
        // An entity with a null id counts as not yet stored.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
