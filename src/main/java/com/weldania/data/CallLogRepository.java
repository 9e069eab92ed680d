/*
 * Reads and writes CallLogs rows through the application's shared greenDAO session, which every
 * method fetches again from ChatApplication.
 */
package com.weldania.data;

import com.weldania.ChatApplication;
import com.weldania.model.CallLogs;
import com.weldania.model.CallLogsDao;
import com.weldania.utils.Logger2;
import com.weldania.utils.PreferenceStore;

import org.greenrobot.greendao.query.DeleteQuery;

import java.util.List;

public class CallLogRepository {
    /**
     * Newest first by CallTime. An empty table gives an empty list.
     */
    public List<CallLogs> getAllCallLogs() {
        return ChatApplication.getDaoSession().getCallLogsDao().queryBuilder()
                .orderDesc(CallLogsDao.Properties.CallTime)
                .list();
    }

    public void deleteByServerDbId(String serverDbId) {
        DeleteQuery<CallLogs> delete = ChatApplication.getDaoSession()
                .getCallLogsDao().queryBuilder().where(CallLogsDao.Properties.ServerDbId
                        .eq(serverDbId))
                .buildDelete();
        // The delete runs without detaching entities, so the session is cleared afterwards to drop
        // cached CallLogs objects.
        if (delete != null) {
            delete.executeDeleteWithoutDetachingEntities();
            ChatApplication.getDaoSession().clear();
        }
    }

    public void saveCallLog(CallLogs callLog) {
        ChatApplication.getDaoSession().getCallLogsDao().insert(callLog);
    }

    public void deleteAll() {
        ChatApplication.getDaoSession().getCallLogsDao().deleteAll();
    }

    // Incoming calls with status 0, minus the count stored under "missed_call_count".
    public int getMissedCallCount() {
        int count = 0;
        // If the query throws, 0 is returned. If only the preference read throws, the raw row
        // count is returned.
        try {
            List<CallLogs> missedLogs = ChatApplication.getDaoSession().getCallLogsDao()
                    .queryBuilder()
                    .where(CallLogsDao.Properties.CallStatus.eq(0),
                            CallLogsDao.Properties.InOutType.eq("incoming_call"))
                    .list();
            count = missedLogs.size();
            // E.g. 5 stored missed calls and a stored count of 3 gives 2.
            count -= PreferenceStore.instance.getInt("missed_call_count");
        } catch (Exception e) {
            Logger2.logError(e);
        }
        return count;
    }
}
