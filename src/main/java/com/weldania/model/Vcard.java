/*
 * Holds the profile strings kept for one jid and lazily links them to the UserInfo row with the
 * same jid. After __setDaoSession attaches a session, getUserInfo loads that row through the
 * session's UserInfoDao and caches it, while delete, refresh and update pass this object to the
 * session's VcardDao. Before attaching, or after attaching null, those three throw DaoException,
 * and getUserInfo throws whenever it needs a fresh load. setUserInfo works the other way, taking
 * the jid from the UserInfo it is given.
 */
package com.weldania.model;

import org.greenrobot.greendao.DaoException;

/**
 * Entity for a VCARD row: the profile of a roster jid (names, image, privacy flags, group details and the draft
 * message), keyed by the jid. The user info row shares the jid.
 */
public class Vcard {

    /**
     * Both this entity's identity and the key used to load userInfo, so changing it makes the next
     * getUserInfo load a different row.
     */
    private String jid;
    private String nickName;
    private String serverUserName;
    private String image;
    private String email;
    private String groupType;
    private String imagePrivacyFlag;
    private String statusPrivacyFlag;
    private String lastSeenPrivacyFlag;
    private String mobileNumberPrivacyFlag;
    private String groupCategory;
    private String groupLatitude;
    private String groupLongitude;
    private String sponsorGroup;
    private String createdAt;
    private String unSentMessage;

    /**
     * Cached result of the last getUserInfo load or setUserInfo call; it may be null.
     */
    private UserInfo userInfo;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient VcardDao myDao;
    /**
     * The jid for which userInfo was last loaded or set; null means nothing has been resolved yet.
     * Being transient, like the session fields, keeps it out of Java serialization.
     */
    private transient String userInfo__resolvedKey;

    public Vcard(String jid, String nickName, String serverUserName, String image, String email, String groupType, String imagePrivacyFlag, String statusPrivacyFlag, String lastSeenPrivacyFlag, String mobileNumberPrivacyFlag, String groupCategory, String groupLatitude, String groupLongitude, String sponsorGroup, String createdAt, String unSentMessage) {
        this.jid = jid;
        this.nickName = nickName;
        this.serverUserName = serverUserName;
        this.image = image;
        this.email = email;
        this.groupType = groupType;
        this.imagePrivacyFlag = imagePrivacyFlag;
        this.statusPrivacyFlag = statusPrivacyFlag;
        this.lastSeenPrivacyFlag = lastSeenPrivacyFlag;
        this.mobileNumberPrivacyFlag = mobileNumberPrivacyFlag;
        this.groupCategory = groupCategory;
        this.groupLatitude = groupLatitude;
        this.groupLongitude = groupLongitude;
        this.sponsorGroup = sponsorGroup;
        this.createdAt = createdAt;
        this.unSentMessage = unSentMessage;
    }

    public Vcard() {
    }

    public String getJid() {
        return this.jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getNickName() {
        return this.nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getServerUserName() {
        return this.serverUserName;
    }

    public void setServerUserName(String serverUserName) {
        this.serverUserName = serverUserName;
    }

    public String getImage() {
        return this.image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGroupType() {
        return this.groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getImagePrivacyFlag() {
        return this.imagePrivacyFlag;
    }

    public void setImagePrivacyFlag(String imagePrivacyFlag) {
        this.imagePrivacyFlag = imagePrivacyFlag;
    }

    public String getStatusPrivacyFlag() {
        return this.statusPrivacyFlag;
    }

    public void setStatusPrivacyFlag(String statusPrivacyFlag) {
        this.statusPrivacyFlag = statusPrivacyFlag;
    }

    public String getLastSeenPrivacyFlag() {
        return this.lastSeenPrivacyFlag;
    }

    public void setLastSeenPrivacyFlag(String lastSeenPrivacyFlag) {
        this.lastSeenPrivacyFlag = lastSeenPrivacyFlag;
    }

    public String getMobileNumberPrivacyFlag() {
        return this.mobileNumberPrivacyFlag;
    }

    public void setMobileNumberPrivacyFlag(String mobileNumberPrivacyFlag) {
        this.mobileNumberPrivacyFlag = mobileNumberPrivacyFlag;
    }

    public String getGroupCategory() {
        return this.groupCategory;
    }

    public void setGroupCategory(String groupCategory) {
        this.groupCategory = groupCategory;
    }

    public String getGroupLatitude() {
        return this.groupLatitude;
    }

    public void setGroupLatitude(String groupLatitude) {
        this.groupLatitude = groupLatitude;
    }

    public String getGroupLongitude() {
        return this.groupLongitude;
    }

    public void setGroupLongitude(String groupLongitude) {
        this.groupLongitude = groupLongitude;
    }

    public String getSponsorGroup() {
        return this.sponsorGroup;
    }

    public void setSponsorGroup(String sponsorGroup) {
        this.sponsorGroup = sponsorGroup;
    }

    public String getCreatedAt() {
        return this.createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUnSentMessage() {
        return this.unSentMessage;
    }

    public void setUnSentMessage(String unSentMessage) {
        this.unSentMessage = unSentMessage;
    }

    /** To-one relationship, resolved on first access. */
    public UserInfo getUserInfo() {
        String __key = this.jid;
        // The check is by reference, not equals: a jid with the same text held in a different
        // String object still triggers a reload. For example, after setJid("a") and a first call,
        // later calls return the cache until setJid is given another String instance.
        if (userInfo__resolvedKey == null || userInfo__resolvedKey != __key) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            UserInfoDao targetDao = daoSession.getUserInfoDao();
            // The load runs outside the lock; only the write of the result and its key is
            // synchronized, so those two fields always change together.
            UserInfo userInfoNew = targetDao.load(__key);
            synchronized (this) {
                userInfo = userInfoNew;
                userInfo__resolvedKey = __key;
            }
        }
        return userInfo;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setUserInfo(UserInfo userInfo) {
        synchronized (this) {
            this.userInfo = userInfo;
            // This rewrites the vcard's own jid. With a non-null UserInfo the resolved key matches
            // the new jid, so getUserInfo returns it without loading; with null, jid and resolved
            // key both become null, so the next getUserInfo loads again.
            jid = userInfo == null ? null : userInfo.getJid();
            userInfo__resolvedKey = jid;
        }
    }

    /** Convenient call for the DAO's delete. Entity must be attached to an entity context. */
    public void delete() {
        // Requires an earlier __setDaoSession call with a non-null session; the same check guards
        // refresh and update.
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
        // Passing null detaches the entity: myDao becomes null, so delete, refresh and update
        // throw, and getUserInfo throws too unless its cached key still matches the jid.
        myDao = daoSession != null ? daoSession.getVcardDao() : null;
    }

}
