/*
 * Drives phone-number sign-in. The user enters a number, the screen posts it to user/mobile,
 * switches to code entry, and posts the typed code to user/verify. Both replies go through
 * handleApiResponse, which checks for a blocked account before handleOtpResponse acts on whichever
 * request apiCall records. A register path posts to user/register, stores the returned username
 * and password in PreferenceStore, starts ChatService with a login action and sets
 * credentialsSaved. The base-class callbacks must then arrive in order: onLoginCallback sets
 * isLoggedIn only after credentialsSaved, and onProfileLoaded opens the dashboard only when both
 * flags are set and the profile JID matches the stored sender_user_jid.
 */
package com.veltatix.chat.otp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.veltatix.chat.MobileApplication;
import com.veltatix.chat.activities.BaseActivity;
import com.veltatix.chat.activities.CountryListActivity;
import com.veltatix.chat.activities.DashboardActivity;
import com.veltatix.chat.utils.AutoStartHelper;
import com.veltatix.chat.views.CommonAlertDialog;
import com.veltatix.chat.views.CustomTextView;
import com.veltatix.chat.watsup.R;
import com.weldania.ChatApplication;
import com.weldania.model.Country;
import com.weldania.model.CountryDao;
import com.weldania.service.ChatService;
import com.weldania.ui.Toaster;
import com.weldania.utils.ApiRequestTask;
import com.weldania.utils.Logger2;
import com.weldania.utils.JidHelper;
import com.weldania.utils.AppUtils;
import com.weldania.utils.LogoutHelper;
import com.weldania.utils.MessageUtils;
import com.weldania.utils.PreferenceStore;
import com.weldania.utils.UrlHelper;
import com.weldania.v2.models.Profile;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Locale;

import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * Acts as the listener for its own alert dialog, so the blocked-account dialog's buttons come back
 * through onDialogResult.
 */
public class OtpActivity extends BaseActivity implements CommonAlertDialog.DialogListener {

    @BindView(R.id.view_get_otp)
    Button btnGetOtp;
    @BindView(R.id.view_verify)
    Button btnVerify;
    @BindView(R.id.txt_code)
    CustomTextView dialCodeText;
    /**
     * Raw text of the number field, captured only in validateAndRequestOtp. getMobileDigits,
     * requestOtp and onProfileCallback read this snapshot, so they see the value from the last
     * validation, not the live field.
     */
    private String mobileNumber;

    /**
     * Region used to parse the number in validateAndRequestOtp. It starts as the locale country in
     * onCreate and is replaced by applyCountrySelection.
     */
    private String countryCode;

    @BindView(R.id.get_mobile_number_view)
    LinearLayout loginView;

    private CommonAlertDialog alertDialog;
    @BindView(R.id.edt_mobile_no)
    EditText mobileEditText;
    @BindView(R.id.edt_verify_code)
    EditText otpEditText;
    @BindView(R.id.otp_view)
    LinearLayout otp_view;
    /**
     * Chooses what onDialogResult and handleRegisterResponse do. It is null until registerNumber
     * or showBlockedAccount sets it.
     */
    private MANAGE_ACCOUNT accountAction;
    /**
     * Records which request was sent last, so handleOtpResponse knows how to treat a success
     * reply. It is set right after execute, not when the reply arrives.
     */
    private API_CALL apiCall;
    /**
     * Set by onLoginCallback only after credentialsSaved is true. onProfileLoaded needs both flags
     * before it leaves the screen.
     */
    private boolean isLoggedIn = false;
    /**
     * Set only when user/register succeeds and the credentials are stored. Both onLoginCallback
     * and onProfileLoaded gate on it.
     */
    private boolean credentialsSaved = false;


    /**
     * Returns RESULT_OK with the raw entered text under mobile_number, not the normalised
     * username.
     */
    private void finishWithMobileNumber() {
        setResult(RESULT_OK, new Intent().putExtra("mobile_number", mobileNumber));
        finish();
    }

