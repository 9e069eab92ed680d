/*
 * Shows the user's recent conversations in a list and, in search mode, swaps in a search adapter
 * filled with matching recents, contacts and text messages. In recent mode, a tap opens the chat.
 * If the roster lacks a vcard, it first fetches group data and retries after a delay, or registers
 * the unknown contact through an API call. A long press offers a delete menu whose confirmation
 * comes back through onDialogResult, and the recents adapter's own item click shows a profile
 * popup with chat, profile, image and call actions on the shared popupWindow. Search picks live in
 * selectedSearches and are reported to a SearchResultListener, so the host must call setListener
 * and setListType before search mode is used. EventBus delivery is registered from onStart to
 * onStop.
 */
package com.veltatix.chat.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import butterknife.BindView;
import butterknife.OnTouch;

import com.veltatix.chat.MobileApplication;
import com.veltatix.chat.activities.ChatViewActivity;
import com.veltatix.chat.activities.GroupInfoActivity;
import com.veltatix.chat.activities.NewBroadcastActivity;
import com.veltatix.chat.adapters.RecentChatAdapter;
import com.veltatix.chat.adapters.RecentSearchAdapter;
import com.veltatix.chat.api.requestmodels.AddRemoveContactReqModel;
import com.veltatix.chat.api.responsemodels.GetContactsGson;
import com.veltatix.chat.profile.ProfilePhotoPreviewLauncher;
import com.veltatix.chat.userprofile.UserProfileActivity;
import com.veltatix.chat.utils.CallInitiator;
import com.veltatix.chat.utils.CallManager;
import com.veltatix.chat.views.CommonAlertDialog;
import com.veltatix.chat.views.CustomRecyclerView;
import com.veltatix.chat.watsup.R;
import com.weldania.ChatApplication;
import com.weldania.api.CoreApiRequest;
import com.weldania.data.DaoManager;
import com.weldania.eventbus.ChatRecentEvent;
import com.weldania.model.Message;
import com.weldania.model.Recent;
import com.weldania.model.Roster;
import com.weldania.models.MessageDetail;
import com.weldania.models.RecentSearch;
import com.weldania.service.ChatService;
import com.weldania.ui.Toaster;
import com.weldania.utils.AppUtils;
import com.weldania.utils.ChatUtils;
import com.weldania.utils.JidHelper;
import com.weldania.utils.ChatServiceRouter;
import com.weldania.utils.CommonUtils;
import com.weldania.utils.ItemClickBinder;
import com.weldania.utils.Logger2;
import com.weldania.utils.MediaUtils;
import com.weldania.v2.models.Contact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the recents adapter's click listener and as the listener of its own CommonAlertDialog,
 * so delete confirmations return to onDialogResult here.
 */
public class RecentChatFragment extends BaseBindingFragment implements RecentChatAdapter.OnRecentClickListener, CommonAlertDialog.DialogListener {

    /**
     * Decides which adapter is attached and how list taps are routed: RECENT uses
     * RecentChatAdapter, SEARCH uses RecentSearchAdapter.
     */
    public enum LIST_TYPE {RECENT, SEARCH}

    @BindView(R.id.text_empty_view)
    TextView emptyView;

    @BindView(R.id.view_list_contacts)
    CustomRecyclerView listRecent;

    /**
     * Maps a jid to the presence string of a contact that is currently composing; it is handed to
     * the adapter with every recents load and edited by updateComposingState.
     */
    private HashMap<String, String> composingMap;

    private RecentSearchAdapter contactSearchAdapter;

    private RecentChatAdapter adapter;
    /**
     * The list last read from DaoManager.recent; click positions index into it, so several paths
     * reload it before indexing.
     */
    private List<Recent> recentChats;

    protected CommonAlertDialog alertDialog;
    /**
     * Recents the delete confirmation acts on; showRecentMenu replaces it with a one-item list,
     * and onDialogResult sets it to null after deleting.
     */
    private List<Recent> selectedRecents;

    /**
     * Search results the user has picked; once it is non-empty, taps toggle selection instead of
     * opening a chat, and a groupchat item can only ever be picked alone.
     */
    private List<RecentSearch> selectedSearches;

    private Activity activity;

    /**
     * Image URL for the roster in the current popup; a null or empty value leaves the image viewer
     * disabled, and it is blanked for contacts that blocked the user.
     */
    private String avatarUrl;

    /**
     * Shared by all popup action handlers, which dismiss it, so those handlers rely on onItemClick
     * having created it first.
     */
    private PopupWindow popupWindow;

