/*
 * Persists web login sessions in greenDAO, each identified by a QR token plus browser and OS and
 * carrying an active flag and a last active time. saveLogin accepts only entries that have a
 * token. Token lookups prefer the most recent activity. The active flag drives getActiveLogin and
 * logoutAll; logoutAll clears the flag but keeps the rows, while removeLogin and deleteAllLogins
 * delete rows.
 */
package com.weldania.data;

import android.text.TextUtils;

import com.weldania.ChatApplication;
import com.weldania.model.WebLogin;
import com.weldania.model.WebLoginDao;

import java.util.List;

/**
 * Repository for managing WebLogin session operations.
 */
public class WebLoginRepository {

    /**
     * Token, browser name and OS version must all be equal; the first matching row is returned, or
     * null.
     */
    private WebLogin findSession(String token, String browser, String os) {
        List<WebLogin> sessions = ChatApplication.getDaoSession()
            .queryBuilder(WebLogin.class)
            .where(WebLoginDao.Properties.QrUniqueToken.eq(token))
            .where(WebLoginDao.Properties.BrowserName.eq(browser))
            .where(WebLoginDao.Properties.OsVersion.eq(os))
            .list();

        return sessions.isEmpty() ? null : sessions.get(0);
    }

    public void saveLogin(WebLogin webLogin) {
        // TextUtils.isEmpty treats both null and "" as empty, so such entries are silently
        // ignored.
        if (!TextUtils.isEmpty(webLogin.getQrUniqueToken())) {
            ChatApplication.getDaoSession().getWebLoginDao().insertOrReplace(webLogin);
        }
    }

    public boolean isLoggedIn(String qrToken, String browserName, String osVersion) {
        return findSession(qrToken, browserName, osVersion) != null;
    }

    public WebLogin getLoginByToken(String qrToken) {
        // Newest last active time first, so the most recently used session with this token wins.
        List<WebLogin> logins = ChatApplication.getDaoSession()
            .queryBuilder(WebLogin.class)
            .where(WebLoginDao.Properties.QrUniqueToken.eq(qrToken))
            .orderDesc(WebLoginDao.Properties.LastActiveTime)
            .list();

        return logins.isEmpty() ? null : logins.get(0);
    }

    public List<WebLogin> getLogins(boolean descending) {
        // Rows with a null token are excluded from the list.
        org.greenrobot.greendao.query.QueryBuilder<WebLogin> query = ChatApplication.getDaoSession()
            .getWebLoginDao()
            .queryBuilder()
            .where(WebLoginDao.Properties.QrUniqueToken.isNotNull());

        if (descending) {
            query.orderDesc(WebLoginDao.Properties.LastActiveTime);
        } else {
            query.orderAsc(WebLoginDao.Properties.LastActiveTime);
        }

        return query.list();
    }

    public void updateLogin(WebLogin webLogin) {
        ChatApplication.getDaoSession().getWebLoginDao().update(webLogin);
    }

    public WebLogin getActiveLogin() {
        // Among all active sessions, the one with the highest Id is returned, or null when none
        // are active.
        List<WebLogin> activeLogins = ChatApplication.getDaoSession().getWebLoginDao()
            .queryBuilder()
            .where(WebLoginDao.Properties.IsActive.eq(true))
            .orderDesc(WebLoginDao.Properties.Id)
            .limit(1)
            .list();

        return activeLogins.isEmpty() ? null : activeLogins.get(0);
    }

    public boolean removeLogin(String qrToken) {
        WebLoginDao dao = ChatApplication.getDaoSession().getWebLoginDao();
        // Only the first matching row is deleted; other rows with the same token remain. The
        // result tells whether any row was removed.
        List<WebLogin> logins = dao.queryBuilder()
            .where(WebLoginDao.Properties.QrUniqueToken.eq(qrToken))
            .limit(1)
            .list();

        if (!logins.isEmpty()) {
            dao.delete(logins.get(0));
            return true;
        }
        return false;
    }

    public void deleteAllLogins() {
        ChatApplication.getDaoSession().getWebLoginDao().deleteAll();
    }

    public void logoutAll() {
        List<WebLogin> activeSessions = ChatApplication.getDaoSession()
            .getWebLoginDao()
            .queryBuilder()
            .where(WebLoginDao.Properties.IsActive.eq(true))
            .list();

        // Each session is updated on its own, not in one transaction, and the rows stay stored as
        // inactive.
        for (WebLogin session : activeSessions) {
            session.setIsActive(false);
            ChatApplication.getDaoSession().getWebLoginDao().update(session);
        }
    }
}
