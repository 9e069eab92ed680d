/*
 * Starts outgoing audio or video calls to one contact from an Activity. startAudioCall and
 * startVideoCall first check whether the contact is blocked, which shows an unblock dialog, then
 * whether a phone call is active, which shows an alert, and only then place the call. Placing a
 * call checks the network, refuses the user's own key, checks the chat service connection and the
 * permissions, and then opens the call screen. A positive answer in the unblock dialog arrives in
 * onDialogResult and runs unblockContact: three chained API requests, a local roster resync and an
 * unblock request to the chat service.
 */
package com.veltatix.chat.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.veltatix.chat.MobileApplication;
import com.veltatix.chat.activities.AudioCallActivity;
import com.veltatix.chat.activities.ChatViewActivity;
import com.veltatix.chat.activities.DashboardActivity;
import com.veltatix.chat.activities.VideoCallActivity;
import com.veltatix.chat.api.requestmodels.AddRemoveContactReqModel;
import com.veltatix.chat.api.requestmodels.GetContactsReqModel;
import com.veltatix.chat.api.responsemodels.GetContactsGson;
import com.veltatix.chat.views.CommonAlertDialog;
import com.veltatix.chat.views.LoadingDialog;
import com.veltatix.chat.watsup.R;
import com.weldania.api.CoreApiRequest;
import com.weldania.data.DaoManager;
import com.weldania.service.ChatService;
import com.weldania.ui.Toaster;
import com.weldania.utils.AppUtils;
import com.weldania.utils.ChatServiceRouter;
import com.weldania.utils.JidHelper;
import com.weldania.utils.Logger2;
import com.weldania.utils.PreferenceStore;
import com.weldania.v2.models.Contact;

import java.util.List;

import bolts.Continuation;
import bolts.Task;

/**
 * The instance listens to its own unblock dialog; onItemSelected is left empty, so only
 * onDialogResult reacts.
 */
public class CallInitiator implements CommonAlertDialog.DialogListener {
    private Context context;
    /**
     * Set only in the constructor; while true, both start methods show the unblock dialog instead
     * of calling.
     */
    private boolean blocked;
    /**
     * Full JID of the contact: sent as caller_id, compared with the user key to refuse self-calls,
     * and stripped of its domain for the API.
     */
    private String contactJid;
    /**
     * Created again on each unblockContact run; it is null until the first unblock.
     */
    private LoadingDialog loadingDialog;

    /**
     * An Activity is required because permission requests cast the stored Context back to
     * Activity.
     */
    public CallInitiator(Activity context, boolean blocked, String contactJid) {
        this.context = context;
        this.blocked = blocked;
        this.contactJid = contactJid;
    }

