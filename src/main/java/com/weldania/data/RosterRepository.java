/*
 * Stores contacts as Roster rows, each with a linked Vcard and a UserInfo row, and answers
 * contact-list queries filtered by roster type, by the IsActiveType label ("live_contact",
 * "local_contact", "unknown_contact") and by the block flags. syncContact merges a server Contact
 * into these tables and inserts a bare roster row first when the jid is new. Bulk resets run raw
 * SQL on ROSTER and then detach all cached Roster entities so later queries load current values.
 * Lookups by jid use the first matching row.
 */
package com.weldania.data;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.weldania.ChatApplication;
import com.weldania.model.Roster;
import com.weldania.model.RosterDao;
import com.weldania.model.UserInfo;
import com.weldania.model.Vcard;
import com.weldania.model.VcardDao;
import com.weldania.utils.AppUtils;
import com.weldania.utils.ChatUtils;
import com.weldania.utils.Logger2;
import com.weldania.v2.models.Contact;

import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import java.util.List;

public class RosterRepository {

    /**
     * Chat-type live contacts that this user has not blocked.
     */
    public List<Roster> getActiveUnblockedContacts() {
        return ChatApplication.getDaoSession().getRosterDao().queryBuilder()
                .where(RosterDao.Properties.RosterType.eq("chat"))
                .where(RosterDao.Properties.IsActiveType.eq("live_contact"))
                .where(RosterDao.Properties.IsBlock.eq(false)).list();
    }

    public List<Roster> getLiveContactsByType(String type) {
        return ChatApplication.getDaoSession().getRosterDao().queryBuilder()
                .where(RosterDao.Properties.RosterType.eq(type))
                .where(RosterDao.Properties.IsActiveType.eq("live_contact")).list();
    }

    public List<Roster> getContactsByJids(List<String> jidList) {
        return ChatApplication.getDaoSession().getRosterDao().queryBuilder().where(RosterDao.Properties.Jid.in(jidList)).list();
    }

    /**
     * Reloads the row by jid instead of writing to the passed object. A row without a vcard throws
     * inside the try, so the draft is only logged and is not stored.
     */
    public synchronized void setUnsentMessage(Roster roster, String unsentMessage) {
        try {
            List<Roster> rosterItem = ChatApplication.getDaoSession().queryBuilder(Roster.class)
                    .where(RosterDao.Properties.Jid.eq(roster.getJid())).list();
            if (rosterItem != null && !rosterItem.isEmpty()) {
                Roster r = rosterItem.get(0);
                Vcard vcard = ((Vcard) r.getVcard());
                vcard.setUnSentMessage(unsentMessage);
                ChatApplication.getDaoSession().getVcardDao().update(vcard);
                ChatApplication.getDaoSession().getRosterDao().update(r);
            }
        } catch (Exception e) {
            Logger2.logError(e);
        }
    }

