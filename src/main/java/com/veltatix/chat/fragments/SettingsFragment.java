/*
 * Settings home screen. It shows and toggles four on/off preferences kept in PreferenceStore (mute
 * all, busy, hide last seen, media auto-download), shows version info, and opens other screens.
 * One confirm dialog serves two actions. clearChatPending is set just before the dialog opens, and
 * on "yes" it tells confirmAction whether to delete all messages or to log out. Sub-screens inside
 * the host are reached through SettingsNavigationListener with ids 2, 3 and 4. A server reply goes
 * through onApiResponse into handleLogoutResponse. On an invalid-token error, a new login starts,
 * and when it succeeds onLoginSuccess calls logout again.
 */
package com.veltatix.chat.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.veltatix.chat.BuildDate;
import com.veltatix.chat.activities.BlockedContactsActivity;
import com.veltatix.chat.activities.FeedbackActivity;
import com.veltatix.chat.chatsettings.ChatSettingsActivity;
import com.veltatix.chat.profile.ProfileStartActivity;
import com.veltatix.chat.views.CommonAlertDialog;
import com.veltatix.chat.views.CustomTextView;
import com.veltatix.chat.watsup.R;
import com.weldania.ChatApplication;
import com.weldania.data.DaoManager;
import com.weldania.service.ChatService;
import com.weldania.ui.Toaster;
import com.weldania.utils.ApiRequestTask;
import com.weldania.utils.AppUtils;
import com.weldania.utils.ChatServiceRouter;
import com.weldania.utils.LoginManager;
import com.weldania.utils.Logger2;
import com.weldania.utils.LogoutHelper;
import com.weldania.utils.PreferenceStore;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONObject;

public class SettingsFragment extends BaseBindingFragment implements CommonAlertDialog.DialogListener, ApiRequestTask.ApiResponseListener, LoginManager.LoginListener, GoogleApiClient.OnConnectionFailedListener {

    @BindView(R.id.checkbox_mute_all)
    SwitchCompat btnMuteAllConversation;

    @BindView(R.id.checkbox_user_busy)
    AppCompatCheckBox checkBoxUserBusy;

    @BindView(R.id.checkbox_hide_last_seen)
    AppCompatCheckBox btnHideLastSeen;

    @BindView(R.id.text_profile_settings_version)
    CustomTextView tvVersionDate;

    @BindView(R.id.checkbox_media_auto_download)
    AppCompatCheckBox checkBoxMediaAutoDownload;

    @BindView(R.id.text_profile_settings_about)
    CustomTextView tvVersionName;

    private Activity activity;

    private CommonAlertDialog confirmDialog;
    /**
     * True means the open confirm dialog is for clearing messages. False means it is for deleting
     * the account, which runs logout.
     */
    private boolean clearChatPending;
    private ProgressDialog progressDialog;
    /**
     * May be null. Every use checks it first, so navigation clicks do nothing when no host has
     * registered.
     */
    private SettingsNavigationListener navigationListener;

    /**
     * object is the top-level reply and response is its nested "response" object. When "error" is
     * false, ChatService is asked to log out and LogoutHelper clears local data. On an error whose
     * message matches the invalid-token string, a new login starts. Any other error shows the
     * nested message. A JSON or other exception is only logged.
     */
    private void handleLogoutResponse(JSONObject object, JSONObject response) {
        try {
            boolean error = object.getBoolean("error");
            if (!error) {
                Intent logoutIntent = new Intent(activity, ChatService.class);
                logoutIntent.setAction("com.veltatix.chat.logout");
                ChatServiceRouter.sendServiceRequest(activity, logoutIntent);
                new LogoutHelper().logout();
                Log.d("Userdata cleared", "");
            } else {
                String erropath = object.getString("message");
                // The top-level message is compared with the invalid-token text, while the toast
                // below shows the nested response's message.
                if (erropath.equals(activity.getString(R.string.error_invalid_token))) {
                    new LoginManager(activity, this).login();
                } else
                    Toaster.show(activity, response.getString("message"));
            }
        } catch (Exception ex) {
            Logger2.log(ex);
        }
    }

    /**
     * Sets each control from its stored preference, so the screen starts out matching what was
     * saved.
     */
    private void syncSwitchStates() {
        if (PreferenceStore.instance.getBoolean("mute_all")) {
            btnMuteAllConversation.setChecked(true);
        } else {
            btnMuteAllConversation.setChecked(false);
        }
        if (PreferenceStore.instance.getBoolean("user_busy")) {
            checkBoxUserBusy.setChecked(true);
        } else {
            checkBoxUserBusy.setChecked(false);
        }
        if (PreferenceStore.instance.getBoolean("hide_last_seen")) {
            btnHideLastSeen.setChecked(true);
        } else {
            btnHideLastSeen.setChecked(false);
        }
        if (PreferenceStore.instance.getBoolean("media_auto_download")) {
            checkBoxMediaAutoDownload.setChecked(true);
        } else {
            checkBoxMediaAutoDownload.setChecked(false);
        }
    }