    private TextView userNameView;
    /**
     * Stays null until setListType is called or onResume defaults it to RECENT.
     */
    private LIST_TYPE listType;
    /**
     * Last query passed to searchChats; onResume runs it again in search mode so results reflect
     * new data.
     */
    private String searchQuery;
    /**
     * Combined search results in the order chats, contacts, messages; search-mode positions index
     * into this list.
     */
    private List<RecentSearch> searchResults;
    /**
     * Called directly by the selection paths and by onResume in search mode, so it must be set
     * through setListener before search mode is used.
     */
    private SearchResultListener listener;
    /**
     * Counts delayed retries of openRecentChat for a group without a vcard; at 3 the user sees an
     * unknown-user toast and the count resets to 0.
     */
    int retryCount = 0;

    /**
     * With nothing selected, a tap opens the result. Otherwise only "Chats" results toggle. For
     * example, with chat A selected, tapping chat B adds it, tapping A removes it, and tapping a
     * group does nothing.
     */
    private void toggleSearchItem(int position) {
        if (selectedSearches.isEmpty()) {
            openSearchChat(position);
        } else {
            RecentSearch recentSearch = searchResults.get(position);
            if ("Chats".equals(recentSearch.getSearchType())) {
                RecentSearch item = searchResults.get(position);

                if (selectedSearches.contains(item)) {
                    selectedSearches.remove(item);
                } else {
                    // Adding requires that neither the tapped item nor the first selected item is
                    // a groupchat, so a group can only be selected on its own, through
                    // selectSearchResult.
                    if (!"groupchat".equals(item.getChatType()) && !"groupchat".equals(selectedSearches.get(0).getChatType())) {
                        selectedSearches.add(item);
                    }
                }
                // false tells the host the existing selection was changed rather than started
                // anew.
                listener.onSearchResults(selectedSearches, false);
                refreshSearchAdapter();
            }
        }
    }

    /**
     * A recent without a roster is treated as a one-to-one chat. Resetting the selection to this
     * single item makes the later confirmation delete only it.
     */
    private void showRecentMenu(int position, View view) {
        Recent recentItem = recentChats.get(position);
        Roster roster = recentItem.getRoster();
        String rosterType = roster != null ? roster.getRosterType() : "chat";
        selectedRecents = new ArrayList<>();
        selectedRecents.add(recentItem);
        showItemMenu(view, rosterType, position);
    }

    /**
     * Picks the dialog text by roster type; any other type shows no dialog. The user's answer
     * arrives in onDialogResult, which deletes selectedRecents.
     */
    private void showDeleteConfirmation(int position, String rosterType) {
        switch (rosterType) {
            case "broadcast":
                alertDialog.showDialog(getString(R.string.msg_are_you_sure_delete_broadcast), getString(R.string.action_delete), getString(R.string.action_cancel), CommonAlertDialog.DIALOG_TYPE.DIALOG_DUAL);
                break;
            case "groupchat":
                alertDialog.showDialog(getString(R.string.msg_are_you_sure_delete), getString(R.string.action_delete), getString(R.string.action_cancel), CommonAlertDialog.DIALOG_TYPE.DIALOG_DUAL);
                break;
            case "chat":
                // The one-to-one message names the contact by formatting its display name into the
                // string resource.
                String displayName = DaoManager.contact.getDisplayName(recentChats.get(position).getJid());
                String dialogMsg = String.format(getString(R.string.msg_delete_chat_single_conversation), displayName);
                alertDialog.showDialog(dialogMsg, getString(R.string.action_yes), getString(R.string.action_no), CommonAlertDialog.DIALOG_TYPE.DIALOG_DUAL);
                break;
        }
    }

    /**
     * Wires the popup buttons for a chat contact who has not blocked the user; nothing is bound
     * when the recent has no roster. onItemClick sets the image viewer's click listener again
     * afterwards, and that later listener replaces the one set here.
     */
    private void bindPopupActions(View view, Recent recentItem, ImageView openChat, ImageView openProfile, ImageView audioCall, ImageView videoCall) {
        Roster roster = recentItem.getRoster();
        if (roster != null) {
            if (avatarUrl == null || avatarUrl.isEmpty()) {
                view.setEnabled(false);
            } else {
                view.setOnClickListener(v -> openAvatarViewer(roster, v));
            }
            openProfile.setOnClickListener(v -> openUserProfile(roster, v));
            openChat.setOnClickListener(v -> openChat(roster, v));
            audioCall.setOnClickListener(v -> startAudioCall(roster, v));
            videoCall.setOnClickListener(v -> startVideoCall(roster, v));
        }
    }