    /**
     * Puts up the loading indicator and delegates the logout to LogoutHelper. onDialogResult runs
     * it for a negative answer or a blocked account.
     */
    private void clearUserData() {
        showLoading();
        new LogoutHelper().logout();
        Log.d("Userdata cleared", "");

    }

    /**
     * Shared handler for user/mobile and user/verify replies. A non-null, non-empty is_blocked
     * field overrides everything else. Otherwise the nested response object is read before the
     * error flag, so a reply without it throws and is only logged. The error flag then chooses
     * between handleOtpResponse and a toast of response.message.
     */
    private void handleApiResponse(JSONObject jsonObject) {

        try {
            if (!jsonObject.isNull("is_blocked") && !AppUtils.nullToEmpty(jsonObject.getString("is_blocked")).isEmpty()) {
                hideLoading();
                showBlockedAccount();
            } else {
                JSONObject data = jsonObject.getJSONObject("response");

                if (!jsonObject.getBoolean("error")) {

                    handleOtpResponse(data);

                } else {
                    hideLoading();
                    Toaster.show(this, data.getString("message"));
                }
            }


        } catch (Exception e) {
            Logger2.logError(e);
        }

    }

    /**
     * Branches on apiCall, not on the reply's contents. For VERIFY_OTP it only shows the loading
     * indicator. A field missing from the reply is caught here, which hides loading and logs the
     * error.
     */
    private void handleOtpResponse(JSONObject jsonObject) {
        try {
            if (apiCall == API_CALL.GET_OTP) {
                String mOtp = jsonObject.getString("otp");
                otpEditText.setText(mOtp);
            } else if (apiCall == API_CALL.VERIFY_OTP) {
                showLoading();
            }
        } catch (Exception e) {
            hideLoading();
            Logger2.logError(e);
        }
    }

    /**
     * Applies a country choice from an Intent carrying dialCode and countryCode extras. It serves
     * both the picker result and loadCountryByCode. Missing extras become empty strings for the
     * label and field, but the raw dialCode extra is what goes into preferences.
     */
    private void applyCountrySelection(Intent data) {
        dialCodeText.setText(AppUtils.nullToEmpty(data.getStringExtra("dialCode")));
        countryCode = AppUtils.nullToEmpty(data.getStringExtra("countryCode"));
        PreferenceStore.instance.saveString("dialCode", data.getStringExtra("dialCode"));
        PreferenceStore.instance.saveString("countryCode", countryCode);
    }

    /**
     * Handles the user/register reply. When called from registerNumber, accountAction is
     * ON_REGISTER, so the second branch runs. On success it stores the JID, username, password
     * (also as web_password), the login flag and the normalised number. It then starts ChatService
     * with the login action and sets credentialsSaved, which onLoginCallback checks. On error this
     * branch reads message from the top-level object, while the LOGIN branch reads it from
     * response.
     */
    private void handleRegisterResponse(String response) {
        try {
            String sRes = AppUtils.nullToEmpty(response);
            JSONObject jsonObject = new JSONObject(sRes);
            if (accountAction == MANAGE_ACCOUNT.LOGIN) {
                JSONObject data = jsonObject.getJSONObject("response");
                if (!jsonObject.getBoolean("error")) {
                    PreferenceStore.instance.saveBoolean("is_logged_in", true);
                } else {
                    hideLoading();
                    Toaster.show(appContext, data.getString("message"));
                }

            } else {
                if (!jsonObject.getBoolean("error")) {
                    JSONObject data = jsonObject.getJSONObject("response");
                    String password = data.getString("password");
                    String username = data.getString("username");
                    PreferenceStore.instance.saveString("sender_user_jid", JidHelper.appendDomain(username, OtpActivity.this));
                    PreferenceStore.instance.saveString("username", username);
                    PreferenceStore.instance.saveString("password", password);
                    PreferenceStore.instance.saveString("web_password", password);
                    PreferenceStore.instance.saveBoolean("is_logged_in", true);
                    // Same normalised form as the request username. For example, dial text "+44"
                    // and input "07700 900123" give "44" + "7700900123" = "447700900123".
                    PreferenceStore.instance.saveString("mobile_number", getDialCode().replace("+", "") + getMobileDigits());
                    startService(new Intent(OtpActivity.this, ChatService.class).putExtra("username", username).putExtra("password", password).setAction("com.veltatix.chat.login"));
                    credentialsSaved = true;

                } else {
                    hideLoading();
                    Toaster.show(appContext, jsonObject.getString("message"));
                }
            }

        } catch (Exception e) {
            Logger2.logError(e);
        }
    }


