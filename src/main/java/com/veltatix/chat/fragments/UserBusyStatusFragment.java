/*
 * Lets the user choose, add and delete busy-status texts. On view creation it loads the saved
 * status from PreferenceStore and the stored list from DaoManager into a StatusAdapter. Tapping a
 * row or returning from CommonEditorActivity changes the selection in memory only. The host's Done
 * button stores the choice in preferences and adds a new Status row when the text is new. A long
 * press on a row other than the current one leads through an options dialog and a delete
 * confirmation to removing that row.
 */
package com.veltatix.chat.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.veltatix.chat.activities.CommonEditorActivity;
import com.veltatix.chat.activities.SettingsActivity;
import com.veltatix.chat.adapters.StatusAdapter;
import com.veltatix.chat.utils.ConfirmDeleteDialog;
import com.veltatix.chat.utils.EmojiTextUtils;
import com.veltatix.chat.views.CommonAlertDialog;
import com.veltatix.chat.views.CustomTextView;
import com.veltatix.chat.watsup.R;
import com.weldania.data.DaoManager;
import com.weldania.model.Status;
import com.weldania.utils.AppUtils;
import com.weldania.utils.Logger2;
import com.weldania.utils.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

public class UserBusyStatusFragment extends BaseBindingFragment implements AdapterView.OnItemClickListener,  ConfirmDeleteDialog.ConfirmListener, CommonAlertDialog.DialogListener {

    /**
     * The selected status text. Changes stay in memory until Done saves them to PreferenceStore.
     */
    private String busyStatus;
    private List<Status> statuses =new ArrayList();
    private StatusAdapter statusAdapter;

    @BindView(R.id.list_busy_status)
    ListView listStatus;
    @BindView(R.id.text_edit_busy_status)
    CustomTextView statusTextView;

    private Activity activity;
    /**
     * statusId and selectedStatus record the last long-pressed row for the options and delete
     * dialogs that follow.
     */
    private Long statusId;
    private String selectedStatus;

    private ConfirmDeleteDialog deleteHelper;
    private CommonAlertDialog confirmDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_busy_status;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = getActivity();
        deleteHelper = new ConfirmDeleteDialog(activity);
        deleteHelper.setListener(this);
        // txt_done belongs to the host activity's layout, not to this fragment's view. It is made
        // visible again in onResume and when the editor returns.
        activity.findViewById(R.id.txt_done).setVisibility(View.VISIBLE);
        setupList(view);
        // setupList must run first, because it loads busyStatus from PreferenceStore.
        new EmojiTextUtils().setEmojiText(statusTextView, busyStatus);
        activity.findViewById(R.id.txt_done).setOnClickListener(this::onDoneClicked);
        confirmDialog = new CommonAlertDialog(activity);
        confirmDialog.setDialogListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The host must be a SettingsActivity or this cast throws. It restores the settings title
        // when this fragment is destroyed.
        SettingsActivity activity = (SettingsActivity) getActivity();
        if (activity != null) {
            activity.getDelegate().setTitle(getString(R.string.title_settings));
        }
    }

    private void setupList(View view) {
        try {
            // nullToEmpty gives busyStatus a value even when none was saved, so the later equals
            // calls on it have a receiver.
            busyStatus = AppUtils.nullToEmpty(PreferenceStore.instance.getString("user_busy_status"));
            statuses = DaoManager.status.getStatusesByType("user_busy_status");
            statusAdapter = new StatusAdapter(activity);
            statusAdapter.setData(statuses, busyStatus);
            listStatus.setAdapter(statusAdapter);
            listStatus.setOnItemClickListener(this);
            listStatus.setOnItemLongClickListener(this::onStatusLongClick);
        } catch (Exception e) {
            Logger2.logError(e);
        }
    }

    private boolean onStatusLongClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes statuses, the same list that was handed to the adapter.
        selectedStatus = statuses.get(position).getStatus();
        statusId = statuses.get(position).getId();
        // The current status is never offered for deletion.
        if(!busyStatus.equals(selectedStatus))
            confirmDialog.showOptions("", new String[]{getResources().getString(R.string.delete_status)});
        // Returning true consumes the long press, so onItemClick doesn't also run for it.
        return true;
    }

    @OnClick(R.id.text_edit_busy_status)
    protected void onTextEditBusyStatusClicked() {
        openStatusEditor();
    }

    private void openStatusEditor() {
        // Request code 111 is the one onActivityResult checks, and the current text is passed so
        // the editor starts from it.
        startActivityForResult(new Intent(activity, CommonEditorActivity.class).putExtra("title", getString(R.string.msg_add_busy_status)).putExtra("text_count", 139).putExtra("type", 4).putExtra("text", busyStatus), 111);
    }

    private void onDoneClicked(View view) {
        saveAndClose();
    }

    private void saveAndClose() {
        // The busy flag is only ever set to true here, and only for a non-empty status.
        if (null != busyStatus && !busyStatus.isEmpty()) {
            PreferenceStore.instance.saveBoolean("user_busy", true);
        }
        saveStatus();
        getActivity().onBackPressed();
    }

    private void saveStatus() {
        try {
            PreferenceStore.instance.saveString("user_busy_status", busyStatus);

            new EmojiTextUtils().setEmojiText(statusTextView, busyStatus);

            // A new Status row is added only when this text is non-empty and isn't stored yet, so
            // reselecting an existing status adds no duplicate.
            if (null != busyStatus && !busyStatus.isEmpty() && !DaoManager.status.hasStatus(busyStatus)) {
                Status status = new Status();
                status.setType("user_busy_status");
                status.setStatus(busyStatus);
                // Adding to the in-memory list keeps it matching the database row stored next.
                statuses.add(status);
                DaoManager.status.addStatus(status);
            }
        } catch (Exception e) {
            Logger2.logError(e);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            activity.findViewById(R.id.txt_done).setVisibility(View.VISIBLE);
            if (111 == requestCode && resultCode == Activity.RESULT_OK && null != data) {
                // The editor returns its text in the "title" extra, and an unchanged text skips
                // the redraw. A missing extra makes equals throw, which the catch below logs.
                if (!data.getStringExtra("title").equals(busyStatus)) {
                    busyStatus = data.getStringExtra("title");
                    new EmojiTextUtils().setEmojiText(statusTextView, busyStatus);
                    statusAdapter.setData(statuses, busyStatus);
                    statusAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            Logger2.logError(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.findViewById(R.id.txt_done).setVisibility(View.VISIBLE);
    }

    @Override
    public void onConfirm() {
        // Removes the row recorded by the last long press, then reloads the list from the database
        // so the adapter drops that row.
        DaoManager.status.deleteById(statusId);
        statuses = DaoManager.status.getStatusesByType("user_busy_status");
        statusAdapter.setData(statuses, busyStatus);
        statusAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDialogResult(CommonAlertDialog.DIALOG_TYPE type, boolean cancelled) {

    }

    @Override
    public void onItemSelected(int position) {
        // Position 0 is the only option that onStatusLongClick shows. busyStatus is checked again
        // because it may have changed since the long press.
        if (position == 0) {
            if(!busyStatus.equals(selectedStatus))
                deleteHelper.show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the current status does nothing. Any other row becomes the in-memory selection,
        // and the adapter is redrawn to mark it.
        if (parent.getId() == R.id.list_busy_status && !statuses.get(position).getStatus().equals(busyStatus)) {
            busyStatus = statuses.get(position).getStatus();
            new EmojiTextUtils().setEmojiText(statusTextView, busyStatus);
            statusAdapter.setData(statuses, busyStatus);
            statusAdapter.notifyDataSetChanged();
        }
    }
}
