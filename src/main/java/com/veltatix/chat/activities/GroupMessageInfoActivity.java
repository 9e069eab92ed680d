/*
 * Once the base class has created the screen, onPostCreate builds one adapter for readers and one
 * for recipients, attaches them to their lists and fills both from the status DAO. Later status
 * changes go through onMessageStatus. It reloads the stored message to redraw the status icon and
 * then refills both lists. messageId and statusImage are inherited from MessageBaseActivity.
 */
package com.veltatix.chat.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.veltatix.chat.adapters.MsgStatusAdapter;
import com.veltatix.chat.utils.MessageHelper;
import com.veltatix.chat.watsup.R;
import com.weldania.data.DaoManager;
import com.weldania.utils.AppUtils;

/**
 * Message info for a message sent to a group or a broadcast list. Below the message it lists the
 * members who have read it, with the time each saw it, and the members it was delivered to, with
 * the time each received it. Every member has a status row keyed by the message id.
 */
public class GroupMessageInfoActivity extends MessageBaseActivity {

    /**
     * Both adapters stay null until onPostCreate builds them, and loadStatuses must not run before
     * that.
     */
    private MsgStatusAdapter readAdapter, deliveredAdapter;

    private void setupList(int listId, MsgStatusAdapter adapter) {
        RecyclerView list = findViewById(listId);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The lists sit in the page's scroll view, which does the scrolling.
        list.setNestedScrollingEnabled(false);
        list.setAdapter(adapter);
    }

    private void loadStatuses() {
        // The two lists differ only in which query feeds them and in the boolean passed to
        // setStatuses.
        readAdapter.setStatuses(DaoManager.msgStatus.getSeenStatuses(messageId), false);
        deliveredAdapter.setStatuses(DaoManager.msgStatus.getReceivedByBroadcast(messageId), true);
        // Both lists are replaced before either adapter is notified, so the two redraws show data
        // from the same moment.
        readAdapter.notifyDataSetChanged();
        deliveredAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onMessageStatus(String status) {
        // The icon is set from the message as stored, not from the status string passed in.
        new MessageHelper().setStatusIcon(this.statusImage, DaoManager.message.findAnyMessage(messageId).getStatus());
        loadStatuses();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_msg_info;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        AppUtils.setupToolbar(this, mToolbar, getSupportActionBar(), getString(R.string.msg_info));

        // This sits in onPostCreate rather than onCreate, so it runs after the base class has
        // finished its own setup.
        readAdapter = new MsgStatusAdapter(this);
        deliveredAdapter = new MsgStatusAdapter(this);
        setupList(R.id.list_read_by, readAdapter);
        setupList(R.id.list_delivered_to, deliveredAdapter);

        loadStatuses();
    }
}