    /**
     * Looks up one country row by code in the greenDAO table. unique() yields null when no row
     * matches, and then the current selection stays. A match is wrapped in an Intent so it follows
     * the same applyCountrySelection path as a picker result.
     */
    private void loadCountryByCode(String countryCode) {
        Country country = ChatApplication
                .getDaoSession()
                .getCountryDao()
                .queryBuilder()
                .where(CountryDao.Properties.CountryCode.eq(countryCode))
                .build().unique();

        if (country != null) {
            Intent data = new Intent();
            data.putExtra("dialCode", country.getDialCode());
            data.putExtra("countryCode", country.getCountryCode());
            data.putExtra("dialCode", country.getDialCode());
            data.putExtra("countryCode", country.getCountryCode());
            applyCountrySelection(data);
        }

    }

    /**
     * Returns to number entry. It hides the code row and verify button and re-enables the number
     * field and request button that showOtpInput disabled.
     */
    public void showNumberEntry() {
        btnVerify.setVisibility(View.GONE);
        otp_view.setVisibility(View.GONE);
        mobileEditText.setEnabled(true);
        btnGetOtp.setEnabled(true);

    }

    /**
     * An empty code is refused with a toast. Otherwise loading is shown before submitOtp, so the
     * indicator is up while the request runs.
     */
    public void verifyOtpInput() {
        if (!TextUtils.isEmpty(otpEditText.getText().toString())) {
            showLoading();
            submitOtp();
        } else {
            Toaster.show(this, getString(R.string.msg_invalid_otp));
        }
    }

    /**
     * Posts the normalised number as email, together with a device resource id and device_type, to
     * user/register. The reply is handled by handleRegisterResponse.
     */
    public void registerNumber() {
        if (MobileApplication.isNetworkConnected(this)) {
            String deviceId = PreferenceStore.instance.getString("com.veltatix.chat.xmpp.resource");
            // An empty stored value means no id has been created yet. The new id is saved, so
            // later registrations from this install reuse it.
            if ("".equals(deviceId)) {
                deviceId = new MessageUtils().generateMobileId();
                PreferenceStore.instance.saveString("com.veltatix.chat.xmpp.resource", deviceId);

            }
            FormBody requestBody = new FormBody.Builder()
                    .add("email", getDialCode().replace("+", "") + getMobileDigits())
                    .add("resource", deviceId)
                    .add("device_type", "android")
                    .build();
            ApiRequestTask registerTask = new ApiRequestTask(appContext, false);
            registerTask.setListener(new ApiRequestTask.ApiResponseListener() {
                @Override
                public void onApiResponse(String response) {
                    try {
                        if (response != null) {
                            handleRegisterResponse(response);
                        } else {
                            Toaster.show(appContext, "Server error, kindly try again later");
                            hideLoading();
                        }

                    } catch (Exception e) {
                        hideLoading();
                        Logger2.logError(e);
                    }
                }
            });
            registerTask.setBody(requestBody);
            registerTask.execute(UrlHelper.getApiDomain(appContext) + "user/register");
            // handleRegisterResponse reads this value to choose its non-LOGIN branch.
            accountAction = MANAGE_ACCOUNT.ON_REGISTER;
        } else {
            hideLoading();
            Toaster.show(this, "Kindly connect the network and try again later");
        }
    }

