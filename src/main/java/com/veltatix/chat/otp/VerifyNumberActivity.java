/*
 * Handles OTP entry for a phone number. On creation it starts a 30-second resend countdown,
 * requests an OTP for the country code plus number, and watches the PIN view. Once four or more
 * non-space characters are entered, or Continue is tapped, verifyOtp sends the code with a
 * per-device resource id; success opens SignUpActivity with the returned registration data, and
 * failure shows the error message. Resend restarts the countdown and requests a new code, but
 * requestOtp sends only when the stored last-send time is more than 30 seconds old.
 */
package com.veltatix.chat.otp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import butterknife.BindView;
import butterknife.OnClick;

import com.veltatix.chat.activities.BaseActivity;
import com.veltatix.chat.api.responsemodels.AuthGson;
import com.veltatix.chat.utils.KeyboardUtils;
import com.veltatix.chat.views.PinEntryView;
import com.veltatix.chat.watsup.R;
import com.weldania.api.CoreApiConfig;
import com.weldania.api.CoreApiRequest;
import com.weldania.ui.Toaster;
import com.weldania.utils.MessageUtils;
import com.weldania.utils.PreferenceStore;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyNumberActivity extends BaseActivity {

    @BindView(R.id.continueButton)
    Button continueButton;

    @BindView(R.id.home)
    ImageView home;

    @BindView(R.id.btn_resend_code)
    Button resendBtn;

    @BindView(R.id.pin_entry_simple)
    PinEntryView pinEntryView;

    @BindView(R.id.timerTxt)
    TextView timerTxt;

    /**
     * Taken from the launching Intent, and empty strings when the extras lack them.
     */
    private String countryCode, phoneNo;

    @OnClick
    public void backActivity() {
        finish();
    }

    @OnClick
    public void btnContinueOnClicked() {
        verifyOtp(countryCode, phoneNo, pinEntryView.getText().toString());
    }


    @OnClick
    public void ResendCode() {
        startResendTimer();
        requestOtp(countryCode, phoneNo);
    }

    /**
     * Pads a single digit with a leading zero; for example, 5 gives "05" and 12 gives "12".
     */
    private String formatTwoDigits(int value) {
        if (value < 10) {
            return "0" + value;
        }
        return String.valueOf(value);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_verify_number;
    }

    public static void startWithNumber(Context context, String countryCode, String mobileNo) {
        Intent intent = new Intent(context, VerifyNumberActivity.class);
        intent.putExtra("countryCode", countryCode);
        intent.putExtra("phoneNo", mobileNo);
        context.startActivity(intent);
    }

    /**
     * Joins the country code and number and strips plus signs; for example, "+44" and "7000" give
     * "447000". The completion handler only checks the task state, and the screen does not use the
     * response.
     */
    private void requestOtp(String countryCode, String mobileNo) {
        // canResendOtp also records the current time when it allows a send, so the check and the
        // timestamp update happen together.
        if (canResendOtp()) {
            String fullmobile = (countryCode + mobileNo).replace("+", "");
            JSONObject json = new JSONObject();
            try {
                String appId = CoreApiConfig.getAppId();
                json.put("mobile_no", fullmobile);
                json.put("app_id", appId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String sessionToken = "8b5a9ed4-37fe-e811-8207-1831bfb60712";
            new CoreApiRequest<Void>(this, sessionToken, json) { }.execute().continueWith(new Continuation<Void, Void>() {
                @Override
                public Void then(Task<Void> task) throws Exception {
                    boolean isCancelled = task.isCancelled();
                    if (!isCancelled) {
                        boolean isFaulted = task.isFaulted();
                        if (isFaulted) {
                            task.getError();
                        }
                    }
                    return null;
                }
            });

        }
    }

    /**
     * The loader is shown here and hidden first in the callback whatever the outcome. A cancelled
     * request does nothing else.
     */
    private void verifyOtp(String countryCode, String mobileNo, String otp) {

        showLoading();

        String fullmobile = (countryCode + mobileNo).replace("+", "");

        // Generate and store a device resource id on first use
        String resource = PreferenceStore.instance.getString("com.veltatix.chat.xmpp.resource");
        // A new id is generated only when the stored value is empty, so later verifications on
        // this device send the same id.
        if ("".equals(resource)) {
            resource = new MessageUtils().generateMobileId();
            PreferenceStore.instance.saveString("com.veltatix.chat.xmpp.resource", resource);
        }

        JSONObject json = new JSONObject();
        try {
            final String appId = CoreApiConfig.getAppId();
            json.put("mobile_no", fullmobile);
            json.put("otp", otp);
            json.put("resource", resource);
            json.put("device_token", "");
            json.put("app_id", appId);
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String sessionToken = "8c5a9ed4-37fe-e811-8207-1831bfb60712";
        CoreApiRequest<AuthGson> authRequest = new CoreApiRequest<AuthGson>(this, sessionToken, json) {
        };

        authRequest.execute().continueWith(new Continuation<AuthGson, Void>() {
            @Override
            public Void then(Task<AuthGson> task) throws Exception {
                hideLoading();
                if (!task.isCancelled()) {
                    if (task.isFaulted()) {
                        Exception exception = task.getError();

                        Toaster.show(appContext, exception.getMessage());
                    } else {
                        //Open sign up page
                        AuthGson auth = task.getResult();
                        // Passes the digits-only number that was sent, plus the registration flag,
                        // username and nickname returned by the server.
                        SignUpActivity.start(VerifyNumberActivity.this, fullmobile, auth.is_registered, auth.username, auth.nickname);
                        finish();
                    }
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);

    }

    /**
     * Counts down 30 s in one-second ticks and re-enables Resend when finished. For example, 25400
     * ms left gives 25 s and 0 min, shown as "00:25".
     */
    private void startResendTimer() {
        resendBtn.setEnabled(false);
        timerTxt.setVisibility(View.VISIBLE);

        new CountDownTimer(30000, 1000) {
            public void onTick(long millisUntilFinished) {
                int seconds = (int) (millisUntilFinished / 1000) % 60;
                int minutes = (int) ((millisUntilFinished / (1000 * 60)) % 60);

                String countdown = formatTwoDigits(minutes) + ":" + formatTwoDigits(seconds);
                timerTxt.setText(countdown);
            }

            public void onFinish() {
                timerTxt.setVisibility(View.GONE);
                resendBtn.setEnabled(true);
            }
        }.start();
    }

    /**
     * Returns true only if the last saved send time is more than 30 s before now. For example,
     * last send 100000 and now 125000 give a cutoff of 95000, and 100000 is not below it, so the
     * result is false. A true result saves now immediately.
     */
    private boolean canResendOtp() {
        long lastOtpSent = PreferenceStore.instance.getLong("opt_sent_time");

        long now = System.currentTimeMillis();
        long thirtySecondsAgo = now - (30 * 1000);

        boolean canSend = lastOtpSent < thirtySecondsAgo;
        if (canSend) {
            PreferenceStore.instance.saveLong("opt_sent_time", System.currentTimeMillis());
        }

        return canSend;
    }

    /**
     * The countdown starts before the extras are read. The first OTP request is also gated by
     * canResendOtp, so reopening within 30 s of an earlier send skips it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startResendTimer();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            countryCode = extras.getString("countryCode", "");
            phoneNo = extras.getString("phoneNo", "");
        } else {
            finish();
        }
        KeyboardUtils.showKeyboard(this);

        requestOtp(countryCode, phoneNo);
        setupPinEntry();
    }

    /**
     * Continue starts disabled. Spaces are stripped only for counting, so "1 2 3 4" counts as four
     * characters and is submitted at once, with the text passed to verifyOtp unchanged, spaces
     * included.
     */
    private void setupPinEntry() {
        continueButton.setEnabled(false);
        pinEntryView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String spacesRemoved = editable.toString().replace(" ", "");
                boolean isValidCode = !spacesRemoved.isEmpty() && (spacesRemoved.length() >= 4);
                continueButton.setEnabled(isValidCode);

                if (isValidCode) {
                    verifyOtp(countryCode, phoneNo, editable.toString());
                }
            }
        });
    }
}
