/*
 * Shows the locally stored call logs in a list with an empty-state message, and lets the user open
 * a chat or redial a contact from an entry. A long press selects one log and reports its position
 * to the removal listener. showClearConfirm then opens a two-button dialog; confirming deletes
 * either every log or the selected one through CallLogManager, whose delete callback reloads the
 * list from the database. Tapping an entry whose contact has no vCard asks ChatService for the
 * card and retries the tap once, two seconds later, through a Handler whose pending work is
 * dropped in onDestroyView. The removal listener is read without a check by both the long press
 * and the single delete, so it should be set before either can happen.
 */
package com.veltatix.chat.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.veltatix.chat.activities.ChatViewActivity;
import com.veltatix.chat.adapters.CallLogAdapter;
import com.veltatix.chat.utils.CallInitiator;
import com.veltatix.chat.utils.CallLogManager;
import com.veltatix.chat.utils.CallManager;
import com.veltatix.chat.views.CommonAlertDialog;
import com.veltatix.chat.views.CustomRecyclerView;
import com.veltatix.chat.watsup.R;
import com.weldania.ChatApplication;
import com.weldania.model.CallLogs;
import com.weldania.model.Roster;
import com.weldania.service.ChatService;
import com.weldania.utils.ItemClickBinder;

import java.util.ArrayList;
import java.util.List;

public class CallLogsFragment extends BaseBindingFragment implements CallLogAdapter.OnItemClickListener, CallLogManager.DeleteCallback, CommonAlertDialog.DialogListener {

    private CallLogAdapter callLogsAdapter;
    /**
     * Performs the deletes and reports back through onDeleted, since initViews registers this
     * fragment as its callback.
     */
    private CallLogManager menu;
    /**
     * Holds at most the one log picked by the latest long press; a confirmed single delete removes
     * its first element.
     */
    private List<CallLogs> selectedLogs;
    private List<CallLogs> callLogs;
    /**
     * Receives the long-pressed position, and -1 after a confirmed single delete.
     */
    private OnLogRemovedListener removeListener;
    private CommonAlertDialog confirmDialog;
    /**
     * Remembers whether the pending confirmation is for clearing everything or only the selected
     * log, until onDialogResult reads it.
     */
    private boolean clearAllPending;
    /**
     * Created in initViews and used for the delayed vCard retry; onDestroyView clears it.
     */
    private Handler handler;

    @BindView(R.id.view_list_contacts)
    CustomRecyclerView callLogsReyclerView;

