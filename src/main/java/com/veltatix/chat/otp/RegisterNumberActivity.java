/*
 * Collects a country and phone number and hands them to VerifyNumberActivity. The country starts
 * from the configuration locale and its libphonenumber dial code. It is replaced by the "MY" row
 * if the country table has one, and the user can change it through CountryListActivity.
 * applyCountrySelection keeps the dialCode and countryCode fields and the ccp label in step. A
 * text watcher enables continue only for 5 to 16 characters once spaces are removed.
 */
package com.veltatix.chat.otp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.veltatix.chat.activities.BaseActivity;
import com.veltatix.chat.activities.CountryListActivity;
import com.veltatix.chat.views.CustomTextView;
import com.veltatix.chat.watsup.R;
import com.weldania.ChatApplication;
import com.weldania.model.Country;
import com.weldania.model.CountryDao;
import com.weldania.utils.AppUtils;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

public class RegisterNumberActivity extends BaseActivity {

    @BindView(R.id.ccp)
    CustomTextView ccp;
    @BindView(R.id.continueButton)
    Button continueButton;
    @BindView(R.id.editText_carrierNumber)
    EditText editTextCarrierNumber;

    private String dialCode;
    private String countryCode;

    /**
     * Launches the screen with no extras.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, RegisterNumberActivity.class);
        context.startActivity(starter);
    }

    /**
     * Missing extras become empty strings, so the fields are never null after a selection.
     */
    private void applyCountrySelection(Intent data) {
        dialCode = AppUtils.nullToEmpty(data.getStringExtra("dialCode"));
        countryCode = AppUtils.nullToEmpty(data.getStringExtra("countryCode"));
        ccp.setText(AppUtils.nullToEmpty(dialCode));
    }

    /**
     * unique() gives null when no row matches, which leaves the locale-based selection in place.
     */
    private void loadCountryByCode(String countryCode) {

        Country country = ChatApplication
                .getDaoSession()
                .getCountryDao()
                .queryBuilder()
                .where(CountryDao.Properties.CountryCode.eq(countryCode))
                .build()
                .unique();

        if (country != null) {
            Intent data = new Intent();
            data.putExtra("dialCode", country.getDialCode());
            data.putExtra("countryCode", country.getCountryCode());
            data.putExtra("dialCode", country.getDialCode());
            data.putExtra("countryCode", country.getCountryCode());
            applyCountrySelection(data);
        }

    }

    @OnClick
    public void btnContinueOnClicked(){
        // Only spaces are removed from the number. The ccp text is passed with its "+" to
        // startWithNumber.
        String phoneNumber = editTextCarrierNumber.getText().toString().replace(" ","");
        VerifyNumberActivity.startWithNumber(this, ccp.getText().toString(), phoneNumber);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_number;
    }

    private void detectDefaultCountry() {

        countryCode = getResources().getConfiguration().locale.getCountry();
        dialCode = "+" + PhoneNumberUtil.createInstance(getApplicationContext()).getCountryCodeForRegion(countryCode);

        ccp.setText(AppUtils.nullToEmpty(dialCode));

    }

    /**
     * The button starts disabled, so an empty field cannot continue. Spaces are not counted: "12
     * 345 678" is 8 characters and enables it, while "1234" does not.
     */
    private void setupNumberWatcher() {
        continueButton.setEnabled(false);
        editTextCarrierNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String numberText = s.toString().replace(" ","");
                boolean enabled = !numberText.isEmpty() && numberText.length() >= 5 && numberText.length() <= 16;
                continueButton.setEnabled(enabled);
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
    }

    @OnClick
    public void onCountryPickerViewClicked(){
        Intent intent = new Intent(this, CountryListActivity.class);
        startActivityForResult(intent, 118);
    }

    /**
     * The request code is not checked; any OK result with data counts as a country choice.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            applyCountrySelection(data);
        }
    }

    /**
     * Order matters: the locale default is set first, the table lookup may then override it, and
     * finally the watcher disables continue.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        detectDefaultCountry();
        loadCountryByCode("MY");
        setupNumberWatcher();
    }
}
