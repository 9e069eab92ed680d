package com.weldania.model;

import org.greenrobot.greendao.DaoException;

/**
 * Entity for a GROUP_USER row. jid, userJid and itemId go into NOT NULL columns, so all three must
 * be set before the entity is inserted or updated.
 */
public class GroupUser {

    private Long id;
    private String jid;
    private String userJid;
    private String itemId;
    private Boolean isAdmin;


    /**
     * Roster loaded by jid. user__resolvedKey records which jid that load used, so a changed jid
     * triggers a reload.
     */
    private Roster user;
    /** Used to resolve relations */
    private transient DaoSession daoSession;
    /** Used for active entity operations. */
    private transient GroupUserDao myDao;
    private transient String user__resolvedKey;

    public GroupUser(Long id, String jid, String userJid,
            String itemId, Boolean isAdmin) {
        this.id = id;
        this.jid = jid;
        this.userJid = userJid;
        this.itemId = itemId;
        this.isAdmin = isAdmin;
    }

    public GroupUser(Long id) {
        this.id = id;
    }

    public GroupUser() {
    }
    public Boolean getIsAdmin() {
        return this.isAdmin;
    }
    public void setIsAdmin(Boolean isAdmin) {
        this.isAdmin = isAdmin;
    }
    public String getItemId() {
        return this.itemId;
    }
    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
    public String getUserJid() {
        return this.userJid;
    }
    public void setUserJid(String userJid) {
        this.userJid = userJid;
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
    /** To-one relationship, resolved on first access. */
    public Roster getUser() {
        // A missing Roster row leaves user null. That null is kept with the key, so the lookup is
        // not repeated for the same key.
        String __key = this.jid;
        if (user__resolvedKey == null || user__resolvedKey != __key) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            RosterDao targetDao = daoSession.getRosterDao();
            Roster userNew = targetDao.load(__key);
            // user and its key are written as a pair under this object's lock, which is the same
            // lock setUser takes.
            synchronized (this) {
                user = userNew;
                user__resolvedKey = __key;
            }
        }
        return user;
    }
    /** called by internal mechanisms, do not call yourself. */
    public void setUser(Roster user) {
        // setUser also overwrites jid with the Roster's jid, so the relation and the stored column
        // stay in step.
        if (user == null) {
            throw new DaoException(
                    "To-one property 'jid' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.user = user;
            jid = user.getJid();
            user__resolvedKey = jid;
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
        // A null session detaches the entity. After that, getUser, delete, refresh and update
        // throw DaoException.
        myDao = daoSession != null ? daoSession.getGroupUserDao() : null;
    }

}
