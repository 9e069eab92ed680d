/*
 * Shows a contact list in selection mode and returns the picked jids to the caller. onPostCreate
 * reads the launch extras, loads and sorts the rosters and hands them to a ContactAdapter. The
 * search box in the menu filters that adapter as the text changes, and the done action either
 * clears an active search or sends the result. When the adapter reports a blocked contact through
 * onBlock, a confirmation dialog is shown and a positive answer sends an unblock request to
 * ChatService. onBlockContactList reacts to the reply only while unblockPending is set.
 */
package com.veltatix.chat.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.veltatix.chat.adapters.ContactAdapter;
import com.veltatix.chat.views.CommonAlertDialog;
import com.veltatix.chat.views.CustomRecyclerView;
import com.veltatix.chat.watsup.R;
import com.weldania.ChatApplication;
import com.weldania.data.DaoManager;
import com.weldania.model.Roster;
import com.weldania.service.ChatService;
import com.weldania.ui.Toaster;
import com.weldania.utils.PreferenceStore;
import com.weldania.utils.AppUtils;
import com.weldania.utils.ChatServiceRouter;
import com.weldania.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectionActivity extends BaseActivity implements ContactAdapter.OnBlockListener, CommonAlertDialog.DialogListener  {

    List<Roster> rosters;

    private CommonAlertDialog dialog;

    /**
     * Members already counted against the group limit; set in onPostCreate from the "user_list"
     * extra, with an empty list counted as 1.
     */
    private int participantCount = 0;

    private ContactAdapter adapter;

    private SearchView searchView;

    /**
     * True only between sending an unblock request and the next onBlockContactList call, so
     * replies not started from this screen are ignored.
     */
    private boolean unblockPending = false;

    /**
     * Jid passed in by onBlock and sent as "user_jid" in the unblock request; cleared to "" after
     * a successful unblock.
     */
    private String selectedJid;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contacts;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_select_contact, menu);

        // The search item's action view is the SearchView; searchView stays null until this runs,
        // and onOptionsItemSelected reads it.
        final MenuItem actionDone = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(actionDone);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                // Each change of the text refilters the adapter and redraws the list; returning
                // false leaves the default SearchView handling in place.
                adapter.filter(newText);
                adapter.notifyDataSetChanged();

                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_done:
                // With an empty query the tap sends the selection; with text in the box it only
                // clears the query and focus, so a second tap is needed to send.
                if(searchView.getQuery().toString().isEmpty())
                    onSendClicked();
                else {
                    searchView.setQuery("",false);
                    searchView.clearFocus();
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void onSendClicked(){
        // Example: with participantCount 3 and a "group_chat_limit" of 5, two selections give 5
        // and pass, while three give 6 and show the limit message instead of returning.
        if (participantCount + adapter.getSelectedJids().size() > PreferenceStore.instance.getInt("group_chat_limit")) {
            Toaster.show(SelectionActivity.this, getString(R.string.msg_group_exceed_limit));
        }else{
            Intent selectedUserIntent = new Intent();
            // putStringArrayListExtra takes an ArrayList, so this cast requires getSelectedJids to
            // return one; the caller reads the list under "username".
            selectedUserIntent.putStringArrayListExtra("username", (ArrayList<String>) adapter.getSelectedJids());
            setResult(RESULT_OK, selectedUserIntent);
            finish();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        AppUtils.setupToolbar(this, toolbar, getSupportActionBar(), getString(R.string.add_participants));

        CustomRecyclerView recyclerView = (CustomRecyclerView) findViewById(R.id.view_contact_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        TextView emptyView = (TextView) findViewById(R.id.text_empty_view);
        emptyView.setText(getString(R.string.msg_no_results));
        recyclerView.setEmptyView(emptyView);

        String jid = getIntent().getStringExtra("group_id");

        dialog = new CommonAlertDialog((SelectionActivity.this));
        dialog.setDialogListener(this);

        List<String> participantList = getIntent().getStringArrayListExtra("user_list");

        // The "user_list" extra must be present, since size() is called on it; an empty list still
        // counts as one member for the limit check.
        participantCount = participantList.size() == 0?1:participantList.size();

        // Without a group id, every "chat" roster is listed and the passed jids start selected.
        // With a group id, the chat contacts who are not among the passed jids are listed and
        // nothing starts selected.
        if(TextUtils.isEmpty(jid))
            rosters = DaoManager.roster.getLiveContactsByType("chat");
        else{
            rosters = DaoManager.roster.getChatContactsByJids(participantList);
            // participantCount was taken from the passed list before this reset, so the limit
            // check still includes those members.
            participantList = new ArrayList<>();
        }

        // The adapter receives the rosters already in nickname order.
        rosters = CommonUtils.sortRostersByNickName(rosters);
        adapter = new ContactAdapter(this, this);
        adapter.setRosters(rosters);
        adapter.setSelectedJids(participantList);
        adapter.setSelectionMode(true);

        recyclerView.setAdapter(adapter);

        toolbar.setNavigationOnClickListener(v -> onNavigationClicked(v));
    }

    private void onNavigationClicked(View v){
        finish();
    }

    @Override
    public void onDialogResult(CommonAlertDialog.DIALOG_TYPE type, boolean isPositive) {

        // Only a positive answer acts; the dialog type is ignored.
        if (isPositive) {

            // Without a network connection no request is sent and unblockPending stays false.
            if (ChatApplication.isNetworkConnected(this)) {

                showLoading();

                // Create intent:
                Intent infoIntent = new Intent(appContext, ChatService.class);

                infoIntent.putExtra("user_jid", selectedJid);
                infoIntent.setAction("com.veltatix.chat.unblockuser");

                ChatServiceRouter.sendServiceRequest(this, infoIntent);

                // Set after the request is handed to the router, so the reply is matched in
                // onBlockContactList.
                unblockPending = true;

            } else {

                Toaster.show(this, getString(R.string.msg_no_internet));

            }

        }

    }

    @Override
    public void onItemSelected(int requestCode) {

    }

    @Override
    protected void onBlockContactList(Intent intent) {

        final boolean isError = intent.getBooleanExtra("error", false);

        if (unblockPending) {

            // On success the loading indicator is hidden, the user is told, selectedJid is cleared
            // and rosters is reloaded from the visible chat contacts; on error only the loading
            // indicator is hidden and a fixed message is shown.
            if (isError == false) {

                hideLoading();
                Toaster.show(this, getString(R.string.msg_user_unblocked));
                selectedJid = "";
                rosters = DaoManager.roster.getVisibleContactsByType("chat");
                adapter.notifyDataSetChanged();

            } else {

                hideLoading();
                Toaster.show(this, "Server error, kindly try again later");

            }

        }

        // Cleared after every reply, success or error, so one request is answered once.
        unblockPending = false;

    }

    @Override
    public void onBlock(String receiver) {

        selectedJid = receiver;

        dialog.showDialog(getString(R.string.msg_unblock_add_group), getString (R.string.action_unblock),
                getString (R.string.action_cancel), CommonAlertDialog.DIALOG_TYPE.DIALOG_DUAL);
    }
}
