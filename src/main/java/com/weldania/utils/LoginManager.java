/*
 * Logs in with the stored username and password. login posts them as a form to the API's
 * auth/login endpoint through ApiRequestTask with this object as the callback, and onApiResponse
 * parses the JSON reply and reports exactly one success or failure to the LoginListener. When
 * there is no network, the listener fails at once and no request is made.
 */
package com.weldania.utils;

import android.content.Context;

import com.weldania.ChatApplication;
import com.weldania.ui.Toaster;

import org.json.JSONObject;

import okhttp3.FormBody;

public class LoginManager implements ApiRequestTask.ApiResponseListener {

    private LoginListener listener;
    private Context context;

    public interface LoginListener {
        void onLoginFailed();
        void onLoginSuccess();
    }

    /**
     * The listener is required: every outcome calls it without a null check.
     */
    public LoginManager(Context mContext, LoginListener listener) {
        this.listener = listener;
        this.context = mContext;
    }

    public void login() {
        if (ChatApplication.isNetworkConnected(context)) {
            String password = PreferenceStore.instance.getString("password");
            String username = PreferenceStore.instance.getString("username");

            FormBody formBody = new FormBody.Builder()
                    .add("username", username)
                    .add("password", password)
                    .build();

            // The task calls back into onApiResponse, so the result is handled asynchronously,
            // after login returns.
            ApiRequestTask task = new ApiRequestTask(context, false);
            task.setListener(this);
            task.setBody(formBody);
            task.execute(UrlHelper.getApiDomain(context) + "auth/login");
        } else {
            this.listener.onLoginFailed();
            Toaster.show(context, "Kindly connect the network and try again later");
        }
    }


    @Override
    public void onApiResponse(String result) {
        try {
            if (result!=null) {
                result = AppUtils.nullToEmpty(result);
                JSONObject inputJsonObj = new JSONObject(result);
                // "response" is read before "error" is checked, so a reply without it throws even
                // on failure. Exceptions are logged and reported to the listener as a failed login.
                JSONObject data = inputJsonObj.getJSONObject("response");

                // The "error" flag decides the branch and must be a JSON boolean; a missing or
                // non-boolean value throws and ends as a failed login.
                if (!inputJsonObj.getBoolean("error")) {
                    // throws when the response carries no token
                    data.getString("token");
                    // The token value is not kept; success only requires that it is present.
                    Logger2.debug("login token", "received");

                    this.listener.onLoginSuccess();
                } else {
                    // The server's message is read before the listener is told, so a failure reply
                    // without "message" reaches the catch block instead and shows no toast.
                    String message = data.getString("message");
                    this.listener.onLoginFailed();
                    Toaster.show(context, message);
                }
            } else {
                // A null result is treated as a server failure with a generic toast.
                Toaster.show(context, "Server error, kindly try again later");
                this.listener.onLoginFailed();
            }
        } catch (Exception ex) {
            Logger2.logException(ex);
            this.listener.onLoginFailed();
        }
    }
}
