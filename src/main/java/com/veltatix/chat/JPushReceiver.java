/*
 * Receives JPush events, turns each message's JSON extras into intent extras and passes them
 * straight to a new IncomingMessageReceiver, not by broadcast. It also uploads the push
 * registration token through a bolts Task chain. The token is cached only after the upload
 * succeeds, so a failed or cancelled upload is retried on the next call.
 */
package com.veltatix.chat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import bolts.Capture;
import bolts.Continuation;
import bolts.Task;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.weldania.api.CoreApiRequest;
import com.weldania.utils.Logger2;
import com.weldania.utils.PreferenceStore;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends JPushMessageReceiver {

    private void forwardExtras(Context context, String extras) {
        try {
            // Null or empty extras forward nothing.
            if (!TextUtils.isEmpty(extras)) {
                JSONObject extrasJSONObject = new JSONObject(extras);
                Iterator<String> keys = extrasJSONObject.keys();
                Intent intent = new Intent();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Every value is read with getString, so each extra reaches the receiver as a
                    // string.
                    intent.putExtra(key, extrasJSONObject.getString(key));
                }

                // Called synchronously; any exception from parsing or handling is caught and
                // logged below.
                new IncomingMessageReceiver().onReceive(context, intent);
            }
        } catch (Exception e) {
            Logger2.logError(e);
        }
    }

    public void updateServerDeviceToken(final Context context, String deviceToken) {
        String oldToken = PreferenceStore.instance.getString("push_device_token");
        // deviceToken must not be null; it is compared with the cached token and the upload is
        // skipped when they match.
        if (!deviceToken.equals(oldToken)) {
            Logger2.logDebug("d;;push", "updateServerDeviceToken: old: " + oldToken + ", new: " + deviceToken);
            // Holds the token for both continuations: the upload and the caching on success.
            final Capture<String> tokenHolder = new Capture<>(deviceToken);
            // Starts from a completed task; continueWithTask then waits for the API call's own
            // task before the next step runs.
            Task.forResult(null).continueWithTask(new Continuation() {
                public Task<Void> sendDeviceToken(Task<Object> task) {
                    JSONObject jsonData = new JSONObject();
                    try {
                        jsonData.put("username", PreferenceStore.instance.getString("username"));
                        jsonData.put("device_token", tokenHolder.get());
                    } catch (JSONException e) {
                        Logger2.logError(e);
                    }

                    CoreApiRequest<Void> apiRequest = new CoreApiRequest<Void>(context, "8f5a9ed4-37fe-e811-8207-1831bfb60712", jsonData) {
                    };

                    return apiRequest.execute();
                }

                @Override
                public Object then(Task task) throws Exception {
                    return sendDeviceToken(task);
                }
            }).continueWith(new Continuation() {

                public Void handleResult(Task<Void> task) {
                    // A cancelled task changes nothing; a faulted one is logged and leaves the
                    // cache alone, so the next call uploads again; only success stores the token.
                    if (!task.isCancelled()) {
                        if (task.isFaulted()) {
                            Logger2.logError(task.getError());
                        } else {
                            PreferenceStore.instance.saveString("push_device_token", tokenHolder.get());
                        }
                    }
                    return null;
                }

                @Override
                public Object then(Task task) throws Exception {
                    return handleResult(task);
                }
            });
        } else {
            Logger2.logDebug("d;;push", "Push Device Token is identical, skipping updateServerDeviceToken");
        }
    }

    @Override
    public void onMessage(Context context, CustomMessage cMessage) {
        super.onMessage(context, cMessage);
        Logger2.logDebug("d;;push", "onCustomMessage");
        forwardExtras(context, cMessage.extra);
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageArrived(context, notificationMessage);
        Logger2.logDebug("d;;push", "onNotifyMessageArrived");
        forwardExtras(context, notificationMessage.notificationExtras);
    }

    @Override
    public void onRegister(Context context, String registrationID) {
        super.onRegister(context, registrationID);
        Logger2.logDebug("d;;push", "onRegister JPush regId: " + registrationID);
    }
}
