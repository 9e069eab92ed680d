package com.veltatix.chat.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import bolts.g;
import bolts.h;

import butterknife.BindView;
import butterknife.OnClick;

import com.veltatix.chat.MobileApplication;
import com.veltatix.chat.activities.ExternalTacActivity;
import com.veltatix.chat.utils.tac.TacApi;
import com.veltatix.chat.watsup.R;
import com.weldania.ui.Toaster;
import com.weldania.utils.PreferenceStore;

/**
 * Links an external account by username and password. On success it swaps to
 * ExternalTacUnbindFragment.
 */
public class ExternalTacBindFragment extends BaseBindingFragment {
    private static final String TAG = "ExternalTacBindFragment";

    @BindView
    EditText txtUsername, txtPassword;

    private TacApi tacService;

    private void setupTacService() {
        tacService = new TacApi(s());
    }

    @OnClick
    void bindAccount() {
        if (!MobileApplication.isNetworkAvailable(getBaseActivity())) {
            Toaster.show(getBaseActivity(), c(R.string.msg_no_internet));
            return;
        }

        // The stored mobile number is sent without "+". For example, "+123456" becomes "123456".
        final String mobileNumber = PreferenceStore.instance.getString3("mobile_number").replace("+", "");
        getBaseActivity().showProgressDialog();
        tacService.checkLogin(txtUsername.getText().toString(), txtPassword.getText().toString(), mobileNumber)
                .d(new g<String, h<Void>>() {
                    @Override
                    public h<Void> a(h<String> task) throws Exception {
                        String sessionToken = task.e();
                        // The token is stored before insertToken runs. The c() and d() branches
                        // below reset it to empty, and only the remaining branch moves on to the
                        // unbind screen.
                        PreferenceStore.instance.saveString("bee_yours_session_token", sessionToken);
                        String registrationId = PreferenceStore.instance.getString3("push_registration_id");
                        if (TextUtils.isEmpty(registrationId)) {
                            // insertToken never receives an empty registration id; "emptytoken" is
                            // sent in its place.
                            registrationId = "emptytoken";
                        }
                        return tacService.insertToken(mobileNumber, sessionToken, registrationId);
                    }
                })
                .a(new g<Void, Void>() {
                    @Override
                    public Void a(h<Void> task) throws Exception {
                        getBaseActivity().hideProgressDialog();
                        if (task.c()) {
                            PreferenceStore.instance.saveString("bee_yours_session_token", "");
                        } else if (task.d()) {
                            PreferenceStore.instance.saveString("bee_yours_session_token", "");
                            Toast.makeText(s(), task.f().getMessage(), Toast.LENGTH_LONG).show();
                        } else {
                            ((ExternalTacActivity) s()).replaceFragment(ExternalTacUnbindFragment.class);
                        }
                        return null;
                    }
                }, h.b_3);
    }

    @Override
    public void a(Bundle savedInstanceState) {
        // bindAccount relies on tacService being set here.
        super.a(savedInstanceState);
        setupTacService();
    }

    @Override
    public void e(Bundle savedInstanceState) {
        super.e(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_external_tac_bind;
    }
}
