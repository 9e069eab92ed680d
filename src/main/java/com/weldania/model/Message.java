/*
 * Holds one chat message with its sender, body, type, time and status flags, plus a lazily loaded
 * list of MsgStatus rows tied to it by mid. Most getters turn a stored null into an empty string
 * or false, so callers see no null for those fields; getMid and getGroupChatSender return the raw
 * value. The status list, delete, refresh and update all need a DaoSession set first through
 * __setDaoSession, and otherwise throw DaoException.
 */
package com.weldania.model;

import java.util.List;

import org.greenrobot.greendao.DaoException;

public class Message {


    /**
     * Used as the key for fetching the MsgStatus list, so it must be set before getMsgStatusList
     * is called.
     */
    private String mid;
    private String groupChatSender;
    private String chatUser;
    private String msgBody;
    private String msgType;
    private String chatType;
    private Boolean isSender;
    private String msgTime;
    private String status;
    private Boolean isCarbon;
    private Boolean isFavourite;
    private String replyTo;
    private Boolean isDeleted;
    private Boolean isRecall;

    public String getReplyTo() {
        // Turns a stored null into an empty string; the field itself still holds null.
        return this.replyTo == null ? "" : this.replyTo;
    }

    public String getChatType() {
        return this.chatType == null ? "" : this.chatType;
    }

    public String getMsgBody() {
        return this.msgBody == null ? "" : this.msgBody;
    }

    public String getMsgTime() {
        return this.msgTime == null ? "" : this.msgTime;
    }

    public String getChatUser() {
        return this.chatUser == null ? "" : this.chatUser;
    }

    public Boolean getIsCarbon() {
        // Returns Boolean.FALSE when the flag was never set, so a missing value and an explicit
        // false look the same to callers.
        return this.isCarbon == null ? false : this.isCarbon;
    }

    public Boolean getIsDeleted() {
        return this.isDeleted == null ? false : this.isDeleted;
    }

    public String getMsgType() {
        return this.msgType == null ? "" : this.msgType;
    }

    public Boolean getIsFavourite() {
        return this.isFavourite == null ? false : this.isFavourite;
    }

    public Boolean getIsRecall() {
        return this.isRecall == null ? false : this.isRecall;
    }

    public Boolean getIsSender() {
        return this.isSender == null ? false : this.isSender;
    }

    public String getStatus() {
        return this.status == null ? "" : this.status;
    }

    public String getGroupChatSender() {
        // Unlike most getters, this one can return null.
        return this.groupChatSender;
    }

    public void setGroupChatSender(String groupChatSender) {
        this.groupChatSender = groupChatSender;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setReplyTo(String replyTo) {
        this.replyTo = replyTo;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public void setMsgBody(String msgBody) {
        this.msgBody = msgBody;
    }

    public void setMsgTime(String msgTime) {
        this.msgTime = msgTime;
    }

    public void setChatUser(String chatUser) {
        this.chatUser = chatUser;
    }

    public void setIsCarbon(Boolean isCarbon) {
        this.isCarbon = isCarbon;
    }

    public void setIsDeleted(Boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setIsFavourite(Boolean isFavourite) {
        this.isFavourite = isFavourite;
    }

    public void setIsRecall(Boolean isRecall) {
        this.isRecall = isRecall;
    }

    public void setIsSender(Boolean isSender) {
        this.isSender = isSender;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Arguments follow the field order, with the sender and carbon flags in the middle of the
     * list.
     */
    public Message(String mid, String groupChatSender, String chatUser, String msgBody, String msgType,
            String chatType, Boolean isSender, String msgTime, String status, Boolean isCarbon, Boolean isFavourite,
            String replyTo, Boolean isDeleted, Boolean isRecall) {
        this.mid = mid;
        this.groupChatSender = groupChatSender;
        this.chatUser = chatUser;
        this.msgBody = msgBody;
        this.msgType = msgType;
        this.chatType = chatType;
        this.isSender = isSender;
        this.msgTime = msgTime;
        this.status = status;
        this.isCarbon = isCarbon;
        this.isFavourite = isFavourite;
        this.replyTo = replyTo;
        this.isDeleted = isDeleted;
        this.isRecall = isRecall;
    }

    public Message(String mid) {
        this.mid = mid;
    }

    public Message() {
    }

    /** Used to resolve relations */
    private transient DaoSession daoSession;
    /** Used for active entity operations. */
    private transient MessageDao myDao;
    /**
     * Null means not yet loaded; an empty list is a loaded result with no rows.
     */
    private List<MsgStatus> msgStatusList;


    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<MsgStatus> getMsgStatusList() {
        // The query runs outside the lock, so two threads may both query, but the second check
        // below keeps only the first result.
        if (msgStatusList == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MsgStatusDao targetDao = daoSession.getMsgStatusDao();
            // Fetches the MsgStatus rows matching this message's mid; the result is cached until
            // resetMsgStatusList clears it.
            List<MsgStatus> msgStatusListNew = targetDao
                    ._queryMessage_MsgStatusList(mid);
            synchronized (this) {
                // An empty result is cached too, so rows added later stay hidden until a reset.
                if (msgStatusList == null) {
                    msgStatusList = msgStatusListNew;
                }
            }
        }
        return msgStatusList;
    }


    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetMsgStatusList() {
        // Synchronized like the assignment in getMsgStatusList, so the reset cannot be overwritten
        // halfway through a load.
        msgStatusList = null;
    }


    /**
     * Convenient call for the DAO's delete.
     * Entity must be attached to an entity context.
     */
    public void delete() {
        // myDao is set only by __setDaoSession, so a Message built with new and never loaded or
        // inserted through a DAO fails here.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }


    /**
     * Convenient call for the DAO's refresh.
     * Entity must be attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }


    /**
     * Convenient call for the DAO's update.
     * Entity must be attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }


    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity, after which delete, refresh, update and the status
        // list all throw.
        myDao = daoSession != null ? daoSession.getMessageDao() : null;
    }
}
