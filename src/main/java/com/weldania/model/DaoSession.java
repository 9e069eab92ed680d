/*
 * Gives one session its own nineteen DAOs. Each DAO is built from a private copy of the master's
 * DaoConfig, so its identity scope (the cache of entities loaded by key) is not shared with other
 * sessions. The constructor works in three steps that must stay in order: clone the configs and
 * set their scopes, create the DAOs from them, then register each DAO under its entity class.
 * clear() empties every cache, and the getters hand out the DAOs.
 */
package com.weldania.model;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds one DAO per entity of the app database, each on its own copy of the DAO config with the
 * identity scope chosen for the session.
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * The cloned configs are kept so clear() can reach each DAO's identity scope. They are
     * separate objects from the entries in the master's map.
     */
    private final DaoConfig groupUserDaoConfig;
    private final DaoConfig messageDaoConfig;
    private final DaoConfig msgStatusDaoConfig;
    private final DaoConfig rosterDaoConfig;
    private final DaoConfig vcardDaoConfig;
    private final DaoConfig userInfoDaoConfig;
    private final DaoConfig recentDaoConfig;
    private final DaoConfig statusDaoConfig;
    private final DaoConfig offlineReceiptDaoConfig;
    private final DaoConfig callLogsDaoConfig;
    private final DaoConfig countryDaoConfig;
    private final DaoConfig customStickerDaoConfig;
    private final DaoConfig selfieStickerDaoConfig;
    private final DaoConfig stickerDaoConfig;
    private final DaoConfig stickerPackageDaoConfig;
    private final DaoConfig tempMessageDaoConfig;
    private final DaoConfig webLoginDaoConfig;
    private final DaoConfig coreApiDaoConfig;
    private final DaoConfig coreApiTokenDaoConfig;

    /**
     * One DAO per table, built once in the constructor and returned by the getters below, so each
     * lives as long as the session.
     */
    private final GroupUserDao groupUserDao;
    private final MessageDao messageDao;
    private final MsgStatusDao msgStatusDao;
    private final RosterDao rosterDao;
    private final VcardDao vcardDao;
    private final UserInfoDao userInfoDao;
    private final RecentDao recentDao;
    private final StatusDao statusDao;
    private final OfflineReceiptDao offlineReceiptDao;
    private final CallLogsDao callLogsDao;
    private final CountryDao countryDao;
    private final CustomStickerDao customStickerDao;
    private final SelfieStickerDao selfieStickerDao;
    private final StickerDao stickerDao;
    private final StickerPackageDao stickerPackageDao;
    private final TempMessageDao tempMessageDao;
    private final WebLoginDao webLoginDao;
    private final CoreApiDao coreApiDao;
    private final CoreApiTokenDao coreApiTokenDao;

    /**
     * type selects the caching used by all nineteen DAOs alike. daoConfigMap must hold an entry
     * for every DAO class registered in DaoMaster.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base session keeps db for its own work, such as running transactions.
        super(db);

        // clone gives this session its own config, so the scope set by initIdentityScope is seen
        // only by this session's GroupUserDao. If GroupUserDao was not registered in DaoMaster,
        // get returns null and clone throws NullPointerException.
        groupUserDaoConfig = daoConfigMap.get(GroupUserDao.class).clone();
        groupUserDaoConfig.initIdentityScope(type);

        // The same clone-then-scope pair repeats for every table. Each pair must run before its
        // DAO is created below, because the DAO takes its cache from the config it receives.
        messageDaoConfig = daoConfigMap.get(MessageDao.class).clone();
        messageDaoConfig.initIdentityScope(type);

        msgStatusDaoConfig = daoConfigMap.get(MsgStatusDao.class).clone();
        msgStatusDaoConfig.initIdentityScope(type);

        rosterDaoConfig = daoConfigMap.get(RosterDao.class).clone();
        rosterDaoConfig.initIdentityScope(type);

        vcardDaoConfig = daoConfigMap.get(VcardDao.class).clone();
        vcardDaoConfig.initIdentityScope(type);

        userInfoDaoConfig = daoConfigMap.get(UserInfoDao.class).clone();
        userInfoDaoConfig.initIdentityScope(type);

        recentDaoConfig = daoConfigMap.get(RecentDao.class).clone();
        recentDaoConfig.initIdentityScope(type);

        statusDaoConfig = daoConfigMap.get(StatusDao.class).clone();
        statusDaoConfig.initIdentityScope(type);

        offlineReceiptDaoConfig = daoConfigMap.get(OfflineReceiptDao.class).clone();
        offlineReceiptDaoConfig.initIdentityScope(type);

        callLogsDaoConfig = daoConfigMap.get(CallLogsDao.class).clone();
        callLogsDaoConfig.initIdentityScope(type);

        countryDaoConfig = daoConfigMap.get(CountryDao.class).clone();
        countryDaoConfig.initIdentityScope(type);

        customStickerDaoConfig = daoConfigMap.get(CustomStickerDao.class).clone();
        customStickerDaoConfig.initIdentityScope(type);

        selfieStickerDaoConfig = daoConfigMap.get(SelfieStickerDao.class).clone();
        selfieStickerDaoConfig.initIdentityScope(type);

        stickerDaoConfig = daoConfigMap.get(StickerDao.class).clone();
        stickerDaoConfig.initIdentityScope(type);

        stickerPackageDaoConfig = daoConfigMap.get(StickerPackageDao.class).clone();
        stickerPackageDaoConfig.initIdentityScope(type);

        tempMessageDaoConfig = daoConfigMap.get(TempMessageDao.class).clone();
        tempMessageDaoConfig.initIdentityScope(type);

        webLoginDaoConfig = daoConfigMap.get(WebLoginDao.class).clone();
        webLoginDaoConfig.initIdentityScope(type);

        coreApiDaoConfig = daoConfigMap.get(CoreApiDao.class).clone();
        coreApiDaoConfig.initIdentityScope(type);

        // A new table needs the same two lines here, plus a field, a DAO line, a registerDao line,
        // a clearIdentityScope call and a getter.
        coreApiTokenDaoConfig = daoConfigMap.get(CoreApiTokenDao.class).clone();
        // With IdentityScopeType.None, the configs get no cache, so these DAOs always read from
        // the database.
        coreApiTokenDaoConfig.initIdentityScope(type);

        // DAOs are created only after every config is ready, and each one keeps a reference to
        // this session.
        groupUserDao = new GroupUserDao(groupUserDaoConfig, this);
        messageDao = new MessageDao(messageDaoConfig, this);
        msgStatusDao = new MsgStatusDao(msgStatusDaoConfig, this);
        rosterDao = new RosterDao(rosterDaoConfig, this);
        vcardDao = new VcardDao(vcardDaoConfig, this);
        userInfoDao = new UserInfoDao(userInfoDaoConfig, this);
        recentDao = new RecentDao(recentDaoConfig, this);
        statusDao = new StatusDao(statusDaoConfig, this);
        offlineReceiptDao = new OfflineReceiptDao(offlineReceiptDaoConfig, this);
        callLogsDao = new CallLogsDao(callLogsDaoConfig, this);
        countryDao = new CountryDao(countryDaoConfig, this);
        customStickerDao = new CustomStickerDao(customStickerDaoConfig, this);
        selfieStickerDao = new SelfieStickerDao(selfieStickerDaoConfig, this);
        stickerDao = new StickerDao(stickerDaoConfig, this);
        stickerPackageDao = new StickerPackageDao(stickerPackageDaoConfig, this);
        tempMessageDao = new TempMessageDao(tempMessageDaoConfig, this);
        webLoginDao = new WebLoginDao(webLoginDaoConfig, this);
        coreApiDao = new CoreApiDao(coreApiDaoConfig, this);
        coreApiTokenDao = new CoreApiTokenDao(coreApiTokenDaoConfig, this);

        // Maps each entity class to its DAO, so the base session's generic calls, such as
        // insert(entity) or load(Class, key), pick the DAO from the object's class. An entity type
        // left out here fails in those calls.
        registerDao(GroupUser.class, groupUserDao);
        registerDao(Message.class, messageDao);
        registerDao(MsgStatus.class, msgStatusDao);
        registerDao(Roster.class, rosterDao);
        registerDao(Vcard.class, vcardDao);
        registerDao(UserInfo.class, userInfoDao);
        registerDao(Recent.class, recentDao);
        registerDao(Status.class, statusDao);
        registerDao(OfflineReceipt.class, offlineReceiptDao);
        registerDao(CallLogs.class, callLogsDao);
        registerDao(Country.class, countryDao);
        registerDao(CustomSticker.class, customStickerDao);
        registerDao(SelfieSticker.class, selfieStickerDao);
        registerDao(Sticker.class, stickerDao);
        registerDao(StickerPackage.class, stickerPackageDao);
        registerDao(TempMessage.class, tempMessageDao);
        registerDao(WebLogin.class, webLoginDao);
        registerDao(CoreApi.class, coreApiDao);
        // Registration is the last step; once the constructor returns, every DAO and entity
        // mapping is in place.
        registerDao(CoreApiToken.class, coreApiTokenDao);
    }

    /**
     * Empties every DAO's identity scope, so the next load of any key reads the row from the
     * database instead of returning a cached object. Entities already handed out are not changed.
     */
    public void clear() {
        groupUserDaoConfig.clearIdentityScope();
        messageDaoConfig.clearIdentityScope();
        msgStatusDaoConfig.clearIdentityScope();
        rosterDaoConfig.clearIdentityScope();
        vcardDaoConfig.clearIdentityScope();
        userInfoDaoConfig.clearIdentityScope();
        recentDaoConfig.clearIdentityScope();
        statusDaoConfig.clearIdentityScope();
        offlineReceiptDaoConfig.clearIdentityScope();
        callLogsDaoConfig.clearIdentityScope();
        countryDaoConfig.clearIdentityScope();
        customStickerDaoConfig.clearIdentityScope();
        selfieStickerDaoConfig.clearIdentityScope();
        stickerDaoConfig.clearIdentityScope();
        stickerPackageDaoConfig.clearIdentityScope();
        tempMessageDaoConfig.clearIdentityScope();
        webLoginDaoConfig.clearIdentityScope();
        coreApiDaoConfig.clearIdentityScope();
        coreApiTokenDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the single DAO built in the constructor, so repeated calls share one
     * instance and its cache.
     */
    public GroupUserDao getGroupUserDao() {
        return groupUserDao;
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }

    public MsgStatusDao getMsgStatusDao() {
        return msgStatusDao;
    }

    public RosterDao getRosterDao() {
        return rosterDao;
    }

    public VcardDao getVcardDao() {
        return vcardDao;
    }

    public UserInfoDao getUserInfoDao() {
        return userInfoDao;
    }

    public RecentDao getRecentDao() {
        return recentDao;
    }

    public StatusDao getStatusDao() {
        return statusDao;
    }

    public OfflineReceiptDao getOfflineReceiptDao() {
        return offlineReceiptDao;
    }

    public CallLogsDao getCallLogsDao() {
        return callLogsDao;
    }

    public CountryDao getCountryDao() {
        return countryDao;
    }

    public CustomStickerDao getCustomStickerDao() {
        return customStickerDao;
    }

    public SelfieStickerDao getSelfieStickerDao() {
        return selfieStickerDao;
    }

    public StickerDao getStickerDao() {
        return stickerDao;
    }

    public StickerPackageDao getStickerPackageDao() {
        return stickerPackageDao;
    }

    public TempMessageDao getTempMessageDao() {
        return tempMessageDao;
    }

    public WebLoginDao getWebLoginDao() {
        return webLoginDao;
    }

    public CoreApiDao getCoreApiDao() {
        return coreApiDao;
    }

    /**
     * Serves the CORE_API_TOKEN table, whose key is the text audId rather than a row id.
     */
    public CoreApiTokenDao getCoreApiTokenDao() {
        return coreApiTokenDao;
    }

}
