/*
 * Reads and writes contact data in the shared greenDAO session from ChatApplication, in two tables
 * keyed by jid: Vcard rows for profile and privacy fields and UserInfo rows for status, phone and
 * email. saveContact merges an incoming Contact onto the stored vcard, or onto a new one, and then
 * writes a matching UserInfo. deleteContact and deleteAllVcards clear both tables together. Single
 * lookups return the first row matching the jid, and the search and group queries join Vcard with
 * Roster or GroupUser.
 */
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
import com.weldania.utils.AppUtils;
import com.weldania.utils.ChatUtils;
import com.weldania.v2.models.Contact;

import java.util.List;

/**
 * Repository for managing contact and vcard operations.
 */
public class ContactRepository {

    /**
     * Empties the vcard table and then the user info table, so neither is left holding rows the
     * other has lost.
     */
    public void deleteAllVcards() {
        ChatApplication.getDaoSession().getVcardDao().deleteAll();
        deleteAllUserInfos();
    }

    private void deleteAllUserInfos() {
        ChatApplication.getDaoSession().getUserInfoDao().deleteAll();
    }

    /**
     * Builds a new UserInfo each time, so insertOrReplace overwrites any stored row with the same
     * key. Status and mobile number become empty strings instead of null, and the number is also
     * formatted. Email is copied as given and can stay null.
     */
    private void saveUserInfo(com.weldania.v2.models.Contact contact) {
        UserInfo info = new UserInfo();
        info.setJid(contact.getJid());
        info.setStatus(AppUtils.nullToEmpty(contact.getStatus()));
        info.setMobileNo(AppUtils.formatPhoneNumber(AppUtils.nullToEmpty(contact.getMobileNumber())));
        info.setEmail(contact.getEmail());
        ChatApplication.getDaoSession().getUserInfoDao().insertOrReplace(info);
    }

