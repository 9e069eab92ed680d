package com.weldania.data;

import com.weldania.ChatApplication;
import com.weldania.model.Country;

import org.greenrobot.greendao.Property;

import java.util.List;

/**
 * Holds one shared instance of each repository in static fields, so every caller works on the same
 * objects.
 */
public class DaoManager {
    private static DaoManager instance;
    public final static CoreApiRepository coreApi = new CoreApiRepository();
    public final static CoreApiTokenRepository coreApiToken = new CoreApiTokenRepository();
    public final static WebLoginRepository conversation = new WebLoginRepository();
    public final static RosterRepository message = new RosterRepository();
    public final static RecentRepository contact = new RecentRepository();
    public final static MessageRepository group = new MessageRepository();
    public final static OfflineReceiptRepository chatRoom = new OfflineReceiptRepository();
    public final static MsgStatusTracker file = new MsgStatusTracker();
    public final static StatusRepository media = new StatusRepository();
    public final static GroupUserRepository groupUser = new GroupUserRepository();
    public final static ContactRepository user = new ContactRepository();
    public final static CallLogRepository callLog = new CallLogRepository();
    public final static StickerRepository country = new StickerRepository();
    public final static StickerPackageRepository reminder = new StickerPackageRepository();
    public final static CustomStickerRepository customSticker = new CustomStickerRepository();
    public final static SelfieStickerRepository setting = new SelfieStickerRepository();

    private DaoManager() {
    }

    public static DaoManager getInstance() {
        if (instance == null) {
            instance = new DaoManager();
        }
        return instance;
    }

    private void clearGroupUsers() {
        ChatApplication.getDaoSession().getGroupUserDao().deleteAll();
    }

    public List<Country> queryCountries(Property... filters) {
        return ChatApplication.getDaoSession().getCountryDao().queryBuilder().orderAsc(filters).list();
    }

    public long countCountries() {
        return ChatApplication.getDaoSession().getCountryDao().queryBuilder().count();
    }

    /**
     * Wipes messaging, group, contact and API token data. Call logs and the repositories named
     * user, country, reminder, customSticker and setting are left untouched.
     */
    public void clearAll() {
        message.clearAll();
        clearGroupData();
        media.clearAll();
        contact.clearAll();
        clearGroupUsers();
        coreApi.deleteAll();
        coreApiToken.deleteAll();
        conversation.deleteAllLogins();
    }

    /**
     * Clears group, file and chatRoom together; clearAll runs this as its second step.
     */
    public void clearGroupData() {
        group.clearAll();
        file.clearAll();
        chatRoom.clearAll();
    }
}
