/*
 * Welcome screen shown before registration. onCreate stores a default status when none is saved,
 * starts ChatService and puts the terms text on screen. Tapping the terms opens
 * TermsConditionsActivity, and tapping agree fetches the core APIs and, on success, opens
 * RegisterNumberActivity. onResume closes the screen once "is_logged_in" is set. Otherwise it
 * clears Glide's disk cache in the background, followed by its memory cache on the UI thread.
 */
package com.veltatix.chat.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import butterknife.BindView;
import butterknife.OnClick;

import com.veltatix.chat.MobileApplication;
import com.veltatix.chat.otp.RegisterNumberActivity;
import com.veltatix.chat.utils.glide.GlideProvider;
import com.veltatix.chat.views.CustomTextView;
import com.veltatix.chat.watsup.R;
import com.weldania.api.CoreApiRequest;
import com.weldania.service.ChatService;
import com.weldania.ui.Toaster;
import com.weldania.utils.PreferenceStore;

import java.util.concurrent.Callable;

public class StartupActivity extends BaseActivity {

    @BindView(R.id.text_terms) CustomTextView termsConditionsText;

    protected Context context;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_startup;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing and an empty "user_status" are both replaced by the default status.
        if(PreferenceStore.instance.getString("user_status") == null
                || PreferenceStore.instance.getString("user_status").isEmpty()){
            PreferenceStore.instance.saveString("user_status", getString(R.string.default_status));
        }

        // Application context, used for the toasts shown from the request callback.
        context = getApplicationContext();

        startService(new Intent(this, ChatService.class));

        onSendClicked();
    }


    /**
     * Only sets the terms text; called once from onCreate.
     */
    private void onSendClicked() {

        String termsAndConditions = getResources().getString(R.string.terms_and_conditions);

        termsConditionsText.setText(termsAndConditions, TextView.BufferType.SPANNABLE);

    }

    private void onAttachClicked() {

        // Offline, no request is made and only a message is shown.
        if (MobileApplication.isNetworkConnected(getApplicationContext())) {
            showLoading();
            new CoreApiRequest<Void>(this, "") {
            }.fetchCoreApis().continueWith(new Continuation<Void, Void>() {
                        @Override
                        public Void then(final Task<Void> task) {

                            hideLoading();

                            // Loading is hidden first for every outcome; a cancelled task does
                            // nothing further and a faulted one shows a generic server error.
                            if (task.isCancelled()) {
                            } else {
                                if (task.isFaulted()) {
                                    task.getError();
                                    Toaster.show(context, "Server error, kindly try again later");
                                } else {

                                    RegisterNumberActivity.start(StartupActivity.this);
                                }
                            }

                            return null;
                        }
                    }
                    , Task.UI_THREAD_EXECUTOR);
        } else {
            hideLoading();
            Toaster.show(context, getString(R.string.msg_no_internet));

        }
    }

    @OnClick(R.id.text_terms)
    public void onTermsConditionsTextClicked() {

        Intent intent = new Intent(this, TermsConditionsActivity.class);
        startActivity(intent);

    }

    @OnClick(R.id.text_agree)
    public void onbtnAgreeClicked() {
        onAttachClicked();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Once logged in, coming back to this screen closes it.
        if (PreferenceStore.instance.getBoolean("is_logged_in")) {
            finish();
        } else {

            // clearMemory() runs on the UI thread only after the call in this task ends, whether or not it
            // failed.
            Task.callInBackground(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // Glide requires clearDiskCache off the main thread and clearMemory on it,
                    // hence the background call followed by a UI-thread continuation.
                    GlideProvider.get(StartupActivity.this).clearDiskCache();
                    return null;
                }

            }).continueWith(new Continuation<Void, Void>() {
                @Override
                public Void then(Task<Void> task) throws Exception {

                    GlideProvider.get(StartupActivity.this).clearMemory();
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }
    }

}
