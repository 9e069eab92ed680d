/*
 * Gathers at least two contacts and then creates either a broadcast list or a group chat by
 * sending requests to ChatService, reacting to result callbacks overridden from BaseActivity.
 * Contacts come from autocomplete suggestions or from SelectionActivity. selectedRosters and
 * selectedJids hold the picks, and availableRosters feeds the suggestions. A group goes through a
 * chain of steps: create, then onGroupCreated sends a join, onGroupJoined sends an info update,
 * onUpdateGroupResult adds participants, onAddParticipantResult requests the participant list, and
 * onGetParticipantsResult opens the dashboard. A broadcast needs a single request that ends in
 * onCreateBroadcastResult. Each callback compares its id with groupId before continuing.
 */
package com.veltatix.chat.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.veltatix.chat.MobileApplication;
import com.veltatix.chat.adapters.ContactAdapter;
import com.veltatix.chat.adapters.ContactArrayAdapter;
import com.veltatix.chat.views.CustomRecyclerView;
import com.veltatix.chat.watsup.R;
import com.weldania.callback.ValueListener;
import com.weldania.data.DaoManager;
import com.weldania.model.Roster;
import com.weldania.service.ChatService;
import com.weldania.ui.Toaster;
import com.weldania.utils.AppUtils;
import com.weldania.utils.BroadcastHelper;
import com.weldania.utils.ChatServiceRouter;
import com.weldania.utils.ChatUtils;
import com.weldania.utils.UrlHelper;
import com.weldania.utils.Logger2;
import com.weldania.utils.PreferenceStore;
import com.weldania.v2.models.Profile;

import java.util.ArrayList;
import java.util.List;

public class CreateGroupActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener, ContactAdapter.OnBlockListener, ValueListener {

