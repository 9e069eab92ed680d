/*
 * Lets the user pick a chat contact to forward messages to, inside a ForwardMessageActivity host.
 * newInstance stores the messages. setupViews loads live contacts of type "chat" and hooks up row
 * clicks. A tap opens a yes/no dialog and records the tapped position. On yes, a chat with that
 * contact opens, carrying the messages, and the host finishes. Search text comes from the host
 * each time the views are set up and each time the fragment becomes visible.
 */
package com.veltatix.chat.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.veltatix.chat.activities.ChatViewActivity;
import com.veltatix.chat.activities.ForwardMessageActivity;
import com.veltatix.chat.adapters.ContactAdapter;
import com.veltatix.chat.views.CommonAlertDialog;
import com.veltatix.chat.views.CustomRecyclerView;
import com.veltatix.chat.watsup.R;
import com.weldania.data.DaoManager;
import com.weldania.model.Roster;
import com.weldania.utils.ItemClickBinder;

import java.util.ArrayList;
import java.util.List;

public class SelectContactFragment extends BaseBindingFragment implements ContactAdapter.OnBlockListener, CommonAlertDialog.DialogListener {

    @BindView(R.id.view_list_contacts)
    CustomRecyclerView listContacts;

    @BindView(R.id.text_empty_view)
    TextView emptyView;

    private ContactAdapter adapter;
    private Activity activity;
    private List<Roster> contacts;
    /**
     * Holds the tapped row's position from the moment the confirm dialog opens until its answer
     * arrives.
     */
    private int pendingPosition;
    private ArrayList<String> chatMessages;
    private CommonAlertDialog forwardDialog;

    public static SelectContactFragment newInstance(List<String> messages) {
        SelectContactFragment fragment = new SelectContactFragment();
        fragment.setChatMessages(messages);
        return fragment;
    }

    private void forwardToChat(int position) {
        // The chat type is always "chat", matching the type the list was loaded with, and the
        // messages to forward go along as a string list extra.
        Intent intent = new Intent(activity, ChatViewActivity.class)
                .putExtra("jid", contacts.get(position).getJid())
                .putExtra("chat_type", "chat")
                .putStringArrayListExtra("chatmessage", chatMessages)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Finishing the host takes the picker off the back stack once the chat opens.
        activity.finish();
    }

    private void showForwardConfirm(RecyclerView recyclerView, int position, View v) {
        forwardDialog.showDialog(getString(R.string.msg_are_you_sure_you_want_to_forward),
                getString(R.string.action_yes), getString(R.string.action_no),
                CommonAlertDialog.DIALOG_TYPE.DIALOG_DUAL);
        // The dialog answers later through onDialogResult, so setting the position right after
        // showDialog is still in time.
        pendingPosition = position;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        setupViews(v);
    }

    private void setupViews(View view) {
        activity = getBaseActivity();
        forwardDialog = new CommonAlertDialog(activity);
        forwardDialog.setDialogListener(this);
        listContacts.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new ContactAdapter(activity, this);
        // Only contacts of type "chat" are listed.
        contacts = DaoManager.roster.getLiveContactsByType("chat");
        adapter.setRosters(this.contacts);
        listContacts.setAdapter(adapter);
        emptyView.setText(getString(R.string.msg_no_results));
        listContacts.setEmptyView(emptyView);
        ItemClickBinder.attach(listContacts).setOnItemClickListener((recyclerView, position, v) -> showForwardConfirm(recyclerView, position, v));
        // This cast requires the host to be a ForwardMessageActivity and throws ClassCastException
        // under any other activity.
        filterContacts(((ForwardMessageActivity) getBaseActivity()).getSearchQuery());
    }

    @Override
    public void onDialogResult(CommonAlertDialog.DIALOG_TYPE dialog_type, boolean result) {
        // A "no" answer does nothing, and pendingPosition keeps its old value until the next tap.
        if (result) forwardToChat(pendingPosition);
    }

    @Override
    public void onItemSelected(int selectId) {

    }

    public void filterContacts(String query) {
        adapter.filter(query);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contacts;
    }

    @Override
    public void onBlock(String jid) {

    }

    public void setChatMessages(List<String> msgs) {
        // The cast requires an ArrayList. Any other List type throws ClassCastException, while
        // null passes through.
        this.chatMessages = (ArrayList<String>) msgs;
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // setUserVisibleHint can run before onViewCreated. The adapter check skips filtering then,
        // because setupViews applies the query itself once the views exist.
        if (visible && adapter != null) {
            filterContacts(((ForwardMessageActivity) getBaseActivity()).getSearchQuery());
        }
    }
}
