/*
 * Lets the user link an external account by sending the entered username, password and stored
 * mobile number through TacApi. The login check and token registration run as a chained Bolts
 * task. A successful check stores the session token and registers the push token. The final
 * continuation runs on the UI thread: it hides the loading indicator and either clears the stored
 * token or switches the host ExternalTacActivity to ExternalTacUnbindFragment. TacApi is created
 * in onCreate, before any button tap can reach bindAccount.
 */
package com.veltatix.chat.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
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

public class ExternalTacBindFragment extends BaseBindingFragment {
    private static final String TAG = "ExternalTacBindFragment";

    @BindView(R.id.password_edittext)
    EditText txtUsername, txtPassword;

    private TacApi tacService;

    private void setupTacService() {
        tacService = new TacApi(getActivity());
    }

    @OnClick
    void bindAccount() {
        // Without a network connection nothing is sent and no loading indicator appears.
        if (!MobileApplication.isNetworkConnected(getBaseActivity())) {
            Toaster.show(getBaseActivity(), getString(R.string.msg_no_internet));
            return;
        }

        // The stored number is sent with plus signs removed, e.g. "+441234" becomes "441234".
        final String mobileNumber = PreferenceStore.instance.getString("mobile_number").replace("+", "");
        getBaseActivity().showLoading();
        tacService.checkLogin(txtUsername.getText().toString(), txtPassword.getText().toString(), mobileNumber)
                .onSuccessTask(new Continuation<String, Task<Void>>() {
                    @Override
                    public Task<Void> then(Task<String> task) throws Exception {
                        String sessionToken = task.getResult();
                        // Runs only after a successful login check; a failed or cancelled check
                        // goes straight to the branches below. The token is stored before
                        // insertToken runs. The isCancelled() and isFaulted() branches below reset
                        // it to empty, and only the remaining branch moves on to the unbind screen.
                        PreferenceStore.instance.saveString("bee_yours_session_token", sessionToken);
                        String registrationId = PreferenceStore.instance.getString("push_device_token");
                        if (TextUtils.isEmpty(registrationId)) {
                            // When no push token is stored, the literal "emptytoken" is sent in
                            // place of an empty id.
                            registrationId = "emptytoken";
                        }
                        return tacService.insertToken(mobileNumber, sessionToken, registrationId);
                    }
                })
                .continueWith(new Continuation<Void, Void>() {
                    @Override
                    public Void then(Task<Void> task) throws Exception {
                        // This continuation runs on the UI thread for every outcome, so the
                        // loading indicator is hidden on success, failure and cancellation alike.
                        getBaseActivity().hideLoading();
                        if (task.isCancelled()) {
                            PreferenceStore.instance.saveString("bee_yours_session_token", "");
                        } else if (task.isFaulted()) {
                            PreferenceStore.instance.saveString("bee_yours_session_token", "");
                            // The error may come from the login check or from insertToken, because
                            // onSuccessTask passes an earlier failure through to this step.
                            Toast.makeText(getActivity(), task.getError().getMessage(), Toast.LENGTH_LONG).show();
                        } else {
                            ((ExternalTacActivity) getActivity()).replaceFragment(ExternalTacUnbindFragment.class);
                        }
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTacService();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_external_tac_bind;
    }
}
