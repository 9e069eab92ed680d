package com.weldania.data;

import com.weldania.ChatApplication;
import com.weldania.model.GroupUser;
import com.weldania.model.GroupUserDao;
import com.weldania.model.Roster;
import com.weldania.model.RosterDao;
import com.weldania.model.UserInfo;
import com.weldania.model.UserInfoDao;
import com.weldania.model.Vcard;
import com.weldania.model.VcardDao;
import com.weldania.utils.CommonUtils;
import com.weldania.utils.JidUtils;
import com.weldania.v2.models.Contact;

import java.util.List;

/**
 * Repository for managing contact and vcard operations.
 */
public class ContactRepository {

    public void deleteAllVcards() {
        ChatApplication.getDaoSession().getVcardDao().deleteAll();
        deleteAllUserInfos();
    }

    private void deleteAllUserInfos() {
        ChatApplication.getDaoSession().getUserInfoDao().deleteAll();
    }

    private void saveUserInfo(com.weldania.v2.models.Contact contact) {
        UserInfo info = new UserInfo();
        info.setJid(contact.getJid());
        info.setStatus(CommonUtils.nullToEmpty(contact.getStatus()));
        info.setMobileNo(CommonUtils.formatMobileNumber(CommonUtils.nullToEmpty(contact.getMobileNumber())));
        info.setEmail(contact.getEmail());
        ChatApplication.getDaoSession().getUserInfoDao().insertOrReplace(info);
    }

    public Vcard getVcardByJid(String jid) {
        if (jid != null) {
            java.util.List<Vcard> contacts = ChatApplication.getDaoSession()
                .getVcardDao()
                .queryBuilder()
                .where(VcardDao.Properties.Jid.a((Object) jid))
                .d();

            if (!contacts.isEmpty()) {
                return contacts.get(0);
            }
        }
        return null;
    }

    public void saveVcards(List<Vcard> contacts) {
        ChatApplication.getDaoSession().getVcardDao().insertOrReplaceInTx(contacts);
    }

    public void saveUserInfos(List<UserInfo> userInfos) {
        ChatApplication.getDaoSession().getUserInfoDao().insertOrReplaceInTx(userInfos);
    }

    public void saveContact(com.weldania.v2.models.Contact contact, String contactJid) {
        String jid = contact.getJid();
        List<Vcard> existingVcards = ChatApplication.getDaoSession()
            .queryBuilder(Vcard.class)
            .where(VcardDao.Properties.Jid.a((Object) jid))
            .d();

        Vcard vcard;
        if (CommonUtils.isNotEmpty(existingVcards)) {
            vcard = existingVcards.get(0);
        } else {
            vcard = new Vcard();
            vcard.setJid(jid);
            vcard.setNickName(CommonUtils.nullToEmpty(contact.getNickName()));
        }

        if (CommonUtils.nullToEmpty(contact.getIsActiveType()).equals("unknown_contact")) {
            vcard.setNickName(JidUtils.toDisplayName(jid));
        }

        vcard.setImage(CommonUtils.nullToEmpty(contact.getImage()));
        String nickName = CommonUtils.nullToEmpty(contact.getNickName());
        vcard.setServerUserName(nickName.isEmpty() ? CommonUtils.nullToEmpty(contact.getName()) : nickName);
        vcard.setEmail(CommonUtils.nullToEmpty(contact.getEmail()));
        vcard.setGroupType(CommonUtils.nullToEmpty(contact.getGroupType()));
        vcard.setImagePrivacyFlag(CommonUtils.nullToEmpty(contact.getImagePrivacyFlag()));
        vcard.setStatusPrivacyFlag(CommonUtils.nullToEmpty(contact.getStatusPrivacyFlag()));
        vcard.setLastSeenPrivacyFlag(CommonUtils.nullToEmpty(contact.getLastSeenPrivacyFlag()));
        vcard.setMobileNumberPrivacyFlag(CommonUtils.nullToEmpty(contact.getMobileNumberPrivacyFlag()));
        vcard.setGroupCategory(CommonUtils.nullToEmpty(contact.getGroupCategory()));
        vcard.setGroupLatitude(CommonUtils.nullToEmpty(contact.getGroupLatitude()));
        vcard.setGroupLongitude(CommonUtils.nullToEmpty(contact.getGroupLongitude()));
        vcard.setSponsorGroup(CommonUtils.nullToEmpty(contact.getSponsorGroup()));
        vcard.setCreatedAt(CommonUtils.nullToEmpty(contact.getCreated_at()));

        ChatApplication.getDaoSession().getVcardDao().insertOrReplace(vcard);

        saveUserInfo(contact);
    }

    public boolean hasNickName(String jid) {
        Vcard vcard = getVcardByJid(jid);
        return vcard != null && vcard.getNickName() != null;
    }

    public String getDisplayName(String jid) {
        Vcard vcard = getVcardByJid(jid);
        return vcard != null ? vcard.getNickName() : jid;
    }

    public List<Roster> searchRosterByNickName(String searchTerm) {
        // Live chat contacts whose vcard nickname matches the search term
        org.greenrobot.greendao.query.QueryBuilder<Roster> queryBuilder = ChatApplication.getDaoSession()
            .getRosterDao()
            .queryBuilder()
            .where(RosterDao.Properties.RosterType.a((Object) "chat"),
               RosterDao.Properties.IsActiveType.a((Object) "live_contact"));

        queryBuilder.join(RosterDao.Properties.Jid, Vcard.class, VcardDao.Properties.Jid)
            .a(VcardDao.Properties.NickName.like("%" + searchTerm.toLowerCase() + "%"));

        return queryBuilder.d();
    }

    public List<Vcard> getGroupMembers(String groupJid) {
        org.greenrobot.greendao.query.QueryBuilder<Vcard> queryBuilder = ChatApplication.getDaoSession()
            .getVcardDao()
            .queryBuilder()
            .a(VcardDao.Properties.NickName);

        queryBuilder.join(VcardDao.Properties.Jid, GroupUser.class, GroupUserDao.Properties.UserJid)
            .a(GroupUserDao.Properties.Jid.a((Object) groupJid));

        return queryBuilder.d();
    }

    public void deleteContact(String jid) {
        org.greenrobot.greendao.query.DeleteQuery<Vcard> vcardQuery = ChatApplication.getDaoSession()
            .getVcardDao()
            .queryBuilder()
            .where(VcardDao.Properties.Jid.a((Object) jid))
            .b();

        if (vcardQuery != null) {
            vcardQuery.b();
        }

        org.greenrobot.greendao.query.DeleteQuery<UserInfo> userInfoQuery = ChatApplication.getDaoSession()
            .getUserInfoDao()
            .queryBuilder()
            .where(UserInfoDao.Properties.Jid.a((Object) jid))
            .b();

        if (userInfoQuery != null) {
            userInfoQuery.b();
        }
    }
}
