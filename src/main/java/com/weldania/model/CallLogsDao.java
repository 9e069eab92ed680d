/*
 * Maps CallLogs entities to rows of the CALL_LOGS table for greenDAO's AbstractDao, keyed by the
 * Long row id. bindValues fills statements in column order, and the readEntity methods turn rows
 * back into entities from the same positions. After an insert, the new SQLite row id is written
 * into the entity. The column positions must stay in step across the Properties ordinals, the
 * createTable column list, the bind indexes (each one higher) and the cursor offsets; changing one
 * without the others shifts every later field.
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
 * DAO for table "CALL_LOGS".
 */
public class CallLogsDao extends AbstractDao<CallLogs, Long> {

    public static final String TABLENAME = "CALL_LOGS";

    /**
     * Properties of entity CallLogs.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 8 are the cursor offsets that readEntity adds to its offset argument, and
         * the column names must match the ones createTable declares.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ToUser = new Property(1, String.class, "toUser", false, "TO_USER");
        public final static Property CallType = new Property(2, String.class, "callType", false, "CALL_TYPE");
        public final static Property CallStatus = new Property(3, String.class, "callStatus", false, "CALL_STATUS");
        public final static Property InOutType = new Property(4, String.class, "inOutType", false, "IN_OUT_TYPE");
        public final static Property CallTime = new Property(5, String.class, "callTime", false, "CALL_TIME");
        public final static Property StartTime = new Property(6, String.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(7, String.class, "endTime", false, "END_TIME");
        public final static Property ServerDbId = new Property(8, String.class, "serverDbId", false, "SERVER_DB_ID");
    }


    public CallLogsDao(DaoConfig config) {
        super(config);
    }

    public CallLogsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true this is "IF NOT EXISTS ", so calling createTable when the table
        // already exists does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SQLite treats an INTEGER PRIMARY KEY _id as the row id, so an insert with a null id lets
        // SQLite choose one; every other column is nullable TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"CALL_LOGS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TO_USER\" TEXT ," + // 1: toUser
                "\"CALL_TYPE\" TEXT ," + // 2: callType
                "\"CALL_STATUS\" TEXT ," + // 3: callStatus
                "\"IN_OUT_TYPE\" TEXT ," + // 4: inOutType
                "\"CALL_TIME\" TEXT ," + // 5: callTime
                "\"START_TIME\" TEXT ," + // 6: startTime
                "\"END_TIME\" TEXT ," + // 7: endTime
                "\"SERVER_DB_ID\" TEXT);"); // 8: serverDbId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CALL_LOGS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CallLogs entity) {
        // The statement is reused, so clearing comes first: a field that is null now must not keep
        // the value bound for an earlier entity, and a parameter left unbound is NULL.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 unbound, so the row gets an id chosen by SQLite; bind
        // indexes start at 1, one higher than the Property ordinals.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String toUser = entity.getToUser();
        if (toUser != null) {
            stmt.bindString(2, toUser);
        }
 
        String callType = entity.getCallType();
        if (callType != null) {
            stmt.bindString(3, callType);
        }
 
        String callStatus = entity.getCallStatus();
        if (callStatus != null) {
            stmt.bindString(4, callStatus);
        }
 
        String inOutType = entity.getInOutType();
        if (inOutType != null) {
            stmt.bindString(5, inOutType);
        }
 
        String callTime = entity.getCallTime();
        if (callTime != null) {
            stmt.bindString(6, callTime);
        }
 
        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(7, startTime);
        }
 
        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(8, endTime);
        }
 
        String serverDbId = entity.getServerDbId();
        if (serverDbId != null) {
            stmt.bindString(9, serverDbId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CallLogs entity) {
        // Binds exactly as the DatabaseStatement variant above, but for a raw SQLiteStatement; the
        // two must be changed together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String toUser = entity.getToUser();
        if (toUser != null) {
            stmt.bindString(2, toUser);
        }
 
        String callType = entity.getCallType();
        if (callType != null) {
            stmt.bindString(3, callType);
        }
 
        String callStatus = entity.getCallStatus();
        if (callStatus != null) {
            stmt.bindString(4, callStatus);
        }
 
        String inOutType = entity.getInOutType();
        if (inOutType != null) {
            stmt.bindString(5, inOutType);
        }
 
        String callTime = entity.getCallTime();
        if (callTime != null) {
            stmt.bindString(6, callTime);
        }
 
        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(7, startTime);
        }
 
        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(8, endTime);
        }
 
        String serverDbId = entity.getServerDbId();
        if (serverDbId != null) {
            stmt.bindString(9, serverDbId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is at column offset + 0, where offset is the position of this table's first
        // column in the cursor: 0 for a plain query, nonzero when other columns come before it in
        // the row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CallLogs readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull so that a SQL NULL becomes a Java null rather than 0
        // or an empty string; for example, a row whose END_TIME is NULL gives getEndTime() ==
        // null.
        CallLogs entity = new CallLogs( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // toUser
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // callType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // callStatus
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // inOutType
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // callTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // startTime
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // endTime
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // serverDbId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CallLogs entity, int offset) {
        // Refills an existing entity in place from the same offsets, in the same order as the
        // constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setToUser(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCallType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCallStatus(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setInOutType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCallTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStartTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setEndTime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setServerDbId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(CallLogs entity, long rowId) {
        // Copies the SQLite row id into the entity, so a CallLogs inserted with a null id
        // afterwards has getId() equal to that new row id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CallLogs entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CallLogs entity) {
        // True only when the id is set; an entity from the no-argument constructor reports false.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets the DAO update existing rows by key, not only insert new ones.
        return true;
    }
    
}
