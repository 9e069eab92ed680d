/*
 * Lists the account's active web chat logins and lets the user end them all. onCreate sets up the
 * toolbar and help text, fills the list from the static session cache through showSessions, and
 * wires the logout button. logOutAll posts a LOGOUT event, marks every stored login inactive,
 * clears the preference and the cache, then closes the screen. onWebChatActionEvent rebuilds the
 * list on the main thread when a reload event arrives.
 */
package com.veltatix.chat.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.veltatix.chat.adapters.WebLoginAdapter;
import com.veltatix.chat.watsup.R;
import com.weldania.data.DaoManager;
import com.weldania.eventbus.WebChatActionEvent;
import com.weldania.model.WebLogin;
import com.weldania.utils.AppUtils;
import com.weldania.utils.PreferenceStore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * Shows the web chat sessions of this account (the computers that scanned the QR code) and ends
 * them all with one button. Opened from the dashboard and from the web chat notification.
 */
public class QrResultActivity extends BaseActivity {

    /**
     * The sessions on screen. Kept across screens until resetSession, so the list is read from
     * the database again only after the dashboard or a change on the web side asks for it.
     */
    private static ArrayList<WebLogin> sessions;

    @BindView(R.id.recyclerView_web_chat_login)
    RecyclerView mrecyclerView;
    @BindView(R.id.btn_logout_all_webchat)
    Button btnLogOutAll;
    @BindView(R.id.txt_web_url)
    TextView txtWebUrl;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Only drops the cached list, so the next showSessions reads the database again. It does not
     * redraw anything itself.
     */
    public static void resetSession() {
        sessions = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qr_result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSupportActionBar(toolbar);
        AppUtils.setupToolbar(this, toolbar, getSupportActionBar(), getString(R.string.menu_web_chat));
        // The help line puts the web chat site address into the visit_website format string.
        txtWebUrl.setText(getString(R.string.visit_website, getString(R.string.web_chat_site_url)));
        mrecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // When a cached list exists, no database read happens here.
        showSessions();
        btnLogOutAll.setOnClickListener(v -> logOutAll());
    }

    private void showSessions() {
        if (sessions == null) {
            // The logins are copied into a new list, so the cache is a separate object from what
            // the DAO returned.
            sessions = new ArrayList<>(DaoManager.webLogin.getLogins(true));
        }
        // A fresh adapter is built on every call, so a reload replaces the whole list view.
        mrecyclerView.setAdapter(new WebLoginAdapter(this, sessions));
    }

    /**
     * Ends the web session: the web chat service sends qrlogout and stops, and the stored logins
     * become inactive so the service is not started again.
     */
    private void logOutAll() {
        EventBus.getDefault().post(new WebChatActionEvent(WebChatActionEvent.Action.LOGOUT));
        // The event is posted before the database update, and both happen before resetSession, so
        // a later visit rebuilds the list from the now-inactive logins.
        DaoManager.webLogin.logoutAll();
        PreferenceStore.instance.saveBoolean("web_chat_login", false);
        // Clearing the cache makes the next opening of this screen read the database instead of
        // showing the ended sessions.
        resetSession();
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebChatActionEvent(WebChatActionEvent event) {
        // Other actions of this event type, such as the LOGOUT posted by logOutAll, are ignored
        // here.
        if (event.getAction() == WebChatActionEvent.Action.RELOAD_WEB_LOGIN_LIST) {
            resetSession();
            showSessions();
        }
    }
}
