/*
 * Runs a contact sync in two phases. doInBackground builds the comma-joined contact string through
 * ContactHelper and keeps it in phoneNumber. Back on the main thread, onPostExecute calls
 * onSyncResult, which posts that string to the user/contactsync endpoint through ApiRequestTask,
 * along with the stored username and mobile name. The reply reaches onApiResponse. An
 * invalid-token error starts LoginHelper, and login success repeats the same post. SyncCallback
 * fires when the server reports no error, or when offline.
 */
package com.veltatix.chat.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;

import com.veltatix.chat.MobileApplication;
import com.veltatix.chat.watsup.R;
import com.weldania.ui.Toaster;
import com.weldania.utils.ApiRequestTask;
import com.weldania.utils.AppUtils;
import com.weldania.utils.UrlHelper;
import com.weldania.utils.Logger2;
import com.weldania.utils.PreferenceStore;

import org.json.JSONObject;

public class ContactSyncTask extends AsyncTask<Message, Boolean, Boolean> implements LoginHelper.LoginCallback, ApiRequestTask.ApiResponseListener {

    private Context context;
    private String phoneNumber;
    private ContactHelper contactHelper;
    private SyncCallback callback;

    public ContactSyncTask(Context context, SyncCallback callback) {
        this.context = context;
        this.callback = callback;
        contactHelper = new ContactHelper(context);
    }

    private void handleResponse(JSONObject json) {
        try {
            // On success the callback runs first, then the stored mobile name is cleared.
            if (!json.getBoolean("error")) {
                callback.onSyncComplete();
                PreferenceStore.instance.saveString("mobile_name", "");
            } else {
                // A token error is recognized by comparing the message text with a string
                // resource, and only that case logs in again. Other errors show a toast without
                // calling the callback.
                if (json.getString("message").equals(context.getString(R.string.error_invalid_token))) {
                    new LoginHelper(context, this).login();
                } else {
                    Toaster.show(context, json.getString("message"));
                }
            }
        } catch (Exception e) {
            Logger2.logError(e);
        }
    }

    private void syncContacts() {
        // Offline, the callback is still called, so callers see completion even though nothing was
        // sent.
        if (MobileApplication.isNetworkConnected(context)) {
            Logger2.logDebug("Requested for contact sync::::::", phoneNumber);

            okhttp3.FormBody body = new okhttp3.FormBody.Builder()
                    .add("mobile_number", phoneNumber)
                    .add("username", PreferenceStore.instance.getString("username"))
                    .add("mobile_name", PreferenceStore.instance.getString("mobile_name"))
                    .build();
            ApiRequestTask task = new ApiRequestTask(context, false);
            task.setListener(this);
            task.setBody(body);
            task.execute(UrlHelper.getApiDomain(context) + "user/contactsync");
        } else {
            Toaster.show(context, context.getString(R.string.msg_no_internet));
            callback.onSyncComplete();
        }
    }

    @Override
    protected Boolean doInBackground(Message... messages) {
        phoneNumber = contactHelper.getContactsString(context);
        // onSyncResult ignores this result and syncs either way.
        return false;
    }

    @Override
    public void onLoginSuccess() {
        syncContacts();
    }

    @Override
    public void onLoginFailure() {
        Toaster.show(context, "Something went wrong");
    }

    protected void onSyncResult(Boolean success) {
        super.onPostExecute(success);
        syncContacts();
    }

    @Override
    public void onApiResponse(String response) {
        try {
            if (response != null) {
                response = AppUtils.nullToEmpty(response);
                handleResponse(new JSONObject(response));
            } else {
                Toaster.show(context, "Something went wrong");
            }
        } catch (Exception e) {
            Logger2.logError(e);
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onSyncResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @FunctionalInterface
    public interface SyncCallback {
        void onSyncComplete();
    }

}
