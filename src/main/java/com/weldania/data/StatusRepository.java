/*
 * Stores status text entries per user or group jid. addStatus clears IsSelected on the current
 * user's entries, fills a missing time and owner from the clock and the PreferenceStore user key,
 * then inserts. addStatusEntry keeps a bounded history per jid. Reads filter by status text or by
 * type.
 */
package com.weldania.data;

import com.weldania.ChatApplication;
import com.weldania.model.Status;
import com.weldania.model.StatusDao;
import com.weldania.utils.PreferenceStore;

import java.util.List;

public class StatusRepository {

    /**
     * Only rows owned by the current user's key are cleared, so other jids' selections stay.
     */
    private void resetSelectedStatus() {
        String updateStatusQuery = "update STATUS set %s=? where %s==?";
        String updateLiveContactQuery = String.format(updateStatusQuery,
                StatusDao.Properties.IsSelected.columnName, StatusDao.Properties.UserGroupJid.columnName);

        ChatApplication.getDaoSession().getDatabase().execSQL(updateLiveContactQuery,
                new Object[]{false, PreferenceStore.instance.getUserKey()});
    }

    void clearAll() {
        ChatApplication.getDaoSession().getMsgStatusDao().deleteAll();
    }

    public void addStatus(Status status) {
        resetSelectedStatus();
        if (status.getStatusTime() == null) {
            // Stored as a string of milliseconds times 1000, so a clock of 5 ms gives "5000".
            status.setStatusTime(String.valueOf(System.currentTimeMillis() * 1000));
        }
        if (status.getUserGroupJid() == null) {
            status.setUserGroupJid(PreferenceStore.instance.getUserKey());
        }
        ChatApplication.getDaoSession().getStatusDao().insert(status);
    }

    public void deleteById(Long id) {
        List<Status> statusList = ChatApplication.getDaoSession().getStatusDao().queryBuilder().where(
                StatusDao.Properties.Id.eq(id)).list();
        ChatApplication.getDaoSession().getStatusDao().delete(statusList.get(0));
    }

    /**
     * Reads the jid's entries oldest first and removes at most one per call. Trace: 5 stored gives
     * no delete and 6 after the insert; 6 stored gives a delete to 5 and then 6 again, so the
     * count levels off at six.
     */
    public void addStatusEntry(String message, String userKey) {
        List<Status> statusList = ChatApplication.getDaoSession().getStatusDao().queryBuilder().where(
                StatusDao.Properties.UserGroupJid.eq(userKey)
        ).orderAsc(StatusDao.Properties.StatusTime).list();
        // drops the first entry of the time-ordered list once more than five are stored
        if (statusList.size() > 5) {
            ChatApplication.getDaoSession().getStatusDao().delete(statusList.get(0));
        }
        Status status = new Status();
        status.setStatusTime(String.valueOf(System.currentTimeMillis() * 1000));
        status.setUserGroupJid(userKey);
        status.setStatus(message);
        status.setIsSelected(false);

        ChatApplication.getDaoSession().getStatusDao().insert(status);
    }

    /**
     * Exact text match across all owners and types.
     */
    public boolean hasStatus(String status) {
        return ChatApplication.getDaoSession().getStatusDao().queryBuilder()
                .where(StatusDao.Properties.Status.eq(status)).count() > 0;
    }

    public long countByType(String userType) {
        return ChatApplication.getDaoSession().getStatusDao().queryBuilder()
                .where(StatusDao.Properties.Type.eq(userType)).count();
    }

    /**
     * Newest id first.
     */
    public List<Status> getStatusesByType(String userType) {
        return ChatApplication.getDaoSession().getStatusDao().queryBuilder().where(StatusDao.Properties.Type.eq(userType))
                .orderDesc(StatusDao.Properties.Id).list();
    }


}