    /**
     * Only the delete item is handled; any other menu item reports false. A roster type other than
     * the three known ones inflates no menu resource.
     */
    private void showItemMenu(View anchor, String rosterType, int position) {
        ContextThemeWrapper contextWrapper = new ContextThemeWrapper(anchor.getContext(), R.style.PopupMenuStyle);
        PopupMenu popupMenu = new PopupMenu(contextWrapper, anchor, 5);
        MenuInflater inflater = popupMenu.getMenuInflater();

        if ("chat".equals(rosterType) || "broadcast".equals(rosterType)) {
            inflater.inflate(R.menu.delete_private_menu, popupMenu.getMenu());
        } else if ("groupchat".equals(rosterType)) {
            inflater.inflate(R.menu.delete_group_menu, popupMenu.getMenu());
        }
        popupMenu.show();
        // The listener is attached after show(), which still works because menu clicks can only
        // arrive later on the main thread.
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_delete) {
                    showDeleteConfirmation(position, rosterType);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Needs a non-null roster; onItemClick only calls it after checking. A chat contact who
     * blocked the user gets the plain placeholder with an empty URL, so their image is never
     * loaded. Other types load the vcard image over a type-specific placeholder.
     */
    private void loadRosterImage(Recent recentItem, ImageView imageView) {
        Roster roster = recentItem.getRoster();
        if (roster.getRosterType().equals("chat") && roster.getBlockedMe()) {
            MediaUtils.loadImage(activity, "", imageView, R.drawable.image_placeholder);
            return;
        }
        String type = roster.getRosterType();

        switch (type) {
            case "broadcast":
                MediaUtils.loadImage(activity, roster.getVcard().getImage(), imageView, R.drawable.icon_bcast);
                return;
            case "groupchat":
                MediaUtils.loadImage(activity, roster.getVcard().getImage(), imageView, R.drawable.ic_grp_bg);
                return;
            case "chat":
                MediaUtils.loadImage(activity, roster.getVcard().getImage(), imageView, R.drawable.ic_user_img);
        }
    }

    /**
     * CallManager's current call user is set to "video" only while the call is being started, then
     * set back to null before the popup closes.
     */
    private void startVideoCall(Roster roster, View view) {
        CallManager.setCurrentCallUser("video");
        CallInitiator initiator = new CallInitiator(getActivity(), roster.getIsBlock(), roster.getJid());
        initiator.startVideoCall();
        CallManager.setCurrentCallUser(null);
        popupWindow.dismiss();
    }

    /**
     * Takes the display name from the popup's roster but the image from recentRoster, which
     * onItemClick refreshed from the database; an empty nickname falls back to the selected_image
     * string.
     */
    private void openProfileImage(Roster roster, Roster recentRoster, View view) {
        String nickname = roster.getVcard().getNickName();
        String displayName = (nickname == null || nickname.isEmpty())
                ? getResources().getString(R.string.selected_image) : nickname;
        new ProfilePhotoPreviewLauncher().openPhotoPreview(getActivity(), recentRoster.getVcard().getImage(), displayName);
        popupWindow.dismiss();
    }

    /**
     * Registers the jid as a contact on the server, stores the returned profile locally as an
     * "unknown_contact" chat roster, and then opens the conversation. The continuation runs on the
     * UI thread so the toast and startActivity happen on the main thread. A cancelled task does
     * nothing, and a failed task only toasts the error message.
     */
    private void addContactAndOpenChat(String jid, String messageId, final int position) {
        AddRemoveContactReqModel requestModel = new AddRemoveContactReqModel();
        requestModel.contact_username = ChatUtils.stripDomain(jid);

        new CoreApiRequest<GetContactsGson>(activity, "a85b02cd-c77c-e911-aa10-9ee1e11f3927", requestModel) {
        }.execute().continueWith(new Continuation<GetContactsGson, Void>() {
            @Override
            public Void then(Task<GetContactsGson> task) {
                if (task.isCancelled()) {
                    return null;
                }
                if (task.isFaulted()) {
                    Exception error = task.getError();
                    Toaster.show(activity, error.getMessage());
                    return null;
                }
                GetContactsGson response = task.getResult();
                DaoManager.roster.getActiveUnblockedContacts();
                Contact contact = new Contact();
                contact.setJid(response.jid);
                contact.setName(response.username);
                contact.setNickName(AppUtils.nullToEmpty(response.nickname));
                contact.setImage(response.avatar_url);
                contact.setStatus(response.status);
                contact.setIsActiveType("unknown_contact");
                DaoManager.roster.syncContact(contact, "chat");
                // A successful open ends any retry sequence, so the next tap starts counting from
                // zero.
                retryCount = 0;
                Intent intent = new Intent(activity, ChatViewActivity.class).putExtra("jid", jid).putExtra("message_id", messageId).putExtra("chat_type", "chat").putExtra("Position", String.valueOf(position)).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Adds recents whose nickname matches the query, tagged "Chats", the only tag that can be
     * selected. Recents without a roster are skipped because their chat type is unknown.
     */
    private void searchRecentChats(String query, List<RecentSearch> results) {
        List<Recent> recentList = DaoManager.recent.searchByNickName(query);
        for (Recent recent : recentList) {
            Roster roster = recent.getRoster();
            if (roster != null) {
                results.add(new RecentSearch(recent.getJid(), recent.getMid(), "Chats", roster.getRosterType(), Boolean.TRUE));
            }
        }
    }

    /**
     * Recent mode opens the delete menu, and search mode selects "Chats" results. It always
     * returns true to report the long press as handled.
     */
    private boolean onItemLongClick(RecyclerView recyclerView, int position, View view) {
        if (listType == LIST_TYPE.RECENT) {
            showRecentMenu(position, view);
        } else if (listType == LIST_TYPE.SEARCH && position != -1) {
            RecentSearch recentSearch = searchResults.get(position);
            if ("Chats".equals(recentSearch.getSearchType())) {
                selectSearchResult(position);
            }
        }
        return true;
    }

    /**
     * When there are no recents, the empty view shows the HTML message with LinkMovementMethod
     * set, so links in it respond to taps.
     */
    private void loadRecents() {
        recentChats = DaoManager.recent.getAllRecents();
        adapter.setRecents(recentChats, composingMap);
        if (recentChats.isEmpty()) {
            emptyView.setClickable(true);
            emptyView.setMovementMethod(LinkMovementMethod.getInstance());
            String message = getString(R.string.msg_no_chats);
            emptyView.setText(Html.fromHtml(message));
            emptyView.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    /**
     * Pushes the current delete selection to the adapter so rows can redraw their selected state.
     */
    private void notifySelectedRecents() {
        adapter.setSelectedRecents(selectedRecents);
        adapter.notifyDataSetChanged();
    }

    /**
     * Gives the search adapter the picked items so it can mark them, then redraws.
     */
    private void refreshSearchAdapter() {
        contactSearchAdapter.setRecentItems(selectedSearches);
        contactSearchAdapter.notifyDataSetChanged();
    }

    private void onListItemClick(RecyclerView recyclerView, int position, View view) {
        // -1 is ignored in both modes. Search mode passes any other position straight to
        // toggleSearchItem.
        if (listType == LIST_TYPE.RECENT && position != -1) {
            openRecentChat(position);
        } else if (listType == LIST_TYPE.SEARCH && position != -1) {
            toggleSearchItem(position);
        }
    }

    /**
     * Must run before any method that touches the adapters or lists; isViewReady reports whether
     * it has. List taps reach onListItemClick and onItemLongClick by position through
     * ItemClickBinder, while the adapter's own callback reaches onItemClick.
     */
    private void initViews(View rootView) {
        activity = getActivity();
        contactSearchAdapter = new RecentSearchAdapter(activity);
        selectedRecents = new ArrayList<>();
        selectedSearches = new ArrayList<>();
        composingMap = new HashMap<>();
        searchResults = new ArrayList<>();

        listRecent.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new RecentChatAdapter(activity);
        adapter.setOnItemClickListener(this);

        emptyView.setText(getString(R.string.msg_no_chats));
        ItemClickBinder binder = ItemClickBinder.attach(listRecent);
        binder.setOnItemClickListener((recyclerView, position, view) -> {
            RecentChatFragment.this.onListItemClick(recyclerView, position, view);
        });
        binder.setOnItemLongClickListener(((recyclerView, position, view) -> {
            return RecentChatFragment.this.onItemLongClick(recyclerView, position, view);
        }));
        listRecent.setEmptyView(emptyView);
        alertDialog = new CommonAlertDialog(activity);
        alertDialog.setDialogListener(this);
    }

    /**
     * Same sequence as startVideoCall, with "audio" as the temporary call user.
     */
    private void startAudioCall(Roster roster, View view) {
        CallManager.setCurrentCallUser("audio");
        CallInitiator initiator = new CallInitiator(getActivity(), roster.getIsBlock(), roster.getJid());
        initiator.startAudioCall();
        CallManager.setCurrentCallUser(null);
        popupWindow.dismiss();
    }

    /**
     * Contact results carry no message id, so opening one starts the chat without jumping to a
     * message.
     */
    private void searchContacts(String query, final List<RecentSearch> results) {
        List<Roster> rosterList = DaoManager.contact.searchRosterByNickName(query);
        for (Roster roster : rosterList) {
            results.add(new RecentSearch(roster.getJid(), null, "Contact", roster.getRosterType(), Boolean.TRUE));
        }
    }

    private void openNewBroadcast(View view) {
        activity.startActivity(new Intent(activity, NewBroadcastActivity.class));
        popupWindow.dismiss();
    }

    private void openChat(Roster roster, View view) {
        activity.startActivity(new Intent(activity, ChatViewActivity.class).putExtra("jid", roster.getJid()).putExtra("chat_type", "chat").setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        popupWindow.dismiss();
    }

    /**
     * Parses every undeleted message body on each search, so the cost grows with message history.
     * It matches text and auto_text bodies by case-insensitive substring, so the query "Hi"
     * matches "oh hi there". Bodies that fail to parse come back null and are skipped.
     */
    private void searchMessages(String query, List<RecentSearch> results) {
        List<Message> messages = DaoManager.message.getUndeletedMessages();
        for (Message message : messages) {
            MessageDetail detail = DaoManager.message.parseMessageDetail(message.getMsgBody());
            if (detail != null
                    && ("text".equals(detail.getMessageType()) || "auto_text".equals(detail.getMessageType()))
                    && detail.getMessage().toLowerCase().contains(query.toLowerCase())) {
                results.add(new RecentSearch(message.getChatUser(), message.getMid(), "Message", message.getChatType(), Boolean.TRUE));
            }
        }
    }

    private void openUserProfile(Roster roster, View view) {
        activity.startActivity(new Intent(activity, UserProfileActivity.class).putExtra("roster_jid", roster.getJid()).putExtra("BlockedMe", roster.getBlockedMe()));
        popupWindow.dismiss();
    }

    /**
     * Shows the avatarUrl captured when the popup was built, titled with the nickname or the
     * selected_image fallback.
     */
    private void openAvatarViewer(Roster roster, View view) {
        String nickname = roster.getVcard().getNickName();
        String displayName = (nickname == null || nickname.isEmpty())
                ? getResources().getString(R.string.selected_image) : nickname;
        new ProfilePhotoPreviewLauncher().openPhotoPreview(getActivity(), avatarUrl, displayName);
        popupWindow.dismiss();
    }

    /**
     * Handles a long press in search mode. The first pick notifies the listener with true to start
     * a new selection; later picks use false. For example, pressing chat A gives [A] and true,
     * pressing chat B gives [A, B] and false, and then pressing group G is ignored.
     */
    private void selectSearchResult(int position) {
        RecentSearch selected = searchResults.get(position);
        if (selectedSearches.isEmpty()) {
            selectedSearches.add(selected);
            listener.onSearchResults(selectedSearches, true);
        } else {
            if (selectedSearches.contains(selected) || "groupchat".equals(selected.getChatType())
                    || "groupchat".equals(selectedSearches.get(0).getChatType())) {
                return;
            }
            selectedSearches.add(selected);
            listener.onSearchResults(selectedSearches, false);
        }
        refreshSearchAdapter();
    }

    /**
     * Unlike openChat, passes the roster's own type as chat_type, so broadcasts open as
     * broadcasts.
     */
    private void openChatWithType(Roster roster, View view) {
        activity.startActivity(new Intent(activity, ChatViewActivity.class).putExtra("jid", roster.getJid()).putExtra("chat_type", roster.getRosterType()).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        popupWindow.dismiss();
    }

    /**
     * Opens the tapped recent, but only when its roster has a vcard. A group without one asks
     * ChatService for participants and groups and retries after 2000 ms. A chat without one is
     * added as a contact first, and a recent with no roster is added only when the network is up.
     * Any exception is logged, not thrown.
     */
    private void openRecentChat(int position) {
        try {
            if (retryCount >= 3) {
                Toaster.show(activity, getString(R.string.msg_unknown_user));
                retryCount = 0;
                return;
            }
            // Created on the calling thread, the main thread here, so the delayed retry runs on
            // that thread.
            Handler handler = new Handler();
            NotificationManagerCompat.from(activity).cancel(123);
            // Reloading first keeps the index below from reading a list that was never filled.
            if (recentChats.isEmpty()) {
                reloadRecents();
            }

            Recent selectedRecent = recentChats.get(position);
            String jid = AppUtils.nullToEmpty(selectedRecent.getJid());
            String messageId = AppUtils.nullToEmpty(selectedRecent.getMid());
            Roster roster = selectedRecent.getRoster();

            if (roster != null && roster.getRosterType() != null) {
                if (roster.getVcard() != null) {
                    retryCount = 0;

                    startActivity(new Intent(activity, ChatViewActivity.class).putExtra("jid", jid).putExtra("message_id", messageId).putExtra("chat_type", roster.getRosterType()).putExtra("Position", String.valueOf(position)).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));                    return;
                }
                if (roster.getRosterType() != null && "groupchat".equals(roster.getRosterType())) {
                    Intent intent = new Intent(activity, ChatService.class);
                    intent.putExtra("group_id", jid);
                    intent.setAction("com.veltatix.chat.group.get.participants");
                    ChatServiceRouter.sendServiceRequest(activity, intent);

                    intent = new Intent(activity, ChatService.class);
                    intent.setAction("com.veltatix.chat.get.groups");
                    ChatServiceRouter.sendServiceRequest(activity, intent);

                    // Tracing a group that never gets a vcard: calls at counts 0, 1 and 2 each
                    // send both requests and schedule a retry; the call that sees 3 toasts and
                    // resets. The toast comes about six seconds after the tap.
                    retryCount++;
                    handler.postDelayed(() -> reopenRecentChat(position), 2000);
                    return;
                }
                if (roster.getRosterType() != null && "chat".equals(roster.getRosterType())) {
                    addContactAndOpenChat(jid, messageId, position);
                }
            } else if (ChatApplication.isNetworkConnected(activity)) {
                addContactAndOpenChat(jid, messageId, position);
            } else {
                Toaster.show(activity, "Kindly connect the network and try again later");
            }
        } catch (Exception ex) {
            Logger2.logException(ex);
        }
    }

    private void openChatDirect(Roster roster, View view) {
        activity.startActivity(new Intent(activity, ChatViewActivity.class).putExtra("jid", roster.getJid()).putExtra("chat_type", roster.getRosterType()).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        popupWindow.dismiss();
    }

    /**
     * Indexes the adapter's own result list rather than searchResults, so the two lists must hold
     * the same order.
     */
    private void openSearchChat(int position) {
        RecentSearch search = contactSearchAdapter.getSearchResults().get(position);
        startActivity(new Intent(activity, ChatViewActivity.class).putExtra("jid", AppUtils.nullToEmpty(search.getJid())).putExtra("chat_type", search.getChatType()).putExtra("message_id", search.getMid()).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    private void openGroupInfo(Roster roster, View view) {
        activity.startActivity(new Intent(activity, GroupInfoActivity.class).putExtra("roster_jid", roster.getJid()));
        popupWindow.dismiss();
    }

    /**
     * Entry point for the delayed retry posted by openRecentChat; retryCount carries the attempt
     * count between calls.
     */
    private void reopenRecentChat(int position) {
        openRecentChat(position);
    }

    /**
     * Used for contacts that blocked the user; it opens their profile with the BlockedMe flag.
     */
    private void openProfileFromPopup(Roster roster, View view) {
        activity.startActivity(new Intent(activity, UserProfileActivity.class).putExtra("roster_jid", roster.getJid()).putExtra("BlockedMe", roster.getBlockedMe()));
    }

    private void openChatFromPopup(Roster roster, View view) {
        activity.startActivity(new Intent(activity, ChatViewActivity.class).putExtra("jid", roster.getJid()).putExtra("chat_type", roster.getRosterType()).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        popupWindow.dismiss();
    }

    /**
     * Does nothing until initViews has created the adapter. Search mode re-runs the last query,
     * clears the picks, and tells the listener with true that selection starts fresh.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            if (listType == null) {
                listType = LIST_TYPE.RECENT;
            }
            if (listType == LIST_TYPE.RECENT) {
                reloadRecents();
            } else if (listType == LIST_TYPE.SEARCH) {
                searchChats(searchQuery);
                selectedSearches.clear();
                listener.onSearchResults(selectedSearches, true);
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes getAllRecents() directly, so it relies on the adapter using the same
        // order.
        if (view != null) {
            // The selected roster is refreshed from the database before the list is reloaded, so
            // the popup and the image viewer use current vcard data.
            List<Recent> allRecents = DaoManager.recent.getAllRecents();
            Recent selectedRecent = allRecents.get(position);
            Roster selectedRoster = selectedRecent.getRoster();

            if (selectedRoster != null) {
                selectedRoster.refresh();
            }

            recentChats = DaoManager.recent.getAllRecents();
            Recent recentItem = recentChats.get(position);
            Roster roster = recentItem.getRoster();

            if (roster != null) {
                LayoutInflater inflater = getLayoutInflater();
                View popupView = inflater.inflate(R.layout.user_profile_popup, null);
                // One popup per tap, stored in the field so each action handler can dismiss it.
                popupWindow = new PopupWindow(popupView, -1, -2);
                popupWindow.setAnimationStyle(R.style.popup_window_animation_phone);
                popupWindow.setOutsideTouchable(true);

                avatarUrl = roster.getVcard().getImage();
                userNameView = (TextView) popupView.findViewById(R.id.user_name);
                userNameView.setText(roster.getVcard().getNickName());

                ImageView openChat = (ImageView) popupView.findViewById(R.id.open_chat_view);
                ImageView openProfile = (ImageView) popupView.findViewById(R.id.open_user_profile);
                ImageView profileImageViewer = (ImageView) popupView.findViewById(R.id.user_profile_image_viewer);
                ImageView audioCall = (ImageView) popupView.findViewById(R.id.img_audio_call);
                ImageView videoCall = (ImageView) popupView.findViewById(R.id.img_video_call);
                LinearLayout videoCallLayout = (LinearLayout) popupView.findViewById(R.id.video_call_linearlayout);
                LinearLayout audioCallLayout = (LinearLayout) popupView.findViewById(R.id.audio_call_linearlayout);

                // For a chat contact who blocked the user, the avatar is blanked and only the chat
                // and profile buttons are wired; the call buttons get no listeners in that branch.
                // Groups and broadcasts hide both call rows.
                if (roster.getRosterType().equals("chat")) {
                    if (roster.getBlockedMe()) {
                        avatarUrl = "";
                        profileImageViewer.setEnabled(false);
                        openChat.setOnClickListener(v -> openChatFromPopup(roster, v));
                        openProfile.setOnClickListener(v -> openProfileFromPopup(roster, v));
                    } else {
                        bindPopupActions(profileImageViewer, recentItem, openChat, openProfile, audioCall, videoCall);
                    }
                    audioCallLayout.setVisibility(View.VISIBLE);
                    videoCallLayout.setVisibility(View.VISIBLE);
                } else if (roster.getRosterType().equals("groupchat")) {
                    openProfile.setOnClickListener(v -> openGroupInfo(roster, v));
                    openChat.setOnClickListener(v -> openChatDirect(roster, v));
                    audioCallLayout.setVisibility(View.GONE);
                    videoCallLayout.setVisibility(View.GONE);
                } else if (roster.getRosterType().equals("broadcast")) {
                    // For broadcasts, the profile button opens the new-broadcast screen instead of
                    // a profile.
                    openProfile.setOnClickListener(v -> openNewBroadcast(v));
                    openChat.setOnClickListener(v -> openChatWithType(roster, v));
                    audioCallLayout.setVisibility(View.GONE);
                    videoCallLayout.setVisibility(View.GONE);
                }

                // This binding runs after the type branches, so its listener, which shows
                // selectedRoster's image, replaces any one set by bindPopupActions.
                if (avatarUrl == null || avatarUrl.isEmpty()) {
                    profileImageViewer.setEnabled(false);
                } else {
                    profileImageViewer.setOnClickListener(v -> openProfileImage(roster, selectedRoster, v));
                }

                loadRosterImage(recentItem, profileImageViewer);
                // The popup is shown over the activity's content view and then the background
                // behind it is dimmed.
                popupWindow.showAtLocation(activity.getWindow().getDecorView().<View>findViewById(android.R.id.content), 17, 0, 0);
                CommonUtils.dimPopupBackground(popupWindow);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * True once the view exists and the recents adapter has been made in initViews.
     */
    public boolean isViewReady() {
        // Lets callers skip list updates before onViewCreated has run.
        return getView() != null && adapter != null;
    }

    public void setListType(LIST_TYPE type) {
        listType = type;
    }

    public void setListener(SearchResultListener resultListener) {
        listener = resultListener;
    }

    /**
     * Acts only on a positive answer. It deletes the chosen recents, clears the pending messages,
     * reloads the list, and drops the selection.
     */
    @Override
    public void onDialogResult(CommonAlertDialog.DIALOG_TYPE type, boolean result) {
        if (result) {
            deleteRecents(selectedRecents, activity);
            clearAllAndReload();
            selectedRecents = null;
        }
    }

    /**
     * "Composing" in any letter case adds the jid with its presence, and every other state removes
     * it. The list is reloaded so the row shows or hides the typing indicator.
     */
    public void updateComposingState(String jid, String presence, String state) {
        if (state.equalsIgnoreCase("Composing")) {
            composingMap.put(jid, presence);
        } else {
            composingMap.remove(jid);
        }
        recentChats = DaoManager.recent.getAllRecents();
        adapter.setRecents(recentChats, composingMap);
        refreshList();
    }

    /**
     * Each item's messages and recent row are deleted locally first. Groups also drop their
     * group-user rows, and broadcasts ask ChatService to delete the broadcast when online, or only
     * toast the no-internet message after the local delete. The activity argument is used only as
     * the toast's context.
     */
    public void deleteRecents(List<Recent> itemsToDelete, Activity activity) {
        int count = itemsToDelete.size();
        for (int idx = 0; idx < count; idx++) {
            Recent item = itemsToDelete.get(idx);
            Roster roster = item.getRoster();
            DaoManager.message.deleteChatMessages(item.getJid(), false);
            DaoManager.recent.deleteRecent(item);

            if (roster != null) {
                if (roster.getRosterType().equals("groupchat")) {
                    DaoManager.groupUser.deleteByJid(item.getJid());
                } else if (roster.getRosterType().equals("broadcast")) {
                    // The service request needs the full jid, so the domain is appended to the
                    // stored one.
                    String broadcastJid = JidHelper.appendDomain(item.getJid(), ChatApplication.getContext());
                    if (MobileApplication.isNetworkConnected(ChatApplication.getContext())) {
                        Intent intent = new Intent(ChatApplication.getContext(), ChatService.class);
                        intent.putExtra("group_id", broadcastJid);
                        intent.setAction("com.veltatix.chat.delete.broadcast");
                        ChatServiceRouter.sendServiceRequest(ChatApplication.getContext(), intent);
                    } else {
                        Toaster.show(activity.getApplicationContext(), ChatApplication.getContext().getResources().getString(R.string.msg_no_internet));
                    }
                }
            }
        }
    }

    /**
     * Setting the adapter again also switches the list back from the search adapter to the recents
     * adapter.
     */
    public void refreshList() {
        listRecent.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Clears the application-wide pending message list before reloading recents.
     */
    protected void clearAllAndReload() {
        MobileApplication.getPendingMessages().clear();
        reloadRecents();
    }

    /**
     * Needs listType to be set, since equals is called on it. It only empties the list in use;
     * refreshCurrentList redraws it.
     */
    public void clearSelection() {
        if (listType.equals(LIST_TYPE.RECENT) && AppUtils.isNotEmpty(selectedRecents)) {
            selectedRecents.clear();
        } else if (listType.equals(LIST_TYPE.SEARCH) && AppUtils.isNotEmpty(selectedSearches)) {
            selectedSearches.clear();
        }
    }

    /**
     * Redraws whichever list is in use so a cleared or changed selection becomes visible.
     */
    public void refreshCurrentList() {
        if (listType == LIST_TYPE.RECENT) {
            notifySelectedRecents();
        } else if (listType == LIST_TYPE.SEARCH) {
            refreshSearchAdapter();
        }
    }

    /**
     * Drops every typing indicator; the next list load shows none.
     */
    public void clearComposingStates() {
        if (composingMap != null) {
            composingMap.clear();
        }
    }

    @Override
    public void onItemRemoved(int position) {
    }
    /**
     * Attaches the search adapter and rebuilds the results from scratch on every call, keeping the
     * order chats, contacts, messages. An empty query still runs all three searches.
     */
    public void searchChats(String searchQuery){
        this.searchQuery = searchQuery;
        listRecent.setAdapter(contactSearchAdapter);
        searchResults.clear();
        searchRecentChats(searchQuery, searchResults);
        searchContacts(searchQuery, searchResults);
        searchMessages(searchQuery, searchResults);
        contactSearchAdapter.setResults(searchResults, searchQuery);
        contactSearchAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStop() {
        // Unregistering here pairs with the registration in onStart, so events are received only
        // while the fragment is started.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contacts;
    }

    /**
     * clearPrevious is true when a selection starts fresh, on the first pick or on resume, and
     * false when the existing selection was changed.
     */
    public interface SearchResultListener {
        public abstract void onSearchResults(List<RecentSearch> selectedItems, boolean clearPrevious);
    }

    /**
     * Reads the recents, then re-attaches and redraws the recents adapter.
     */
    public void reloadRecents() {
        loadRecents();
        refreshList();
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    /**
     * Delivered on the main thread in posting order. An UPDATE event removes the row whose jid is
     * the payload, once the adapter exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onChatRecentEvent(ChatRecentEvent event) {
        if (event.getAction() == ChatRecentEvent.Action.UPDATE && adapter != null) {
            adapter.removeByJid(event.getPayload());
        }
    }

    /**
     * Hides the keyboard on touch and returns false, so the list still handles scrolling and taps.
     */
    @OnTouch
    public boolean onListRecentTouched(View hView, MotionEvent me) {
        AppUtils.hideKeyboard(activity, hView);
        return false;
    }
}
