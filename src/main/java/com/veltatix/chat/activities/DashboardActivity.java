/*
 * Hosts the app's main screen: five fragment pages sit in a pager that cannot be swiped and is
 * driven only by the bottom navigation, while the toolbar menu, a contextual selection mode and
 * the unread badges are kept in step with the current page. onCreate stores the login flags and
 * requests the remote config, onPostCreate builds the views, onStart checks permissions and
 * registers for push, and onResume clears notifications and re-syncs the chat list. Server
 * responses and chat events from the base class mostly end in refreshChatList, which reloads the
 * recent chats and badges or reruns a search, depending on listType. The fields listType,
 * searchQuery, the selection lists, actionMode and contextMenu are shared by search, selection,
 * delete confirmation and page changes.
 */
package com.veltatix.chat.activities;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import com.afollestad.materialdialogs.MaterialDialog;
import com.veltatix.chat.MobileApplication;
import com.veltatix.chat.adapters.TabPagerAdapter;
import com.veltatix.chat.api.requestmodels.GetAppConfigReqModel;
import com.veltatix.chat.api.requestmodels.GetContactsReqModel;
import com.veltatix.chat.api.requestmodels.GetExploreAlertCountReqModel;
import com.veltatix.chat.api.responsemodels.AppConfigGson;
import com.veltatix.chat.api.responsemodels.GetContactsGson;
import com.veltatix.chat.api.responsemodels.GetExploreAlertCountGson;
import com.veltatix.chat.dialogs.ConfirmDialog;
import com.veltatix.chat.dialogs.MessageDialog;
import com.veltatix.chat.fragments.CallLogsFragment;
import com.veltatix.chat.fragments.ExploreFragment;
import com.veltatix.chat.fragments.ProfileFragment;
import com.veltatix.chat.fragments.RecentChatFragment;
import com.veltatix.chat.fragments.RecentChatFragment.LIST_TYPE;
import com.veltatix.chat.fragments.RostersFragment;
import com.veltatix.chat.starredmessages.StarredMessagesActivity;
import com.veltatix.chat.utils.CallInitiator;
import com.veltatix.chat.utils.CallManager;
import com.veltatix.chat.utils.ChatActions;
import com.veltatix.chat.utils.ChatMenuHelper;
import com.veltatix.chat.utils.DialogUtils;
import com.veltatix.chat.utils.chatui.PermissionHelper;
import com.veltatix.chat.views.CommonAlertDialog;
import com.veltatix.chat.views.CustomViewPager;
import com.veltatix.chat.watsup.R;
import com.weldania.api.CoreApiConfig;
import com.weldania.api.CoreApiRequest;
import com.weldania.data.DaoManager;
import com.weldania.model.Message;
import com.weldania.model.Recent;
import com.weldania.models.RecentSearch;
import com.weldania.ui.Toaster;
import com.weldania.utils.AppUtils;
import com.weldania.utils.ChatUtils;
import com.weldania.utils.Logger2;
import com.weldania.utils.PreferenceStore;
import com.weldania.v2.models.Contact;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Dashboard with five pager pages driven by a bottom navigation. It also listens for pager
 * changes, selection action mode, call log removal, chat search results and alert dialog answers.
 */