    /**
     * hasContact and the following query run as separate reads, and synchronized keeps two syncs
     * on this instance from interleaving them.
     */
    public synchronized void syncContact(Contact contact, String type) {
        if (hasContact(contact.getJid())) {
            Roster roster = ChatApplication.getDaoSession().queryBuilder(Roster.class).where(RosterDao.Properties.Jid.eq(contact.getJid())).list().get(0);
            // A missing vcard is created here and later saved through insertOrReplace.
            Vcard vcard = roster.getVcard() != null ? roster.getVcard() : new Vcard();
            vcard.setJid(contact.getJid());
            // Server name fallback: nickname, then name, then empty. Example: nickname null and
            // name "Ann" give "Ann".
            String serverUserName = AppUtils.nullToEmpty(contact.getNickName());
            if (serverUserName.isEmpty()) {
                serverUserName = AppUtils.nullToEmpty(contact.getName());
            }
            vcard.setServerUserName(serverUserName);
            // The nickname is stored as given, even when empty, unlike the server name above.
            vcard.setNickName(AppUtils.nullToEmpty(contact.getNickName()));
            roster.setIsActiveType(AppUtils.nullToEmpty(contact.getIsActiveType()));
            roster.setSubscription(AppUtils.nullToEmpty(contact.getSubscription()));

            vcard.setImage(AppUtils.nullToEmpty(contact.getImage()));
            // For unknown contacts this overwrites the nickname just set with the jid without its
            // domain.
            if (AppUtils.nullToEmpty(contact.getIsActiveType()).equals("unknown_contact")) {
                String tmpNickName = ChatUtils.stripDomain(vcard.getJid());
                vcard.setNickName(tmpNickName);
            }
            vcard.setEmail(AppUtils.nullToEmpty(contact.getEmail()));
            vcard.setGroupType(AppUtils.nullToEmpty(contact.getGroupType()));
            vcard.setImagePrivacyFlag(AppUtils.nullToEmpty(contact.getImagePrivacyFlag()));
            vcard.setStatusPrivacyFlag(AppUtils.nullToEmpty(contact.getStatusPrivacyFlag()));
            vcard.setLastSeenPrivacyFlag(AppUtils.nullToEmpty(contact.getLastSeenPrivacyFlag()));
            vcard.setMobileNumberPrivacyFlag(AppUtils.nullToEmpty(contact.getMobileNumberPrivacyFlag()));
            vcard.setCreatedAt(AppUtils.nullToEmpty(contact.getCreated_at()));
            vcard.setGroupLatitude(AppUtils.nullToEmpty(contact.getGroupLatitude()));
            vcard.setGroupLongitude(AppUtils.nullToEmpty(contact.getGroupLongitude()));
            vcard.setGroupCategory(AppUtils.nullToEmpty(contact.getGroupCategory()));

            roster.setVcard(vcard);
            ChatApplication.getDaoSession().getRosterDao().update(roster);
            // insertOrReplace covers both an existing vcard and the one created above.
            ChatApplication.getDaoSession().getVcardDao().insertOrReplace(vcard);
            // The cached roster may still hold the missing vcard it resolved above.
            roster.setVcard(vcard);
            saveUserInfo(contact);
            if (type.equals("groupchat") && !AppUtils.nullToEmpty(contact.getStatus()).isEmpty()) {
                DaoManager.offlineReceipt.updateReceipt(contact.getStatus(), contact.getJid());
            }
        } else {
            // A new jid with an empty or null nickname is skipped entirely, so no roster row is
            // created.
            if (!AppUtils.nullToEmpty(contact.getNickName()).isEmpty()) {
                insertContact(contact.getJid(), type, AppUtils.nullToEmpty(contact.getIsActiveType()), AppUtils.nullToEmpty(contact.getSubscription()));
                // the roster row now exists, so the shared store fills in its details
                DaoManager.roster.syncContact(contact, type);
            }
        }
    }

    /**
     * Each call replaces the whole UserInfo row for the contact. The status is null-normalized and
     * the mobile number is formatted, but the email is copied as is.
     */
    private void saveUserInfo(Contact contact) {
        UserInfo userInfo = new UserInfo();
        userInfo.setJid(contact.getJid());
        userInfo.setStatus(AppUtils.nullToEmpty(contact.getStatus()));
        userInfo.setMobileNo(AppUtils.formatPhoneNumber(AppUtils.nullToEmpty(contact.getMobileNumber())));
        userInfo.setEmail(contact.getEmail());
        ChatApplication.getDaoSession().getUserInfoDao().insertOrReplace(userInfo);
    }

    /**
     * The "mute_update_callback" broadcast, carrying roster_jid and is_mute, goes out only when a
     * row for the jid exists.
     */
    public void setMuted(String rosterJid, Boolean isMute) {
        List<Roster> rosterList = ChatApplication.getDaoSession().queryBuilder(Roster.class).where(RosterDao.Properties.Jid.eq(rosterJid)).list();
        if (!rosterList.isEmpty()) {
            rosterList.get(0).setIsMute(isMute);
            ChatApplication.getDaoSession().update(rosterList.get(0));
            Intent intent = new Intent("mute_update_callback");
            intent.putExtra("roster_jid", rosterJid);
            intent.putExtra("is_mute", isMute);
            LocalBroadcastManager.getInstance(ChatApplication.getInstance()).sendBroadcast(intent);
        }
    }

