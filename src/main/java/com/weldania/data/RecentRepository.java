/*
 * Maintains the recent-chats list: one Recent row per jid holding the last message id, its time
 * and an unread count, read back newest first by MsgTime. refreshRecent rebuilds a jid's row from
 * DaoManager.message.getChatMessages. The search and unblocked lists join Recent to contact tables
 * on the jid.
 */
package com.weldania.data;

import com.weldania.ChatApplication;
import com.weldania.model.Message;
import com.weldania.model.Recent;
import com.weldania.model.RecentDao;
import com.weldania.model.Roster;
import com.weldania.model.RosterDao;
import com.weldania.model.Vcard;
import com.weldania.model.VcardDao;
import com.weldania.utils.AppUtils;

import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

public class RecentRepository {

    public List<Recent> getAllRecents() {
        return ChatApplication.getDaoSession().getRecentDao().queryBuilder().orderDesc(RecentDao.Properties.MsgTime).list();
    }

    public void updateRecent(Recent recent) {
        ChatApplication.getDaoSession().getRecentDao().update(recent);
    }

    public void clearUnread(String rosterJid) {
        Recent closedRecent = findByJid(rosterJid);
        if (closedRecent != null) {
            closedRecent.setUnReadCount(0);
            ChatApplication.getDaoSession().update(closedRecent);
        }
    }

    /**
     * The jid's row is rebuilt rather than edited: old rows are deleted and their unread count is
     * carried over, so an incoming 2 with a stored 3 gives 5. If no messages remain, the old rows
     * are still deleted and nothing is inserted, so the chat leaves the list. synchronized on this
     * instance, so two refreshes cannot interleave the read, delete and insert.
     */
    public synchronized void refreshRecent(String sessionGuid, String rosterJid, int unreadCount) {
        List<Recent> recents = ChatApplication.getDaoSession().queryBuilder(Recent.class).where(RecentDao.Properties.Jid.eq(rosterJid)).list();
        if (!recents.isEmpty()) {
            unreadCount = unreadCount + recents.get(0).getUnReadCount();
            ChatApplication.getDaoSession().getRecentDao().deleteInTx(recents);
        }
        List<Message> messageList = DaoManager.message.getChatMessages(rosterJid);
        if (messageList == null || messageList.isEmpty()) {
            return;
        }
        Recent recent = new Recent();
        recent.setJid(rosterJid);
        // The last element is taken as the latest message, so this relies on getChatMessages
        // returning oldest first.
        recent.setMid(messageList.get(messageList.size() - 1).getMid());
        recent.setMsgTime(messageList.get(messageList.size() - 1).getMsgTime());
        recent.setUnReadCount(unreadCount);
        ChatApplication.getDaoSession().insert(recent);
    }
    public Recent findByJid(String jid) {
        // When several rows share a jid, the one with the newest MsgTime wins. null when there are
        // none.
        List<Recent> recents = ChatApplication.getDaoSession().queryBuilder(Recent.class).where(RecentDao.Properties.Jid.eq(jid)).orderDesc(RecentDao.Properties.MsgTime).list();
        if (AppUtils.isNotEmpty(recents)) {
            return recents.get(0);
        }
        return null;
    }

    public List<Recent> getUnblockedRecents() {
        QueryBuilder<Recent> qb = ChatApplication.getDaoSession().getRecentDao().queryBuilder();
        // Keeps only recents whose joined contact row has IsBlock 0.
        qb.join(RecentDao.Properties.Jid, Roster.class, VcardDao.Properties.Jid).where(RosterDao.Properties.IsBlock.eq(0));
        qb.orderDesc(RecentDao.Properties.MsgTime);
        return qb.list();
    }

    public void deleteRecent(Recent recent) {
        ChatApplication.getDaoSession().getRecentDao().delete(recent);
    }

    /**
     * Counts conversations, not messages: two chats with 4 and 1 unread give 2.
     */
    public synchronized int countUnreadRecents() {
        return ChatApplication.getDaoSession().queryBuilder(Recent.class).where(RecentDao.Properties.UnReadCount.notEq(0)).list().size();
    }

    public List<Recent> searchByNickName(String searchString) {
        QueryBuilder<Recent> qb = ChatApplication.getDaoSession().getRecentDao().queryBuilder();
        // The term is lowercased and wrapped in % for a substring match. SQLite LIKE ignores ASCII
        // case by default. A null searchString throws.
        qb.join(RecentDao.Properties.Jid, Vcard.class, VcardDao.Properties.Jid).where(VcardDao.Properties.NickName.like("%" + searchString.toLowerCase() + "%"));
        return qb.orderDesc(RecentDao.Properties.MsgTime).list();
    }

    void clearAll() {
        ChatApplication.getDaoSession().getRecentDao().deleteAll();
    }

    public void deleteByJid(String rosterJid) {
        // A bulk delete that leaves already-loaded Recent objects for this jid in greenDAO's
        // identity scope.
        DeleteQuery<Recent> recentDeleteQuery = ChatApplication.getDaoSession().getRecentDao().queryBuilder().where(RecentDao.Properties.Jid.eq(rosterJid)).buildDelete();
        if (recentDeleteQuery != null) {
            recentDeleteQuery.executeDeleteWithoutDetachingEntities();
        }
    }
}
