/*
 * Shows the user's starred messages in a list, with a search box that filters text messages and a
 * toolbar action mode for working on several selected messages. Setup runs in onPostCreate: the
 * views are bound, the adapter is created, and the favourites are read from DaoManager.message
 * into messages. The field messages holds the full list and filteredMessages holds search hits,
 * and shownMessages() picks which of the two the adapter positions refer to. Taps and long presses
 * add or remove message ids in selectedIds, which starts, updates or ends the action mode. Delete
 * and busy-status confirmations go through one CommonAlertDialog, whose stored action decides what
 * confirmDialogAction does.
 */
package com.veltatix.chat.starredmessages;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatix.chat.MobileApplication;
import com.veltatix.chat.activities.BaseActivity;
import com.veltatix.chat.activities.ChatViewActivity;
import com.veltatix.chat.activities.ForwardMessageActivity;
import com.veltatix.chat.activities.SettingsActivity;
import com.veltatix.chat.listeners.MessageActionListener;
import com.veltatix.chat.starredmessages.adapter.StarredMessagesAdapter;
import com.veltatix.chat.views.CommonAlertDialog;
import com.veltatix.chat.views.CustomRecyclerView;
import com.veltatix.chat.watsup.R;
import com.weldania.ChatApplication;
import com.weldania.data.DaoManager;
import com.weldania.model.Message;
import com.weldania.models.MessageDetail;
import com.weldania.ui.Toaster;
import com.weldania.utils.AppUtils;
import com.weldania.utils.ItemClickBinder;
import com.weldania.utils.Logger2;
import com.weldania.utils.MediaTypeChecker;
import com.weldania.utils.MessageUtils;
import com.weldania.utils.PreferenceStore;
import com.weldania.utils.Sharer;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the callback for the toolbar action mode, as the adapter's message listener and as the
 * listener for the shared confirmation dialog.
 */