    /**
     * New rows start unblocked, not blocked-me and unmuted. insertOrReplace overwrites any row
     * with the same key, which resets those flags.
     */
    public void insertContact(String jid, String rosterType, String isActiveType, String subscription) {
        Roster roster = new Roster();
        roster.setJid(jid);
        roster.setRosterType(rosterType);
        roster.setIsActiveType(isActiveType);
        roster.setIsBlock(false);
        roster.setIsBlockedMe(false);
        roster.setIsMute(false);
        roster.setSubscription(subscription);
        ChatApplication.getDaoSession().getRosterDao().insertOrReplace(roster);
    }

    public List<Roster> getBlockedContacts() {
        return ChatApplication.getDaoSession().getRosterDao().queryBuilder()
                .where(RosterDao.Properties.RosterType.eq("chat"))
                .where(RosterDao.Properties.IsBlock.eq(true)).list();
    }

    /**
     * Unlike getLiveContactsByType, this also leaves out contacts that have blocked this user.
     */
    public List<Roster> getVisibleContactsByType(String type) {
        return ChatApplication.getDaoSession().getRosterDao().queryBuilder()
                .where(RosterDao.Properties.RosterType.eq(type))
                .where(RosterDao.Properties.IsBlockedMe.eq(0))
                .where(RosterDao.Properties.IsActiveType.eq("live_contact")).list();
    }

    /**
     * Returns live, unblocked chat contacts whose jid is not in jidList, so it excludes the given
     * jids rather than selecting them.
     */
    public List<Roster> getChatContactsByJids(List<String> jidList) {
        return ChatApplication.getDaoSession().getRosterDao().queryBuilder()
                .where(RosterDao.Properties.RosterType.eq("chat"),
                        RosterDao.Properties.Jid.notIn(jidList),
                        RosterDao.Properties.IsBlock.eq(false),
                        RosterDao.Properties.IsActiveType.eq("live_contact"))
                .list();
    }

    /**
     * "Not local" also includes unknown_contact rows, not only live ones.
     */
    public List<Roster> getBlockedLocalContacts(String type) {
        QueryBuilder<Roster> qb = ChatApplication.getDaoSession().getRosterDao().queryBuilder();
        WhereCondition condition = qb.and(RosterDao.Properties.IsBlock.eq(1),
                RosterDao.Properties.RosterType.eq(type), RosterDao.Properties.IsActiveType.notEq("local_contact"));
        return qb.where(condition).list();
    }

    /**
     * Relabels every live_contact row as unknown_contact in one statement. detachAll stops cached
     * Roster objects from serving the old IsActiveType.
     */
    public void markLiveContactsUnknown() {
        String updateStatusQuery = " update ROSTER set %s=? where %s=?";
        String updateLiveContactQuery = String.format(updateStatusQuery,
                RosterDao.Properties.IsActiveType.columnName, RosterDao.Properties.IsActiveType.columnName);
        ChatApplication.getDaoSession().getDatabase().execSQL(updateLiveContactQuery, new String[]{"unknown_contact", "live_contact"});
        ChatApplication.getDaoSession().getRosterDao().detachAll();
    }

    /**
     * Jids without a row are ignored, and each matching row is updated on its own, not in one
     * transaction.
     */
    public void blockContacts(List<String> jidList) {
        List<Roster> rosterList = ChatApplication.getDaoSession().queryBuilder(Roster.class).where(RosterDao.Properties.Jid.in(jidList)).list();
        for (Roster roster : rosterList) {
            roster.setIsBlock(true);
            ChatApplication.getDaoSession().getRosterDao().update(roster);
        }
    }

    public List<Roster> getUnblockedLocalContacts(String type) {
        QueryBuilder<Roster> qb = ChatApplication.getDaoSession().getRosterDao().queryBuilder();
        WhereCondition condition = qb.and(RosterDao.Properties.IsBlock.eq(0),
                RosterDao.Properties.RosterType.eq(type), RosterDao.Properties.IsActiveType.notEq("local_contact"));
        return qb.where(condition).list();
    }

    void clearAll() {
        ChatApplication.getDaoSession().getRosterDao().deleteAll();
        DaoManager.roster.getActiveUnblockedContacts();
    }