    public Vcard getVcardByJid(String jid) {
        if (jid != null) {
            // Returns null when jid is null or nothing matches. When several rows share the jid,
            // the query's unspecified row order decides which one comes first.
            java.util.List<Vcard> contacts = ChatApplication.getDaoSession()
                .getVcardDao()
                .queryBuilder()
                .where(VcardDao.Properties.Jid.eq(jid))
                .list();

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

    /**
     * The contactJid parameter is not read; the jid always comes from the contact itself.
     */
    public void saveContact(com.weldania.v2.models.Contact contact, String contactJid) {
        String jid = contact.getJid();
        List<Vcard> existingVcards = ChatApplication.getDaoSession()
            .queryBuilder(Vcard.class)
            .where(VcardDao.Properties.Jid.eq(jid))
            .list();

        Vcard vcard;
        // A stored vcard keeps its existing nickname. Only a newly created vcard takes the
        // contact's nickname, or an empty string when that is null.
        if (AppUtils.isNotEmpty(existingVcards)) {
            vcard = existingVcards.get(0);
        } else {
            vcard = new Vcard();
            vcard.setJid(jid);
            vcard.setNickName(AppUtils.nullToEmpty(contact.getNickName()));
        }

        // For contacts typed "unknown_contact", the nickname is replaced by the jid with its
        // domain stripped, whether the vcard is new or already stored.
        if (AppUtils.nullToEmpty(contact.getIsActiveType()).equals("unknown_contact")) {
            vcard.setNickName(ChatUtils.stripDomain(jid));
        }

        vcard.setImage(AppUtils.nullToEmpty(contact.getImage()));
        String nickName = AppUtils.nullToEmpty(contact.getNickName());
        // The server user name prefers the nickname and falls back to the name; for example, a
        // null nickname with the name "Ann" stores "Ann".
        vcard.setServerUserName(nickName.isEmpty() ? AppUtils.nullToEmpty(contact.getName()) : nickName);
        vcard.setEmail(AppUtils.nullToEmpty(contact.getEmail()));
        vcard.setGroupType(AppUtils.nullToEmpty(contact.getGroupType()));
        vcard.setImagePrivacyFlag(AppUtils.nullToEmpty(contact.getImagePrivacyFlag()));
        vcard.setStatusPrivacyFlag(AppUtils.nullToEmpty(contact.getStatusPrivacyFlag()));
        vcard.setLastSeenPrivacyFlag(AppUtils.nullToEmpty(contact.getLastSeenPrivacyFlag()));
        vcard.setMobileNumberPrivacyFlag(AppUtils.nullToEmpty(contact.getMobileNumberPrivacyFlag()));
        vcard.setGroupCategory(AppUtils.nullToEmpty(contact.getGroupCategory()));
        vcard.setGroupLatitude(AppUtils.nullToEmpty(contact.getGroupLatitude()));
        vcard.setGroupLongitude(AppUtils.nullToEmpty(contact.getGroupLongitude()));
        vcard.setSponsorGroup(AppUtils.nullToEmpty(contact.getSponsorGroup()));
        vcard.setCreatedAt(AppUtils.nullToEmpty(contact.getCreated_at()));

        // The vcard and the user info are written as two separate operations, not in one
        // transaction.
        ChatApplication.getDaoSession().getVcardDao().insertOrReplace(vcard);

        saveUserInfo(contact);
    }

    /**
     * An empty nickname still counts as present; only a missing vcard or a null nickname gives
     * false.
     */
    public boolean hasNickName(String jid) {
        Vcard vcard = getVcardByJid(jid);
        return vcard != null && vcard.getNickName() != null;
    }

    /**
     * The jid is returned only when no vcard exists. A stored vcard with a null nickname yields
     * null.
     */
    public String getDisplayName(String jid) {
        Vcard vcard = getVcardByJid(jid);
        return vcard != null ? vcard.getNickName() : jid;
    }

    public List<Roster> searchRosterByNickName(String searchTerm) {
        // Live chat contacts whose vcard nickname matches the search term
        org.greenrobot.greendao.query.QueryBuilder<Roster> queryBuilder = ChatApplication.getDaoSession()
            .getRosterDao()
            .queryBuilder()
            .where(RosterDao.Properties.RosterType.eq("chat"),
               RosterDao.Properties.IsActiveType.eq("live_contact"));

        // Only the search term is lowercased; whether the LIKE match ignores case depends on the
        // database. A null searchTerm throws NullPointerException here.
        queryBuilder.join(RosterDao.Properties.Jid, Vcard.class, VcardDao.Properties.Jid)
            .where(VcardDao.Properties.NickName.like("%" + searchTerm.toLowerCase() + "%"));

        return queryBuilder.list();
    }

    /**
     * Finds every vcard whose jid appears as a userJid in GroupUser rows for groupJid, sorted by
     * nickname ascending.
     */
    public List<Vcard> getGroupMembers(String groupJid) {
        org.greenrobot.greendao.query.QueryBuilder<Vcard> queryBuilder = ChatApplication.getDaoSession()
            .getVcardDao()
            .queryBuilder()
            .orderAsc(VcardDao.Properties.NickName);

        queryBuilder.join(VcardDao.Properties.Jid, GroupUser.class, GroupUserDao.Properties.UserJid)
            .where(GroupUserDao.Properties.Jid.eq(groupJid));

        return queryBuilder.list();
    }

    /**
     * Both deletes run as SQL without detaching entities, so vcard or user info objects already
     * loaded into the session's identity scope are not evicted by this call.
     */
    public void deleteContact(String jid) {
        org.greenrobot.greendao.query.DeleteQuery<Vcard> vcardQuery = ChatApplication.getDaoSession()
            .getVcardDao()
            .queryBuilder()
            .where(VcardDao.Properties.Jid.eq(jid))
            .buildDelete();

        if (vcardQuery != null) {
            vcardQuery.executeDeleteWithoutDetachingEntities();
        }

        org.greenrobot.greendao.query.DeleteQuery<UserInfo> userInfoQuery = ChatApplication.getDaoSession()
            .getUserInfoDao()
            .queryBuilder()
            .where(UserInfoDao.Properties.Jid.eq(jid))
            .buildDelete();

        if (userInfoQuery != null) {
            userInfoQuery.executeDeleteWithoutDetachingEntities();
        }
    }
}
