/*
 * Shows the latest history for a linked external account and offers refresh and unlink actions. In
 * onActivityCreated, initFields creates TacApi and reads the plus-stripped mobile number and the
 * session token once, and then fetchLastTac runs. fetchLastTac registers the push token again,
 * then requests the history and shows it in txtLastText. unbindAccount calls unbindToken, clears
 * the stored session token and returns the host ExternalTacActivity to ExternalTacBindFragment.
 */
package com.veltatix.chat.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import bolts.Continuation;
import bolts.Task;

import butterknife.BindView;
import butterknife.OnClick;

import com.veltatix.chat.MobileApplication;
import com.veltatix.chat.activities.ExternalTacActivity;
import com.veltatix.chat.utils.tac.TacApi;
import com.veltatix.chat.watsup.R;
import com.weldania.ui.Toaster;
import com.weldania.utils.PreferenceStore;

public class ExternalTacUnbindFragment extends BaseBindingFragment {
    private static final String TAG = "ExternalTacUnbindFragment";

    @BindView(R.id.last_tac_textview)
    TextView txtLastText;

    private TacApi tacService;
    /**
     * Filled once by initFields; requestTacHistory and unbindToken send these values, while
     * insertToken reads the token from the store each time.
     */
    private String mobileNumber = "";
    private String sessionToken = "";

    private void fetchLastTac() {
        if (!MobileApplication.isNetworkConnected(getBaseActivity())) {
            Toaster.show(getBaseActivity(), getString(R.string.msg_no_internet));
            return;
        }

        getBaseActivity().showLoading();
        String registrationId = PreferenceStore.instance.getString("push_device_token");
        if (TextUtils.isEmpty(registrationId)) {
            registrationId = "emptytoken";
        }
        tacService.insertToken(mobileNumber, PreferenceStore.instance.getString("bee_yours_session_token"), registrationId)
                .continueWithTask(new Continuation<Void, Task<String>>() {
                    @Override
                    public Task<String> then(Task<Void> task) throws Exception {
                        return tacService.requestTacHistory(mobileNumber, sessionToken);
                    }
                })
                .continueWith(new Continuation<String, Void>() {
                    @Override
                    public Void then(Task<String> task) throws Exception {
                        getBaseActivity().hideLoading();
                        // The isCancelled() branch sends the user back to the bind screen. isFaulted() shows the
                        // exception message. Otherwise the history text is shown.
                        if (task.isCancelled()) {
                            ((ExternalTacActivity) getActivity()).replaceFragment(ExternalTacBindFragment.class);
                        } else if (task.isFaulted()) {
                            Toast.makeText(getActivity(), task.getError().getMessage(), Toast.LENGTH_LONG).show();
                        } else {
                            String tacHistory = task.getResult();
                            txtLastText.setText(tacHistory);
                        }
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
    }

    @OnClick
    void refreshTac() {
        // A refresh repeats the whole sequence, including the token registration.
        fetchLastTac();
    }

    @OnClick
    void unbindAccount() {
        if (!MobileApplication.isNetworkConnected(getBaseActivity())) {
            Toaster.show(getBaseActivity(), getString(R.string.msg_no_internet));
            return;
        }

        getBaseActivity().showLoading();
        tacService.unbindToken(mobileNumber, sessionToken)
                .continueWith(new Continuation<Void, Void>() {
                    @Override
                    public Void then(Task<Void> task) throws Exception {
                        // The outcome of unbindToken is not inspected: on success, failure and
                        // cancellation alike the token is cleared and the bind screen returns.
                        getBaseActivity().hideLoading();
                        PreferenceStore.instance.saveString("bee_yours_session_token", "");
                        ((ExternalTacActivity) getActivity()).replaceFragment(ExternalTacBindFragment.class);
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
    }

    private void initFields() {
        tacService = new TacApi(getActivity());
        // The same plus-stripping as on the bind screen, so both screens send the number in one
        // form.
        mobileNumber = PreferenceStore.instance.getString("mobile_number").replace("+", "");
        sessionToken = PreferenceStore.instance.getString("bee_yours_session_token");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fields must be filled before fetchLastTac, which sends mobileNumber and sessionToken.
        initFields();
        fetchLastTac();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_external_tac_unbind;
    }
}
