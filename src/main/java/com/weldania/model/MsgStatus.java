/*
 * Holds one MSG_STATUS row and lazily links it to the Message whose mid it stores. getMessage
 * loads that Message through the session's MessageDao and caches it together with the key it was
 * loaded for, and setMessage fills both cache fields at once. MsgStatusDao sets the session and
 * this row's DAO through __setDaoSession when it attaches the entity. Until then, getMessage,
 * delete, refresh and update throw DaoException.
 */
package com.weldania.model;

import org.greenrobot.greendao.DaoException;

/**
 * Entity for a MSG_STATUS row: the delivery state of one message for one recipient jid (ack, received and seen
 * times). Broadcast copies carry the mid of their source message in broadcastMsgId.
 */
public class MsgStatus {

    /**
     * Null until the row is inserted; MsgStatusDao then writes the SQLite rowid here.
     */
    private Long id;
    private String mid;
    private String jid;
    private String chatType;
    private String broadcastMsgId;
    private String ackTime;
    private String receivedTime;
    private String seenTime;

    /**
     * Cached result of getMessage, valid only for the key held in message__resolvedKey.
     */
    private Message message;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient MsgStatusDao myDao;
    /**
     * Key the cached message was loaded for; null means nothing has been resolved yet.
     */
    private transient String message__resolvedKey;

    public MsgStatus(Long id, String mid, String jid, String chatType, String broadcastMsgId, String ackTime, String receivedTime, String seenTime) {
        this.id = id;
        this.mid = mid;
        this.jid = jid;
        this.chatType = chatType;
        this.broadcastMsgId = broadcastMsgId;
        this.ackTime = ackTime;
        this.receivedTime = receivedTime;
        this.seenTime = seenTime;
    }

    public MsgStatus() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMid() {
        return this.mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getJid() {
        return this.jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getChatType() {
        return this.chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public String getBroadcastMsgId() {
        return this.broadcastMsgId;
    }

    public void setBroadcastMsgId(String broadcastMsgId) {
        this.broadcastMsgId = broadcastMsgId;
    }

    public String getAckTime() {
        return this.ackTime;
    }

    public void setAckTime(String ackTime) {
        this.ackTime = ackTime;
    }

    public String getReceivedTime() {
        return this.receivedTime;
    }

    public void setReceivedTime(String receivedTime) {
        this.receivedTime = receivedTime;
    }

    public String getSeenTime() {
        return this.seenTime;
    }

    public void setSeenTime(String seenTime) {
        this.seenTime = seenTime;
    }

    /** To-one relationship, resolved on first access. */
    public Message getMessage() {
        String __key = this.mid;
        // The comparison is by reference, so the load repeats whenever mid holds a different
        // String instance than the one last resolved, even an equal one. When mid is null the
        // check passes on every call, because the resolved key stays null.
        if (message__resolvedKey == null || message__resolvedKey != __key) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MessageDao targetDao = daoSession.getMessageDao();
            // The load runs outside the lock. Only the assignment of message and its key below is
            // synchronized, so those two fields always change together.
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
            // Keeps the foreign key in step with the object: setting a Message copies its mid, and
            // setting null clears mid. For a non-null message the resolved key becomes that same
            // instance, so the next getMessage returns the cached object without a load.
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
        // A null session also clears myDao, so delete, refresh and update throw afterwards.
        myDao = daoSession != null ? daoSession.getMsgStatusDao() : null;
    }

}
