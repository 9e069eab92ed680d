/*
 * Deletes one or all call-log entries through the callLog/deleteCallLog endpoint and repeats a
 * confirmed delete in the local call log. The constructor builds a progress dialog that the user
 * cannot dismiss. Each delete shows that dialog and, when online, posts a form with the user key
 * after AppUtils.digitsOnly, a socket_id and a status. The response handler then dismisses the
 * dialog, parses the JSON and, on status_code 200, deletes locally and calls the callback. When
 * offline it dismisses the dialog and shows a toast without sending anything. setCallback must be
 * called before a 200 response arrives, because the handlers call the callback without a null
 * check.
 */
package com.veltatix.chat.utils;

import android.app.Activity;
import android.app.ProgressDialog;

import com.veltatix.chat.watsup.R;
import com.weldania.ChatApplication;
import com.weldania.data.DaoManager;
import com.weldania.ui.Toaster;
import com.weldania.utils.ApiRequestTask;
import com.weldania.utils.AppUtils;
import com.weldania.utils.UrlHelper;
import com.weldania.utils.PreferenceStore;
import com.weldania.utils.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.FormBody;

/**
 * Deletes call log entries through the API and removes them
 * from the local call log when the server confirms.
 */
public class CallLogManager {

    private static final String LOG_TAG = "d";
    private ProgressDialog progressDialog;
    private Activity context;
    /**
     * Called directly by both handlers after a confirmed delete; it must be set before a request
     * is sent.
     */
    private CallLogManager.DeleteCallback callback;

    /**
     * The id sent as socket_id is the one used to delete the local entry by server DB id.
     */
    private void handleDeleteResponse(String id, String response) {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        try {
            // A body that is not JSON throws here and is only logged; the dialog has already been
            // dismissed above.
            JSONObject jsonObject = new JSONObject(response);

            // A missing status_code or any value other than 200 deletes nothing and skips the
            // callback.
            if (jsonObject.has("status_code")) {
                int statusCode = jsonObject.getInt("status_code");

                if (statusCode == 200) {
                    DaoManager.callLog.deleteByServerDbId(id);
                    callback.onDeleted();
                }
            }

        } catch (JSONException e) {
            Logger2.error(LOG_TAG, String.valueOf(e));
        }

    }

    /**
     * handle response for delete all call
     */
    private void handleDeleteAllResponse(String response) {
        // The raw response is logged before it is parsed.
        Logger2.debug(LOG_TAG, response);

        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        try {
            JSONObject jsonObject = new JSONObject(response);

            if (jsonObject.has("status_code")) {
                int statusCode = jsonObject.getInt("status_code");

                if (statusCode == 200) {
                    // Every local call-log row is removed, not only those of one contact.
                    DaoManager.callLog.deleteAll();
                    callback.onDeleted();
                }
            }

        } catch (JSONException e) {
            Logger2.error(LOG_TAG, String.valueOf(e));
        }
    }

    /**
     * initialize the context and the progress dialog
     * @param context current context as {@link Activity}
     */
    public CallLogManager(Activity context) {
        this.context = context;

        progressDialog = new ProgressDialog(context);

        progressDialog.setMessage(context.getResources()
                .getString(R.string.call_log_dialog_message));
        // Neither back nor an outside touch closes the dialog, so it stays until a response
        // handler or the offline branch dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

    }

    /**
     * delete all call log entries of the current user
     */
    public void deleteAllCallLogs() {
        if (progressDialog != null) {
            progressDialog.show();
        }

        String userName = PreferenceStore.instance.getUserKey();

        // The server gets the key after AppUtils.digitsOnly, not the raw user key.
        String username = AppUtils.digitsOnly(userName);

        if (ChatApplication.isNetworkConnected(context)) {
            ApiRequestTask requestTask = new ApiRequestTask(context, false);
            FormBody formBody = new FormBody.Builder()
                    .add("username", username)
                    .add("socket_id", "")
                    .add("status", "clear_all")
                    .build();
            requestTask.setBody(formBody);

            // The response comes back to handleDeleteAllResponse, which closes the dialog.
            requestTask.setListener(this::handleDeleteAllResponse);

            String url = UrlHelper.getApiDomain(context) +
                    "callLog/deleteCallLog";
            requestTask.execute(url);

        } else {
            // Offline: the dialog shown above is closed at once and no request is made.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Toaster.show(context, "Kindly connect the network and try again later");
        }
    }

    /**
     * callback function to listen response
     * for delete operation
     * @param callback notified after a successful delete
     */
    public void setCallback(CallLogManager.DeleteCallback callback) {
        this.callback = callback;
    }

    /**
     * delete a single call log entry
     * @param id socket id of the call log entry
     */
    public void deleteCallLog(String id) {
        if (progressDialog != null) {
            progressDialog.show();
        }

        String userName = PreferenceStore.instance.getUserKey();

        // The same digits-only username as in deleteAllCallLogs.
        String username = AppUtils.digitsOnly(userName);


        if (ChatApplication.isNetworkConnected(context)) {
            ApiRequestTask requestTask = new ApiRequestTask(context, true);
            FormBody formBody = new FormBody.Builder()
                    .add("username", username)
                    .add("socket_id", id)
                    .add("status", "delete")
                    .build();
            requestTask.setBody(formBody);

            // The lambda captures id so the handler deletes the same local entry that the request
            // named.
            requestTask.setListener(response -> handleDeleteResponse(id, response));

            String url = UrlHelper.getApiDomain(context) +
                    "callLog/deleteCallLog";
            requestTask.execute(url);

        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Toaster.show(context, "Kindly connect the network and try again later");
        }
    }

    /**
     * A single method, so the callback can be passed as a lambda.
     */
    @FunctionalInterface
    public interface DeleteCallback {
        void onDeleted();
    }

}
