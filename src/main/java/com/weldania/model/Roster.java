/*
 * Holds one ROSTER row, keyed by jid, and lazily joins it to the Vcard stored under the same jid
 * and to the GroupUser rows that reference this jid. RosterDao sets the plain fields and attaches
 * a DaoSession. getVcard, getGroupUserList, delete, refresh and update all need that session and
 * throw DaoException on a detached object. The vcard is cached with the key it was loaded for; the
 * member list is cached until resetGroupUserList clears it.
 */
package com.weldania.model;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Entity for a ROSTER row: one contact, group or broadcast list, keyed by its jid. Its vcard and group members are
 * joined through the same jid.
 */
public class Roster {

    /**
     * Primary key. It is also the key used to load the vcard and the group members, so changing it
     * repoints both relations.
     */
    private String jid;
    private String rosterType;
    private String isActiveType;
    private String subscription;
    /**
     * Boolean wrappers keep three states: null is stored as a NULL column and stays distinct from
     * false.
     */
    private Boolean isBlock;
    private Boolean isBlockedMe;
    private Boolean isMute;

    private Vcard vcard;
    private List<GroupUser> groupUserList;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient RosterDao myDao;
    /**
     * Key the cached vcard was loaded with. getVcard checks it with != against jid, so any other
     * String object, even one with equal text, forces a reload.
     */
    private transient String vcard__resolvedKey;

    public Roster(String jid, String rosterType, String isActiveType, String subscription, Boolean isBlock, Boolean isBlockedMe, Boolean isMute) {
        this.jid = jid;
        this.rosterType = rosterType;
        this.isActiveType = isActiveType;
        this.subscription = subscription;
        this.isBlock = isBlock;
        this.isBlockedMe = isBlockedMe;
        this.isMute = isMute;
    }

    public Roster() {
    }

    public String getJid() {
        return this.jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getRosterType() {
        return this.rosterType;
    }

    public void setRosterType(String rosterType) {
        this.rosterType = rosterType;
    }

    public String getIsActiveType() {
        return this.isActiveType;
    }

    public void setIsActiveType(String isActiveType) {
        this.isActiveType = isActiveType;
    }

    public String getSubscription() {
        return this.subscription;
    }

    public void setSubscription(String subscription) {
        this.subscription = subscription;
    }

    public Boolean getIsBlock() {
        return this.isBlock;
    }

    public void setIsBlock(Boolean isBlock) {
        this.isBlock = isBlock;
    }

    public Boolean getBlockedMe() {
        return this.isBlockedMe;
    }

    public void setIsBlockedMe(Boolean isBlockedMe) {
        this.isBlockedMe = isBlockedMe;
    }

    public Boolean getIsMute() {
        return this.isMute;
    }

    public void setIsMute(Boolean isMute) {
        this.isMute = isMute;
    }

    /** To-one relationship, resolved on first access. */
    public Vcard getVcard() {
        String __key = this.jid;
        // Loads when nothing has been loaded yet or when jid has changed since. A null jid keeps
        // the cached key null, so every call goes to VcardDao.
        if (vcard__resolvedKey == null || vcard__resolvedKey != __key) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            VcardDao targetDao = daoSession.getVcardDao();
            Vcard vcardNew = targetDao.load(__key);
            synchronized (this) {
                vcard = vcardNew;
                vcard__resolvedKey = __key;
            }
        }
        return vcard;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setVcard(Vcard vcard) {
        synchronized (this) {
            this.vcard = vcard;
            // Setting the vcard rewrites this roster's own primary key to the vcard's jid, or to
            // null for a null vcard. A later update or insert then uses that key.
            jid = vcard == null ? null : vcard.getJid();
            vcard__resolvedKey = jid;
        }
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<GroupUser> getGroupUserList() {
        // Only a null field triggers the query. An empty list, from a roster with no members, is
        // cached like any other result.
        if (groupUserList == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GroupUserDao targetDao = daoSession.getGroupUserDao();
            // The query runs outside the lock, so two threads may both query at once; the second
            // null check below settles which list is kept.
            List<GroupUser> groupUserListNew = targetDao._queryRoster_GroupUserList(jid);
            synchronized (this) {
                // If another thread stored a list in the meantime, that list is kept and returned,
                // and this result is dropped.
                if (groupUserList == null) {
                    groupUserList = groupUserListNew;
                }
            }
        }
        return groupUserList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetGroupUserList() {
        // Once the field is null, the next getGroupUserList queries GroupUserDao again, for
        // example after GroupUser rows for this jid were added or deleted.
        groupUserList = null;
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
        // A null session detaches the roster: myDao becomes null and its DAO calls then throw.
        myDao = daoSession != null ? daoSession.getRosterDao() : null;
    }

}
