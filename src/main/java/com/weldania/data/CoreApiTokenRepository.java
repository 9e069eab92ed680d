/*
 * Stores CoreApiToken rows in greenDAO and looks them up by audience id.
 */
package com.weldania.data;

import com.weldania.ChatApplication;
import com.weldania.model.CoreApiToken;
import com.weldania.model.CoreApiTokenDao;

import java.util.List;

public class CoreApiTokenRepository {
    /**
     * A null audId returns null without querying. If several tokens share an audience, the first
     * one listed is returned.
     */
    public CoreApiToken findByAudId(String audId) {
        if (audId != null) {
            List<CoreApiToken> tokens = ChatApplication.getDaoSession().getCoreApiTokenDao()
                    .queryBuilder().where(CoreApiTokenDao.Properties.AudId.eq(audId)).list();
            if (!tokens.isEmpty()) return tokens.get(0);
        }
        return null;
    }

    public void deleteAll() {
        ChatApplication.getDaoSession().getCoreApiTokenDao().deleteAll();
    }

    public void save(CoreApiToken token) {
        // insertOrReplace overwrites a stored token with the same key, so saving a refreshed token
        // updates that row in place.
        ChatApplication.getDaoSession().getCoreApiTokenDao().insertOrReplace(token);
    }
}