    /**
     * Sends the number to user/mobile and switches the screen to code entry straight away, before
     * any reply arrives. When offline it only hides loading and shows a toast, and apiCall stays
     * unchanged.
     */
    public void requestOtp() {

        if (MobileApplication.isNetworkConnected(this)) {
            // username is the dial digits plus the mobile digits; mobile_number is the digits
            // alone. For example, dial "+60" and input "012-345 6789" give "60123456789" and
            // "123456789".
            FormBody requestBody = new FormBody.Builder()
                    .add("username", getDialCode().replace("+", "") + getMobileDigits())
                    .add("mobile_number", getMobileDigits())
                    .build();
            ApiRequestTask apiRequestTask = new ApiRequestTask(this, true);
            apiRequestTask.setListener(new ApiRequestTask.ApiResponseListener() {
                @Override
                public void onApiResponse(String response) {
                    try {
                        if (response != null) {
                            String sRes = AppUtils.nullToEmpty(response);
                            JSONObject jsonObject = new JSONObject(sRes);
                            handleApiResponse(jsonObject);
                        } else {
                            Toaster.show(appContext, "Server error, kindly try again later");
                            hideLoading();
                        }

                    } catch (Exception e) {
                        hideLoading();
                        Logger2.logError(e);
                    }
                }
            });
            apiRequestTask.setBody(requestBody);
            apiRequestTask.execute(UrlHelper.getApiDomain(this) + "user/mobile");
            apiCall = API_CALL.GET_OTP;
            showOtpInput();
        } else {
            hideLoading();
            Toaster.show(this, "Kindly connect the network and try again later");
        }

    }

    /**
     * Posts the same username and the typed code to user/verify. The reply goes through
     * handleApiResponse, and apiCall becomes VERIFY_OTP so handleOtpResponse treats a success as
     * verification.
     */
    public void submitOtp() {
        if (MobileApplication.isNetworkConnected(this)) {
            String username = getDialCode().replace("+", "") + getMobileDigits();
            String otp = otpEditText.getText().toString();
            FormBody requestBody = new FormBody.Builder()
                    .add("username", username)
                    .add("otp", otp)
                    .build();
            ApiRequestTask apiRequestTask = new ApiRequestTask(this, false);
            apiRequestTask.setListener(new ApiRequestTask.ApiResponseListener() {
                @Override
                public void onApiResponse(String response) {
                    try {
                        if (response != null) {
                            String sRes = AppUtils.nullToEmpty(response);
                            JSONObject jsonObject = new JSONObject(sRes);
                            handleApiResponse(jsonObject);
                        } else {
                            Toaster.show(appContext, "Server error, kindly try again later");
                            hideLoading();
                        }

                    } catch (Exception e) {
                        hideLoading();
                        Logger2.logError(e);
                    }
                }
            });
            apiRequestTask.setBody(requestBody);
            apiRequestTask.execute(UrlHelper.getApiDomain(this) + "user/verify");
            apiCall = API_CALL.VERIFY_OTP;
        } else {
            hideLoading();
            Toaster.show(this, "Kindly connect the network and try again later");
        }
    }

    /**
     * A positive answer registers the number only when accountAction is REGISTER, and a negative
     * answer clears user data. For a blocked account, user data is cleared whichever button was
     * pressed.
     */
    @Override
    public void onDialogResult(CommonAlertDialog.DIALOG_TYPE dialogType, boolean isFromPositive) {
        if (isFromPositive) {
            if (accountAction == MANAGE_ACCOUNT.REGISTER) {
                showLoading();
                registerNumber();
            }
        } else if (!isFromPositive) {
            clearUserData();
        }
        if (accountAction == MANAGE_ACCOUNT.BLOCK_ACCOUNT) {
            clearUserData();
        }
    }

