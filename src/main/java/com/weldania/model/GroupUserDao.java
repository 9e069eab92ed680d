/*
 * Maps GroupUser objects to rows of the GROUP_USER table through greenDAO's AbstractDao, turning
 * each field into a column and back through the bindValues and readEntity pairs. The "deep"
 * methods build one SELECT that left-joins the ROSTER row sharing the same JID, then read both
 * entities from one cursor row and wire the Roster into GroupUser.setUser so its to-one getter
 * needs no extra query. The DaoSession passed to the second constructor is shared by the deep
 * loads, by the Roster to-many lookup and by attachEntity, which hands it to each loaded entity.
 */
package com.weldania.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.SqlUtils;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "GROUP_USER".
 */
public class GroupUserDao extends AbstractDao<GroupUser, Long> {

    /**
     * Must match the quoted table name used in createTable, dropTable and the deep SELECT text.
     */
    public static final String TABLENAME = "GROUP_USER";

    /**
     * Properties of entity GroupUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 4 follow the column order of createTable and the cursor offsets read in
         * readEntity, so adding a column means shifting all three together.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Jid = new Property(1, String.class, "jid", false, "JID");
        public final static Property UserJid = new Property(2, String.class, "userJid", false, "USER_JID");
        public final static Property ItemId = new Property(3, String.class, "itemId", false, "ITEM_ID");
        public final static Property IsAdmin = new Property(4, Boolean.class, "isAdmin", false, "IS_ADMIN");
    }
    /**
     * Built once on first use and reused; it never changes because the column lists are fixed.
     */
    private String selectDeep;

    /**
     * Needs the daoSession from the two-argument constructor to reach RosterDao's column list, so
     * a DAO built without a session cannot run deep queries.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getRosterDao().getAllColumns());
            builder.append(" FROM GROUP_USER T");
            // A LEFT JOIN keeps group users that have no matching ROSTER row; their Roster columns
            // come back NULL.
            builder.append(" LEFT JOIN ROSTER T0 ON T.\"JID\"=T0.\"JID\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    /**
     * Roster columns start right after this entity's own columns, so with five GROUP_USER columns
     * the Roster is read from cursor offset 5.
     */
    protected GroupUser loadCurrentDeep(Cursor cursor, boolean lock) {
        GroupUser entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        Roster user = loadCurrentOther(daoSession.getRosterDao(), cursor, offset);
         // Only a found Roster is attached, because setUser throws on null; setting it also marks
         // the relation as resolved for that JID.
         if(user != null) {
            entity.setUser(user);
        }

        return entity;    
    }

    public GroupUser loadDeep(Long key) {
        // Fails for entities with a composite key, since only one key value is bound below.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is bound as text; SQLite compares it with the integer _id column by its numeric
        // value.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new GroupUser objects. */
    public List<GroupUser> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<GroupUser> list = new ArrayList<GroupUser>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope stays locked for the whole loop, so each row is read with lock
            // false to avoid locking it again per entity.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<GroupUser> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<GroupUser> queryDeep(String where, String... selectionArg) {
        // The where text is appended right after the trailing space of the deep SELECT, so it must
        // begin with its own keyword and refer to columns through the T and T0 aliases, for
        // example "WHERE T.\"JID\"=?".
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
    private Query<GroupUser> roster_GroupUserListQuery;

    /** Internal query to resolve the "groupUserList" to-many relationship of Roster. */
    public List<GroupUser> _queryRoster_GroupUserList(String jid) {
        synchronized (this) {
            // The query is built once under the DAO lock with a placeholder value; later calls
            // only change its parameter.
            if (roster_GroupUserListQuery == null) {
                QueryBuilder<GroupUser> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Jid.eq(null));
                roster_GroupUserListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own copy, so setting parameter 0 here does not
        // disturb a query running on another thread.
        Query<GroupUser> query = roster_GroupUserListQuery.forCurrentThread();
        query.setParameter(0, jid);
        return query.list();
    }

    /**
     * Stays null when the one-argument constructor is used.
     */
    private DaoSession daoSession;


    public GroupUserDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public GroupUserDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // JID, USER_JID and ITEM_ID are NOT NULL, so bindValues must receive non-null values for
        // all three; IS_ADMIN may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_USER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"JID\" TEXT NOT NULL ," + // 1: jid
                "\"USER_JID\" TEXT NOT NULL ," + // 2: userJid
                "\"ITEM_ID\" TEXT NOT NULL ," + // 3: itemId
                "\"IS_ADMIN\" INTEGER);"); // 4: isAdmin
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_USER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupUser entity) {
        // Clearing first leaves any parameter skipped below as NULL instead of a value left from
        // the previous row.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // An unbound null id writes NULL into the INTEGER PRIMARY KEY column, and SQLite then
        // assigns a new rowid.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getJid());
        stmt.bindString(3, entity.getUserJid());
        stmt.bindString(4, entity.getItemId());
 
        Boolean isAdmin = entity.getIsAdmin();
        if (isAdmin != null) {
            // The Boolean is stored as 1 or 0; a null isAdmin stays NULL.
            stmt.bindLong(5, isAdmin ? 1L: 0L);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupUser entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }
        stmt.bindString(2, entity.getJid());
        stmt.bindString(3, entity.getUserJid());
        stmt.bindString(4, entity.getItemId());
 
        Boolean isAdmin = entity.getIsAdmin();
        if (isAdmin != null) {
            stmt.bindLong(5, isAdmin ? 1L: 0L);
        }
    }

    @Override
    protected final void attachEntity(GroupUser entity) {
        super.attachEntity(entity);
        // Gives the entity the session it needs for getUser, delete, refresh and update.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public GroupUser readEntity(Cursor cursor, int offset) {
        // Offsets are relative, so the same code reads a GroupUser at offset 0 in a deep row;
        // IS_ADMIN maps NULL to null and any non-zero value to true.
        GroupUser entity = new GroupUser( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // jid
            cursor.getString(offset + 2), // userJid
            cursor.getString(offset + 3), // itemId
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0 // isAdmin
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, GroupUser entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setJid(cursor.getString(offset + 1));
        entity.setUserJid(cursor.getString(offset + 2));
        entity.setItemId(cursor.getString(offset + 3));
        entity.setIsAdmin(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(GroupUser entity, long rowId) {
        // The rowid SQLite assigned on insert becomes the entity's id and its key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(GroupUser entity) {
        // Returns null for a null entity, while hasKey below dereferences the entity directly.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GroupUser entity) {
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // True lets update and refresh act on GroupUser entities.
        return true;
    }
    
}
