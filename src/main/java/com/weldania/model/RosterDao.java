/*
 * Maps Roster objects to the ROSTER table, whose primary key is the jid text rather than a
 * generated row id. createTable and dropTable manage the schema, the two bindValues methods write
 * an entity into an insert or update statement, and readKey and the readEntity pair rebuild it
 * from a cursor. The three Boolean flags are stored as INTEGER 1 or 0, or NULL when unset, and are
 * read back as column != 0. Entities passing through the DAO are attached to the session kept
 * here, so their vcard and group member relations can load.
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
 * DAO for table "ROSTER".
 */
public class RosterDao extends AbstractDao<Roster, String> {

    public static final String TABLENAME = "ROSTER";

    /**
     * Properties of entity Roster.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * jid is ordinal 0 and the key. The ordinal order must match the createTable columns, the
         * bind indices minus one, and the cursor offsets.
         */
        public final static Property Jid = new Property(0, String.class, "jid", true, "JID");
        public final static Property RosterType = new Property(1, String.class, "rosterType", false, "ROSTER_TYPE");
        public final static Property IsActiveType = new Property(2, String.class, "isActiveType", false, "IS_ACTIVE_TYPE");
        public final static Property Subscription = new Property(3, String.class, "subscription", false, "SUBSCRIPTION");
        public final static Property IsBlock = new Property(4, Boolean.class, "isBlock", false, "IS_BLOCK");
        public final static Property IsBlockedMe = new Property(5, Boolean.class, "isBlockedMe", false, "IS_BLOCKED_ME");
        public final static Property IsMute = new Property(6, Boolean.class, "isMute", false, "IS_MUTE");
    }

    /**
     * Passed to each attached Roster; null when the DAO is built with the one-argument
     * constructor.
     */
    private DaoSession daoSession;


    public RosterDao(DaoConfig config) {
        super(config);
    }

    public RosterDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // JID is TEXT PRIMARY KEY NOT NULL, so a Roster needs its jid set before insert and no row
        // id is generated for it. The flag columns are INTEGER and hold 1, 0 or NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"ROSTER\" (" + //
                "\"JID\" TEXT PRIMARY KEY NOT NULL ," + // 0: jid
                "\"ROSTER_TYPE\" TEXT ," + // 1: rosterType
                "\"IS_ACTIVE_TYPE\" TEXT ," + // 2: isActiveType
                "\"SUBSCRIPTION\" TEXT ," + // 3: subscription
                "\"IS_BLOCK\" INTEGER ," + // 4: isBlock
                "\"IS_BLOCKED_ME\" INTEGER ," + // 5: isBlockedMe
                "\"IS_MUTE\" INTEGER);"); // 6: isMute
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ROSTER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Roster entity) {
        // Clears the values left from the entity bound before, so every null field below is
        // written as NULL.
        stmt.clearBindings();
 
        String jid = entity.getJid();
        if (jid != null) {
            // A null jid stays NULL here, and the NOT NULL key column then rejects the insert.
            stmt.bindString(1, jid);
        }
 
        String rosterType = entity.getRosterType();
        if (rosterType != null) {
            stmt.bindString(2, rosterType);
        }
 
        String isActiveType = entity.getIsActiveType();
        if (isActiveType != null) {
            stmt.bindString(3, isActiveType);
        }
 
        String subscription = entity.getSubscription();
        if (subscription != null) {
            stmt.bindString(4, subscription);
        }
 
        Boolean isBlock = entity.getIsBlock();
        if (isBlock != null) {
            // true is bound as 1 and false as 0. null stays unbound and so becomes NULL, which
            // reads back as null, not false.
            stmt.bindLong(5, isBlock ? 1L: 0L);
        }
 
        // Parameter 6 is the IS_BLOCKED_ME column, filled from getBlockedMe.
        Boolean isBlockedMe = entity.getBlockedMe();
        if (isBlockedMe != null) {
            stmt.bindLong(6, isBlockedMe ? 1L: 0L);
        }
 
        Boolean isMute = entity.getIsMute();
        if (isMute != null) {
            stmt.bindLong(7, isMute ? 1L: 0L);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Roster entity) {
        stmt.clearBindings();
 
        String jid = entity.getJid();
        if (jid != null) {
            stmt.bindString(1, jid);
        }
 
        String rosterType = entity.getRosterType();
        if (rosterType != null) {
            stmt.bindString(2, rosterType);
        }
 
        String isActiveType = entity.getIsActiveType();
        if (isActiveType != null) {
            stmt.bindString(3, isActiveType);
        }
 
        String subscription = entity.getSubscription();
        if (subscription != null) {
            stmt.bindString(4, subscription);
        }
 
        Boolean isBlock = entity.getIsBlock();
        if (isBlock != null) {
            stmt.bindLong(5, isBlock ? 1L: 0L);
        }
 
        Boolean isBlockedMe = entity.getBlockedMe();
        if (isBlockedMe != null) {
            stmt.bindLong(6, isBlockedMe ? 1L: 0L);
        }
 
        Boolean isMute = entity.getIsMute();
        if (isMute != null) {
            stmt.bindLong(7, isMute ? 1L: 0L);
        }
    }

    @Override
    protected final void attachEntity(Roster entity) {
        super.attachEntity(entity);
        // Gives the roster its session, so getVcard, getGroupUserList and the update methods work
        // instead of throwing DaoException.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the jid string in this entity's first column, found at the given offset.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public Roster readEntity(Cursor cursor, int offset) {
        // Each flag is read as a short and compared with 0, so a stored 1 gives true, 0 gives
        // false and NULL gives null.
        Roster entity = new Roster( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // jid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // rosterType
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // isActiveType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // subscription
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // isBlock
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // isBlockedMe
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0 // isMute
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Roster entity, int offset) {
        // Overwrites every field of an existing object from the cursor row, as done when
        // refreshing it.
        entity.setJid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setRosterType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIsActiveType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSubscription(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIsBlock(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setIsBlockedMe(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setIsMute(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
     }
    
    @Override
    protected final String updateKeyAfterInsert(Roster entity, long rowId) {
        // The SQLite rowid is ignored because the jid itself is the key; the entity is left
        // unchanged.
        return entity.getJid();
    }
    
    @Override
    public String getKey(Roster entity) {
        if(entity != null) {
            return entity.getJid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Roster entity) {
        // A roster without a jid counts as having no key.
        return entity.getJid() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
