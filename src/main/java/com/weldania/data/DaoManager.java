/*
 * Gathers the app's repositories as shared static instances and adds a few direct greenDAO
 * operations: clearAll, which empties the user's stored data in a fixed order, and the country
 * queries. The repositories are static fields, so they can be used without getInstance. The
 * singleton is only needed for the instance methods.
 */
package com.weldania.data;

import com.weldania.ChatApplication;
import com.weldania.model.Country;

import org.greenrobot.greendao.Property;

import java.util.List;

public class DaoManager {
    private static DaoManager instance;
    public final static CoreApiRepository coreApi = new CoreApiRepository();
    public final static CoreApiTokenRepository coreApiToken = new CoreApiTokenRepository();
    public final static WebLoginRepository webLogin = new WebLoginRepository();
    public final static RosterRepository roster = new RosterRepository();
    public final static RecentRepository recent = new RecentRepository();
    public final static MessageRepository message = new MessageRepository();
    public final static OfflineReceiptRepository offlineReceipt = new OfflineReceiptRepository();
    public final static MsgStatusTracker msgStatus = new MsgStatusTracker();
    public final static StatusRepository status = new StatusRepository();
    public final static GroupUserRepository groupUser = new GroupUserRepository();
    public final static ContactRepository contact = new ContactRepository();
    public final static CallLogRepository callLog = new CallLogRepository();
    public final static StickerRepository sticker = new StickerRepository();
    public final static StickerPackageRepository stickerPackage = new StickerPackageRepository();
    public final static CustomStickerRepository customSticker = new CustomStickerRepository();
    public final static SelfieStickerRepository selfieSticker = new SelfieStickerRepository();

    private DaoManager() {
    }

    /**
     * Created on first call. The object keeps no fields of its own, and all state lives in the
     * static repositories and the session.
     */
    public static DaoManager getInstance() {
        if (instance == null) {
            instance = new DaoManager();
        }
        return instance;
    }

    /**
     * Deletes every GroupUser row for all groups, unlike GroupUserRepository's per-group deletes.
     */
    private void clearGroupUsers() {
        ChatApplication.getDaoSession().getGroupUserDao().deleteAll();
    }

    /**
     * Sorts ascending by each property in the order given, with the first as the primary sort key.
     * With no arguments, the rows come back in the query's default order.
     */
    public List<Country> queryCountries(Property... filters) {
        return ChatApplication.getDaoSession().getCountryDao().queryBuilder().orderAsc(filters).list();
    }

    public long countCountries() {
        // Counts with a SQL COUNT query instead of loading the rows.
        return ChatApplication.getDaoSession().getCountryDao().queryBuilder().count();
    }

    /**
     * Wipes messaging, group, contact and API token data. Call logs and the repositories named
     * contact, sticker, stickerPackage, customSticker and selfieSticker are left untouched.
     */
    public void clearAll() {
        roster.clearAll();
        clearMessageData();
        status.clearAll();
        recent.clearAll();
        clearGroupUsers();
        coreApi.deleteAll();
        coreApiToken.deleteAll();
        webLogin.deleteAllLogins();
    }

    /**
     * Clears message, msgStatus and offlineReceipt together; clearAll runs this as its second step.
     */
    public void clearMessageData() {
        message.clearAll();
        msgStatus.clearAll();
        offlineReceipt.clearAll();
    }
}