    private void showVersionInfo() {
        // "MMMM dd, yyyy" gives the full month name, a two-digit day and a four-digit year, with
        // the month name in the device's default locale.
        String build_date = (new SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault()).format(BuildDate.buildDate));
        tvVersionDate.setText(String.format(getString(R.string.version_date), build_date));
        // The version name and code are fixed here and filled into the version_name format string.
        tvVersionName.setText(String.format(getString(R.string.version_name), "1.1.6", 116));
    }

    /**
     * Reads the stored value, flips it, saves it, and then sets the switch from the saved value,
     * so switch and preference stay in step.
     */
    private void toggleMuteAll() {
        boolean muteAll;
        if (PreferenceStore.instance.getBoolean("mute_all")) {
            muteAll = false;
        } else {
            muteAll = true;
        }
        PreferenceStore.instance.saveBoolean("mute_all", muteAll);
        btnMuteAllConversation.setChecked(muteAll);
    }

    /**
     * Turning busy off is done here at once. Turning it on only opens screen 4 and writes nothing.
     * onResume checks the box if the preference is true on return.
     */
    private void toggleUserBusy() {
        if (PreferenceStore.instance.getBoolean("user_busy")) {
            checkBoxUserBusy.setChecked(false);
            PreferenceStore.instance.saveBoolean("user_busy", false);
        } else if (!PreferenceStore.instance.getBoolean("user_busy")) {
            // Turning busy mode on is handled by the listener's screen
            if (navigationListener != null) navigationListener.onNavigate(4);
        }
    }

    /**
     * The box is set before the preference is saved. Both follow the flipped stored value, not the
     * box's state after the click.
     */
    private void toggleMediaAutoDownload() {
        boolean AutoDownload;
        if (PreferenceStore.instance.getBoolean("media_auto_download")) {
            checkBoxMediaAutoDownload.setChecked(false);
            AutoDownload = false;
        } else {
            checkBoxMediaAutoDownload.setChecked(true);
            AutoDownload = true;
        }
        PreferenceStore.instance.saveBoolean("media_auto_download", AutoDownload);
    }

    /**
     * The caller checks the network before this runs. After the flipped value is saved,
     * ChatService gets the lastseen action so it can act on the new setting.
     */
    private void toggleHideLastSeen() {
        boolean hidelastseen;
        if (PreferenceStore.instance.getBoolean("hide_last_seen")) {
            btnHideLastSeen.setChecked(false);
            hidelastseen = false;
        } else {
            btnHideLastSeen.setChecked(true);
            hidelastseen = true;
        }
        PreferenceStore.instance.saveBoolean("hide_last_seen", hidelastseen);
        Intent lastSeenIntent = new Intent(activity, ChatService.class);
        lastSeenIntent.setAction("com.veltatix.chat.lastseen");
        ChatServiceRouter.sendServiceRequest(activity, lastSeenIntent);
    }

    /**
     * With clearChatPending false, a progress dialog opens and logout runs, which is the
     * account-deletion path. With it true, all message data is deleted through DaoManager and a
     * toast confirms it.
     */
    private void confirmAction() {
        if (!clearChatPending) {
            progressDialog.show();
            logout();
        } else {
            DaoManager.getInstance().clearMessageData();
            Toaster.show(activity, getResources().getString(R.string.msg_chat_msg_deleted));
        }
    }

    /**
     * When offline, the progress dialog opened by confirmAction is dismissed and a toast shows.
     * When online, ChatService gets the logout action and LogoutHelper clears local data.
     */
    private void logout() {
        if (ChatApplication.isNetworkConnected(activity)) {
            Intent autologoutIntent = new Intent(activity, ChatService.class);
            autologoutIntent.setAction("com.veltatix.chat.logout");
            ChatServiceRouter.sendServiceRequest(activity, autologoutIntent);
            new LogoutHelper().logout();

        } else {
            progressDialog.dismiss();
            Toaster.show(activity, "Kindly connect the network and try again later");
        }
    }

    /**
     * Handles the clicked ids that onClick's own switch does not match.
     */
    private void handleCheckboxClick(View v) {
        switch (v.getId()) {
            case R.id.checkbox_user_busy:
                // A checkbox toggles itself before its click listener runs, so the box is reset to
                // unchecked here. toggleUserBusy then either keeps it off or opens the busy
                // screen, and the box turns on only once the preference is true.
                checkBoxUserBusy.setChecked(false);
                toggleUserBusy();
                break;
            // The click has already flipped the box. toggleMediaAutoDownload sets it again from
            // the flipped preference.
            case R.id.checkbox_media_auto_download:
                toggleMediaAutoDownload();
                break;
            case R.id.view_blocked_contacts_list:
                startActivity(new Intent(activity, BlockedContactsActivity.class));
                break;
            case R.id.layout_data_usage:
                ChatSettingsActivity.launch(getBaseActivity());
                break;
            case R.id.view_delete_ac:
                // Marks the dialog as account deletion, so a "yes" leads to confirmAction's logout
                // path.
                clearChatPending = false;
                confirmDialog.showDialog(getString(R.string.msg_are_you_sure_you_want_to_delete_ac),
                        getString(R.string.action_yes), getString(R.string.action_no),
                        CommonAlertDialog.DIALOG_TYPE.DIALOG_DUAL);
                break;
            case R.id.view_feedback:
                FeedbackActivity.start(getBaseActivity());
                break;
            case R.id.checkbox_hide_last_seen:
                // Hide-last-seen changes only when online. Offline, a toast shows and the
                // preference is not written.
                if (ChatApplication.isNetworkConnected(activity)) {
                    toggleHideLastSeen();
                } else {
                    Toaster.show(activity, "Kindly connect the network and try again later");
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_settings_home;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only checks the box and never unchecks it. This picks up a busy state set on screen 4
        // while this fragment was paused.
        if (PreferenceStore.instance.getBoolean("user_busy")) {
            checkBoxUserBusy.setChecked(true);
        }
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        activity = getBaseActivity();
        progressDialog = new ProgressDialog(activity);
        // Requires the host layout to contain txt_done. If it does not, findViewById returns null
        // and this line throws.
        activity.findViewById(R.id.txt_done).setVisibility(View.GONE);

        // The dialog and its listener are set up before any click can arrive, because the delete
        // and clear handlers open it.
        confirmDialog = new CommonAlertDialog(activity);
        confirmDialog.setDialogListener(this);

        syncSwitchStates();
        showVersionInfo();
    }

    public void setNavigationListener(SettingsNavigationListener listener) {
        this.navigationListener = listener;
    }

    @Override
    public void onDialogResult(CommonAlertDialog.DIALOG_TYPE dialog_type, boolean result) {
        // A "no" answer does nothing, and clearChatPending keeps its value until the next dialog
        // opens.
        if (result) confirmAction();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    /**
     * Called when the new login started after an invalid-token reply fails.
     */
    @Override
    public void onLoginFailed() {
        progressDialog.dismiss();
        Toaster.show(activity, "Something went wrong");
    }

    @Override
    public void onItemSelected(int selectId) {

    }

    @Override
    public void onLoginSuccess() {
        // After a new login succeeds, logout is tried again.
        logout();
    }

    /**
     * A null reply dismisses the progress dialog and shows a server-error toast. Malformed JSON or
     * a missing "response" key throws, and the catch dismisses the dialog and logs the error.
     */
    @Override
    public void onApiResponse(String responseString) {
        try {
            if (responseString != null) {
                responseString = AppUtils.nullToEmpty(responseString);
                JSONObject object = new JSONObject(responseString);
                JSONObject response = object.getJSONObject("response");
                progressDialog.dismiss();
                handleLogoutResponse(object, response);
            } else {
                progressDialog.dismiss();
                Toaster.show(activity, "Server error, kindly try again later");
            }
        } catch (Exception e) {
            progressDialog.dismiss();
            Logger2.log(e);
        }
    }

    @OnClick({R.id.view_profile, R.id.view_clear_chat, R.id.view_notification, R.id.view_about,
            R.id.checkbox_user_busy, R.id.checkbox_media_auto_download,
            R.id.view_blocked_contacts_list, R.id.layout_data_usage, R.id.view_delete_ac, R.id.view_feedback,
            R.id.checkbox_hide_last_seen})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_profile:
                startActivity(new Intent(activity, ProfileStartActivity.class));
                break;
            case R.id.view_notification:
                // Id 3 opens the notification screen and id 2 the about screen, both through the
                // host's listener.
                if (navigationListener != null) navigationListener.onNavigate(3);
                break;
            case R.id.view_about:
                if (navigationListener != null) navigationListener.onNavigate(2);
                break;
            case R.id.view_clear_chat:
                // The flag must be set before the dialog opens, because onDialogResult reads it
                // when the user answers.
                clearChatPending = true;
                confirmDialog.showDialog(getString(R.string.msg_are_you_sure_you_want_to_clear_all),
                        getString(R.string.action_yes), getString(R.string.action_no),
                        CommonAlertDialog.DIALOG_TYPE.DIALOG_DUAL);
                break;
            // Every other bound id goes to handleCheckboxClick.
            default:
                handleCheckboxClick(v);
                break;
        }
    }

    @OnTouch(R.id.checkbox_mute_all)
    public boolean onSwitchMuteAllButtonTouched(View v, MotionEvent event) {
        // Toggles only on ACTION_UP, once per tap. Returning true consumes every event, so the
        // switch never toggles itself and toggleMuteAll alone sets its state.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            toggleMuteAll();
        }
        return true;
    }

    /**
     * Lets the host show sub-screens for the ids passed in: 2 for about, 3 for notifications and 4
     * for busy setup.
     */
    @FunctionalInterface
    public interface SettingsNavigationListener {
        void onNavigate(int id);
    }

}
