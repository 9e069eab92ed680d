/*
 * Maps MsgStatus objects to MSG_STATUS rows keyed by an INTEGER _id that SQLite assigns on insert,
 * and runs the query that lists the MsgStatus rows for one message mid. The Properties ordinals,
 * the createTable column order, the bind indexes and the readEntity offsets all describe the same
 * eight-column layout and must change together. Inserted rows get their generated id written back
 * through updateKeyAfterInsert. attachEntity gives each entity the session that its getMessage,
 * delete, refresh and update calls rely on.
 */
package com.weldania.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "MSG_STATUS".
 */
public class MsgStatusDao extends AbstractDao<MsgStatus, Long> {

    public static final String TABLENAME = "MSG_STATUS";

    /**
     * Properties of entity MsgStatus.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key maps to column _id, not ID. Ordinal 0 is read at cursor offset + 0 and bound to
         * statement slot 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Mid = new Property(1, String.class, "mid", false, "MID");
        public final static Property Jid = new Property(2, String.class, "jid", false, "JID");
        public final static Property ChatType = new Property(3, String.class, "chatType", false, "CHAT_TYPE");
        public final static Property BroadcastMsgId = new Property(4, String.class, "broadcastMsgId", false, "BROADCAST_MSG_ID");
        public final static Property AckTime = new Property(5, String.class, "ackTime", false, "ACK_TIME");
        public final static Property ReceivedTime = new Property(6, String.class, "receivedTime", false, "RECEIVED_TIME");
        public final static Property SeenTime = new Property(7, String.class, "seenTime", false, "SEEN_TIME");
    }

    /**
     * Null when the DAO was built with the single-argument constructor, which leaves attached
     * entities without a session.
     */
    private DaoSession daoSession;

    /**
     * Built once on first use and then reused; guarded by this DAO's monitor in
     * _queryMessage_MsgStatusList.
     */
    private Query<MsgStatus> message_MsgStatusListQuery;

    /** Internal query to resolve the "msgStatusList" to-many relationship of Message. */
    public List<MsgStatus> _queryMessage_MsgStatusList(String mid) {
        // The lock ensures that concurrent first calls build only one query. Later calls find it
        // set and skip the builder.
        synchronized (this) {
            if (message_MsgStatusListQuery == null) {
                QueryBuilder<MsgStatus> queryBuilder = queryBuilder();
                // The where clause compares MID with query parameter 0. The null given here is
                // never what runs, because every call sets that parameter before listing.
                queryBuilder.where(Properties.Mid.eq(null));
                message_MsgStatusListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own instance of the shared query, so setting the
        // parameter here does not change what another thread's call is listing.
        Query<MsgStatus> query = message_MsgStatusListQuery.forCurrentThread();
        query.setParameter(0, mid);
        // Example: with mid "m1" this returns every MSG_STATUS row whose MID equals "m1", and an
        // empty list when none match.
        return query.list();
    }

    public MsgStatusDao(DaoConfig config) {
        super(config);
    }

    public MsgStatusDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, which SQLite treats as the rowid, so a row inserted with
        // NULL there gets the next free rowid. MID has no constraint, so several rows can share
        // one mid.
        db.execSQL("CREATE TABLE " + constraint + "\"MSG_STATUS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MID\" TEXT ," + // 1: mid
                "\"JID\" TEXT ," + // 2: jid
                "\"CHAT_TYPE\" TEXT ," + // 3: chatType
                "\"BROADCAST_MSG_ID\" TEXT ," + // 4: broadcastMsgId
                "\"ACK_TIME\" TEXT ," + // 5: ackTime
                "\"RECEIVED_TIME\" TEXT ," + // 6: receivedTime
                "\"SEEN_TIME\" TEXT);"); // 7: seenTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MSG_STATUS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MsgStatus entity) {
        // Clearing first leaves NULL in every slot skipped below. An entity with a null id
        // therefore inserts with NULL in _id and receives a generated rowid, instead of one bound
        // earlier on this statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(2, mid);
        }
 
        String jid = entity.getJid();
        if (jid != null) {
            stmt.bindString(3, jid);
        }
 
        String chatType = entity.getChatType();
        if (chatType != null) {
            stmt.bindString(4, chatType);
        }
 
        String broadcastMsgId = entity.getBroadcastMsgId();
        if (broadcastMsgId != null) {
            stmt.bindString(5, broadcastMsgId);
        }
 
        String ackTime = entity.getAckTime();
        if (ackTime != null) {
            stmt.bindString(6, ackTime);
        }
 
        String receivedTime = entity.getReceivedTime();
        if (receivedTime != null) {
            stmt.bindString(7, receivedTime);
        }
 
        String seenTime = entity.getSeenTime();
        if (seenTime != null) {
            stmt.bindString(8, seenTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MsgStatus entity) {
        // Mirrors the DatabaseStatement overload for the Android SQLiteStatement type; keep both
        // in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(2, mid);
        }
 
        String jid = entity.getJid();
        if (jid != null) {
            stmt.bindString(3, jid);
        }
 
        String chatType = entity.getChatType();
        if (chatType != null) {
            stmt.bindString(4, chatType);
        }
 
        String broadcastMsgId = entity.getBroadcastMsgId();
        if (broadcastMsgId != null) {
            stmt.bindString(5, broadcastMsgId);
        }
 
        String ackTime = entity.getAckTime();
        if (ackTime != null) {
            stmt.bindString(6, ackTime);
        }
 
        String receivedTime = entity.getReceivedTime();
        if (receivedTime != null) {
            stmt.bindString(7, receivedTime);
        }
 
        String seenTime = entity.getSeenTime();
        if (seenTime != null) {
            stmt.bindString(8, seenTime);
        }
    }

    @Override
    protected final void attachEntity(MsgStatus entity) {
        super.attachEntity(entity);
        // Gives the entity the session, which also sets its myDao. With a null session, its
        // relation getter and delete, refresh and update throw DaoException.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads _id from the first of this entity's columns; a NULL there yields null rather than
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MsgStatus readEntity(Cursor cursor, int offset) {
        // Argument order follows the Properties ordinals: column offset + n is the constructor
        // parameter with ordinal n.
        MsgStatus entity = new MsgStatus( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // jid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // chatType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // broadcastMsgId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // ackTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // receivedTime
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // seenTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MsgStatus entity, int offset) {
        // Overwrites every field of the given instance, setting null wherever the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setJid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setChatType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBroadcastMsgId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAckTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setReceivedTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSeenTime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MsgStatus entity, long rowId) {
        // Example: inserting a MsgStatus with a null id that SQLite stores as rowid 42 sets its id
        // to 42 and returns 42. From then on hasKey and getKey report the new key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MsgStatus entity) {
        // Returns null for a null entity and for one whose id is unset.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MsgStatus entity) {
        // Dereferences entity, so it must not be null. Returns false while the id is unset.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
