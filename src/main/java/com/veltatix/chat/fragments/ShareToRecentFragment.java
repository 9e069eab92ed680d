/*
 * Lets the user choose a recent chat as the destination for forwarded messages. Each resume
 * reloads the recent list and drops group chats the user no longer belongs to and broadcast lists
 * with no members. It then applies the host ForwardMessageActivity's current search query. Tapping
 * a row stores its position and asks for confirmation; a positive answer opens ChatViewActivity
 * for that chat with the messages attached and finishes the host. The host must be a
 * ForwardMessageActivity, because the search query is read through that cast.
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
import com.veltatix.chat.adapters.RecentChatAdapter;
import com.veltatix.chat.views.CommonAlertDialog;
import com.veltatix.chat.views.CustomRecyclerView;
import com.veltatix.chat.watsup.R;
import com.weldania.data.DaoManager;
import com.weldania.model.Recent;
import com.weldania.utils.ItemClickBinder;
import com.weldania.utils.Logger2;
import com.weldania.utils.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

public class ShareToRecentFragment extends BaseBindingFragment implements CommonAlertDialog.DialogListener {

    @BindView(R.id.view_list_contacts)
    CustomRecyclerView listView;
    @BindView(R.id.text_empty_view)
    TextView emptyView;
    private Activity activity;
    private RecentChatAdapter adapter;
    private List<Recent> recents;
    /**
     * Texts to forward, passed on unchanged as the "chatmessage" extra.
     */
    private ArrayList<String> messages;
    /**
     * Row index waiting for the dialog's answer, because onDialogResult receives no position of
     * its own.
     */
    private int pendingPosition;



    /**
     * The messages are kept only in the field set here, not in the arguments Bundle.
     */
    public static ShareToRecentFragment newInstance(List<String> messages) {

        ShareToRecentFragment fragment = new ShareToRecentFragment();
        fragment.setMessages(messages);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadRecents();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setupViews(view);
    }

    private void openChat(int position) {
        Recent recent = recents.get(position);
        // The chat type is taken from the roster entry that matches the recent's jid and is sent
        // along with the jid as "chat_type".
        String receivedType = DaoManager.roster.findByJid(recent.getJid())
                .getRosterType();

        String receivedJId = recent.getJid();

        Intent intent = new Intent(activity, ChatViewActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, an existing ChatViewActivity in the task has the
        // activities above it removed and receives this intent, so no second chat screen is
        // stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("jid", receivedJId)
                .putExtra("chat_type", receivedType)
                .putStringArrayListExtra("chatmessage", messages);
        startActivity(intent);
        // Finishing the host closes the forwarding screen, so Back from the chat does not return
        // to it.
        activity.finish();

    }

    private void showConfirmDialog(CommonAlertDialog dialog, RecyclerView recyclerView, int position, View v) {
        dialog.showDialog(getString(R.string.msg_are_you_sure_you_want_to_forward),
                getString(R.string.action_yes),
                getString(R.string.action_no),
                CommonAlertDialog.DIALOG_TYPE.DIALOG_DUAL);
        pendingPosition = position;
    }




    private void setupViews(View view) {

        activity = getActivity();
        CommonAlertDialog dialog = new CommonAlertDialog(activity);
        dialog.setDialogListener(this);

        listView.setLayoutManager(new LinearLayoutManager(activity));

        adapter = new RecentChatAdapter(activity);

        // A tap does not forward anything by itself; it only opens the confirmation dialog.
        ItemClickBinder.attach(listView).setOnItemClickListener((recyclerView, position, v) -> {
            showConfirmDialog(dialog, recyclerView, position, v);

        });

        emptyView.setText(getString(R.string.msg_no_chats));
        listView.setEmptyView(emptyView);

    }



    @Override
    public void onDialogResult(CommonAlertDialog.DIALOG_TYPE type, boolean isPositiveButton) {
        if (isPositiveButton) {
            // Only the positive button acts. On "no" the pending position stays as it is until the
            // next tap overwrites it.
            openChat(pendingPosition);
        }
    }

    @Override
    public void onItemSelected(int value) {

    }

    /**
     * The adapter filters its own rows; notifyDataSetChanged then redraws them.
     */
    public void filterChats( String query) {

        adapter.filter(query);
        adapter.notifyDataSetChanged();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contacts;
    }

    public void setMessages(List<String> messages) {
        // The cast requires callers to pass an ArrayList; any other List type throws
        // ClassCastException here.
        this.messages = (ArrayList<String>) messages;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The hint can arrive before onViewCreated has built the adapter, hence the null check.
        // When it arrives later, the tab re-applies whatever the user typed while another tab was
        // showing.
        if (isVisibleToUser && adapter != null) {
            filterChats(((ForwardMessageActivity)getActivity()).getSearchQuery());
        }
    }


    boolean canForwardToGroup(String groupId) {
        // A count above zero of membership rows for this group and the current user's key means
        // the user is still in the group and may post to it.
        return DaoManager.groupUser.countMembers(groupId, PreferenceStore.instance.getUserKey()) > 0;

    }

    boolean hasBroadcastRecipients(String groupId) {
        // A broadcast list can receive a forward only if it has at least one member.
        return !DaoManager.groupUser.getByJid(groupId).isEmpty();
    }

    public void loadRecents() {
        try {
            this.recents = DaoManager.recent.getAllRecents();

            // Rows are removed from recents while the loop walks a copy, so the list being
            // iterated is never changed and no ConcurrentModificationException occurs.
            List<Recent> tempRecents = new ArrayList<Recent>();
            tempRecents.addAll(recents);

            for (Recent recent: tempRecents) {
                if ("groupchat".equals(recent.getRoster().getRosterType()) && !canForwardToGroup(recent.getJid())) {
                    recents.remove(recent);
                } else if ("broadcast".equals(recent.getRoster().getRosterType()) && !hasBroadcastRecipients(recent.getJid())) {
                    recents.remove(recent);
                }
            }

            adapter.setRecents(this.recents,  null);
            listView.setAdapter(adapter);

            // When every recent has been filtered out, the list is hidden entirely.
            if (recents.isEmpty())
                listView.setVisibility(View.GONE);
            else
                listView.setVisibility(View.VISIBLE);

            filterChats(((ForwardMessageActivity)getActivity()).getSearchQuery());
        } catch (Exception e) {
            Logger2.log(e);
        }
    }
}