    @BindView(R.id.text_empty_view)
    TextView emptyView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_call_logs;
    }

    /**
     * Creates the delete manager and the confirmation dialog before the list so their results come
     * back to this fragment, then wires the list and loads it.
     */
    private void initViews(View view) {
        menu = new CallLogManager(getActivity());
        menu.setCallback(this);
        confirmDialog = new CommonAlertDialog(getActivity());
        confirmDialog.setDialogListener(this);


        callLogsReyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        ItemClickBinder itemClickBinder = ItemClickBinder.attach(callLogsReyclerView);
        emptyView.setTextColor(android.support.v4.content.ContextCompat.getColor(view.getContext(), R.color.colorPrimary));
        emptyView.setText(getString(R.string.no_call_logs));
        emptyView.setVisibility(View.GONE);

        callLogsReyclerView.setEmptyView(emptyView);
        handler = new Handler();
        // Each long press replaces the selection with a new one-item list, so the selection never
        // holds more than one log. The adapter gets the same list so it can mark the chosen row.
        itemClickBinder.setOnItemLongClickListener((RecyclerView recyclerView1, int position, View view1) -> {
            selectedLogs = new ArrayList<>();
            selectedLogs.add(callLogs.get(position));
            callLogsAdapter.setSelectedLogs(selectedLogs);
            refreshAdapter();
            removeListener.onLogRemoved(position);
            return true;
        });
        reloadCallLogs();
    }

    /**
     * Rechecks the roster for a vCard and re-enters onItemClick only if one now exists, so a card
     * that is still missing ends here instead of sending another request.
     */
    private void retryItemClick(View view, int position) {
        String jid = com.weldania.utils.JidHelper.appendDomain(callLogsAdapter.getItem(position).getToUser(), ChatApplication.getInstance());
        Roster roster = com.weldania.data.DaoManager.roster.findByJid(jid);
        if (roster != null && roster.getVcard() != null) {
            onItemClick(view, position);
        }
    }

    @Override
    public void onDestroyView() {
        if (handler != null) {
            // Drops any pending vCard retry so it cannot run against a view that no longer exists.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }

    /**
     * Sends ChatService the contact's jid with the unknown_vcard action; the retry later looks for
     * the card in the roster table.
     */
    private void requestContactCard(String jid) {
        Intent msgIntent = new Intent(ChatApplication.getInstance(), ChatService.class);
        msgIntent.putExtra("roster_jid", jid);
        msgIntent.setAction("com.veltatix.chat.unknown_vcard");
        com.weldania.utils.ChatServiceRouter.sendServiceRequest(ChatApplication.getInstance(), msgIntent);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The contact jid is the log's toUser with the domain appended; only contacts whose roster
        // entry has a vCard can be called or chatted with.
        String jid = com.weldania.utils.JidHelper.appendDomain(callLogsAdapter.getItem(position).getToUser(), ChatApplication.getInstance());
        Roster roster = com.weldania.data.DaoManager.roster.findByJid(jid);
        if (roster != null && roster.getVcard() != null) {
            // A tap on the call-type icon redials with the same kind of call; a tap anywhere else
            // on the row opens a one-to-one chat.
            if (view.getId() == R.id.img_call_type) {
                startCall(callLogsAdapter.getItem(position));
            } else {
                startActivity(new Intent(getActivity(), ChatViewActivity.class).putExtra("jid", com.weldania.utils.JidHelper.appendDomain(callLogsAdapter.getItem(position).getToUser(), getActivity())).putExtra("chat_type", "chat"));
            }
        } else {
            // Asks the service for the vCard and retries the same click once after 2000 ms. The
            // retry does nothing if the vCard is still absent, using the view and position
            // captured at the first click.
            requestContactCard(jid);
            handler.postDelayed(() -> retryItemClick(view, position), 2000);
        }
    }

    public void reloadCallLogs() {
        // Each reload reads every log again and builds a new adapter rather than updating the old
        // one.
        callLogs = com.weldania.data.DaoManager.callLog.getAllCallLogs();
        if (callLogs != null && !callLogs.isEmpty()) {
            // The cast requires getAllCallLogs to return an ArrayList; any other List type
            // throws ClassCastException.
            callLogsAdapter = new CallLogAdapter(getActivity(), (ArrayList<CallLogs>) callLogs);
            callLogsAdapter.setOnItemClickListener(this);
            callLogsReyclerView.setAdapter(callLogsAdapter);
            callLogsAdapter.notifyDataSetChanged();
        } else {
            callLogsReyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void refreshAdapter() {
        // The adapter exists only after a load that returned at least one log, so the check covers
        // an empty first load.
        if (callLogsAdapter != null) callLogsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemSelected(int position) {

    }

    /**
     * Looks up the contact again and refreshes it so the block flag passed to CallInitiator is
     * current. Call types other than "audio" and "video" start nothing.
     */
    private void startCall(CallLogs logs) {
        Roster roster = com.weldania.data.DaoManager.roster.findByJid(com.weldania.utils.JidHelper.appendDomain(logs.getToUser(), getActivity()));
        roster.refresh();
        if (logs.getCallType().equals("audio")) {
            CallManager.setCurrentCallUser("audio");
            new CallInitiator(getActivity(), roster.getIsBlock(), roster.getJid()).startAudioCall();
        } else if (logs.getCallType().equals("video")) {
            CallManager.setCurrentCallUser("video");
            new CallInitiator(getActivity(), roster.getIsBlock(), roster.getJid()).startVideoCall();
        }
    }


    public void setRemoveListener(OnLogRemovedListener listener) {
        removeListener = listener;
    }

    public void clearSelection() {
        if (selectedLogs != null) {
            selectedLogs.clear();
        }
    }

    /**
     * Saves which kind of delete is being confirmed; the user's answer arrives in onDialogResult.
     */
    public void showClearConfirm(boolean clearAll) {
        clearAllPending = clearAll;
        confirmDialog.showDialog(this.getResources().getString(R.string.clear_call_log_message), this.getResources().getString(R.string.action_Ok), getResources().getString(R.string.action_cancel), CommonAlertDialog.DIALOG_TYPE.DIALOG_DUAL);
    }

    @Override
    public void onDeleted() {
        // Runs after the manager finishes a delete and rebuilds the list from the database, in the
        // same way as reloadCallLogs.
        callLogs = com.weldania.data.DaoManager.callLog.getAllCallLogs();
        if (callLogs != null && !callLogs.isEmpty()) {
            callLogsAdapter = new CallLogAdapter(getActivity(), (ArrayList<CallLogs>) callLogs);
            callLogsAdapter.setOnItemClickListener(this);
            callLogsReyclerView.setAdapter(callLogsAdapter);
            callLogsAdapter.notifyDataSetChanged();
        } else {
            callLogsReyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDialogResult(CommonAlertDialog.DIALOG_TYPE type, boolean result) {
        // A false result (Cancel) changes nothing. A single delete removes the selected log by its
        // server id and then tells the listener with position -1.
        if (result) {
            if (clearAllPending) {
                menu.deleteAllCallLogs();
            } else {
                menu.deleteCallLog(selectedLogs.get(0).getServerDbId());
                removeListener.onLogRemoved(-1);
            }
        }
    }

    /**
     * Reports the position of a long-pressed log, or -1 once the selected log has been deleted.
     */
    @FunctionalInterface
    public interface OnLogRemovedListener {
        void onLogRemoved(int position);
    }
}
