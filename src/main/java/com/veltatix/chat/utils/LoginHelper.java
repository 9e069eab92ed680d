/*
 * Logs in with the stored username and password by posting them to auth/login and reports the
 * result to a LoginCallback. login checks the network, builds the form and registers this instance
 * as the response listener. onApiResponse parses the reply: error false with a token in "response"
 * means success; error true means failure, with the server's message shown; a null reply means
 * failure. Parse errors also mean failure, unless a callback was already called.
 */
package com.veltatix.chat.utils;

import android.content.Context;

import com.weldania.ChatApplication;
import com.weldania.ui.Toaster;
import com.weldania.utils.ApiRequestTask;
import com.weldania.utils.AppUtils;
import com.weldania.utils.UrlHelper;
import com.weldania.utils.Logger2;
import com.weldania.utils.PreferenceStore;

import org.json.JSONObject;

import okhttp3.FormBody;

public class LoginHelper implements ApiRequestTask.ApiResponseListener {

    private Context context;
    private LoginCallback listener;

    public LoginHelper(Context context, LoginCallback listener) {
        this.listener = listener;
        this.context = context;
    }

    public void login() {
        if (ChatApplication.isNetworkConnected(context)) {
            String mPassword = PreferenceStore.instance.getString("password");
            String username = PreferenceStore.instance.getString("username");
            FormBody body = new FormBody.Builder()
                    .add("username", username)
                    .add("password", mPassword)
                    .build();
            ApiRequestTask authTask = new ApiRequestTask(context, false);
            authTask.setListener(this);
            authTask.setBody(body);
            authTask.execute(new String[]{UrlHelper.getApiDomain(context) + "auth/login"});
        } else {
            // Offline: failure is reported at once and no request is made.
            listener.onLoginFailure();
            Toaster.show(context, "Kindly connect the network and try again later");
        }
    }

    @Override
    public void onApiResponse(String response) {
        // This flag stops a second callback: if a callback throws after it was called, the catch
        // block does not report failure as well.
        boolean notified = false;
        try {
            if (response != null) {
                response = AppUtils.nullToEmpty(response);
                JSONObject mainObj = new JSONObject(response);
                // The "response" object is required in both branches; if it is missing, a
                // JSONException ends in the failure callback.
                JSONObject resObj = mainObj.getJSONObject("response");
                boolean isError = mainObj.getBoolean("error");
                if (!isError) {
                    // a missing token fails the login
                    resObj.getString("token");
                    notified = true;
                    listener.onLoginSuccess();
                } else {
                    notified = true;
                    // Failure is reported before the message is read, so a missing message still
                    // gives exactly one failure call.
                    listener.onLoginFailure();
                    String message = resObj.getString("message");
                    Toaster.show(context, message);
                }
            } else {
                Toaster.show(context, "Server error, kindly try again later");
                listener.onLoginFailure();
            }
        } catch (Exception ex) {
            // Any JSON error ends here and reports failure unless a callback was already called.
            Logger2.logException(ex);
            if (!notified) {
                listener.onLoginFailure();
            }
        }
    }

    public interface LoginCallback {
        void onLoginSuccess();

        void onLoginFailure();
    }
}