    private AutoCompleteTextView contactInput;
    private ContactArrayAdapter suggestionAdapter;
    /**
     * Live "chat" contacts loaded once in setupViews.
     */
    private List<Roster> allRosters;
    /**
     * Assigned the same list object as allRosters rather than a copy, so adding to or removing
     * from either one changes both.
     */
    private List<Roster> availableRosters;
    /**
     * Kept in step with selectedJids: picks and removals update both lists.
     */
    private List<Roster> selectedRosters;
    private ContactAdapter selectedAdapter;
    /**
     * These are the jids sent to the service and passed to SelectionActivity, stored with their
     * domain.
     */
    private ArrayList<String> selectedJids;
    /**
     * Starts as a millisecond timestamp followed by the stored username. It is then replaced by
     * the full broadcast or group id that the callbacks are compared against.
     */
    private String groupId;
    /**
     * Makes the success toast appear only once even if the final callback repeats.
     */
    private boolean groupCreated = false;
    private String groupName;
    private String groupImage;
    private boolean isBroadcast;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_group;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // Any RESULT_OK that carries data is treated as SelectionActivity's answer, and
                // the returned jids replace the whole current selection.
                this.selectedJids = data.getStringArrayListExtra("username");
                this.selectedRosters = DaoManager.roster.getContactsByJids(this.selectedJids);
                this.selectedAdapter.setRosters(this.selectedRosters);
                this.availableRosters = this.allRosters;
                this.availableRosters.removeAll(this.selectedRosters);
                this.suggestionAdapter.notifyDataSetChanged();
                this.selectedAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        contactInput = (AutoCompleteTextView) findViewById(R.id.auto_complete_view);
        contactInput.setOnEditorActionListener(this);
        TextView btnCreate = (TextView) findViewById(R.id.txt_create);
        btnCreate.setOnClickListener(this);
        setupViews();
        // The title is chosen only after setupViews has read "is_broadcast" from the intent.
        AppUtils.setupToolbar(this, toolbar, getSupportActionBar(), getString(isBroadcast ? R.string.action_new_broadcast : R.string.action_new_group));
    }

    private void setupViews() {
        try {
            // Suggestions appear after a single typed character.
            contactInput.setThreshold(1);
            CustomRecyclerView listView = findViewById(R.id.list_selected_mem);
            listView.setLayoutManager(new LinearLayoutManager(this));
            (findViewById(R.id.img_plus)).setOnClickListener(this);
            allRosters = DaoManager.roster.getLiveContactsByType("chat");
            availableRosters = allRosters;
            suggestionAdapter = new ContactArrayAdapter(this, availableRosters);
            contactInput.setAdapter(suggestionAdapter);
            selectedAdapter = new ContactAdapter(this, this);
            selectedRosters = new ArrayList<>();
            selectedJids = new ArrayList<>();
            selectedAdapter.setRosters(selectedRosters);
            selectedAdapter.setSelectionListener(this);
            selectedAdapter.setShowRemoveIcons(true);
            listView.setAdapter(selectedAdapter);
            listView.setEmptyView(findViewById(android.R.id.empty));
            contactInput.setOnItemClickListener((parent, view, position, id) -> onSuggestionSelected(parent, view, position, id));
            Intent intent = getIntent();
            if (intent != null) {
                groupName = intent.getStringExtra("profile_name");
                groupImage = intent.getStringExtra("profile_image");
                isBroadcast = intent.getBooleanExtra("is_broadcast", false);
            }
        } catch (Exception e) {
            Logger2.logError(e);
        }
    }

    private void onSuggestionSelected(AdapterView<?> adapterView, View view, int i, long l) {
        Roster aContactSuggestion = suggestionAdapter.getRoster(i);
        contactInput.setText("");
        // Picking a contact that is already selected only clears the input.
        if (!selectedRosters.contains(aContactSuggestion)) {
            selectedJids.add(AppUtils.nullToEmpty(aContactSuggestion.getJid()));
            selectedRosters.add(aContactSuggestion);
            // A contact that blocked the user is added and then removed again, so it never stays
            // selected, yet the line below still drops it from the suggestions.
            if (aContactSuggestion.getBlockedMe()) {
                selectedRosters.remove(aContactSuggestion);
                selectedJids.remove(AppUtils.nullToEmpty(aContactSuggestion.getJid()));
            }
            availableRosters.remove(aContactSuggestion);
            suggestionAdapter.notifyDataSetChanged();
        }
        selectedAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (v.getId()) {
            case R.id.auto_complete_view:
                // Any editor action on the input makes it unfocusable, and returning true marks
                // the action as handled.
                contactInput.setFocusable(false);
                break;
        }
        return true;
    }

    private void createGroup() {
        int messageRes;
        // For example, with one contact selected the "add two contacts" message is shown. The
        // network is checked only once the count is at least two.
        if (selectedRosters.size() < 2) {
            messageRes = R.string.msg_add_two_scontacts;
        } else if (!MobileApplication.isNetworkConnected(this)) {
            messageRes = R.string.msg_no_internet;
        } else {
            showLoading();
            groupId = System.currentTimeMillis() + PreferenceStore.instance.getString("username");
            if (isBroadcast) {
                createBroadcast();
                return;
            }
            createGroupChat();
            return;
        }
        Toaster.show(this, getString(messageRes));
    }

    private void createBroadcast() {
        ArrayList<String> userList = new ArrayList<>();
        // The broadcast id gets "@" plus the domain, while the member jids are sent with their
        // domain stripped.
        groupId = groupId + "@" + UrlHelper.getDomainName(this);
        int size = selectedJids.size();
        for (int i = 0; i < size; i++) {
            userList.add(ChatUtils.stripDomain(selectedJids.get(i)));
        }
        Intent intent = new Intent(appContext, ChatService.class);
        intent.putExtra("group_id", groupId);
        intent.putExtra("group_name", groupName);
        intent.putStringArrayListExtra("user_list", userList);
        intent.setAction("com.veltatix.chat.create.broadcast");
        ChatServiceRouter.sendServiceRequest(appContext, intent);
    }

    private void createGroupChat() {
        Intent intent = new Intent(appContext, ChatService.class);
        // The temporary groupId is sent as the group name. The user-chosen name is applied later
        // through the info update in onGroupJoined.
        intent.putExtra("group_name", groupId);
        intent.putExtra("group_domain", UrlHelper.getMixDomain(appContext));
        intent.setAction("com.veltatix.chat.create.group");
        ChatServiceRouter.sendServiceRequest(appContext, intent);
    }

    @Override
    public void onResult(int result) {
        try {
            // result is a position in the selected list. That contact returns to the suggestions,
            // and any exception is logged.
            Roster aContactSuggestion = selectedAdapter.getRoster(result);
            selectedRosters.remove(aContactSuggestion);
            availableRosters.add(aContactSuggestion);
            suggestionAdapter.notifyDataSetChanged();
            selectedJids.remove(aContactSuggestion.getJid());
            selectedAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            Logger2.logError(e);
        }
    }

    @Override
    public void onBlock(String blockedId) {
    }

    @Override
    protected void onCreateBroadcastResult(boolean success, String errorMessage, String broadcastId) {
        // When the id matches, a local broadcast record is written through BroadcastHelper, the
        // success toast appears once and the dashboard opens. Otherwise an error toast is shown.
        // The creating state is cleared in both cases.
        if (groupId.equals(broadcastId) && !success) {
            BroadcastHelper.createBroadcast(this, broadcastId, groupName, selectedJids);
            if (!groupCreated) {
                Toaster.show(appContext, getString(R.string.broadcast_created_success_info));
            }
            groupCreated = true;
            goToDashboard();
        } else {
            Toaster.show(appContext, getString(R.string.error_occured));
        }
        clearCreatingState();
    }

    @Override
    protected void onGetParticipantsResult(boolean success, String groupId1) {
        clearCreatingState();
        if (groupId.equals(groupId1) && !success) {
            if (!groupCreated) {
                Toaster.show(appContext, getString(R.string.group_created_success_info));
            }
            groupCreated = true;
            PreferenceStore.instance.saveString("group_creating", "");
            goToDashboard();
        } else {
            Toaster.show(appContext, getString(R.string.error_occured));
        }
    }

    /**
     * The created group's name plus the mix domain becomes groupId. It is stored under "group_creating"
     * until a completed create, clearCreatingState or onPause empties it.
     */
    @Override
    protected void onGroupCreated(String jid) {
        groupId = jid + UrlHelper.getAtMixDomain(appContext);
        PreferenceStore.instance.saveString("group_creating", groupId);
        // Asks the service to join the new group; the flow continues in onGroupJoined.
        Intent intent = new Intent(appContext, ChatService.class);
        intent.putExtra("group_id", groupId);
        intent.setAction("com.veltatix.chat.join.group");
        ChatServiceRouter.sendServiceRequest(appContext, intent);
    }

    @Override
    protected void onGroupJoined(String jid) {
        // The name and image taken from the intent are sent as the group's profile, and the reply
        // arrives in onUpdateGroupResult.
        if (groupId.equals(jid)) {
            Profile profile = new Profile();
            profile.setImage(groupImage);
            profile.setNickName(groupName);
            profile.setJid(jid);
            Intent intent = new Intent(appContext, ChatService.class);
            intent.putExtra("group_profile", profile);
            intent.setAction("com.veltatix.chat.group.info.update");
            ChatServiceRouter.sendServiceRequest(appContext, intent);
        } else {
            clearCreatingState();
        }
    }

    @Override
    protected void onAddParticipantResult(boolean success, String errorMessage, String groupId1) {
        if (!groupId.equals(groupId1) || success) {
            Toaster.show(appContext, getString(R.string.error_occured));
        } else {
            Intent intent = new Intent(appContext, ChatService.class);
            intent.putExtra("group_id", groupId1);
            intent.setAction("com.veltatix.chat.group.get.participants");
            ChatServiceRouter.sendServiceRequest(appContext, intent);
        }
    }

    @Override
    protected void onUpdateGroupResult(boolean error, String errorMessage, String jid) {
        // An id mismatch, an error or an empty selection ends the flow here. Otherwise the
        // selected jids are sent as participants.
        if (!groupId.equals(jid) || error || selectedJids.isEmpty()) {
            clearCreatingState();
        } else {
            Intent intent = new Intent(appContext, ChatService.class);
            intent.putExtra("group_id", jid);
            intent.putStringArrayListExtra("user_list", selectedJids);
            intent.setAction("com.veltatix.chat.group.add.participants");
            ChatServiceRouter.sendServiceRequest(appContext, intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen always clears the stored creating flag.
        PreferenceStore.instance.saveString("group_creating", "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_plus:
                // Passes the current jids under "user_list" with request code 111; the answer is
                // handled in onActivityResult.
                startActivityForResult(new Intent(this, SelectionActivity.class).putStringArrayListExtra("user_list", selectedJids), 111);
                break;
            case R.id.txt_create:
                createGroup();
                break;
        }
    }

    private void goToDashboard() {
        Intent intent = new Intent(this, DashboardActivity.class);
        // Clearing the task leaves the dashboard as the only activity, so back does not return to
        // this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Empties the "group_creating" preference and hides the loading indicator shown by
     * createGroup.
     */
    private void clearCreatingState() {
        PreferenceStore.instance.saveString("group_creating", "");
        hideLoading();
    }
}
