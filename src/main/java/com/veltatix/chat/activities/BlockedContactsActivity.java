/*
 * Lists the chat contacts that are stored locally as blocked, sorted by nickname, and lets the
 * user unblock one. Tapping a row stores its jid in selectedJid and opens an options dialog.
 * Choosing an option runs a chain of three remote requests, re-syncs the local roster from the
 * fetched contact list, and then sends an unblock action for the stored jid to ChatService. When
 * onBlockContactList is called with a result intent, the loading indicator is hidden and the list
 * is reloaded. selectedJid is the state shared by the tap, the dialog callbacks and the final
 * service request.
 */
package com.veltatix.chat.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import com.veltatix.chat.adapters.ContactAdapter;
import com.veltatix.chat.api.requestmodels.AddRemoveContactReqModel;
import com.veltatix.chat.api.requestmodels.GetContactsReqModel;
import com.veltatix.chat.api.responsemodels.GetContactsGson;
import com.veltatix.chat.views.CommonAlertDialog;
import com.veltatix.chat.views.CustomRecyclerView;
import com.veltatix.chat.watsup.R;
import com.weldania.api.CoreApiRequest;
import com.weldania.data.DaoManager;
import com.weldania.model.Roster;
import com.weldania.service.ChatService;
import com.weldania.ui.Toaster;
import com.weldania.utils.AppUtils;
import com.weldania.utils.ChatServiceRouter;
import com.weldania.utils.CommonUtils;
import com.weldania.utils.ItemClickBinder;
import com.weldania.utils.JidHelper;
import com.weldania.utils.Logger2;
import com.weldania.v2.models.Contact;

import java.util.List;

public class BlockedContactsActivity extends BaseActivity implements CommonAlertDialog.DialogListener {

    private List<Roster> blockedContacts;
    private ContactAdapter adapter;
    private CustomRecyclerView recyclerView;
    private CommonAlertDialog alertDialog;
    /**
     * Set by a row tap and read by unblockUser. It is cleared on any dialog result and again once
     * the jid has been put into the service intent.
     */
    private String selectedJid;

    private void onItemClick(RecyclerView parent, int position, View v) {
        // position indexes blockedContacts, the same list that loadBlockedContacts gives the
        // adapter, so a row and its Roster stay aligned until the next reload.
        Roster roster = blockedContacts.get(position);
        selectedJid = roster.getJid();
        String message[] = new String[]{getString(R.string.unblock_user, roster.getVcard().getNickName())};
        // The dialog has an empty title and one option, whose text is built from the contact's
        // nickname.
        alertDialog.showOptions("", message);
    }