public class DashboardActivity extends BaseActivity implements ViewPager.OnPageChangeListener, ActionMode.Callback,
        CallLogsFragment.OnLogRemovedListener, RecentChatFragment.SearchResultListener, CommonAlertDialog.DialogListener {

    /**
     * Created in onCreate, before any view exists, because onStart's permission check and the QR
     * scanner both rely on it.
     */
    private PermissionHelper permissionManager;
    protected Toolbar toolbar;
    protected TabLayout tabLayout;
    protected TextView chatsLabel, contactsLabel;
    private TextView callsLabel;
    protected TextView chatsBadge;
    private TextView callsBadge;
    protected ProgressBar progressBar;
    protected ChatActions conversationManager;
    protected SearchView searchView;
    /**
     * Shows the delete confirmation; its answer comes back through onDialogResult because
     * initAlertDialog registers this activity as its listener.
     */
    protected CommonAlertDialog alertDialog;
    /**
     * An empty value means no filter is active, and onPageChanged tests isEmpty on it, so it
     * starts as an empty string rather than null.
     */
    protected String searchQuery = "";
    protected RecentChatFragment recentChatFragment;
    protected RostersFragment rostersFragment;
    /**
     * Read as the current selection of recent chats by showDeleteConfirmation and handleChatInfo,
     * and set to null after a delete or an info action.
     */
    protected List<Recent> recentList;
    /**
     * Holds the latest selection reported through onSearchResults; used instead of recentList
     * while listType is SEARCH.
     */
    protected List<RecentSearch> searchList;
    /**
     * RECENT or SEARCH; decides what refreshChatList reloads and which selection the delete and
     * info actions work on.
     */
    protected LIST_TYPE listType;
    protected CustomViewPager viewPager;
    protected TabPagerAdapter pagerAdapter;
    protected BottomNavigationView bottomNavigation;
    protected ExploreFragment exploreFragment;
    public ProfileFragment profileFragment;
    protected CallLogsFragment callLogsFragment;
    /**
     * Set in onCreateOptionsMenu; onPageChanged dereferences it, so page changes rely on the menu
     * having been created.
     */
    protected Menu optionsMenu;
    /**
     * Null until startSelectionMode first runs; later it keeps the last mode, even after that mode
     * has finished.
     */
    protected ActionMode actionMode;
    /**
     * The menu of the current selection mode, set by configureContextMenu when the mode is
     * created.
     */
    protected Menu contextMenu;

    /**
     * Runs on every onStart. When permissions are missing it only asks for them; the answer
     * arrives in onRequestPermissionsResult, which for request code 23 calls
     * setupBackgroundService or shows the notification dialog.
     */
    private void checkPermissions() {
        if (!permissionManager.hasPermissions()) {
            permissionManager.requestPermissions();
        } else {
            setupBackgroundService();
        }
    }

    /**
     * Registers the push service on each start once permissions are present, then on API 23 and
     * later asks for an exemption from battery optimization if the app does not have one yet.
     */
    private void setupBackgroundService() {
        ((MobileApplication) getApplication()).registerPushService(true);

        // Greater than LOLLIPOP_MR1 means API 23 or later, where getSystemService(Class) and
        // isIgnoringBatteryOptimizations both exist.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            PowerManager powerManager = getSystemService(PowerManager.class);
            if (!powerManager.isIgnoringBatteryOptimizations(getPackageName()))
                showIgnoreBatteryDialog();
        }
    }

    /**
     * Show dialog for ignore battery optimization.
     */
    private void showIgnoreBatteryDialog() {
        // The positive button only dismisses; the negative button opens the system battery
        // settings through PermissionHelper.
        DialogUtils.showPermissionDialog(getSupportFragmentManager(),
                getString(R.string.dlg_need_permission_ignore_battery_optimization, getString(R.string.app_name)),
                new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        PermissionHelper.openBatterySettings(DashboardActivity.this);
                    }
                });
    }


    /**
     * Show dialog for push notification permissions.
     */
    private void showPushNotificationDialog() {
        // Shown when the permission request returns without all permissions; as with the battery
        // dialog, the negative button opens the notification settings and the positive button only
        // dismisses.
        DialogUtils.showPermissionDialog(getSupportFragmentManager(),
                getString(R.string.dlg_need_permission_push_notification, getString(R.string.app_name)),
                new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        PermissionHelper.openNotificationSettings(DashboardActivity.this);
                    }
                });
    }

    /**
     * Runs once from onCreate. With no network it shows a toast and stops; otherwise fetchCoreApis
     * runs first, the config request runs only if that succeeds, and the result is handled on the
     * UI thread.
     */
    private void fetchAppConfig() {
        if (!MobileApplication.isNetworkConnected(appContext)) {
            Toaster.show(appContext, getString(R.string.msg_no_internet));
            return;
        }
        new CoreApiRequest<Void>(this, "") {
        }.fetchCoreApis().onSuccessTask(new Continuation<Void, Task<AppConfigGson>>() {
            @Override
            public Task<AppConfigGson> then(Task<Void> task) {
                GetAppConfigReqModel request = new GetAppConfigReqModel();
                request.app_id = CoreApiConfig.getAppId();
                request.app_version = 116;
                // The stored announcement check time goes to the server with the request; the
                // announcement and banner branches below update that stored value.
                request.dt_last_modified = PreferenceStore.instance.getLong("app_announcement_last_checked_date");
                request.dt_last_banner_checked = PreferenceStore.instance.getLong("app_announcement_last_checked_date");

                return new CoreApiRequest<AppConfigGson>(DashboardActivity.this, "cc5a9ed4-37fe-e811-8207-1831bfb60712", request) {
                }.execute();
            }
        }).continueWith(new Continuation<AppConfigGson, Void>() {
            @Override
            public Void then(Task<AppConfigGson> task) {
                // A cancelled task is dropped silently; a faulted one is logged and shows the
                // cannot-connect toast.
                if (!task.isCancelled()) {
                    if (task.isFaulted()) {
                        Logger2.logException(task.getError());
                        Toaster.show(appContext, getString(R.string.error_cannot_connect_server));
                    } else {
                        final AppConfigGson config = task.getResult();
                        // Each limit is saved as a string, so other screens read these keys with
                        // getString and parse the value themselves.
                        PreferenceStore.instance.saveString("video_limit", String.valueOf(config.video_limit));
                        PreferenceStore.instance.saveString("audio_limit", String.valueOf(config.audio_limit));
                        PreferenceStore.instance.saveString("recall_time", String.valueOf(config.recall_time));
                        PreferenceStore.instance.saveString("group_chat_limit", String.valueOf(config.group_chat_limit));
                        PreferenceStore.instance.saveString("channel_request_link", config.channel_request_link);
                        // Only one of the three branches acts per response: a forced update wins
                        // over an announcement, and an announcement wins over a banner.
                        if (config.is_force_update) {
                            ConfirmDialog.showByResources(getSupportFragmentManager(), R.string.update_title,
                                    R.string.update_description, R.string.update_playstore, R.string.update_website, false, new MaterialDialog.ButtonCallback() {
                                        // Both buttons open a URL from the config and then finish
                                        // this activity, so the user leaves the dashboard
                                        // whichever update source is chosen.
                                        @Override
                                        public void onPositive(MaterialDialog dialog) {
                                            super.onPositive(dialog);
                                            Uri uri = Uri.parse(config.force_update_store_url);
                                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                            startActivity(intent);
                                            finish();
                                        }

                                        @Override
                                        public void onNegative(MaterialDialog dialog) {
                                            super.onNegative(dialog);
                                            Uri uri = Uri.parse(config.force_update_custom_url);
                                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                        } else if (config.is_announcement) {
                            MessageDialog.show(getSupportFragmentManager(), config.announcement_message, false, new MaterialDialog.ButtonCallback() {

                                // The check time is saved only from the positive button, so the
                                // stored time moves forward only when the user confirms the
                                // announcement.
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    PreferenceStore.instance.saveLong("app_announcement_last_checked_date", config.announcement_time);
                                }
                            });
                        } else if (config.is_banner) {
                            // The banner time is saved before the banner screen opens, whatever
                            // the user then does there.
                            PreferenceStore.instance.saveLong("app_announcement_last_checked_date", config.banner_time);
                            BannerActivity.start(DashboardActivity.this, config.banner_urls);
                        }
                    }
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Triggered by the refresh menu item. It shows the loading state, requests the first page
     * (page_count 0) of contacts, and on success syncs each returned entry into the roster store.
     */
    private void refreshContacts() {
        GetContactsReqModel request = new GetContactsReqModel();
        request.page_count = 0;
        showLoading();
        new CoreApiRequest<List<GetContactsGson>>(this, "d05a9ed4-37fe-e811-8207-1831bfb60712", request) {
        }.execute().continueWith(new Continuation<List<GetContactsGson>, Void>() {
            @Override
            public Void then(Task<List<GetContactsGson>> task) {
                if (!task.isCancelled()) {
                    if (task.isFaulted()) {
                        Exception e = task.getError();
                        // On failure the toast shows the exception's own message, and the local
                        // roster is left as it was.
                        Toaster.show(appContext, e.getMessage());
                    } else {
                        List<GetContactsGson> rosterList = task.getResult();
                        // markLiveContactsUnknown runs only on a successful response, before any
                        // contact from that response is saved.
                        DaoManager.roster.markLiveContactsUnknown();
                        for (GetContactsGson roster : rosterList) {
                            Logger2.logDebug("roster callback::", "roster jid:::" + roster.jid);
                            // Each server entry becomes a Contact marked as a live contact; a
                            // missing nickname is stored through nullToEmpty rather than as null.
                            Contact contact = new Contact();
                            contact.setJid(roster.jid);
                            contact.setName(roster.username);
                            contact.setNickName(AppUtils.nullToEmpty(roster.nickname));
                            contact.setImage(roster.avatar_url);
                            contact.setStatus(roster.status);
                            contact.setIsActiveType("live_contact");
                            DaoManager.roster.syncContact(contact, "chat");
                        }
                        // The contacts page reloads only if its fragment exists; the roster store
                        // is updated either way.
                        if (rostersFragment != null) {
                            rostersFragment.loadContacts();
                        }
                    }
                }
                // This runs on every branch, balancing showLoading from before the request.
                hideLoading();
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Without camera permission this only requests it and returns, so the user has to start the
     * action again once permission is granted.
     */
    private void openQrScanner() {
        if (!permissionManager.hasCameraPermission()) {
            permissionManager.requestCameraPermission();
            return;
        }
        // The QR session is reset first, and then the scanner opens unless web_chat_login is true,
        // in which case the result screen opens. The web settings menu item saves that flag as
        // false first, so from there the scanner always opens.
        QrResultActivity.resetSession();
        startActivity(!PreferenceStore.instance.getBoolean("web_chat_login") ?
                new Intent(this, QrCodeScannerActivity.class) :
                new Intent(this, QrResultActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dashboard;
    }


    /**
     * Protected so subclasses can attach a different listener; initViews calls it right after
     * creating the dialog.
     */
    protected void initAlertDialog() {
        alertDialog.setDialogListener(this);
    }

    /**
     * Called from onPostCreate before setupViews, which needs the toolbar set here. An exception
     * is logged and leaves the later fields of this method unset.
     */
    protected void initViews() {
        try {
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            // The chat page starts in recent mode; applySearchFilter and onPageChanged switch it
            // later.
            listType = LIST_TYPE.RECENT;
            conversationManager = new ChatActions();
            progressBar = findViewById(R.id.progress_spinner);
            alertDialog = new CommonAlertDialog(this);
            initAlertDialog();

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            }
            setTitle(getString(R.string.app_name));
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    /**
     * Builds the confirmation text from the selection in use. For example, with one selected
     * recent the single-conversation format receives that contact's display name; with three it
     * receives the count 3. If listType is neither value, the generic clear message is used.
     */
    private void showDeleteConfirmation() {
        String message = getString(R.string.msg_are_you_sure_you_want_to_clear);
        if (listType == LIST_TYPE.RECENT) {
            // In RECENT mode recentList must be non-null here; the same holds for searchList in
            // SEARCH mode.
            if (recentList.size() == 1) {
                String recipientName = DaoManager.contact.getDisplayName(recentList.get(0).getJid());
                message = String.format(getString(R.string.msg_delete_chat_single_conversation), recipientName);
            } else {
                message = String.format(getString(R.string.msg_delete_chat_multiple_conversation), recentList.size());
            }
        } else if (listType == LIST_TYPE.SEARCH) {
            if (searchList.size() == 1) {
                String recipientName = DaoManager.contact.getDisplayName(searchList.get(0).getJid());
                message = String.format(getString(R.string.msg_delete_chat_single_conversation), recipientName);
            } else {
                message = String.format(getString(R.string.msg_delete_chat_multiple_conversation), searchList.size());
            }
        }
        alertDialog.showDialog(message,
                getString(R.string.action_yes), getString(R.string.action_no), CommonAlertDialog.DIALOG_TYPE.DIALOG_DUAL);
    }

    /**
     * Builds the pager, bottom navigation and tab labels. It runs from onPostCreate and again from
     * onSearchClosed, and each run creates new fragment instances through createFragments.
     */
    protected void setupViews() {
        try {
            // The order of these titles matches the page order set by createFragments, so
            // getPageTitle(position) returns the title of that page.
            String[] pageTitles = {
                    getString(R.string.tab_explore),
                    getString(R.string.tab_chat),
                    getString(R.string.tab_contact),
                    getString(R.string.title_calls),
                    getString(R.string.title_profile)
            };

            viewPager = findViewById(R.id.view_pager);
            pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
            pagerAdapter.setTitles(pageTitles);
            pagerAdapter.setFragments(createFragments());
            viewPager.setAdapter(pagerAdapter);
            // With swiping off, the page changes only through setCurrentItem calls from the
            // navigation listener, back handling or other code.
            viewPager.setPagingEnabled(false);
            setupBottomNavigation();
            bottomNavigation.setItemIconTintList(null);
            // Selecting the second item runs the navigation listener, which moves the pager to
            // page 1, the recent chats page.
            bottomNavigation.setSelectedItemId(R.id.action_item2);
            toolbar.setTitle(pagerAdapter.getPageTitle(1));

            tabLayout = findViewById(R.id.tabs);
            tabLayout.setVisibility(View.GONE);

            // Three copies of the same tab layout are inflated; each holds a text label, and the
            // chats and calls copies also provide an unread badge.
            View chatsTab = getLayoutInflater().inflate(R.layout.custom_tab_chat, null);
            View contactsTab = getLayoutInflater().inflate(R.layout.custom_tab_chat, null);
            View callsTab = getLayoutInflater().inflate(R.layout.custom_tab_chat, null);


            chatsLabel = chatsTab.findViewById(R.id.text);
            contactsLabel = contactsTab.findViewById(R.id.text);
            callsLabel = callsTab.findViewById(R.id.text);

            chatsBadge = chatsTab.findViewById(R.id.txt_unread_count);
            callsBadge = callsTab.findViewById(R.id.txt_unread_count);

            chatsLabel.setText(getString(R.string.title_chats));
            // The badges are filled now, and refreshChatList updates them again later in RECENT
            // mode.
            updateChatsBadge();
            updateCallsBadge();


            contactsLabel.setText(getString(R.string.title_contacts));
            callsLabel.setText(getString(R.string.title_calls));

            chatsLabel.setTextColor(ContextCompat.getColor(this, R.color.color_list_divider_color));
            // The page listener is added last, so the page change caused by the initial navigation
            // selection above does not run onPageChanged, which needs the options menu.
            registerPageListener();

        } catch (Exception e) {

            Logger2.logException(e);
        }
    }

    /**
     * Finds the navigation view, starts the explore alert request (which later updates the explore
     * icon), and maps items one to five onto pages 0 to 4.
     */
    private void setupBottomNavigation() {
        bottomNavigation = findViewById(R.id.navigation_main);
        Menu bottomNav = bottomNavigation.getMenu();
        fetchExploreAlerts();
        bottomNav.findItem(R.id.action_item1).setVisible(true);
        bottomNavigation.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.action_item1:
                                viewPager.setCurrentItem(0);
                                break;
                            case R.id.action_item2:
                                viewPager.setCurrentItem(1);
                                break;
                            case R.id.action_item3:
                                viewPager.setCurrentItem(2);
                                break;
                            case R.id.action_item4:
                                viewPager.setCurrentItem(3);
                                break;
                            case R.id.action_item5:
                                viewPager.setCurrentItem(4);
                                break;
                        }
                        // Returning true marks the tapped item as selected, including item IDs not
                        // handled by the switch.
                        return true;
                    }
                });
    }

    /**
     * The list order fixes the page indices: 0 explore, 1 recent chats, 2 contacts, 3 call logs,
     * 4 profile. The bottom navigation, syncCurrentFragment, onPageChanged and onSearchTextChanged
     * all rely on this order.
     */
    private List<Fragment> createFragments() {
        List<Fragment> fragmentList = new ArrayList<>();
        exploreFragment = new ExploreFragment();
        rostersFragment = new RostersFragment();
        recentChatFragment = new RecentChatFragment();
        callLogsFragment = new CallLogsFragment();
        profileFragment = new ProfileFragment();
        // The chat fragment starts in RECENT mode, in line with listType in initViews.
        recentChatFragment.setListType(LIST_TYPE.RECENT);

        // Called after the fragments are created, because it sets listeners on the chat and call
        // log fragments.
        registerFragmentListeners();
        fragmentList.add(exploreFragment);
        fragmentList.add(recentChatFragment);
        fragmentList.add(rostersFragment);
        fragmentList.add(callLogsFragment);
        fragmentList.add(profileFragment);
        return fragmentList;
    }

    /**
     * Sends the time of the last explore check and, on success, stores the new-post flags of the
     * first response element as JSON together with the current time.
     */
    private void fetchExploreAlerts() {
        final GetExploreAlertCountReqModel request = new GetExploreAlertCountReqModel();
        request.dt_last_modified = PreferenceStore.instance.getLong("explore_new_post_last_checked_date");
        new CoreApiRequest<ArrayList<GetExploreAlertCountGson>>(appContext, "945a9ed4-37fe-e811-8207-1831bfb60712", request) {
        }.execute().continueWith(new Continuation<ArrayList<GetExploreAlertCountGson>, Void>() {
            @Override
            public Void then(Task<ArrayList<GetExploreAlertCountGson>> task) throws Exception {
                if (!task.isCancelled()) {
                    if (task.isFaulted()) {
                        Logger2.logException(task.getError());
                    } else {
                        ArrayList<GetExploreAlertCountGson> response = task.getResult();
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("moment", response.get(0).moment);
                        jsonObject.put("globean", response.get(0).globean);
                        // The new check time is the device clock at the moment the response
                        // arrives, not a time sent by the server.
                        request.dt_last_modified = System.currentTimeMillis();
                        PreferenceStore.instance.saveLong("explore_new_post_last_checked_date", request.dt_last_modified);
                        PreferenceStore.instance.saveString("explore_new_post_flags_json", jsonObject.toString());
                        // Runs on the UI thread through UI_THREAD_EXECUTOR, so the navigation icon
                        // can be changed directly.
                        updateExploreIcon();
                    }
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    protected void registerPageListener() {
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * Rebuilds the whole pager through setupViews when the search view closes; returning true
     * tells SearchView that the close has been handled.
     */
    private boolean onSearchClosed() {
        setupViews();
        return true;
    }

    /**
     * NEW_TASK with CLEAR_TASK removes the existing task's activities, so the dashboard becomes
     * the only screen in a new task; the flags also allow starting it from a context that is not
     * an activity.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }


    /**
     * Takes the fragment the adapter has registered for the current page, replaces the matching
     * field with it, and reloads its data. Pages 0 and 3 need no reload; a null lookup leaves the
     * field null and skips the reload.
     */
    protected void syncCurrentFragment() {
        switch (viewPager.getCurrentItem()) {
            case 0:
                break;
            case 1:
                recentChatFragment = (RecentChatFragment) pagerAdapter.getRegisteredFragment(viewPager.getCurrentItem());
                if (recentChatFragment != null) {
                    recentChatFragment.reloadRecents();
                    // The listener is set again so search results from this instance reach
                    // onSearchResults.
                    recentChatFragment.setListener(this);
                }
                break;
            case 2:
                rostersFragment = (RostersFragment) pagerAdapter.getRegisteredFragment(viewPager.getCurrentItem());
                if (rostersFragment != null) rostersFragment.loadContacts();
                break;
            case 4:
                profileFragment = (ProfileFragment) pagerAdapter.getRegisteredFragment(viewPager.getCurrentItem());
                break;
            default:
                break;
        }
    }

    /**
     * Starting the mode calls onCreateActionMode, which sets contextMenu; callers such as
     * onLogRemoved use contextMenu right after this call.
     */
    protected void startSelectionMode() {
        actionMode = toolbar.startActionMode(this);
    }

    /**
     * Only a yes answer acts: the selection is deleted according to listType, the list is
     * refreshed and the selection mode ends. A no answer changes nothing.
     */
    @Override
    public void onDialogResult(CommonAlertDialog.DIALOG_TYPE dialogType, boolean yesClicked) {
        if (yesClicked) {
            if (listType == LIST_TYPE.RECENT) {
                conversationManager.deleteRecents(recentList, this);
            } else if (listType == LIST_TYPE.SEARCH) {
                conversationManager.clearSearches(searchList);
            }

            refreshChatList();
            // Relies on a selection mode having been started, as it is before any delete
            // confirmation can be shown.
            actionMode.finish();
            recentList = null;
        }
    }

    @Override
    protected void onRefreshRequested() {
        recentChatFragment.refreshCurrentList();
    }

    /**
     * Any count of zero or more starts a selection mode whose menu, after the calls below, shows
     * delete as its only item; a negative count ends the selection mode.
     */
    @Override
    public void onLogRemoved(int selectionCount) {
        if (selectionCount >= 0) {
            startSelectionMode();
            contextMenu.findItem(R.id.action_reply).setVisible(false);
            contextMenu.findItem(R.id.action_forward).setVisible(false);
            contextMenu.findItem(R.id.action_favourite).setVisible(false);
            contextMenu.findItem(R.id.action_unfavourite).setVisible(false);
            contextMenu.findItem(R.id.action_copy).setVisible(false);
            contextMenu.findItem(R.id.action_delete).setVisible(false);
            contextMenu.findItem(R.id.action_info).setVisible(false);
            // Delete is hidden with the others and then shown again, so it ends up visible.
            contextMenu.findItem(R.id.action_delete).setVisible(true);
        } else {
            actionMode.finish();

        }
    }

    /**
     * Reads the unread count from the store each time. For example, 3 shows the badge with "3",
     * and 0 hides it.
     */
    protected void updateChatsBadge() {
        int count = DaoManager.recent.countUnreadRecents();
        if (count > 0) {
            chatsBadge.setVisibility(View.VISIBLE);
            chatsBadge.setText(String.valueOf(count));
        } else {
            chatsBadge.setVisibility(View.GONE);
        }
    }

    /**
     * Same rule as the chats badge, based on the missed call count.
     */
    protected void updateCallsBadge() {
        int count = DaoManager.callLog.getMissedCallCount();
        if (count > 0) {
            callsBadge.setVisibility(View.VISIBLE);
            callsBadge.setText(String.valueOf(count));
        } else {
            callsBadge.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the menu in contextMenu for later visibility changes; a new selection starts with only
     * delete and info visible.
     */
    private void configureContextMenu(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_context_mode, menu);
        contextMenu = menu;
        menu.findItem(R.id.action_reply).setVisible(false);
        menu.findItem(R.id.action_forward).setVisible(false);
        menu.findItem(R.id.action_favourite).setVisible(false);
        menu.findItem(R.id.action_unfavourite).setVisible(false);
        menu.findItem(R.id.action_copy).setVisible(false);
        menu.findItem(R.id.action_delete).setVisible(true);
        menu.findItem(R.id.action_info).setVisible(true);
    }

    @Override
    public void onPageSelected(int i) {
        onPageChanged(i);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }


    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        // Returning true lets the selection mode start.
        configureContextMenu(actionMode, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        return true;
    }

    /**
     * Item handling is shared with handleContextAction, which returns false for items it does not
     * know.
     */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return handleContextAction(item.getItemId());
    }


    /**
     * Ending the mode always clears and refreshes the chat selection; the call log selection is
     * cleared only when that page (index 3) is showing.
     */
    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        recentChatFragment.clearSelection();
        recentChatFragment.refreshCurrentList();
        if (viewPager.getCurrentItem() == 3) {
            callLogsFragment.clearSelection();
            callLogsFragment.refreshAdapter();
        }
    }

    /**
     * Opens the profile of the first selected chat, taken from recentList or searchList depending
     * on listType. With no selection, jid and chatType stay empty.
     */
    private void handleChatInfo() {
        try {
            String jid = "";
            String chatType = "";
            if (listType == LIST_TYPE.RECENT && AppUtils.isNotEmpty(recentList)) {
                jid = recentList.get(0).getJid();
                chatType = recentList.get(0).getRoster().getRosterType();
            } else if (listType == LIST_TYPE.SEARCH && AppUtils.isNotEmpty(searchList)) {
                jid = searchList.get(0).getJid();
                chatType = searchList.get(0).getChatType();
            }
            // The profile opens only if the jid, with its domain stripped, differs from the stored
            // admin user.
            if (!PreferenceStore.instance.getString("admin_user").equals(ChatUtils.stripDomain(jid))) {
                conversationManager.openProfile(jid, chatType, this);
            }
            recentList = null;
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }


    /**
     * This and the following base class event hooks each refresh the chat list so the recents, the
     * badges or the active search reflect the change.
     */
    @Override
    protected void onGroupJoined(String jid) {
        refreshChatList();
    }

    @Override
    protected void onMessageStatus(String jid) {
        refreshChatList();
    }

    @Override
    protected void onGroupIdUpdated(String jid) {
        refreshChatList();
    }

    @Override
    protected void onGroupProfileUpdated(String jid) {
        refreshChatList();
    }

    /**
     * Handles the answer to a block status query. Without an error it starts the pending audio or
     * video call with the blocked flag and the stored CALL_JID, then clears the pending call. Any
     * other pending value returns without clearing it.
     */
    @Override
    protected void onBlockContactList(Intent intent) {
        String recipientJid = PreferenceStore.instance.getString("CALL_JID");
        boolean isError = intent.getBooleanExtra("error", false);
        boolean isBlocked = intent.getBooleanExtra("is_blocked", false);
        if (!isError) {
            if (CallManager.getCurrentCallUser() != null) {
                if (CallManager.getCurrentCallUser().equals("audio")) {
                    new CallInitiator(this, isBlocked, recipientJid).startAudioCall();
                } else if (CallManager.getCurrentCallUser().equals("video")) {
                    new CallInitiator(this, isBlocked, recipientJid).startVideoCall();
                } else return;
                CallManager.setCurrentCallUser(null);
            }
        } else {
            Toaster.show(appContext, getString(R.string.error_cannot_connect_server));
        }
    }

    @Override
    protected void onGetParticipantsResult(final boolean success, String jid) {
        refreshChatList();
    }

    @Override
    protected void onComposing(String jid, String chatState, String chatType) {
        // Typing states are shown only in the recent list, not in search results.
        if (listType == LIST_TYPE.RECENT) {
            recentChatFragment.updateComposingState(jid, chatState, chatType);
        }
    }

    @Override
    protected void onGroupAdminChanged(String jid) {
        refreshChatList();
    }

    /**
     * Hides the loading state once the connection is up and then reloads the chats and contacts
     * through onContactSync.
     */
    @Override
    protected void onConnected() {
        super.onConnected();
        hideLoading();
        if (progressBar.isShown()) {
            progressBar.setVisibility(View.GONE);
        }
        onContactSync();
    }

    @Override
    protected void onContactSync() {
        refreshChatList();
        if (rostersFragment != null) rostersFragment.loadContacts();
    }

    @Override
    protected void onGroupUserAdded(String action, String data) {
        refreshChatList();
    }

    /**
     * Returns true for the info and delete actions and false for any other item. Delete on the
     * call log page (index 3) goes to that fragment's own confirmation; on other pages it shows
     * the chat delete confirmation.
     */
    public boolean handleContextAction(int actionId) {
        switch (actionId) {
            case R.id.action_info:
                handleChatInfo();
                // The selection mode ends right after the profile is opened.
                actionMode.finish();
                return true;
            case R.id.action_delete:
                if (viewPager.getCurrentItem() == 3) {
                    ((CallLogsFragment) pagerAdapter.getRegisteredFragment(viewPager.getCurrentItem())).showClearConfirm(false);
                } else {
                    showDeleteConfirmation();
                }
                return true;
        }
        return false;
    }

    /**
     * Picks the explore icon from the stored flags: any value equal to 1 selects the new-post
     * icon. For example, {"moment":0,"globean":1} selects it, all zeros select the normal icon,
     * and with no stored JSON the normal icon is also used.
     */
    public void updateExploreIcon() {
        try {
            boolean isNewPostExists = false;
            String jsonString = PreferenceStore.instance.getString("explore_new_post_flags_json");
            if (jsonString != null) {
                JSONObject jsonObject = new JSONObject(jsonString);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // getInt throws for a value that is not a number; the exception is logged by
                    // the catch below and the icon is left unchanged.
                    int value = jsonObject.getInt(key);
                    if (value == 1) {
                        isNewPostExists = true;
                        break;
                    }
                }
            }
            MenuItem exploreItem = bottomNavigation.getMenu().findItem(R.id.action_item1);
            if (exploreItem != null) {
                if (isNewPostExists) {
                    exploreItem.setIcon(R.drawable.nav_item_explore_state_n);
                } else {
                    exploreItem.setIcon(R.drawable.nav_item_explore_state);
                }
            }
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg) {

    }

    /**
     * Stores the menu for onPageChanged and wires the search view: each text change is sent to
     * onSearchTextChanged, closing rebuilds the views, and collapsing clears the chat selection.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            optionsMenu = menu;
            getMenuInflater().inflate(R.menu.main, menu);
            MenuItem searchItem = menu.findItem(R.id.action_search);
            searchView = (SearchView) android.support.v4.view.MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    // Returning false on submit leaves submission to the search view's default
                    // handling; filtering already happens on each change.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    onSearchTextChanged(s);
                    return true;
                }
            });

            searchView.setOnCloseListener(this::onSearchClosed);

            android.support.v4.view.MenuItemCompat.setOnActionExpandListener(searchItem, new android.support.v4.view.MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    if (recentChatFragment != null) {
                        recentChatFragment.clearSelection();
                    }
                    return true;
                }
            });
        } catch (Exception e) {
            Logger2.logException(e);
        }
        return true;
    }

    /**
     * Reapplies onPageChanged for the current page before handling the item, which resets menu
     * visibility, ends any selection mode and collapses an open search.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            onPageChanged(viewPager.getCurrentItem());
            Intent intent;
            switch (item.getItemId()) {
                case R.id.action_refresh:
                    refreshContacts();
                    break;

                case R.id.action_new:
                    intent = new Intent(this, AddContactActivity.class);
                    startActivity(intent);
                    break;

                case R.id.action_settings:
                    intent = new Intent(this, SettingsActivity.class);
                    startActivity(intent);
                    break;
                // Cast without a check; onPageChanged makes this item visible only on the call log
                // page, which is where this cast applies.
                case R.id.action_clear:
                    ((CallLogsFragment) pagerAdapter.getRegisteredFragment(viewPager.getCurrentItem())).showClearConfirm(true);
                    break;

                case R.id.action_status:
                    intent = new Intent(this, ProfileStatusActivity.class);
                    startActivity(intent);
                    break;
                case R.id.action_web_settings:
                    PreferenceStore.instance.saveBoolean("web_chat_login", false);
                    openQrScanner();
                    break;
                case R.id.action_starred_message:
                    intent = new Intent(this, StarredMessagesActivity.class);
                    startActivity(intent);
                    break;

                // Items not matched here are passed to ChatMenuHelper.
                default:
                    ChatMenuHelper.handleMenuItem(item, activity);
            }
        } catch (Exception e) {

            Logger2.logException(e);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * From any page other than chats, back returns to the chats page (index 1); only on the chats
     * page does back leave the activity.
     */
    @Override
    public void onBackPressed() {
        // Typing indicators are cleared whichever way back is handled.
        recentChatFragment.clearComposingStates();
        if (viewPager.getCurrentItem() != 1) {
            viewPager.setCurrentItem(1, true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Login flags are saved and the config request starts here, before any view is built; its
     * result is handled later on the UI thread.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissionManager = new PermissionHelper(this);
        PreferenceStore.instance.saveBoolean("is_logged_in", true);
        PreferenceStore.instance.saveBoolean("is_profile_logged", true);
        fetchAppConfig();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Views are set up here, after onCreate has returned, so initViews can find them.
        super.onPostCreate(savedInstanceState);
        initViews();
        setupViews();
    }

    /**
     * Only request code 23 is handled. An empty result array, as when the request is interrupted,
     * is ignored; otherwise the permissions are checked again through hasPermissions instead of
     * reading grantResults.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 23) {
            if (grantResults.length > 0) {
                if (permissionManager.hasPermissions()) {
                    setupBackgroundService();
                } else {
                    showPushNotificationDialog();
                }
            }
        }
    }

    @Override
    protected void onMessage(final Message message) {
        refreshChatList();
    }

    /**
     * Cancels all of the app's notifications on each resume. If the chat fragment's view is ready,
     * the loading state is hidden and its listener, typing states and badge are refreshed;
     * otherwise syncCurrentFragment runs after a 500 ms delay.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        } catch (Exception e) {
            Logger2.logException(e);
        }
        if (recentChatFragment != null && recentChatFragment.isViewReady()) {
            hideLoading();
            if (progressBar.isShown()) {
                progressBar.setVisibility(View.GONE);
            }
            recentChatFragment.setListener(this);
            recentChatFragment.clearComposingStates();
            updateChatsBadge();
        } else {
            // The delay gives the pager time to attach its fragments before syncCurrentFragment
            // looks them up.
            new Handler().postDelayed(this::syncCurrentFragment, 500L);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Checked on every start, so push registration and the battery prompt repeat each time the
        // screen comes back.
        checkPermissions();
    }

    /**
     * Routes chat search results and call log selection changes back to this activity; it needs
     * the two fragments already created.
     */
    protected void registerFragmentListeners() {
        recentChatFragment.setListener(this);
        callLogsFragment.setRemoveListener((CallLogsFragment.OnLogRemovedListener) this);
    }

    /**
     * An empty query switches the chat page back to recent mode; any other text switches it to
     * search mode, and the list is refreshed in both cases.
     */
    private void applySearchFilter(String query) {
        searchQuery = query;
        if (query.isEmpty()) {
            listType = LIST_TYPE.RECENT;
            recentChatFragment.setListType(LIST_TYPE.RECENT);
        } else {
            listType = LIST_TYPE.SEARCH;
            recentChatFragment.setListType(LIST_TYPE.SEARCH);

        }
        refreshChatList();
    }

    /**
     * The text is lowercased, so "Ann" filters as "ann". On the contacts page (index 2) the
     * contacts are filtered directly; on any other page the chat list filter is used.
     */
    protected void onSearchTextChanged(String text) {
        String searchText = text;
        if (!text.isEmpty()) {
            searchText = text.toLowerCase();
        }
        if (viewPager.getCurrentItem() == 2) {
            // Syncing first makes sure rostersFragment is the instance registered for the contacts
            // page before it is filtered.
            syncCurrentFragment();
            searchQuery = searchText;
            rostersFragment.filterContacts(searchText);
        } else {
            applySearchFilter(searchText);
        }
    }

    /**
     * In RECENT mode this reloads the current page through syncCurrentFragment and updates both
     * badges; in SEARCH mode it reruns the chat search with the stored query.
     */
    protected void refreshChatList() {
        if (recentChatFragment != null) {
            // Pending messages are cleared on every refresh while recentChatFragment is set.
            // Without that fragment the whole call does nothing.
            MobileApplication.getPendingMessages().clear();
            if (listType == LIST_TYPE.RECENT) {
                syncCurrentFragment();
                updateCallsBadge();
                updateChatsBadge();
            } else if (listType == LIST_TYPE.SEARCH) {
                recentChatFragment.searchChats(searchQuery);
            }
        }
    }

    /**
     * Updates the selection mode from chat search results and stores them as the current
     * selection. An empty result with a mode present ends that mode. A single long-tapped result
     * starts a mode; a single result otherwise shows info. More than one result shows delete and
     * hides info.
     */
    @Override
    public void onSearchResults(List<RecentSearch> searchList, boolean longTapTrigger) {
        if (searchList.isEmpty() && actionMode != null) {
            actionMode.finish();
        } else {
            if (searchList.size() == 1) {
                if (longTapTrigger) {
                    startSelectionMode();
                } else {
                    contextMenu.findItem(R.id.action_info).setVisible(true);
                }
                // For a single group chat, delete is hidden.
                if ("groupchat".equals(searchList.get(0).getChatType())) {
                    MenuItem broadcastItem = contextMenu.findItem(R.id.action_delete);
                    broadcastItem.setVisible(false);
                }
            } else {
                if (contextMenu != null) {
                    contextMenu.findItem(R.id.action_delete).setVisible(true);
                    MenuItem menuItem = contextMenu.findItem(R.id.action_info);
                    menuItem.setVisible(false);
                }
            }

            // The mode title shows the number selected, for example "2", unless the first result
            // is a group chat.
            if (actionMode != null && !"groupchat".equals(searchList.get(0).getChatType())) {
                actionMode.setTitle(String.valueOf(searchList.size()));
            }
        }
        this.searchList = searchList;
    }

    /**
     * Sets up the toolbar for a page. Clear shows only on the call log page, search only on chats
     * and contacts, group only on chats, and refresh and new only on contacts. Any selection mode
     * is ended, and the bottom navigation item at the same index is selected.
     */
    public void onPageChanged(int position) {
        MenuItem newMenuItem = optionsMenu.findItem(R.id.action_new);
        MenuItem searchMenuItem = optionsMenu.findItem(R.id.action_search);
        MenuItem groupMenuItem = optionsMenu.findItem(R.id.action_group_chat);
        MenuItem broadcastMenuItem = optionsMenu.findItem(R.id.action_broadcast);
        MenuItem starredMessageItem = optionsMenu.findItem(R.id.action_starred_message);
        MenuItem refreshMenuItem = optionsMenu.findItem(R.id.action_refresh);
        // Clear empties the call log, so it shows on that page only.
        optionsMenu.findItem(R.id.action_clear).setVisible(position == 3);

        // If a search was active, the contacts and recent lists are reloaded so the filtered
        // results do not remain.
        if (rostersFragment != null && !searchQuery.isEmpty()) {
            rostersFragment.loadContacts();
        }

        if (recentChatFragment != null && !searchQuery.isEmpty()) {
            recentChatFragment.reloadRecents();
        }

        // An open search view is collapsed on every page change.
        if (!searchView.isIconified()) {
            toolbar.collapseActionView();
        }

        // The app bar is expanded and the title changed only when the toolbar sits directly in an
        // AppBarLayout.
        if (toolbar.getParent() instanceof AppBarLayout) {
            ((AppBarLayout) toolbar.getParent()).setExpanded(true, true);
            toolbar.setTitle(pagerAdapter.getPageTitle(position));
        }

        switch (position) {
            case 0:
                if (actionMode != null) {
                    actionMode.finish();
                }
                newMenuItem.setVisible(false);
                searchMenuItem.setVisible(false);
                refreshMenuItem.setVisible(false);
                groupMenuItem.setVisible(false);
                broadcastMenuItem.setVisible(false);
                starredMessageItem.setVisible(false);
                bottomNavigation.setSelectedItemId(bottomNavigation.getMenu().getItem(position).getItemId());

                break;
            case 1:
                if (actionMode != null) {
                    actionMode.finish();
                }
                newMenuItem.setVisible(false);
                refreshMenuItem.setVisible(false);
                searchMenuItem.setVisible(true);
                groupMenuItem.setVisible(true);
                broadcastMenuItem.setVisible(false);
                starredMessageItem.setVisible(false);
                newMenuItem.setVisible(false);
                // Returning to chats from search mode switches back to recent mode and refreshes
                // once; the query is then cleared below.
                if (listType == LIST_TYPE.SEARCH) {
                    listType = LIST_TYPE.RECENT;
                    refreshChatList();
                }

                // If the chat fragment's view is not ready yet, the sync is retried after 500 ms,
                // as in onResume.
                if (!recentChatFragment.isViewReady()) {
                    new Handler().postDelayed(this::syncCurrentFragment, 500L);
                }
                recentChatFragment.setListType(LIST_TYPE.RECENT);
                searchQuery = "";
                contactsLabel.setTextColor(ContextCompat.getColor(this, android.R.color.white));
                chatsLabel.setTextColor(ContextCompat.getColor(this, R.color.color_list_divider_color));
                // Selecting the item at the same index keeps the bottom navigation in step when
                // the page was changed another way, such as by the back button.
                bottomNavigation.setSelectedItemId(bottomNavigation.getMenu().getItem(position).getItemId());

                break;
            case 2:
                if (actionMode != null) {
                    actionMode.finish();
                }
                refreshMenuItem.setVisible(true);
                newMenuItem.setVisible(true);
                searchMenuItem.setVisible(true);
                groupMenuItem.setVisible(false);
                broadcastMenuItem.setVisible(false);
                starredMessageItem.setVisible(false);

                // Leaving for the contacts page clears any call log selection.
                callLogsFragment.clearSelection();
                callLogsFragment.refreshAdapter();
                searchQuery = "";
                // On the contacts page the new item becomes the invite contact action, with its
                // own icon and title.
                newMenuItem.setIcon(R.drawable.ic_add_person_tip);
                newMenuItem.setTitle(getString(R.string.action_invite_contact));

                contactsLabel.setTextColor(ContextCompat.getColor(this, android.R.color.white));
                chatsLabel.setTextColor(ContextCompat.getColor(this, R.color.color_list_divider_color));
                bottomNavigation.setSelectedItemId(bottomNavigation.getMenu().getItem(position).getItemId());
                break;
            // The call log and profile pages hide all the page-specific items; clear is already
            // shown for page 3 above.
            case 3:
            case 4:
                if (actionMode != null) {
                    actionMode.finish();
                }
                newMenuItem.setVisible(false);
                searchMenuItem.setVisible(false);
                refreshMenuItem.setVisible(false);
                groupMenuItem.setVisible(false);
                broadcastMenuItem.setVisible(false);
                starredMessageItem.setVisible(false);
                bottomNavigation.setSelectedItemId(bottomNavigation.getMenu().getItem(position).getItemId());
                break;
            default:
                bottomNavigation.setSelectedItemId(bottomNavigation.getMenu().getItem(position).getItemId());
                break;
        }
    }
}
