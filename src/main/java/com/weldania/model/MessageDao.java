/*
 * Maps Message objects to rows of the MESSAGE table and back, keyed by the text column MID rather
 * than by SQLite's rowid. The Properties ordinals, the column order in createTable, the bind
 * indexes in both bindValues overloads and the cursor offsets in both readEntity overloads all
 * describe the same fourteen-column layout. A column that is added or moved must change in all of
 * them together. Writes go through bindValues and reads through readEntity. attachEntity hands the
 * session to each Message that the base class attaches, so the entity can reach other DAOs.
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
 * DAO for table "MESSAGE".
 */
public class MessageDao extends AbstractDao<Message, String> {

    public static final String TABLENAME = "MESSAGE";

    /**
     * Properties of entity Message.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the column's ordinal, its Java type, the entity field name, whether
         * it is the primary key and the SQL column name. The ordinal is the column's position in
         * the row, so Mid at 0 is read at cursor offset + 0 and bound to statement slot 1.
         */
        public final static Property Mid = new Property(0, String.class, "mid", true, "MID");
        public final static Property GroupChatSender = new Property(1, String.class, "groupChatSender", false, "GROUP_CHAT_SENDER");
        public final static Property ChatUser = new Property(2, String.class, "chatUser", false, "CHAT_USER");
        public final static Property MsgBody = new Property(3, String.class, "msgBody", false, "MSG_BODY");
        public final static Property MsgType = new Property(4, String.class, "msgType", false, "MSG_TYPE");
        public final static Property ChatType = new Property(5, String.class, "chatType", false, "CHAT_TYPE");
        /**
         * Boolean properties are stored in INTEGER columns as 1 or 0, and any nonzero value reads
         * back as true.
         */
        public final static Property IsSender = new Property(6, Boolean.class, "isSender", false, "IS_SENDER");
        public final static Property MsgTime = new Property(7, String.class, "msgTime", false, "MSG_TIME");
        public final static Property Status = new Property(8, String.class, "status", false, "STATUS");
        public final static Property IsCarbon = new Property(9, Boolean.class, "isCarbon", false, "IS_CARBON");
        public final static Property IsFavourite = new Property(10, Boolean.class, "isFavourite", false, "IS_FAVOURITE");
        public final static Property ReplyTo = new Property(11, String.class, "replyTo", false, "REPLY_TO");
        public final static Property IsDeleted = new Property(12, Boolean.class, "isDeleted", false, "IS_DELETED");
        public final static Property IsRecall = new Property(13, Boolean.class, "isRecall", false, "IS_RECALL");
    }

    /**
     * Null when the single-argument constructor was used, in which case attachEntity passes null
     * to every entity.
     */
    private DaoSession daoSession;


    public MessageDao(DaoConfig config) {
        super(config);
    }

    public MessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "MESSAGE" (...),
        // which leaves an existing table untouched. With false, creating a table that already
        // exists makes SQLite reject the statement.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // MID is TEXT PRIMARY KEY NOT NULL, so inserting a Message whose mid is null binds NULL
        // there and SQLite rejects the row. Every other column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE\" (" + //
                "\"MID\" TEXT PRIMARY KEY NOT NULL ," + // 0: mid
                "\"GROUP_CHAT_SENDER\" TEXT ," + // 1: groupChatSender
                "\"CHAT_USER\" TEXT ," + // 2: chatUser
                "\"MSG_BODY\" TEXT ," + // 3: msgBody
                "\"MSG_TYPE\" TEXT ," + // 4: msgType
                "\"CHAT_TYPE\" TEXT ," + // 5: chatType
                "\"IS_SENDER\" INTEGER ," + // 6: isSender
                "\"MSG_TIME\" TEXT ," + // 7: msgTime
                "\"STATUS\" TEXT ," + // 8: status
                "\"IS_CARBON\" INTEGER ," + // 9: isCarbon
                "\"IS_FAVOURITE\" INTEGER ," + // 10: isFavourite
                "\"REPLY_TO\" TEXT ," + // 11: replyTo
                "\"IS_DELETED\" INTEGER ," + // 12: isDeleted
                "\"IS_RECALL\" INTEGER);"); // 13: isRecall
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes SQLite reject the
        // statement.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Message entity) {
        // Clearing first sets every slot to NULL. A field skipped below because it is null is then
        // written as NULL, rather than keeping a value bound to this statement for an earlier
        // entity.
        stmt.clearBindings();
 
        String mid = entity.getMid();
        if (mid != null) {
            // Bind indexes are 1-based and one higher than the Property ordinal: mid (ordinal 0)
            // goes to slot 1 and isRecall (ordinal 13) to slot 14.
            stmt.bindString(1, mid);
        }
 
        String groupChatSender = entity.getGroupChatSender();
        if (groupChatSender != null) {
            stmt.bindString(2, groupChatSender);
        }
 
        String chatUser = entity.getChatUser();
        if (chatUser != null) {
            stmt.bindString(3, chatUser);
        }
 
        String msgBody = entity.getMsgBody();
        if (msgBody != null) {
            stmt.bindString(4, msgBody);
        }
 
        String msgType = entity.getMsgType();
        if (msgType != null) {
            stmt.bindString(5, msgType);
        }
 
        String chatType = entity.getChatType();
        if (chatType != null) {
            stmt.bindString(6, chatType);
        }
 
        Boolean isSender = entity.getIsSender();
        if (isSender != null) {
            // A true isSender is bound as 1L and false as 0L. A null Boolean leaves the slot NULL,
            // so the column keeps three states.
            stmt.bindLong(7, isSender ? 1L: 0L);
        }
 
        String msgTime = entity.getMsgTime();
        if (msgTime != null) {
            stmt.bindString(8, msgTime);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(9, status);
        }
 
        Boolean isCarbon = entity.getIsCarbon();
        if (isCarbon != null) {
            stmt.bindLong(10, isCarbon ? 1L: 0L);
        }
 
        Boolean isFavourite = entity.getIsFavourite();
        if (isFavourite != null) {
            stmt.bindLong(11, isFavourite ? 1L: 0L);
        }
 
        String replyTo = entity.getReplyTo();
        if (replyTo != null) {
            stmt.bindString(12, replyTo);
        }
 
        Boolean isDeleted = entity.getIsDeleted();
        if (isDeleted != null) {
            stmt.bindLong(13, isDeleted ? 1L: 0L);
        }
 
        Boolean isRecall = entity.getIsRecall();
        if (isRecall != null) {
            stmt.bindLong(14, isRecall ? 1L: 0L);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Message entity) {
        // Binds exactly as the DatabaseStatement overload does, but against the Android
        // SQLiteStatement type. The two must stay identical, or rows written through one path
        // would differ from rows written through the other.
        stmt.clearBindings();
 
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(1, mid);
        }
 
        String groupChatSender = entity.getGroupChatSender();
        if (groupChatSender != null) {
            stmt.bindString(2, groupChatSender);
        }
 
        String chatUser = entity.getChatUser();
        if (chatUser != null) {
            stmt.bindString(3, chatUser);
        }
 
        String msgBody = entity.getMsgBody();
        if (msgBody != null) {
            stmt.bindString(4, msgBody);
        }
 
        String msgType = entity.getMsgType();
        if (msgType != null) {
            stmt.bindString(5, msgType);
        }
 
        String chatType = entity.getChatType();
        if (chatType != null) {
            stmt.bindString(6, chatType);
        }
 
        Boolean isSender = entity.getIsSender();
        if (isSender != null) {
            stmt.bindLong(7, isSender ? 1L: 0L);
        }
 
        String msgTime = entity.getMsgTime();
        if (msgTime != null) {
            stmt.bindString(8, msgTime);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(9, status);
        }
 
        Boolean isCarbon = entity.getIsCarbon();
        if (isCarbon != null) {
            stmt.bindLong(10, isCarbon ? 1L: 0L);
        }
 
        Boolean isFavourite = entity.getIsFavourite();
        if (isFavourite != null) {
            stmt.bindLong(11, isFavourite ? 1L: 0L);
        }
 
        String replyTo = entity.getReplyTo();
        if (replyTo != null) {
            stmt.bindString(12, replyTo);
        }
 
        Boolean isDeleted = entity.getIsDeleted();
        if (isDeleted != null) {
            stmt.bindLong(13, isDeleted ? 1L: 0L);
        }
 
        Boolean isRecall = entity.getIsRecall();
        if (isRecall != null) {
            stmt.bindLong(14, isRecall ? 1L: 0L);
        }
    }

    @Override
    protected final void attachEntity(Message entity) {
        super.attachEntity(entity);
        // Passes this DAO's session to the entity; it is null when the single-argument constructor
        // was used.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, which start at offset. The offset is
        // nonzero when the cursor row holds other columns before them.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public Message readEntity(Cursor cursor, int offset) {
        // Column offset + n feeds the constructor argument for ordinal n, so the argument order
        // here must follow the Properties order. Each isNull check turns SQL NULL into a Java null
        // instead of an empty string or 0.
        Message entity = new Message( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // mid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // groupChatSender
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // chatUser
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // msgBody
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // msgType
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // chatType
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // isSender
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // msgTime
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // status
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // isCarbon
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // isFavourite
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // replyTo
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // isDeleted
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0 // isRecall
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Message entity, int offset) {
        // Refills an existing instance column by column with the same mapping as the constructor
        // form. Every field is overwritten, with null wherever the column is NULL.
        entity.setMid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setGroupChatSender(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setChatUser(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMsgBody(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMsgType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setChatType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // getShort(...) != 0 turns the stored integer back into a Boolean: 1 gives true, 0 gives
        // false and NULL gives null.
        entity.setIsSender(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setMsgTime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setStatus(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIsCarbon(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setIsFavourite(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setReplyTo(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setIsDeleted(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setIsRecall(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
     }
    
    @Override
    protected final String updateKeyAfterInsert(Message entity, long rowId) {
        // The rowid that SQLite assigns is ignored because the key is mid, which was already bound
        // before the insert, so the entity's key stays as it was.
        return entity.getMid();
    }
    
    @Override
    public String getKey(Message entity) {
        // Returns null both for a null entity and for one whose mid is unset.
        if(entity != null) {
            return entity.getMid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Message entity) {
        // Unlike getKey, this dereferences entity, so it must not be called with null.
        return entity.getMid() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