    private void unblockUser() {
        AddRemoveContactReqModel request = new AddRemoveContactReqModel();
        // The request carries the jid without its domain part, and the same request object is
        // reused for the second call below.
        request.contact_username = JidHelper.stripDomain(selectedJid, this);
        showLoading();
        // Each onSuccessTask step runs only if the previous task succeeded. A fault or
        // cancellation skips straight to the final continueWith, which handles every outcome.
        new CoreApiRequest<Void>(this, "c85a9ed4-37fe-e811-8207-1831bfb60712", request){}
        .execute().onSuccessTask(new Continuation<Void, Task<Void>>() {
            @Override
            public Task<Void> then(Task<Void> task) {
                return unblockContact(task);
            }

            public Task<Void> unblockContact(Task<Void> task) {
                return new CoreApiRequest<Void>(BlockedContactsActivity.this,
                        "c65a9ed4-37fe-e811-8207-1831bfb60712", request){}
                        .execute();
            }
        }).onSuccessTask(new Continuation<Void, Task<List<GetContactsGson>>>() {
            @Override
            public Task<List<GetContactsGson>> then(Task<Void> task) {
                return reloadContacts(task);
            }

            public Task<List<GetContactsGson>> reloadContacts(Task<Void> task){
                GetContactsReqModel req = new GetContactsReqModel();
                req.page_count = 0;
                return new CoreApiRequest<List<GetContactsGson>>(BlockedContactsActivity.this, "d05a9ed4-37fe-e811-8207-1831bfb60712", req){}.execute();
            }
        }).continueWith(new Continuation<List<GetContactsGson>, Void>() {
            @Override
            public Void then(Task<List<GetContactsGson>> task) {
                // This step runs on the UI thread, so the loading indicator is hidden here whether
                // the chain succeeded, failed or was cancelled.
                hideLoading();
                // On cancellation nothing else happens, and selectedJid keeps its value.
                if (task.isCancelled()) {
                    // task cancelled
                } else if (task.isFaulted()) {
                    Exception e = task.getError();
                    // Any failure in the three requests reaches this line, and its message is
                    // shown as a toast.
                    Toaster.show(appContext, e.getMessage());
                } else {
                    List<GetContactsGson> contacts = task.getResult();
                    Contact vo;
                    // This runs once, before the loop, so any contact missing from the fetched
                    // list keeps the state set here instead of being re-synced.
                    DaoManager.roster.markLiveContactsUnknown();
                    for (GetContactsGson item : contacts) {
                        Logger2.debug("roster callback::", "roster jid:::" + item.jid);
                        vo = new Contact();
                        vo.setJid(item.jid);
                        vo.setName(item.username);
                        vo.setNickName(AppUtils.nullToEmpty(item.nickname));
                        vo.setImage(item.avatar_url);
                        vo.setStatus(item.status);
                        // Every fetched contact is synced as a "live_contact" under the "chat"
                        // type, and a null nickname is stored as empty.
                        vo.setIsActiveType("live_contact");
                        DaoManager.roster.syncContact(vo, "chat");

                    }

                    // Loading is shown again here and stays on until onBlockContactList hides it.
                    showLoading();
                    Intent intent = new Intent(appContext, ChatService.class);
                    intent.putExtra("user_jid", selectedJid);
                    intent.setAction("com.veltatix.chat.unblockuser");
                    ChatServiceRouter.sendServiceRequest(appContext, intent);
                    // The jid is cleared only after it has been copied into the intent extra.
                    selectedJid = "";
                }
            return null;
            }
        }, Task.UI_THREAD_EXECUTOR);

    }

    @Override
    public void onDialogResult(CommonAlertDialog.DIALOG_TYPE dialog, boolean flagOk) {
        // The pending selection is cleared whatever the value of flagOk.
        selectedJid="";
    }

    @Override
    public void onItemSelected(int btnId) {
        // btnId is ignored, so any option starts the unblock for the current selectedJid.
        unblockUser();
    }

    @Override
    protected void onBlockContactList(Intent intent) {
        // A missing extra counts as no error.
        boolean hasError = intent.getBooleanExtra("error", false);
        hideLoading();
        if (hasError) {
            Toaster.show(this, "Server error, kindly try again later");
        }
        // The list is reloaded from local storage in both the error case and the success case.
        loadBlockedContacts();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite;
    }

    public void loadBlockedContacts() {
        blockedContacts = DaoManager.roster.getBlockedLocalContacts("chat");
        blockedContacts = CommonUtils.sortRostersByNickName(blockedContacts);

        // The adapter is reattached after each reload so the view shows the newly sorted list.
        adapter.setRosters(blockedContacts);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        AppUtils.setupToolbar(this, toolbar, getSupportActionBar(),
                getString(R.string.action_blocked_contact_list));
        recyclerView = (CustomRecyclerView) findViewById(R.id.view_list_contacts);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter must exist before loadBlockedContacts runs, because that method uses it
        // without checking for null.
        adapter = new ContactAdapter(this, null);
        TextView empty = (TextView) findViewById(R.id.status_view);
        empty.setText(getString(R.string.msg_no_block_contact));
        recyclerView.setEmptyView(empty);
        alertDialog = new CommonAlertDialog(this);
        alertDialog.setDialogListener(this);
        // This is called only after the adapter, the empty view and the dialog have been set up,
        // because the list and the click handler depend on them.
        loadBlockedContacts();
        ItemClickBinder clickBinder = ItemClickBinder.attach(recyclerView);
        clickBinder.setOnItemClickListener((parent, position, v) -> onItemClick(parent, position, v));
    }

}
