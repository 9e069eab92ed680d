package com.veltatix.chat.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;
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
 * Shows the last TAC for a linked account and offers refresh and unlinking. Both paths can return
 * to ExternalTacBindFragment.
 */
public class ExternalTacUnbindFragment extends BaseBindingFragment {
    private static final String TAG = "ExternalTacUnbindFragment";

    @BindView
    TextView txtLastText;

    private TacApi tacService;
    private String mobileNumber = "";
    private String sessionToken = "";

    /**
     * Registers the push id again, then loads the history. insertToken uses the token stored right
     * now, while requestTacHistory uses the copy read in initFields.
     */
    private void fetchLastTac() {
        if (!MobileApplication.isNetworkAvailable(getBaseActivity())) {
            Toaster.show(getBaseActivity(), c(R.string.msg_no_internet));
            return;
        }

        getBaseActivity().showProgressDialog();
        String registrationId = PreferenceStore.instance.getString3("push_registration_id");
        if (TextUtils.isEmpty(registrationId)) {
            registrationId = "emptytoken";
        }
        tacService.insertToken(mobileNumber, PreferenceStore.instance.getString3("bee_yours_session_token"), registrationId)
                .d(new g<Void, h<String>>() {
                    @Override
                    public h<String> a(h<Void> task) throws Exception {
                        return tacService.requestTacHistory(mobileNumber, sessionToken);
                    }
                })
                .a(new g<String, Void>() {
                    @Override
                    public Void a(h<String> task) throws Exception {
                        getBaseActivity().hideProgressDialog();
                        // The c() branch sends the user back to the bind screen. d() shows the
                        // exception message. Otherwise the history text is shown.
                        if (task.c()) {
                            ((ExternalTacActivity) s()).replaceFragment(ExternalTacBindFragment.class);
                        } else if (task.d()) {
                            Toast.makeText(s(), task.f().getMessage(), Toast.LENGTH_LONG).show();
                        } else {
                            String tacHistory = task.e();
                            txtLastText.setText(tacHistory);
                        }
                        return null;
                    }
                }, h.b_3);
    }

    @OnClick
    void refreshTac() {
        fetchLastTac();
    }

    @OnClick
    void unbindAccount() {
        if (!MobileApplication.isNetworkAvailable(getBaseActivity())) {
            Toaster.show(getBaseActivity(), c(R.string.msg_no_internet));
            return;
        }

        getBaseActivity().showProgressDialog();
        // The stored token is cleared and the bind screen shown whatever the outcome of
        // unbindToken.
        tacService.unbindToken(mobileNumber, sessionToken)
                .a(new g<Void, Void>() {
                    @Override
                    public Void a(h<Void> task) throws Exception {
                        getBaseActivity().hideProgressDialog();
                        PreferenceStore.instance.saveString("bee_yours_session_token", "");
                        ((ExternalTacActivity) s()).replaceFragment(ExternalTacBindFragment.class);
                        return null;
                    }
                }, h.b_3);
    }

    private void initFields() {
        tacService = new TacApi(s());
        // Same "+" stripping as the bind screen: "+123456" is sent as "123456".
        mobileNumber = PreferenceStore.instance.getString3("mobile_number").replace("+", "");
        sessionToken = PreferenceStore.instance.getString3("bee_yours_session_token");
    }

    @Override
    public void e(Bundle savedInstanceState) {
        super.e(savedInstanceState);
        // initFields must run first, because fetchLastTac needs tacService and mobileNumber.
        initFields();
        fetchLastTac();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_external_tac_unbind;
    }
}
