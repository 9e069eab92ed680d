/*
 * Stores CoreApi rows through greenDAO and looks them up by Id.
 */
package com.weldania.data;

import com.weldania.ChatApplication;
import com.weldania.model.CoreApi;
import com.weldania.model.CoreApiDao;

import java.util.List;

public class CoreApiRepository {
    /**
     * A null id returns null without a query. With several matches, the first row listed is
     * returned.
     */
    public CoreApi findById(String id) {
        if (id != null) {
            List<CoreApi> api = ChatApplication.getDaoSession().getCoreApiDao()
                    .queryBuilder().where(CoreApiDao.Properties.Id.eq(id))
                    .list();
            if (!api.isEmpty()) return api.get(0);
        }
        return null;
    }

    public void deleteAll() {
        ChatApplication.getDaoSession().getCoreApiDao().deleteAll();
    }

    public void saveAll(List<CoreApi> apis) {
        // Runs in one transaction. Rows whose key already exists are overwritten.
        ChatApplication.getDaoSession().getCoreApiDao().insertOrReplaceInTx(apis);
    }
}
