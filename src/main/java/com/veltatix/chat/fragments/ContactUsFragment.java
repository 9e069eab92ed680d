/*
 * Contact page offering two phone numbers, an email address and a website. A phone tap records
 * which number in isCallOne and shows a yes/no dialog. A positive answer checks for a SIM, then
 * the call permission, and only then dials with ACTION_CALL. Email and website taps hand off to
 * other apps through intents. When its view is destroyed, it restores the settings title on the
 * host toolbar.
 */
package com.veltatix.chat.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;

import butterknife.OnClick;

import com.veltatix.chat.activities.SettingsActivity;
import com.veltatix.chat.utils.chatui.PermissionHelper;
import com.veltatix.chat.views.CommonAlertDialog;
import com.veltatix.chat.watsup.R;
import com.weldania.ui.Toaster;

public class ContactUsFragment extends BaseBindingFragment implements CommonAlertDialog.DialogListener {

    /**
     * Set by the call-one and call-two handlers and read in makeCall after the dialog closes, so
     * the last tapped number is the one dialed.
     */
    private boolean isCallOne;
    /**
     * Captured in onViewCreated; the dialog, the SIM check and the toast all use it.
     */
    private Context context;
    private PermissionHelper callHelper;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        callHelper = new PermissionHelper(this);
    }

    // 执行拨打电话业务
    private void makeCall() {
        // Without the call permission this only requests it; no call is placed in this pass.
        if (callHelper.hasCallPermission()) {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + getString(isCallOne ?
                    R.string.title_call_no_one :
                    R.string.title_call_no_two)));
            startActivity(callIntent);
        } else {
            callHelper.requestCallPermission();
        }
    }

    // 拨打电话
    @OnClick
    protected void onTextCallOneClicked() {
        isCallOne = true;
        showCallConfirmDialog();
    }

    // 拨打电话
    @OnClick
    protected void onTextCallTwoClicked() {
        isCallOne = false;
        showCallConfirmDialog();
    }

    // 发送邮件
    private void sendEmail() {
        Intent email = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits handlers to apps that accept email messages.
        email.setType("message/rfc822");
        email.putExtra(Intent.EXTRA_EMAIL, new String[] {getString(R.string.app_email)});
        startActivity(email);
    }

    // 发送邮件
    @OnClick
    protected void onTextMailClicked() {
        sendEmail();
    }

    private void openWebsite() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(getString(R.string.contact_us_website)));
        startActivity(i);
    }

    @OnClick
    protected void onTextLinkClicked() {
        openWebsite();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contactus;
    }

    // 显示电话请求对话框
    public void showCallConfirmDialog() {
        CommonAlertDialog dialog = new CommonAlertDialog(context);
        dialog.setDialogListener(this);
        dialog.showDialog(getString(R.string.message_call_cofirm),
                getString(R.string.action_yes), getString(R.string.action_no),
                CommonAlertDialog.DIALOG_TYPE.DIALOG_DUAL);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers a fragment already detached from its activity; the cast assumes
        // the host is a SettingsActivity.
        SettingsActivity settingsActivity = (SettingsActivity) getActivity();
        if (settingsActivity != null) {
            settingsActivity.getToolbar().setTitle(getString(R.string.title_settings));
        }
    }

    @Override
    public void onDialogResult(CommonAlertDialog.DIALOG_TYPE type, boolean isPositive) {
        // A negative answer does nothing.
        if (isPositive) {
            // 判断设备上是否有 SIM 卡
            if (hasSim(context)) {
                makeCall();
            } else {
                // 不可用
                Toaster.show(context, getString(R.string.error_no_sim));
            }
        }
    }

    @Override
    public void onItemSelected(int action) {}

    // 是否有 sim
    private static boolean hasSim(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telephonyManager.getSimState();
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT:
            case TelephonyManager.SIM_STATE_UNKNOWN:
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                return false;
        }
        return true;
    }
}