public class StarredMessagesActivity extends BaseActivity
        implements ActionMode.Callback, MessageActionListener, CommonAlertDialog.DialogListener {

    private ChatApplication chatApplication;
    /**
     * Full list of favourite messages from the database; it is replaced as a whole on every
     * reload.
     */
    private List<Message> messages;
    /**
     * Search hits taken from messages; an empty list means that no filter is active.
     */
    private List<Message> filteredMessages;
    private StarredMessagesAdapter adapter;
    private CustomRecyclerView recyclerView;

    /**
     * Ids of the selected messages, in the order they were picked; updateFavouriteMenu reads the
     * last one.
     */
    private List<String> selectedIds;
    private ActionMode actionMode;
    /**
     * Set by both onCreateOptionsMenu and setupActionMode, so updateActionMode edits whichever
     * menu was assigned most recently.
     */
    private Menu menu;
    private Toolbar toolbar;
    private RelativeLayout rootView;
    private CommonAlertDialog alertDialog;

    private TextView noMessageText;
    private LinearLayout chatView;
    private LinearLayoutManager layoutManager;
    /**
     * Time of the last status-driven reload, in elapsedRealtime milliseconds, used to throttle
     * reloads.
     */
    private long lastRefreshTime = 0;
    private StarredMessagesPresenter presenter;

    @Override
    protected int getLayoutId() {
        // Reuses the chat screen layout; onPostCreate hides the chat-only parts of it.
        return R.layout.activity_chat_view;
    }

    @Override
    protected void onMediaDownloaded(Intent intent) {
        // The extra carries the message as Gson JSON, and only its mid is used, because
        // refreshMessage reads the current row from the database.
        String json = intent.getStringExtra("message");
        Message message = AppUtils.gson().fromJson(json, Message.class);

        String mid = message.getMid();
        refreshMessage(mid);
    }

    @Override
    public void onItemSelected(int pos) {

    }

    @Override
    public void onLinkClicked(String url, Message message, int position) {

    }

    @Override
    protected void onMessageStatus(String jid) {
        // Reloads at most once per 2000 ms. For example, with the last reload at 10,000 ms, a
        // status at 11,500 is skipped and one at 12,100 reloads. filteredMessages is not cleared,
        // so an active search stays in place.
        if (SystemClock.elapsedRealtime() - lastRefreshTime > 2000) {
            messages = DaoManager.message.getFavouriteMessages();
            adapter.setMessages(shownMessages());
            adapter.notifyDataSetChanged();
            lastRefreshTime = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void onBackPressed() {
        // Stops any playing audio before the screen closes.
        adapter.stopAudio();
        super.onBackPressed();
    }

    @Override
    protected void onMessagesDeleted() {
        loadMessages();
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        setupActionMode(actionMode, menu);
        return true;
    }

    @Override
    protected  void onMediaLoaded(String data){
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // initViews must run first, because recyclerView is used by setEmptyView and
        // setupClickListeners below.
        super.onPostCreate(savedInstanceState);
        activity = this;
        initViews();
        presenter = new StarredMessagesPresenter();
        chatApplication = (MobileApplication) getApplication();

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Hides the back button, user picture and info views that the shared chat layout has.
        findViewById(R.id.view_back).setVisibility(View.GONE);
        findViewById(R.id.image_user_pic).setVisibility(View.GONE);
        findViewById(R.id.view_info).setVisibility(View.GONE);

        setSupportActionBar(toolbar);
        AppUtils.setupToolbar(this, toolbar, getSupportActionBar(),
                getString(R.string.title_starred_messages));

        selectedIds = new ArrayList<>();
        // The adapter must exist before loadAdapter attaches it and before any callback refreshes
        // it.
        adapter = new StarredMessagesAdapter(this);

        messages = new ArrayList<>();
        filteredMessages = new ArrayList<>();

        TextView emptyView = (TextView) findViewById(R.id.text_empty_view);
        emptyView.setText(getString(R.string.no_message_found));
        recyclerView.setEmptyView(emptyView);

        setupClickListeners();
        alertDialog = new CommonAlertDialog(this);

        adapter.setListener(this);
        alertDialog.setDialogListener(this);

        loadAdapter();
        adapter.notifyDataSetChanged();

        // The chat input area and the no-message text of the shared layout are not used here; the
        // recycler's empty view is shown instead.
        chatView.setVisibility(View.GONE);
        noMessageText.setVisibility(View.GONE);
    }


    private void initViews() {
        noMessageText = (TextView) findViewById(R.id.text_no_msg);
        chatView = (LinearLayout) findViewById(R.id.view_chat);
        rootView = (RelativeLayout) findViewById(R.id.root_view);
        recyclerView = (CustomRecyclerView) findViewById(R.id.view_chat_list);
        // Nested scrolling is off and the size is fixed, with 20 cached item views and low-quality
        // drawing cache, to make scrolling the list cheaper.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
    }


    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // Returning false reports that the menu was not changed here, because updateActionMode
        // edits the items directly.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        return handleActionItem(menuItem.getItemId());
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        // Runs however the action mode ends, so the selection is always emptied and the row
        // highlights redrawn.
        selectedIds.clear();
        refreshAdapter();
    }

    public boolean confirmDelete() {
        // With no ids selected the text stays null; one id or several ids pick the singular or
        // plural prompt.
        String message = null;

        if (selectedIds.size() == 1) {
            message = getString(R.string.msg_are_you_sure_delete_message);
        } else if (selectedIds.size() > 1) {
            message = getString(R.string.msg_are_you_sure_delete_messages);
        }

        // The stored action tells confirmDialogAction to delete once the user confirms. The action
        // mode stays open until then, because handleActionItem returns before finishing it.
        alertDialog.setAction(CommonAlertDialog.DialogAction.DELETE_CHAT);
        alertDialog.showDialog(message, getString(R.string.action_delete), getString(R.string.action_cancel),
                CommonAlertDialog.DIALOG_TYPE.DIALOG_DUAL);
        return true;
    }

    public void confirmBusyStatus() {
        // On a positive answer confirmDialogAction opens the settings screen so the user can turn
        // off the busy status.
        alertDialog.setAction(CommonAlertDialog.DialogAction.STATUS_BUSY);
        alertDialog.showDialog(getString(R.string.msg_disable_busy_status), getString(R.string.action_yes), getString(R.string.action_no),
                CommonAlertDialog.DIALOG_TYPE.DIALOG_DUAL);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            this.menu = menu;
            getMenuInflater().inflate(R.menu.menu_search, menu);
            final MenuItem item = menu.findItem(R.id.action_search);

            SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
            // Each keystroke re-runs the filter, and an empty query restores the full list.
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Returning false on submit leaves the SearchView to do its default handling.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String query) {
                    filterMessages(query);
                    return true;
                }
            });

            // Closing the search, or collapsing its menu item below, reloads the full list and so
            // clears the filter.
            searchView.setOnCloseListener(() -> onSearchClosed());

            MenuItemCompat.setOnActionExpandListener(item, new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    return true; // Return true to expand action view
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    loadMessages();
                    return true; // Return true to collapse action view
                }
            });
        } catch (Exception e) {
            // Failures while building the search menu are logged, and the method still returns
            // true so the menu is shown.
            Logger2.log(e);
        }
        return true;
    }

    private boolean handleActionItem(int itemId) {
        boolean handled = false;
        switch (itemId) {

            // Delete and forward return without finishing the action mode, so the selection
            // survives a cancelled dialog or a busy prompt.
            case R.id.action_delete:
                return confirmDelete();

            case R.id.action_copy:
                // Copy and share act only when exactly one message is selected; otherwise nothing
                // is done, but the action mode still ends at the break.
                if (selectedIds.size() == 1)
                    new MessageUtils().shareOrCopyMessage(selectedIds.get(0), appContext);
                break;

            case R.id.action_forward:
                return forwardSelected();

            case R.id.action_share:
                if (selectedIds.size() == 1)
                    new Sharer().share(selectedIds.get(0), appContext);
                break;

            case R.id.action_unfavourite:
                // Unstarred messages leave this list, so the favourites are reloaded after the
                // action mode ends.
                DaoManager.message.setFavourite(selectedIds, false);
                actionMode.finish();
                loadMessages();
                return true;

            default:
                // Unknown items return false, so the system may handle them.
                return handled;
        }
        actionMode.finish();
        return true;
    }

    private boolean forwardSelected() {
        // When the user is busy, forwarding is blocked and a prompt to turn the status off is
        // shown instead; false is returned and the selection is kept.
        boolean isBusy = PreferenceStore.instance.getBoolean("user_busy");
        if (!isBusy){
            // The cast holds because selectedIds is created as an ArrayList in onPostCreate.
            startActivity(new Intent(this, ForwardMessageActivity.class).
                    putStringArrayListExtra("chatmessage", (ArrayList<String>) selectedIds));
            return true;
        } else{
            confirmBusyStatus();
            return false;
        }
    }

    @Override
    public void onMessageClicked(Message message, int position) {
        // Both click callbacks share one path, so they behave the same during selection.
        onRowClicked(position);
    }


    @Override
    public void onMessageRowClicked(Message message, int position) {
        onRowClicked(position);
    }


    @Override
    public void onMessageSelected(Message message, int position) {
        selectMessageAt(position);
    }

    private void hideKeyboard() {
        AppUtils.hideKeyboard(this, getCurrentFocus());
    }

    private boolean onSearchClosed() {
        loadMessages();
        return true;
    }

    private void setupActionMode(ActionMode actionMode, Menu menu) {
        this.menu = presenter.configureMenu(actionMode, menu);
    }

    private void onItemClick(RecyclerView recyclerView, int position, View view) {
        hideKeyboard();
        // With no active selection, a tap here only hides the keyboard.
        if (!selectedIds.isEmpty()) {
            toggleSelection(position);
        }
    }

    private boolean onItemLongClick(RecyclerView recyclerView, int position, View view) {
        // A long press on the list only adds to the selection and never removes from it, whereas
        // onMessageLongPressed toggles.
        selectMessageAt(position);
        return true;
    }

    private void filterMessages(String query) {
        if (TextUtils.isEmpty(query))
            loadMessages();
        else
            searchMessages(query);
    }

    private long lastClickTime = 0;

    private List<Message> shownMessages() {
        // Positions index into the filtered list while it has hits and into the full list
        // otherwise.
        return filteredMessages.isEmpty() ? messages : filteredMessages;
    }

    private void onRowClicked(int position) {
        // While anything is selected, a tap adds or removes that row instead of opening the chat.
        if (!selectedIds.isEmpty()) {
            toggleSelection(position);
        } else {
            if (position != -1) {
                // Opens the chat at most once per 1000 ms. lastClickTime is updated even on
                // ignored taps, so with taps at 5,000, 5,600 and 6,500 ms the last two are ignored
                // and a tap at 6,700 opens.
                if (SystemClock.elapsedRealtime() - lastClickTime > 1000) {

                    Message message = shownMessages().get(position);
                    // Opens the conversation of the message, passing its chat user, mid and chat
                    // type so the chat can locate it.
                    startActivity(new Intent(appContext, ChatViewActivity.class)
                            .putExtra("jid", message.getChatUser())
                            .putExtra("message_id", message.getMid())
                            .putExtra("chat_type", message.getChatType()));
                }
                lastClickTime = SystemClock.elapsedRealtime();
            }
        }
    }

    private void selectMessage(Message message) {
        try {
            MessageDetail md = DaoManager.message.parseMessageDetail(message.getMsgBody());
            // Notification messages can never be selected.
            if ("notification".equals(md.getMessageType())) return;

            if (selectedIds.isEmpty()) {
                // The action mode is started on the first selection, before the id is added, so
                // setupActionMode has assigned its menu by the time updateActionMode runs.
                actionMode = toolbar.startActionMode(this);
            }

            selectedIds.add(message.getMid());
            refreshAdapter();
            updateActionMode();
        } catch (Exception e) {
            // Failures, for example a body that parses to null, are logged and leave the selection
            // unchanged.
            Logger2.log("Watsup", e);
        }
    }

    private void toggleSelection(int position) {

        try {
            hideKeyboard();
            // A position of -1 is ignored.
            if (position != -1) {
                Message message = shownMessages().get(position);

                if (selectedIds.contains(message.getMid())) {
                    // Removing the last id makes updateActionMode finish the action mode.
                    selectedIds.remove(message.getMid());
                    refreshAdapter();
                    updateActionMode();
                } else {
                    selectMessage(message);
                }
            }
        } catch (Exception e) {
            Logger2.log(e);
        }
    }

    private void searchMessages(String query) {
        filteredMessages.clear();
        // Always searches the full list rather than the previous hits, so deleting characters from
        // the query widens the results again.
        for (Message message : messages) {
            MessageDetail messageDetail = DaoManager.message.parseMessageDetail(message.getMsgBody());
            // Only text and auto_text messages can match, by a case-insensitive substring test, so
            // "Hi" matches "oh hi there". Bodies that parse to null are skipped.
            if (messageDetail != null && ("text".equals(messageDetail.getMessageType()) || "auto_text".equals(messageDetail.getMessageType()))
                    && messageDetail.getMessage().toLowerCase().contains(query.toLowerCase()))
                filteredMessages.add(message);
        }
        // The adapter gets the hit list even when it is empty.
        adapter.setMessages(filteredMessages);
        adapter.notifyDataSetChanged();
    }

    /**
     * There are three cases. With no selection, the action mode is finished. With one selection,
     * favourite and info are hidden, unfavourite is shown, and then adjusted for that single message. With
     * several, info, copy and share are hidden. The title is the selection count, for example "3".
     */
    public void updateActionMode() {
        if (selectedIds.isEmpty() && actionMode != null) {
            // Finishing triggers onDestroyActionMode, which clears the selection and redraws the
            // rows.
            actionMode.finish();
            return;
        }

        if (selectedIds.size() == 1 && actionMode != null) {
            actionMode.setTitle(String.valueOf(selectedIds.size()));
            menu.findItem(R.id.action_favourite).setVisible(false);
            menu.findItem(R.id.action_unfavourite).setVisible(true);
            menu.findItem(R.id.action_info).setVisible(false);
            // Item visibility for the one message is set first, and then the favourite items are
            // adjusted for it.
            updateSingleSelectionMenu();
            updateFavouriteMenu();
            actionMode.setTitle(String.valueOf(selectedIds.size()));
            return;
        }

        if (actionMode != null) {
            actionMode.setTitle(String.valueOf(selectedIds.size()));
            menu.findItem(R.id.action_info).setVisible(false);
            menu.findItem(R.id.action_copy).setVisible(false);
            menu.findItem(R.id.action_share).setVisible(false);
            updateFavouriteMenu();
        }

    }

    public void refreshAdapter() {
        // Passes the selected ids so that the adapter can highlight those rows.
        adapter.setSelectedIds(selectedIds);
        adapter.notifyDataSetChanged();
    }

    void updateSingleSelectionMenu() {
        // Reads the single selected message again from the database rather than from the list.
        Message selectedMessage = DaoManager.message.findAnyMessage(selectedIds.get(0));
        MessageDetail md = DaoManager.message.parseMessageDetail(selectedMessage.getMsgBody());

        // Copy is offered only for plain "text" messages, not for auto_text.
        if ("text".equals(md.getMessageType()))
            menu.findItem(R.id.action_copy).setVisible(true);
        else
            menu.findItem(R.id.action_copy).setVisible(false);

        // Share needs both a media type and a message that MediaTypeChecker accepts as media.
        if (new MediaTypeChecker().isMediaType(md.getMessageType()) && new MediaTypeChecker().isMediaMessage(selectedMessage))
            menu.findItem(R.id.action_share).setVisible(true);
        else
            menu.findItem(R.id.action_share).setVisible(false);

        // Forward is only ever hidden here and never shown again, so it stays hidden until a new
        // action mode builds a fresh menu.
        if (new MediaTypeChecker().isMediaType(md.getMessageType()) && !new MediaTypeChecker().isMediaMessage(selectedMessage)) {
            menu.findItem(R.id.action_forward).setVisible(false);
        }
    }

    void updateFavouriteMenu() {
        // Decides by the last selected message. For example, with three selected, the last one
        // starred and unfavourite visible, the inner block is skipped and only favourite is
        // hidden; if the last one is not starred, unfavourite is hidden.
        Message selectedMessage = DaoManager.message.findAnyMessage(selectedIds.get(selectedIds.size() - 1));

        if (selectedMessage.getIsFavourite()) {
            // With exactly one selection this condition is false, so only the final line of the
            // branch runs.
            if ((selectedIds.size() < 1 ||
                    !menu.findItem(R.id.action_unfavourite).isVisible())
                    && selectedIds.size() != 1) {
                if (selectedIds.size() <= 1) return;
                menu.findItem(R.id.action_unfavourite).setVisible(false);
            }
            menu.findItem(R.id.action_favourite).setVisible(false);
        } else {
            if ((selectedIds.size() < 1 ||
                    !menu.findItem(R.id.action_favourite).isVisible())
                    && selectedIds.size() != 1) {
                if (selectedIds.size() <= 1) return;
                menu.findItem(R.id.action_favourite).setVisible(false);
            }
            menu.findItem(R.id.action_unfavourite).setVisible(false);
        }
    }

    public void selectMessageAt(int position) {
        try {
            hideKeyboard();
            if (position != -1) {
                // Unlike toggleSelection, this only adds a message and does nothing if it is
                // already selected.
                Message message = shownMessages().get(position);

                if (!selectedIds.contains(message.getMid())) {
                    selectMessage(message);
                }
            }
        } catch (Exception e) {
            Logger2.log("Watsup", e);
        }
    }

    @Override
    public void onDialogResult(CommonAlertDialog.DIALOG_TYPE type, boolean flag) {
        // Only a positive answer acts; the dialog type is ignored and the stored action decides
        // what happens.
        if (flag) {
            confirmDialogAction();
        }
    }

    @Override
    public void onMessageLongPressed(Message message, int position) {
        // Long-press callbacks from the adapter toggle the selection, so a long press on a
        // selected row deselects it.
        toggleSelection(position);
    }

    @Override
    public void onUploadRetry(Message message) {
        if (MobileApplication.isNetworkConnected(this)) {
            // Sends the message again through the application, using its chat type, and only when
            // a network is available.
            chatApplication.processOutgoingMessage(message, message.getChatType());
        } else {
            Toaster.show(this, getString(R.string.msg_no_internet));
        }
    }

    @Override
    public void onDownloadStart(Message message) {
        if (MobileApplication.isNetworkConnected(this)) {
            MessageDetail messageDetail = DaoManager.message.parseMessageDetail(message.getMsgBody());
            // The new media state is persisted in the body before downloading, so the refreshed row
            // shows it straight away.
            messageDetail.getMedia().setIsDownloaded(3);
            message.setMsgBody(AppUtils.gson().toJson(messageDetail));
            // The new state is saved before refreshMessage, because refreshMessage reads the
            // message back from the database.
            DaoManager.message.updateMessage(message, false);
            refreshMessage(message.getMid());
            chatApplication.downloadMedia(this, message);
        } else {
            Toaster.show(this, getString(R.string.error_download_failed));
        }
    }

    @Override
    public void onDownloadCancel(Message message) {
        if (MobileApplication.isNetworkConnected(this)) {
            MessageDetail messageDetail = DaoManager.message.parseMessageDetail(message.getMsgBody());
            // Transfer counters are reset to "0" so progress restarts from zero on the next download.
            messageDetail.getMedia().setIsDownloaded(5);
            messageDetail.getMedia().setDataTransferred("0");
            messageDetail.getMedia().setProgressStatus("0");
            message.setMsgBody(AppUtils.gson().toJson(messageDetail));
            DaoManager.message.updateMessage(message, false);
            refreshMessage(message.getMid());
            // The transfer is cancelled after the reset state is saved and shown. Without a
            // network the state is left unchanged and a download error toast is shown.
            chatApplication.cancelMediaTransfer(message.getMid());
        } else {
            Toaster.show(this, getString(R.string.error_download_failed));
        }
    }

    @Override
    public void onUploadCancel(Message message) {
        if (MobileApplication.isNetworkConnected(this)) {
            MessageDetail messageDetail = DaoManager.message.parseMessageDetail(message.getMsgBody());
            // Clears the uploading flag and the transfer counters, then saves and redraws in the
            // same order as the download cancel. Without a network the same download error toast
            // is shown.
            messageDetail.getMedia().setIsUploading(0);
            messageDetail.getMedia().setDataTransferred("0");
            messageDetail.getMedia().setProgressStatus("0");
            message.setMsgBody(AppUtils.gson().toJson(messageDetail));
            DaoManager.message.updateMessage(message, false);
            refreshMessage(message.getMid());
            chatApplication.cancelMediaTransfer(message.getMid());
        } else {
            Toaster.show(this, getString(R.string.error_download_failed));
        }
    }

    void replaceMessage(String mid, Message message) {
        try {
            int size = messages.size();
            for (int i = 0; i < size; i++) {
                // Ids are compared ignoring case, and only the first match is replaced. Only the
                // full list is updated, so a search hit list keeps the object it already holds.
                if (messages.get(i).getMid().equalsIgnoreCase(mid)) {
                    messages.set(i, message);
                    return;
                }
            }
        } catch (Exception e) {
            Logger2.log("Watsup", e);
        }
    }

    public void refreshMessage(String mid) {
        try {
            Message message = DaoManager.message.findAnyMessage(mid);
            // If the id is not found in the database, the list is left as it is but still redrawn.
            if (message != null)
                replaceMessage(mid, message);
            adapter.notifyDataSetChanged();
            // Rebuilding the options menu re-runs onCreateOptionsMenu.
            invalidateOptionsMenu();
        } catch (Exception e) {
            Logger2.log("Watsup", e);
        }
    }

    @Override
    public void onReplyClicked(Message message) {

    }

    public void loadMessages() {
        // The filter is cleared first so that shownMessages falls back to the reloaded full list.
        filteredMessages.clear();
        messages = DaoManager.message.getFavouriteMessages();
        adapter.setMessages(messages);
        adapter.notifyDataSetChanged();
    }

    public void confirmDialogAction() {
        CommonAlertDialog.DialogAction action = alertDialog.getAction();
        if (action == CommonAlertDialog.DialogAction.DELETE_CHAT) {
            // The selected messages are deleted, with true passed as the second flag. The
            // selection is cleared and the list reloaded before the action mode is finished.
            DaoManager.message.deleteMessages(selectedIds, true);
            selectedIds.clear();
            loadMessages();
            actionMode.finish();
        } else if (action == CommonAlertDialog.DialogAction.STATUS_BUSY) {
            // Opens the settings screen with fragment_type 3.
            startActivity(new Intent(this, SettingsActivity.class).putExtra("fragment_type", 3));
        }
    }

    public void setMessages(List<Message> messages) {
        // Only the reference is replaced; callers must also hand the list to the adapter, as
        // loadAdapter does.
        this.messages = messages;
    }

    public void setupClickListeners() {
        // The long-click lambda returns true so the press is consumed and no plain click follows.
        ItemClickBinder.attach(recyclerView).setOnItemLongClickListener((recyclerView, position, v) -> {
            onItemLongClick(recyclerView, position, v);
            return true;
        });

        ItemClickBinder.attach(recyclerView).setOnItemClickListener((recyclerView, position, v) -> onItemClick(recyclerView, position, v));
    }

    public void loadAdapter() {
        try {
            setMessages(DaoManager.message.getFavouriteMessages());
            adapter.setMessages(messages);
            // If reading the favourites throws, the error is logged and the adapter is not
            // attached to the list.
            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
            Logger2.log(e);
        }
    }
}
