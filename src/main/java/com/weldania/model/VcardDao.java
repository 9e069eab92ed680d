/*
 * Maps Vcard objects to rows of the VCARD table for greenDAO. createTable and dropTable manage the
 * schema, the two bindValues overloads copy an entity's sixteen string fields into an insert or
 * update statement, and the two readEntity overloads copy a cursor row back into an entity. Column
 * positions are shared by four places: the schema, the Properties ordinals, the bind indexes
 * (ordinal plus one) and the cursor offsets, so all four must change together. Rows are keyed by
 * the JID string rather than by the SQLite row id. Every entity attached through a DAO built with
 * a session is handed that session in attachEntity.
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
 * DAO for table "VCARD".
 */
public class VcardDao extends AbstractDao<Vcard, String> {

    /**
     * Table name for the generated SQL; it must match the quoted name written into createTable and
     * dropTable.
     */
    public static final String TABLENAME = "VCARD";

    /**
     * Properties of entity Vcard.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument of each Property is its column position, and Jid alone is flagged as
         * the primary key. A new column needs four things: the next ordinal here, a matching
         * column in createTable, a bind index one higher than the ordinal, and a cursor offset
         * equal to the ordinal.
         */
        public final static Property Jid = new Property(0, String.class, "jid", true, "JID");
        public final static Property NickName = new Property(1, String.class, "nickName", false, "NICK_NAME");
        public final static Property ServerUserName = new Property(2, String.class, "serverUserName", false, "SERVER_USER_NAME");
        public final static Property Image = new Property(3, String.class, "image", false, "IMAGE");
        public final static Property Email = new Property(4, String.class, "email", false, "EMAIL");
        public final static Property GroupType = new Property(5, String.class, "groupType", false, "GROUP_TYPE");
        public final static Property ImagePrivacyFlag = new Property(6, String.class, "imagePrivacyFlag", false, "IMAGE_PRIVACY_FLAG");
        public final static Property StatusPrivacyFlag = new Property(7, String.class, "statusPrivacyFlag", false, "STATUS_PRIVACY_FLAG");
        public final static Property LastSeenPrivacyFlag = new Property(8, String.class, "lastSeenPrivacyFlag", false, "LAST_SEEN_PRIVACY_FLAG");
        public final static Property MobileNumberPrivacyFlag = new Property(9, String.class, "mobileNumberPrivacyFlag", false, "MOBILE_NUMBER_PRIVACY_FLAG");
        public final static Property GroupCategory = new Property(10, String.class, "groupCategory", false, "GROUP_CATEGORY");
        public final static Property GroupLatitude = new Property(11, String.class, "groupLatitude", false, "GROUP_LATITUDE");
        public final static Property GroupLongitude = new Property(12, String.class, "groupLongitude", false, "GROUP_LONGITUDE");
        public final static Property SponsorGroup = new Property(13, String.class, "sponsorGroup", false, "SPONSOR_GROUP");
        public final static Property CreatedAt = new Property(14, String.class, "createdAt", false, "CREATED_AT");
        public final static Property UnSentMessage = new Property(15, String.class, "unSentMessage", false, "UN_SENT_MESSAGE");
    }

    /**
     * Session given to every attached entity; it stays null when the DAO is built with the
     * one-argument constructor, and attachEntity then passes null on.
     */
    private DaoSession daoSession;


    public VcardDao(DaoConfig config) {
        super(config);
    }

    /**
     * Keeps its own reference to the session besides passing it to the superclass, so that
     * attachEntity can hand it to entities.
     */
    public VcardDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "VCARD" (...), so
        // calling it again on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // JID is the only NOT NULL column; every other column is nullable TEXT, which matches the
        // null checks in bindValues and readEntity.
        db.execSQL("CREATE TABLE " + constraint + "\"VCARD\" (" + //
                "\"JID\" TEXT PRIMARY KEY NOT NULL ," + // 0: jid
                "\"NICK_NAME\" TEXT ," + // 1: nickName
                "\"SERVER_USER_NAME\" TEXT ," + // 2: serverUserName
                "\"IMAGE\" TEXT ," + // 3: image
                "\"EMAIL\" TEXT ," + // 4: email
                "\"GROUP_TYPE\" TEXT ," + // 5: groupType
                "\"IMAGE_PRIVACY_FLAG\" TEXT ," + // 6: imagePrivacyFlag
                "\"STATUS_PRIVACY_FLAG\" TEXT ," + // 7: statusPrivacyFlag
                "\"LAST_SEEN_PRIVACY_FLAG\" TEXT ," + // 8: lastSeenPrivacyFlag
                "\"MOBILE_NUMBER_PRIVACY_FLAG\" TEXT ," + // 9: mobileNumberPrivacyFlag
                "\"GROUP_CATEGORY\" TEXT ," + // 10: groupCategory
                "\"GROUP_LATITUDE\" TEXT ," + // 11: groupLatitude
                "\"GROUP_LONGITUDE\" TEXT ," + // 12: groupLongitude
                "\"SPONSOR_GROUP\" TEXT ," + // 13: sponsorGroup
                "\"CREATED_AT\" TEXT ," + // 14: createdAt
                "\"UN_SENT_MESSAGE\" TEXT);"); // 15: unSentMessage
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw an SQL
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VCARD\"";
        db.execSQL(sql);
    }

    /**
     * Fills a statement through greenDAO's Database wrapper. clearBindings comes first so that
     * nothing carries over from an earlier use of the statement; a null field is then simply left
     * unbound and reaches SQLite as NULL. Bind indexes are one-based, so for example
     * UnSentMessage, ordinal 15, is bound at index 16.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Vcard entity) {
        stmt.clearBindings();
 
        // A null JID leaves parameter 1 as NULL, which the NOT NULL primary key rejects, so a
        // Vcard must have a JID before it is stored.
        String jid = entity.getJid();
        if (jid != null) {
            stmt.bindString(1, jid);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(2, nickName);
        }
 
        String serverUserName = entity.getServerUserName();
        if (serverUserName != null) {
            stmt.bindString(3, serverUserName);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(4, image);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(5, email);
        }
 
        String groupType = entity.getGroupType();
        if (groupType != null) {
            stmt.bindString(6, groupType);
        }
 
        String imagePrivacyFlag = entity.getImagePrivacyFlag();
        if (imagePrivacyFlag != null) {
            stmt.bindString(7, imagePrivacyFlag);
        }
 
        String statusPrivacyFlag = entity.getStatusPrivacyFlag();
        if (statusPrivacyFlag != null) {
            stmt.bindString(8, statusPrivacyFlag);
        }
 
        String lastSeenPrivacyFlag = entity.getLastSeenPrivacyFlag();
        if (lastSeenPrivacyFlag != null) {
            stmt.bindString(9, lastSeenPrivacyFlag);
        }
 
        String mobileNumberPrivacyFlag = entity.getMobileNumberPrivacyFlag();
        if (mobileNumberPrivacyFlag != null) {
            stmt.bindString(10, mobileNumberPrivacyFlag);
        }
 
        String groupCategory = entity.getGroupCategory();
        if (groupCategory != null) {
            stmt.bindString(11, groupCategory);
        }
 
        String groupLatitude = entity.getGroupLatitude();
        if (groupLatitude != null) {
            stmt.bindString(12, groupLatitude);
        }
 
        String groupLongitude = entity.getGroupLongitude();
        if (groupLongitude != null) {
            stmt.bindString(13, groupLongitude);
        }
 
        String sponsorGroup = entity.getSponsorGroup();
        if (sponsorGroup != null) {
            stmt.bindString(14, sponsorGroup);
        }
 
        String createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindString(15, createdAt);
        }
 
        String unSentMessage = entity.getUnSentMessage();
        if (unSentMessage != null) {
            stmt.bindString(16, unSentMessage);
        }
    }

    /**
     * Same bindings for a raw Android SQLiteStatement. Java picks this overload or the one above
     * by the statement's type, so the two bodies must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Vcard entity) {
        stmt.clearBindings();
 
        String jid = entity.getJid();
        if (jid != null) {
            stmt.bindString(1, jid);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(2, nickName);
        }
 
        String serverUserName = entity.getServerUserName();
        if (serverUserName != null) {
            stmt.bindString(3, serverUserName);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(4, image);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(5, email);
        }
 
        String groupType = entity.getGroupType();
        if (groupType != null) {
            stmt.bindString(6, groupType);
        }
 
        String imagePrivacyFlag = entity.getImagePrivacyFlag();
        if (imagePrivacyFlag != null) {
            stmt.bindString(7, imagePrivacyFlag);
        }
 
        String statusPrivacyFlag = entity.getStatusPrivacyFlag();
        if (statusPrivacyFlag != null) {
            stmt.bindString(8, statusPrivacyFlag);
        }
 
        String lastSeenPrivacyFlag = entity.getLastSeenPrivacyFlag();
        if (lastSeenPrivacyFlag != null) {
            stmt.bindString(9, lastSeenPrivacyFlag);
        }
 
        String mobileNumberPrivacyFlag = entity.getMobileNumberPrivacyFlag();
        if (mobileNumberPrivacyFlag != null) {
            stmt.bindString(10, mobileNumberPrivacyFlag);
        }
 
        String groupCategory = entity.getGroupCategory();
        if (groupCategory != null) {
            stmt.bindString(11, groupCategory);
        }
 
        String groupLatitude = entity.getGroupLatitude();
        if (groupLatitude != null) {
            stmt.bindString(12, groupLatitude);
        }
 
        String groupLongitude = entity.getGroupLongitude();
        if (groupLongitude != null) {
            stmt.bindString(13, groupLongitude);
        }
 
        String sponsorGroup = entity.getSponsorGroup();
        if (sponsorGroup != null) {
            stmt.bindString(14, sponsorGroup);
        }
 
        String createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindString(15, createdAt);
        }
 
        String unSentMessage = entity.getUnSentMessage();
        if (unSentMessage != null) {
            stmt.bindString(16, unSentMessage);
        }
    }

    /**
     * Runs the base attach first, then hands the entity this DAO's session field.
     */
    @Override
    protected final void attachEntity(Vcard entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /**
     * offset is the cursor column where this entity's columns begin, which lets one cursor carry
     * several entities side by side; the key sits at offset plus 0. A NULL column yields null
     * rather than a string.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /**
     * Builds a new Vcard by passing the sixteen columns to its constructor in column order. For
     * offset 3, jid comes from column 3 and unSentMessage from column 18. Each isNull check turns
     * SQL NULL into a Java null.
     */
    @Override
    public Vcard readEntity(Cursor cursor, int offset) {
        Vcard entity = new Vcard( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // jid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // nickName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // serverUserName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // image
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // email
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // groupType
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // imagePrivacyFlag
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // statusPrivacyFlag
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // lastSeenPrivacyFlag
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // mobileNumberPrivacyFlag
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // groupCategory
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // groupLatitude
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // groupLongitude
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // sponsorGroup
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // createdAt
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // unSentMessage
        );
        return entity;
    }
     
    /**
     * Refreshes an existing Vcard in place from the same columns. Every field is overwritten, and
     * a NULL column sets the field to null.
     */
    @Override
    public void readEntity(Cursor cursor, Vcard entity, int offset) {
        entity.setJid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setNickName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setServerUserName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEmail(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGroupType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setImagePrivacyFlag(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setStatusPrivacyFlag(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLastSeenPrivacyFlag(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMobileNumberPrivacyFlag(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setGroupCategory(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setGroupLatitude(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setGroupLongitude(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSponsorGroup(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setCreatedAt(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setUnSentMessage(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
     }
    
    /**
     * rowId is ignored because the key is the JID string the entity already holds; the entity is
     * not changed.
     */
    @Override
    protected final String updateKeyAfterInsert(Vcard entity, long rowId) {
        return entity.getJid();
    }
    
    /**
     * Accepts a null entity and returns null for it.
     */
    @Override
    public String getKey(Vcard entity) {
        if(entity != null) {
            return entity.getJid();
        } else {
            return null;
        }
    }

    /**
     * Calls getJid without a null check, so callers must pass an entity; the result is true once a
     * JID is set.
     */
    @Override
    public boolean hasKey(Vcard entity) {
        return entity.getJid() != null;
    }

    /**
     * Returning true declares Vcard entities updateable to greenDAO; the three-argument readEntity
     * is what refreshes one in place.
     */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
