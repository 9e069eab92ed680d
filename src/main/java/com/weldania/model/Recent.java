/*
 * Holds one RECENT row and lazily joins it to the Roster whose key equals jid and to the Message
 * whose key equals mid. RecentDao fills the plain fields from a cursor and then attaches a
 * DaoSession. getRoster, getMessage, delete, refresh and update all need that session and throw
 * DaoException without it. Each loaded target is cached with the key it was loaded for, and is
 * loaded again once jid or mid no longer matches that key.
 */
package com.weldania.model;

import org.greenrobot.greendao.DaoException;

/**
 * Entity for a RECENT row: a chat in the recent list, with the mid and time of its last message and its unread
 * count. The roster and message are joined by jid and mid.
 */
public class Recent {

    /**
     * Null until the row is inserted; RecentDao then writes the SQLite rowid into it.
     */
    private Long id;
    private String jid;
    private String mid;
    private String msgTime;
    /**
     * Primitive, so it starts at 0 and is always written to the NOT NULL column.
     */
    private int unReadCount;

    private Roster roster;
    private Message message;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient RecentDao myDao;
    /**
     * Key the cached roster was loaded with. getRoster compares it with != against jid, so any
     * other String object, even one with equal text, causes a new load.
     */
    private transient String roster__resolvedKey;
    private transient String message__resolvedKey;

    public Recent(Long id, String jid, String mid, String msgTime, int unReadCount) {
        this.id = id;
        this.jid = jid;
        this.mid = mid;
        this.msgTime = msgTime;
        this.unReadCount = unReadCount;
    }

    public Recent() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getJid() {
        return this.jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getMid() {
        return this.mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getMsgTime() {
        return this.msgTime;
    }

    public void setMsgTime(String msgTime) {
        this.msgTime = msgTime;
    }

    public int getUnReadCount() {
        return this.unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    /** To-one relationship, resolved on first access. */
    public Roster getRoster() {
        String __key = this.jid;
        // Loads when nothing has been loaded yet or when jid has been replaced since. With a null
        // jid the cached key stays null, so every call goes to RosterDao again.
        if (roster__resolvedKey == null || roster__resolvedKey != __key) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            RosterDao targetDao = daoSession.getRosterDao();
            Roster rosterNew = targetDao.load(__key);
            // Field and key are written together under the lock, so the cached roster always
            // matches the key stored beside it.
            synchronized (this) {
                roster = rosterNew;
                roster__resolvedKey = __key;
            }
        }
        return roster;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setRoster(Roster roster) {
        synchronized (this) {
            this.roster = roster;
            // Setting the relation also rewrites the foreign key: jid becomes the roster's jid, or
            // null for a null roster. The cached key is set to match, so the next getRoster does
            // not reload.
            jid = roster == null ? null : roster.getJid();
            roster__resolvedKey = jid;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Message getMessage() {
        String __key = this.mid;
        // Same rule as getRoster, keyed on mid. For example, after setMid with a new value, the
        // next call loads that message from MessageDao.
        if (message__resolvedKey == null || message__resolvedKey != __key) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MessageDao targetDao = daoSession.getMessageDao();
            Message messageNew = targetDao.load(__key);
            synchronized (this) {
                message = messageNew;
                message__resolvedKey = __key;
            }
        }
        return message;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setMessage(Message message) {
        synchronized (this) {
            this.message = message;
            // Like setRoster, this overwrites mid from the message, so passing null clears the
            // link.
            mid = message == null ? null : message.getMid();
            message__resolvedKey = mid;
        }
    }

    /** Convenient call for the DAO's delete. Entity must be attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for the DAO's refresh. Entity must be attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /** Convenient call for the DAO's update. Entity must be attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity: myDao becomes null, and delete, refresh and update
        // then throw.
        myDao = daoSession != null ? daoSession.getRecentDao() : null;
    }

}
