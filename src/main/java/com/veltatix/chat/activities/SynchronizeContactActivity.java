/*
 * Each resume checks the contacts permission and asks for it at most once per instance. With
 * permission, a ContactSyncTask runs behind a progress dialog. Its completion, or any outcome of
 * the permission prompt other than a grant, leads to startRosterServices. That method sends four
 * requests to ChatService and sets shouldFinish, and the screen closes when onRosterLoaded is next
 * called. The three flags stop a step from repeating when onResume runs again, for example after
 * the permission dialog closes.
 */
package com.veltatix.chat.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.veltatix.chat.utils.ContactSyncTask;
import com.veltatix.chat.utils.chatui.PermissionHelper;
import com.veltatix.chat.watsup.R;
import com.weldania.ChatApplication;
import com.weldania.service.ChatService;
import com.weldania.ui.Toaster;
import com.weldania.utils.ChatServiceRouter;
import com.weldania.utils.JidHelper;
import com.weldania.utils.Logger2;
import com.weldania.utils.PreferenceStore;

/**
 * Synchronizes the device contacts, then asks the chat service for the
 * roster, groups and broadcasts before closing.
 */
public class SynchronizeContactActivity extends BaseActivity implements ContactSyncTask.SyncCallback {
    private ProgressDialog progressDialog;
    private PermissionHelper syncHelper;
    /**
     * Set only after the roster requests are sent, so an onRosterLoaded call that arrives earlier
     * leaves the screen open.
     */
    private boolean shouldFinish = false;
    /**
     * Prevents a second ContactSyncTask, since both onResume and the permission result can reach
     * startContactSync.
     */
    private boolean syncStarted = false;
    /**
     * Limits the prompt to one request per activity instance; later resumes without the permission
     * do nothing.
     */
    private boolean permissionRequested = false;

    private void dismissProgressDialog() {
        ProgressDialog dialog = this.progressDialog;
        // Skips dismiss when the dialog was never created or is no longer showing.
        if (dialog != null && dialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    @Override
    protected int getLayoutId() {
        // Reuses the login layout; onCreate hides two of its views.
        return R.layout.activity_login;
    }

    @Override
    public void onSyncComplete() {
        startRosterServices();
    }

    @Override
    protected void onRosterLoaded() {
        super.onRosterLoaded();

        if (shouldFinish) {
            shouldFinish = false;
            closeScreen();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hide the google plus image.
        findViewById(R.id.image_gplus).setVisibility(View.GONE);
        findViewById(R.id.text_store_contact).setVisibility(View.GONE);

        syncHelper = new PermissionHelper(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Any other request code, an empty result array (as Android returns for an interrupted
        // prompt) or a denial skips contact sync and goes straight to the roster requests.
        if (requestCode == 2000 && grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startContactSync();
        } else {
            startRosterServices();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startSyncIfReady();
    }

    private void closeScreen() {
        dismissProgressDialog();
        finish();
    }

    private void startSyncIfReady() {
        if (!syncHelper.hasContactsPermission()) {
            if (!permissionRequested) {
                permissionRequested = true;
                syncHelper.requestContactsPermission();
            }
        } else {
            startContactSync();
        }
    }

    private void startContactSync() {
        if (!syncStarted) {
            showProgressDialog();
            syncStarted = true;
            // Completion is reported back through onSyncComplete.
            new ContactSyncTask(this, this).execute(new Message[0]);
        }
    }

    private void startRosterServices() {
        try {
            if (ChatApplication.isNetworkConnected(this)) {
                Intent intent = new Intent(appContext, ChatService.class);
                // The first request carries the stored admin_user value, passed through
                // JidHelper.appendDomain, under the roster_jid extra.
                intent.putExtra("roster_jid", JidHelper.appendDomain(PreferenceStore.instance.getString("admin_user"), appContext));
                intent.setAction("com.veltatix.chat.unknown_vcard");
                ChatServiceRouter.sendServiceRequest(this, intent);

                // Request roster information
                intent = new Intent(appContext, ChatService.class);
                intent.setAction("com.veltatix.chat.getroster");
                ChatServiceRouter.sendServiceRequest(this, intent);

                intent = new Intent(appContext, ChatService.class);
                intent.setAction("com.veltatix.chat.get.groups");
                ChatServiceRouter.sendServiceRequest(this, intent);

                intent = new Intent(appContext, ChatService.class);
                intent.setAction("com.veltatix.chat.get.broadcasts");
                ChatServiceRouter.sendServiceRequest(this, intent);

                // Set only after all four requests are sent, so the next onRosterLoaded closes the
                // screen.
                shouldFinish = true;
            } else {
                // When offline, the dialog is closed but the activity stays open and shouldFinish
                // stays false.
                dismissProgressDialog();
                Toaster.show(this, "Kindly connect the network and try again later");
            }
        } catch (Exception ex) {
            Logger2.logException(ex);
        }
    }

    private void showProgressDialog() {
        // Taps outside do not dismiss the dialog, but Back still can, since setCancelable is left
        // at its default.
        progressDialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.msg_synchronizing_contacts));
        progressDialog.show();
    }
}