    private void requestCallPermissions(Activity activity, int requestCode) {
        ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.CAMERA);
        // Asks for both microphone and camera, even for audio calls; the request code (237 audio,
        // 236 video) is handed back to the Activity's permission result callback.
        ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA}, requestCode);

    }

    private void showUnblockDialog() {
        CommonAlertDialog commonAlertDialog = new CommonAlertDialog(context);
        // Registering this instance routes the Unblock/Cancel choice to onDialogResult.
        commonAlertDialog.setDialogListener(this);
        commonAlertDialog.setAction(CommonAlertDialog.DialogAction.UNBLOCK);
        commonAlertDialog.showDialog(
                context.getString(R.string.msg_unblock)
                , context.getString(R.string.action_unblock)
                , context.getString(R.string.action_cancel)
                , CommonAlertDialog.DIALOG_TYPE.DIALOG_DUAL);
    }

    private void showTelephonyAlert(){
        CommonAlertDialog commonAlertDialog = new CommonAlertDialog(context);
        // No listener is set, so this single-button alert only informs; neither button leads to
        // further action here.
        commonAlertDialog.showDialog(
                context.getString(R.string.msg_telephony_call_alert)
                , context.getString(R.string.action_Ok)
                , context.getString(R.string.action_cancel)
                , CommonAlertDialog.DIALOG_TYPE.DIALOG_SINGLE);
    }

    private void unblockContact() {
        final AddRemoveContactReqModel addRemoveContactReqModel = new AddRemoveContactReqModel();
        // The API takes the contact's username without the domain part.
        addRemoveContactReqModel.contact_username = JidHelper.stripDomain(contactJid,context);
        loadingDialog = new LoadingDialog(context);
        loadingDialog.showLoading();
        // Bolts chain: each onSuccessTask step runs only if the previous one succeeded, and a
        // fault or cancellation skips the later requests and reaches continueWith, which runs on
        // the UI thread in every case.
        new CoreApiRequest<Void>(context, "c85a9ed4-37fe-e811-8207-1831bfb60712"
                , addRemoveContactReqModel) {
        }
                .execute()
                .onSuccessTask(new Continuation<Void, Task<Void>>() {
                    @Override
                    public Task<Void> then(Task<Void> task) throws Exception {
                        // The second request reuses the same model, so it carries the same
                        // stripped username.
                        return new CoreApiRequest<Void>(context, "c65a9ed4-37fe-e811-8207-1831bfb60712"
                                , addRemoveContactReqModel) {
                        }
                                .execute();
                    }
                })
                .onSuccessTask(new Continuation<Void, Task<List<GetContactsGson>>>() {
                    @Override
                    public Task<List<GetContactsGson>> then(Task<Void> task) throws Exception {
                        GetContactsReqModel getContactsReqModel = new GetContactsReqModel();
                        getContactsReqModel.page_count = 0;
                        return new CoreApiRequest<List<GetContactsGson>>(context, "d05a9ed4-37fe-e811-8207-1831bfb60712"
                                , getContactsReqModel) {
                        }
                                .execute();
                    }
                })
                .continueWith(new Continuation<List<GetContactsGson>, Void>() {
                    @Override
                    public Void then(Task<List<GetContactsGson>> task) throws Exception {
                        // Hidden before the result is inspected, so it closes after success, fault
                        // and cancellation alike.
                        loadingDialog.hideLoading();
                        // cancelled requests are ignored
                        if (!task.isCancelled()) {
                            if (task.isFaulted()) {
                                Exception error = task.getError();
                                Toaster.show(context, error.getMessage());
                            } else {
                                List<GetContactsGson> rosterList = task.getResult();
                                // Runs before the loop, so all current live contacts are marked
                                // before any returned contact is synced.
                                DaoManager.roster.markLiveContactsUnknown();

                                for (GetContactsGson aRoster : rosterList) {
                                    Logger2.debug("roster callback::", "roster jid:::" + aRoster.jid);
                                    Contact contact = new Contact();

                                    contact.setJid(aRoster.jid);
                                    contact.setName(aRoster.username);
                                    // A null nickname is stored as empty; the other fields are
                                    // copied as received.
                                    contact.setNickName(AppUtils.nullToEmpty(aRoster.nickname));
                                    contact.setImage(aRoster.avatar_url);
                                    contact.setStatus(aRoster.status);
                                    contact.setIsActiveType("live_contact");
                                    DaoManager.roster.syncContact(contact,"chat");
                                }
                                // Only after the roster sync does the chat service get the unblock
                                // request for the same JID.
                                Intent intent = new Intent(context, ChatService.class);
                                intent.putExtra("user_jid", contactJid);
                                intent.setAction("com.veltatix.chat.unblockuser");
                                ChatServiceRouter.sendServiceRequest(context, intent);
                            }
                        }
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);


    }

    private void placeAudioCall() {
        // One combined condition, so calling the user's own key also ends in the no-internet
        // toast.
        if (MobileApplication.isNetworkConnected(context) && !contactJid.equals(PreferenceStore.instance.getUserKey())) {
            // Without an authenticated connection the audio path only asks the service to
            // reconnect and places no call; the user has to start again.
            if (ChatService.isConnectedAndAuthenticated()) {
                // Only the microphone is checked here, though the request below asks for camera
                // too.
                if (hasPermission(context, android.Manifest.permission.RECORD_AUDIO)) {
                    context.startActivity(new Intent(context, AudioCallActivity.class)
                            .putExtra("caller_id", contactJid)
                            .putExtra("call_type", "outgoing_call"));
                } else {
                    requestCallPermissions((Activity) context, 237);
                }
            } else {
                Intent intent = new Intent(context, ChatService.class);
                intent.setAction("com.veltatix.chat.reconnect");
                context.startService(intent);
            }
        } else {
            Toaster.show(context, context.getString(R.string.msg_no_internet));
        }
    }

    private void placeVideoCall() {
        if (MobileApplication.isNetworkConnected(context) && !contactJid.equals(PreferenceStore.instance.getUserKey())) {
            // Unlike the audio path, the video path goes on after asking for a reconnect, so the
            // call screen can open before the service is connected.
            if (!ChatService.isConnectedAndAuthenticated()) {
                Intent intent = new Intent(context, ChatService.class);
                intent.setAction("com.veltatix.chat.reconnect");
                context.startService(intent);
            }
            // Video needs both microphone and camera granted.
            if (hasPermission(context, android.Manifest.permission.RECORD_AUDIO)
                    && hasPermission(context, android.Manifest.permission.CAMERA)) {
                context.startActivity(new Intent(context, VideoCallActivity.class)
                        .putExtra("caller_id", contactJid)
                        .putExtra("call_type", "outgoing_call"));
            } else {
                requestCallPermissions((Activity) context, 236);
            }
        } else {
            Toaster.show(context, context.getString(R.string.msg_no_internet));
        }
    }


    public void startAudioCall() {
        // The blocked check comes first, so a blocked contact shows the unblock dialog even during
        // a phone call.
        if (blocked) {
            showUnblockDialog();
        } else if (CallManager.isTelephonyCallActive()){
            showTelephonyAlert();
        } else {
            placeAudioCall();
        }
    }

    @Override
    public void onItemSelected(int requestCode) {

    }

    @Override
    public void onDialogResult(CommonAlertDialog.DIALOG_TYPE dialogType, boolean isPositiveAction) {
        if (isPositiveAction) {
            // The contact is saved under "CALL_JID" before the unblock requests are sent.
            PreferenceStore.instance.saveString("CALL_JID", contactJid);
            unblockContact();
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } else {
            // On cancel, the current call user is cleared only when the host is the dashboard or
            // the chat view.
            if (context instanceof DashboardActivity || context instanceof ChatViewActivity) {
                CallManager.setCurrentCallUser(null);
            }
        }
    }

    public boolean hasPermission(Context context, String permission) {
        // True only when the permission is granted.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void startVideoCall() {
        if (blocked) {
            showUnblockDialog();
        } else if (CallManager.isTelephonyCallActive()){
            showTelephonyAlert();
        } else {
            placeVideoCall();
        }
    }
}
