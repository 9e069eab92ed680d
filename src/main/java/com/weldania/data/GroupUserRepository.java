/*
 * Keeps group membership as GroupUser rows, looked up by group jid plus member jid and carrying an
 * admin flag and the server's item id. Every method goes through the shared greenDAO session.
 * saveMember and updateAdmin turn the role string into the boolean flag, and some writes clear the
 * session afterwards to drop cached objects.
 */
package com.weldania.data;

import com.weldania.ChatApplication;
import com.weldania.model.GroupUser;
import com.weldania.model.GroupUserDao;
import com.weldania.utils.PreferenceStore;

import org.greenrobot.greendao.query.DeleteQuery;

import java.util.List;

public class GroupUserRepository {
    /**
     * The chained where calls are ANDed. Returns the first matching row, or null.
     */
    public GroupUser findByJidAndUserJid(String jid, String userId) {
        List<GroupUser> gu = ChatApplication.getDaoSession().queryBuilder(GroupUser.class)
                .where(GroupUserDao.Properties.Jid.eq(jid))
                .where(GroupUserDao.Properties.UserJid.eq(userId))
                .list();
        if (!gu.isEmpty()) return gu.get(0);
        return null;
    }

    /**
     * Leaves out the row whose user jid equals PreferenceStore's user key. A group holding only
     * that row yields an empty list.
     */
    public List<GroupUser> getMembers(String jid) {
        return ChatApplication.getDaoSession().getGroupUserDao().queryBuilder()
                .where(GroupUserDao.Properties.Jid.eq(jid))
                .where(GroupUserDao.Properties.UserJid.notEq(PreferenceStore.instance.getUserKey()))
                .list();
    }

    public void removeMember(GroupUser gu) {
        deleteMember(gu.getJid(), gu.getUserJid());
        // Clearing the session after the bulk delete drops cached entities, including the removed
        // member's.
        ChatApplication.getDaoSession().clear();
    }

    public void updateAdmin(String jid, String userId, String adminLevel) {
        GroupUser gu = findByJidAndUserJid(jid, userId);
        if (gu != null) {
            // Only the exact string o sets the flag; any other level, including null, clears it. A
            // missing member is not created here.
            gu.setIsAdmin("o".equals(adminLevel));
            ChatApplication.getDaoSession().getGroupUserDao().insertOrReplace(gu);
        }
    }

    /**
     * synchronized makes the lookup and the insert one step for callers sharing this repository,
     * so two threads saving the same pair do not both build a new row.
     */
    synchronized public void saveMember(String jid, String userId, String adminLevel, String serverId) {
        GroupUser gu = findByJidAndUserJid(jid, userId);
        if (gu == null) {
            gu = new GroupUser();
            gu.setJid(jid);
            gu.setUserJid(userId);
        }
        gu.setIsAdmin("o".equals(adminLevel));
        // An existing row keeps its key, so insertOrReplace updates it, while a new row is
        // inserted.
        gu.setItemId(serverId);
        ChatApplication.getDaoSession().getGroupUserDao().insertOrReplace(gu);
        ChatApplication.getDaoSession().clear();
    }

    public void deleteByJid(String jid) {
        DeleteQuery<GroupUser> delete = ChatApplication.getDaoSession()
                .getGroupUserDao().queryBuilder().where(GroupUserDao.Properties.Jid
                        .eq(jid))
                .buildDelete();
        if (delete != null) {
            delete.executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * True when at least one row matches the pair.
     */
    public boolean isMember(String groupId, String userId) {
        return findByJidAndUserJid(groupId, userId) != null;
    }

    public List<GroupUser> getByJid(String jid) {
        return ChatApplication.getDaoSession().getGroupUserDao().queryBuilder()
                .where(GroupUserDao.Properties.Jid.eq(jid))
                .list();
    }

    public void deleteMember(String groupId, String userId) {
        DeleteQuery<GroupUser> delete = ChatApplication.getDaoSession()
                .getGroupUserDao().queryBuilder().where(GroupUserDao.Properties.Jid
                        .eq(groupId))
                .where(GroupUserDao.Properties.UserJid
                        .eq(userId))
                .buildDelete();
        if (delete != null) {
            delete.executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * The long count is cast to int. A duplicated pair gives 2, which isMember alone would not
     * show.
     */
    public int countMembers(String groupId, String userId) {
        return (int) ChatApplication.getDaoSession().queryBuilder(GroupUser.class)
                .where(GroupUserDao.Properties.Jid.eq(groupId))
                .where(GroupUserDao.Properties.UserJid.eq(userId))
                .count();
    }

    /**
     * Matches the server item id within one group, returning the first row or null.
     */
    public GroupUser findByItemId(String groupId, String itemId) {
        List<GroupUser> gu = ChatApplication.getDaoSession().queryBuilder(GroupUser.class)
                .where(GroupUserDao.Properties.Jid.eq(groupId))
                .where(GroupUserDao.Properties.ItemId.eq(itemId))
                .list();
        if (!gu.isEmpty()) return gu.get(0);
        return null;
    }
}