    /**
     * Same pattern as blockContacts, but it sets the flag meaning this user is blocked by them.
     */
    public void markBlockedMe(List<String> jidList) {
        List<Roster> rosterList = ChatApplication.getDaoSession().queryBuilder(Roster.class).where(RosterDao.Properties.Jid.in(jidList)).list();
        for (Roster roster : rosterList) {
            roster.setIsBlockedMe(true);
            ChatApplication.getDaoSession().getRosterDao().update(roster);
        }
    }

    public List<Roster> getLocalContactsByType(String type) {
        return ChatApplication.getDaoSession().getRosterDao().queryBuilder()
                .where(RosterDao.Properties.RosterType.eq(type))
                .where(RosterDao.Properties.IsActiveType.eq("local_contact")).list();
    }

    /**
     * The matching rows are loaded first and then removed in one transaction by deleteInTx.
     */
    public void deleteLocalContacts() {
        List<Roster> rosterList = ChatApplication.getDaoSession().queryBuilder(Roster.class)
                .where(RosterDao.Properties.IsActiveType.eq("local_contact")).list();
        ChatApplication.getDaoSession().getRosterDao().deleteInTx(rosterList);
    }

    public void saveContacts(List<Roster> rosterList) {
        ChatApplication.getDaoSession().getRosterDao().insertOrReplaceInTx(rosterList);
    }

    /**
     * Targets every row whose IsBlock is 1 and sets it to 0, then detaches cached rosters so no
     * object keeps the old flag.
     */
    public void resetBlockFlags() {
        String resetBlockFlagsQuery = " update ROSTER set %s==? where %s==?";
        String resetQuery = String.format(resetBlockFlagsQuery,
                RosterDao.Properties.IsBlock.columnName, RosterDao.Properties.IsBlock.columnName);
        ChatApplication.getDaoSession().getDatabase().execSQL(resetQuery, new Integer[]{0, 1});
        ChatApplication.getDaoSession().getRosterDao().detachAll();
    }

    public boolean hasContact(String rosterJid) {
        return findByJid(rosterJid) != null;
    }

    public Roster findByJid(String rosterJid) {
        // A null jid returns null without running a query.
        if (rosterJid != null) {
            List<Roster> roList = ChatApplication.getDaoSession().queryBuilder(Roster.class).where(RosterDao.Properties.Jid.eq(rosterJid)).list();
            if (!roList.isEmpty()) {
                return roList.get(0);
            }
        }
        return null;
    }

    /**
     * Clears IsBlockedMe on every row where it is set, then detaches the cache for the same reason
     * as resetBlockFlags.
     */
    public void resetBlockedMeFlags() {
        String resetBlockFlagsQuery = " update ROSTER set %s=? where %s=?";
        String resetQuery = String.format(resetBlockFlagsQuery,
                RosterDao.Properties.IsBlockedMe.columnName, RosterDao.Properties.IsBlockedMe.columnName);
        ChatApplication.getDaoSession().getDatabase().execSQL(resetQuery, new Boolean[]{false, true});
        ChatApplication.getDaoSession().getRosterDao().detachAll();
    }

    /**
     * An unknown jid, or a row without a vcard, falls back to the jid without its domain. A known
     * one returns the vcard nickname, which may be an empty string.
     */
    public String getNickname(String userJid) {
        List<Roster> rosterList = ChatApplication.getDaoSession().getRosterDao().queryBuilder().where(RosterDao.Properties.Jid.eq(userJid)).list();
        if (rosterList == null || rosterList.isEmpty()) {
            return ChatUtils.stripDomain(userJid);
        } else {
            Vcard vcard = rosterList.get(0).getVcard();
            return vcard != null ? vcard.getNickName() : ChatUtils.stripDomain(userJid);
        }
    }

    public void deleteByVcardJid(String profileJid) {
        // Deletes by the roster jid and, like the other bulk deletes, leaves loaded Roster objects
        // in the identity scope.
        DeleteQuery<Roster> deleteQuery = ChatApplication.getDaoSession().getRosterDao().queryBuilder().where(RosterDao.Properties.Jid.eq(profileJid)).buildDelete();
        if (deleteQuery != null) {
            deleteQuery.executeDeleteWithoutDetachingEntities();
        }
    }
}
