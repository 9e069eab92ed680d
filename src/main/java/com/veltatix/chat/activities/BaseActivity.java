/*
 * Base screen for the app's activities. It inflates the subclass layout, binds its views, restarts
 * the chat socket on each resume, and keeps the activity on the default EventBus only between
 * onStart and onStop. logout asks the server, through a CoreApiRequest, to end the session. On
 * success it posts a LOGOUT event, sends the logout action toward ChatService, clears local
 * session data and returns to SplashActivity on a fresh task. forceLogout starts the same path
 * when a ToggleEvent arrives, and showLoading and hideLoading wrap one wait dialog.
 */
package com.veltatix.chat.activities;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import bolts.Continuation;
import bolts.Task;

import butterknife.ButterKnife;

import com.veltatix.chat.WebChatService;
import com.veltatix.chat.dialogs.WaitDialog;
import com.veltatix.chat.watsup.R;
import com.weldania.ChatApplication;
import com.weldania.api.CoreApiRequest;
import com.weldania.base.BaseChatActivity;
import com.weldania.eventbus.ToggleEvent;
import com.weldania.eventbus.WebChatActionEvent;
import com.weldania.service.ChatService;
import com.weldania.ui.Toaster;
import com.weldania.utils.ChatServiceRouter;
import com.weldania.utils.Logger2;
import com.weldania.utils.LogoutHelper;
import com.weldania.utils.NotificationChannelHelper;
import com.weldania.utils.PreferenceStore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Abstract activity to host to the other activities.
 */

public abstract class BaseActivity extends BaseChatActivity {
    /**
     * Set just before the server request is sent and never reset in this class. While it is true,
     * a later logout call first performs the local sign-out and opens SplashActivity, then
     * continues with the normal request path.
     */
    private boolean loggingOut = false;

    /**
     * showLoading only decides whether the wait dialog is shown while the request runs. When the
     * device is offline a toast is shown instead, and when no username is stored nothing is sent
     * at all.
     */
    public void logout(final boolean showLoading) {
        if (loggingOut) {
            hideLoading();
            EventBus.getDefault().post(new WebChatActionEvent(WebChatActionEvent.Action.LOGOUT));
            Intent intent = new Intent(appContext, ChatService.class);
            intent.setAction("com.veltatix.chat.logout");
            ChatServiceRouter.sendServiceRequest(appContext, intent);
            NotificationChannelHelper.deleteNotificationChannel(getApplicationContext());
            new LogoutHelper().logout();

            intent = new Intent(appContext, SplashActivity.class);
            // NEW_TASK with CLEAR_TASK discards the whole back stack, so Back cannot return to a
            // screen of the signed-out session.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            appContext.startActivity(intent);
        }

        if (ChatApplication.isNetworkConnected(appContext)) {
            try {
                // TextUtils.isEmpty treats both null and "" as empty, so a missing stored username
                // ends the call without any request or message.
                String username = PreferenceStore.instance.getString("username");

                if (!TextUtils.isEmpty(username)) {
                    String command = "8f5a9ed4-37fe-e811-8207-1831bfb60712";
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("username", username);
                    jsonObject.put("device_token", "");

                    if (showLoading) {
                        showLoading();
                    }

                    // Set before execute, so a second logout that arrives while this request is
                    // pending takes the local sign-out branch at the top.
                    loggingOut = true;
                    // The request runs asynchronously. Its outcome is handled by the continuation
                    // below on Task.UI_THREAD_EXECUTOR, so the dialog, toast and Handler calls
                    // happen on the main thread.
                    new CoreApiRequest<Void>(this, command, jsonObject) {
                    }.execute().continueWith(
                            new Continuation<Void, Void>() {
                                @Override
                                public Void then(Task<Void> task) {
                                    // The dialog is hidden for every outcome, including
                                    // cancellation, before the result is examined.
                                    hideLoading();

                                    // Only the last branch signs out locally. The isFaulted() branch logs
                                    // task.getError() and keeps the session.
                                    if (!task.isCancelled()) {
                                        if (task.isFaulted()) {
                                            Logger2.logException(task.getError());
                                            Toaster.show(appContext, getString(R.string.error_cannot_connect_server));
                                        } else {
                                            EventBus.getDefault().post(new WebChatActionEvent(WebChatActionEvent.Action.LOGOUT));
                                            Intent intent = new Intent(appContext, ChatService.class);
                                            intent.setAction("com.veltatix.chat.logout");
                                            ChatServiceRouter.sendServiceRequest(appContext, intent);

                                            new LogoutHelper().logout();

                                            // new Handler() binds to the current thread's Looper,
                                            // here the UI thread, so goToSplash runs there 1000 ms
                                            // later.
                                            new Handler().postDelayed(this::goToSplash, 1000L);
                                        }
                                    }

                                    return null;
                                }

                                private void goToSplash() {
                                    hideLoading();

                                    Intent intent = new Intent(appContext, SplashActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    appContext.startActivity(intent);
                                }
                            }, Task.UI_THREAD_EXECUTOR
                    );
                }
            } catch (Exception ex) {
                // Failures while building the JSON body or starting the request are only logged;
                // no toast is shown.
                Logger2.logException(ex);
            }
        } else {
            Toaster.show(appContext, getString(R.string.error_cannot_connect_server));
        }
    }

    /**
     * Delivered on the main thread, and only while the activity is started, because registration
     * happens in onStart. Every ToggleEvent triggers a logout with the wait dialog, and the
     * event's contents are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void forceLogout(final ToggleEvent toggleEvent) {
        Logger2.d("d;;", "Force logout user now.");
        logout(true);
    }

    protected abstract int getLayoutId();

    @Override
    protected void setupContentView() {
        // The layout from getLayoutId must contain every view the subclass binds, since binding
        // runs right after inflation and required lookups fail on a missing view.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        WebChatService.startSocket(this, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Unregistering before super.onStop mirrors the registration in onStart, so a stopped
        // activity receives no events.
        EventBus.getDefault().unregister(this);

        super.onStop();
    }

    /**
     * Both methods are synchronized on the activity, so show and hide calls from different threads
     * cannot interleave. The dialog is reached through this activity's fragment manager.
     */
    public synchronized void showLoading() {
        WaitDialog.show(getSupportFragmentManager());
    }

    public synchronized void hideLoading() {
        WaitDialog.hide(getSupportFragmentManager());
    }
}