    /**
     * Completes sign-in only for the profile whose JID equals the stored sender_user_jid, and only
     * once isLoggedIn and credentialsSaved are both set. It then issues a fresh web password and
     * sends it to ChatService with the change-key action. Finally it opens the dashboard with
     * CLEAR_TOP and finishes with result code 1.
     */
    @Override
    protected void onProfileLoaded(Profile profile) {
        if (profile != null && PreferenceStore.instance.getString("sender_user_jid").equals(profile.getJid())) {
            if (isLoggedIn && credentialsSaved) {
                hideLoading();
                // A random int with its minus sign removed, so the password is digits only. For
                // example, -48213 becomes "48213".
                String webPass = String.valueOf(new SecureRandom().nextInt()).replace("-", "");
                PreferenceStore.instance.saveString("web_password", webPass);
                startService(new Intent(this, ChatService.class).putExtra("password", webPass).setAction("com.veltatix.chat.change_web_chat_key"));
                startActivity(new Intent(this, DashboardActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                setResult(1);
                finish();
            }

        }
    }

    /**
     * Stores the normalised number and finishes with the raw entered number as RESULT_OK, whatever
     * the success flag says.
     */
    @Override
    protected void onProfileCallback(boolean success) {
        PreferenceStore.instance.saveString("mobile_number", getDialCode().replace("+", "") + getMobileDigits());
        hideLoading();
        Toaster.show(this, getString(R.string.msg_profile_updated));
        finishWithMobileNumber();
    }

    @Override
    public void onItemSelected(int i) {
    }

    @OnClick
    public void btnChangeNumberClicked() {
        loginView.setVisibility(View.VISIBLE);
        showNumberEntry();
    }

    @OnClick
    public void btnCountryCodeClicked() {
        Intent intent = new Intent(this, CountryListActivity.class);
        startActivityForResult(intent, 118);
    }

    /**
     * Hides the number panel before validating. It stays hidden even if validation fails, until
     * change number is pressed.
     */
    @OnClick
    public void btnGetOtpClicked() {
        loginView.setVisibility(View.GONE);
        validateAndRequestOtp();
    }

    @OnClick
    public void btnResendClicked() {
        // Resend skips validateAndRequestOtp and reuses the last validated mobileNumber snapshot.
        requestOtp();
    }

    @OnClick
    public void btnVerifyClicked() {
        verifyOtpInput();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_otp;
    }

    /**
     * Sets BLOCK_ACCOUNT before the dialog appears, so onDialogResult clears user data on either
     * button.
     */
    public void showBlockedAccount() {
        accountAction = MANAGE_ACCOUNT.BLOCK_ACCOUNT;
        alertDialog.showDialog(getString(R.string.msg_account_blocked), getString(R.string.action_Ok), "", CommonAlertDialog.DIALOG_TYPE.DIALOG_DUAL);
    }

    /**
     * Strips every non-digit and drops leading zeros through BigInteger, so "0123 456" becomes
     * "123456". BigInteger accepts any length, and null or digit-free input returns "".
     */
    public String getMobileDigits() {
        String digits = mobileNumber == null ? "" : mobileNumber.replaceAll("[^0-9]", "");
        if (!TextUtils.isEmpty(digits)) {
            return String.valueOf(new BigInteger(digits));
        } else return "";
    }

    /**
     * Any OK result with data is treated as a country choice; the request code is not checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            applyCountrySelection(data);
        }
    }

    /**
     * Defaults the country to the device locale and its libphonenumber dial code and saves both.
     * It then prefills the number from the mobile_number extra. loadCountryByCode runs last, so a
     * "MY" row in the country table overrides the locale default.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        countryCode = Locale.getDefault().getCountry();
        String dialCode = "+" + PhoneNumberUtil.createInstance(getApplicationContext()).getCountryCodeForRegion(countryCode);
        PreferenceStore.instance.saveString("dialCode", dialCode);
        PreferenceStore.instance.saveString("countryCode", countryCode);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        alertDialog = new CommonAlertDialog(this);
        alertDialog.setDialogListener(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.title_register));
        }
        dialCodeText.setText(dialCode);
        mobileEditText.setText(AppUtils.nullToEmpty(getIntent().getStringExtra("mobile_number")));
        loadCountryByCode("MY");
    }

    /**
     * Shows AutoStartHelper's permission dialog after creation, but only when the helper reports
     * the permission is needed.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        AutoStartHelper helper = new AutoStartHelper(this);
        if (helper.needsAutoStartPermission()) {
            helper.showPermissionDialog();
        }
    }

    /**
     * Stores null for on_going_chat. It then marks the login done only when the network is up and
     * credentialsSaved is set, which is the flag onProfileLoaded waits for.
     */
    @Override
    protected void onLoginCallback() {
        PreferenceStore.instance.saveString("on_going_chat", null);
        if (MobileApplication.isNetworkConnected(this) && credentialsSaved) {
            PreferenceStore.instance.saveBoolean("is_logged_in", true);
            isLoggedIn = true;
        } else {
            hideLoading();
            Toaster.show(this, "Kindly connect the network and try again later");
        }
    }

    /**
     * The dial code label without "+", so "+60" gives "60". Callers append getMobileDigits to
     * build the username.
     */
    public String getDialCode() {
        return dialCodeText.getText().toString().replace("+", "");
    }

    /**
     * Never null, so it can be passed to PhoneNumberUtil.parse as the default region.
     */
    public String getCountryCodeValue() {
        return AppUtils.nullToEmpty(this.countryCode);
    }

    /**
     * Checks in order: empty, fewer than 6 digits, more than 16 digits, then parses with the
     * selected region. Numbers of 8 digits or fewer pass without isValidNumber; longer ones must
     * be valid for the region. Only a passing number with a network connection reaches requestOtp.
     * Every other outcome shows one toast, except a parse exception, which is logged and returns
     * without a toast.
     */
    public void validateAndRequestOtp() {
        // Snapshot of the field used by every later request on this screen.
        mobileNumber = mobileEditText.getText().toString();
        String msg = "";
        if (getMobileDigits().isEmpty()) {
            msg = getString(R.string.msg_mobile_no_empty);
        } else if (getMobileDigits().length() < 6) {
            msg = getString(R.string.msg_mobile_no_short);
        } else if (getMobileDigits().length() > 16) {
            msg = getString(R.string.msg_mobile_too_long);
        } else {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(this);
            try {
                Phonenumber.PhoneNumber number = phoneUtil.parse(getMobileDigits(), getCountryCodeValue());
                if (getMobileDigits().length() <= 8 || phoneUtil.isValidNumber(number)) {
                    if (MobileApplication.isNetworkConnected(this)) {
                        requestOtp();
                        return;
                    }
                    msg = getString(R.string.msg_no_internet);
                } else {
                    msg = getString(R.string.msg_enter_valid_mobile);
                }
            } catch (Exception e) {
                Logger2.logError(e);
                return;
            }
        }
        Toaster.show(this, msg);
    }

    /**
     * Switches to code entry. It shows the code row and verify button and locks the number field
     * and request button, so the number cannot change during verification.
     */
    public void showOtpInput() {
        btnVerify.setVisibility(View.VISIBLE);
        otp_view.setVisibility(View.VISIBLE);
        mobileEditText.setEnabled(false);
        btnGetOtp.setEnabled(false);

    }

    /**
     * Kind of the last request sent, read by handleOtpResponse.
     */
    private enum API_CALL {
        GET_OTP,
        VERIFY_OTP
    }


    /**
     * Action state read by onDialogResult and handleRegisterResponse.
     */
    private enum MANAGE_ACCOUNT {
        REGISTER,
        ON_REGISTER,
        BLOCK_ACCOUNT,
        LOGIN
    }
}
