/*
 * onCreate sets up the list and then loads contacts right away if permission is already held, or
 * asks for it. The load runs a callable on a background thread, then hands the resulting roster
 * list to a continuation on the UI thread. That continuation fills the adapter and attaches it.
 * statusView is shared between a loading message and the empty message.
 */
package com.veltatix.chat.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import com.veltatix.chat.adapters.ContactAdapter;
import com.veltatix.chat.utils.ContactHelper;
import com.veltatix.chat.utils.WrapContentLayoutManager;
import com.veltatix.chat.utils.chatui.PermissionHelper;
import com.veltatix.chat.views.CustomRecyclerView;
import com.veltatix.chat.watsup.R;
import com.weldania.data.DaoManager;
import com.weldania.model.Roster;
import com.weldania.utils.AppUtils;
import com.weldania.utils.Logger2;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Lists the phone's contacts. The address book is read through ContactLoader on a background
 * thread, which stores each contact as a local roster; those rosters are then shown.
 */
public class PhoneContactActivity extends BaseActivity {

    private CustomRecyclerView recyclerView;
    private TextView statusView;
    private ContactAdapter adapter;
    private PermissionHelper permissionHelper;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, PhoneContactActivity.class));
    }

    @Override
    protected int getLayoutId() {
        // The layout holds toolbar, view_list_contacts and status_view.
        return R.layout.activity_invite;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        AppUtils.setupToolbar(this, toolbar, getSupportActionBar(), getString(R.string.lbl_add_from_phone_contacts));

        recyclerView = (CustomRecyclerView) findViewById(R.id.view_list_contacts);
        statusView = (TextView) findViewById(R.id.status_view);
        recyclerView.setLayoutManager(new WrapContentLayoutManager(this));
        recyclerView.setEmptyView(statusView);
        // The adapter starts with no data and is attached only after loading succeeds, so until
        // then the list shows nothing.
        adapter = new ContactAdapter(this, null);

        permissionHelper = new PermissionHelper(this);
        if (permissionHelper.hasContactsPermission()) {
            loadContacts();
        } else {
            permissionHelper.requestContactsPermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This checks the permission again instead of reading grantResults, so any request code
        // ends up here.
        if (permissionHelper.hasContactsPermission()) {
            loadContacts();
        } else {
            // On denial the status text changes to the empty message, and nothing is loaded.
            statusView.setText(getString(R.string.lbl_no_contacts));
        }
    }

    private void loadContacts() {
        statusView.setText(getString(R.string.msg_loading));
        Task.callInBackground(new Callable<List<Roster>>() {
            @Override
            public List<Roster> call() {
                // Any return value from this call is dropped; only what the roster query below
                // reads reaches the screen.
                new ContactHelper(PhoneContactActivity.this).getContactsString(PhoneContactActivity.this);
                // Only rosters of type "chat" are listed.
                return DaoManager.roster.getLocalContactsByType("chat");
            }
        }).continueWith(new Continuation<List<Roster>, Void>() {
            @Override
            public Void then(Task<List<Roster>> task) {
                // On failure the error is logged and the adapter is never attached, so the list
                // stays empty under the empty message.
                if (task.isFaulted()) {
                    Logger2.logException(task.getError());
                    statusView.setText(getString(R.string.lbl_no_contacts));
                    return null;
                }
                List<Roster> contacts = task.getResult();
                // The text switches from loading to the empty message, but it is visible only when
                // the list came back empty.
                statusView.setText(getString(R.string.lbl_no_contacts));
                statusView.setVisibility(contacts.isEmpty() ? View.VISIBLE : View.GONE);
                adapter.setRosters(contacts);
                recyclerView.setAdapter(adapter);
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }
}
