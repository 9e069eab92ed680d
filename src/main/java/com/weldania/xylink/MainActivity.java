/*
 * Logs into the conferencing SDK with an external account, then hands off to CallActivity.
 * onCreate binds the two inputs and fills them from saved preferences. It then tries the external
 * login if the permissions are held; otherwise it requests them and retries in
 * onRequestPermissionsResult. A successful external login starts CallActivity with the call number
 * and display name and closes this screen. A failed one clears the session, shows the error code,
 * logs out and closes. The buttons offer a manual retry of the external login and a login with an
 * SDK account.
 */
package com.weldania.xylink;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.log.L;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ainemo.sdk.otf.ConnectNemoCallback;
import com.ainemo.sdk.otf.LoginResponseData;
import com.ainemo.sdk.otf.NemoSDK;
import com.weldania.R;
import com.weldania.xylink.utils.PermissionHelper;
import com.weldania.xylink.utils.SessionHelper;

public class MainActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener {

    private NemoSDK nemoSdk;

    private String logTag = "XYLink_MainActivity";
    /**
     * Snapshots of the inputs taken in restoreSavedInput; the connect button and the permission
     * callback log in with these, not with later edits.
     */
    private String displayName;
    private String externalId;
    protected PermissionHelper permissions;

    private EditText externalIdInput;
    private EditText displayNameInput;

    /**
     * Holds the SDK singleton from construction on; other calls here also use
     * NemoSDK.getInstance() directly.
     */
    public MainActivity() {
        this.nemoSdk = NemoSDK.getInstance();
    }


    /**
     * Must run after onCreate binds the inputs, and it creates the permission helper that
     * autoLogin needs next. It reads three strings from the private preferences file named by the
     * app title, each defaulting to empty.
     */
    private void restoreSavedInput() {
        permissions = new PermissionHelper(this);

        SharedPreferences preferences = getSharedPreferences(getString(R.string.title_app_name), 0);
        preferences.edit().apply();
        String restoredText = preferences.getString("mobile_number", "");
        String profileName = preferences.getString("profile_name", "");
        String corpNumber = preferences.getString("username", "");
        profileName = profileName.replaceAll("", "");
        externalIdInput.setText(restoredText, TextView.BufferType.EDITABLE);

        // The display name falls back to the username key: profile_name "" and username "4501"
        // give "4501".
        if (profileName.isEmpty()) {
            displayNameInput.setText(corpNumber, TextView.BufferType.EDITABLE);
        } else {
            displayNameInput.setText(profileName, TextView.BufferType.EDITABLE);
        }
        // If nothing was saved, both values are empty, and loginExternal will then close the
        // activity.
        displayName = displayNameInput.getText().toString();
        externalId = externalIdInput.getText().toString();

    }

    /**
     * If the permissions are held, it logs in at once; otherwise it requests them and
     * onRequestPermissionsResult continues the login.
     */
    private void autoLogin() {
        if (permissions.hasPermissions()) {
            loginExternal(displayName, externalId, this);
        } else {
            permissions.requestPermissions();
        }
    }

    /**
     * An empty display name or account id shows a toast and closes the activity without calling
     * the SDK; otherwise the callback below decides what happens. context is used for the toasts
     * and to start CallActivity.
     */
    public void loginExternal(final String displayName, final String accountId, final Context context) {
        if (displayName.length() == 0 || accountId.length() == 0) {
            Toast.makeText(context, "displayName或externalId为空!", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        try {
            nemoSdk.loginExternalAccount(displayName, accountId, new ConnectNemoCallback() {
                public void onSuccess(LoginResponseData loginResponseData, boolean b) {

                    L.i(logTag, "匿名登录成功，号码为：" + loginResponseData);

                    try {
                        if (b) {
                            String msg = "匿名登录成功" + ", 需要探测网络";
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    } catch (Exception ex) {

                    }

                    // Passes the SDK call number as MY_NUMBER and the display name to
                    // CallActivity, then closes this screen.
                    Intent callIntent = new Intent(context, CallActivity.class);
                    callIntent.putExtra("MY_NUMBER", loginResponseData.getCallNumber());
                    callIntent.putExtra("displayName", displayName);

                    L.i(logTag, "displayNameCallActivity11=" + displayName);
                    context.startActivity(callIntent);

                    finish();
                }

                @Override
                public void onNetworkTopologyDetectionFinished(LoginResponseData loginResponseData) {
                    L.i(logTag, "net detect onNetworkTopologyDetectionFinished 1");

                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } catch (Exception ex) {

                    }
                }

                @Override
                public void onFailed(final int code) {
                    // Hands the fragment manager to SessionHelper.clearSession before the error
                    // code is shown.
                    SessionHelper.clearSession(MainActivity.this.getSupportFragmentManager());

                    Toast.makeText(context, "" + code, Toast.LENGTH_SHORT).show();
                    L.e(logTag, "" + code);
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "" + code, Toast.LENGTH_SHORT).show();
                            }
                        });
                    } catch (Exception ex) {

                    }

                    // Every failure ends in logout and finish, so a failed login always closes
                    // this screen.
                    NemoSDK.getInstance().logout();
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back logs out of the SDK before closing, instead of leaving the session open.
        NemoSDK.getInstance().logout();
        finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Retries with the values captured at restore time, not with the current input text.
        if (id == R.id.connect_nemo) {
            this.loginExternal(displayName, externalId, this);
        } else if (id == R.id.sign) {

        } else if (id == R.id.login) {
            // Unlike the connect button, this reads the inputs live. On success it starts
            // CallActivity without extras and keeps this screen open; a failure is only logged.
            nemoSdk.loginXYlinkAccount(displayNameInput.getText().toString(), externalIdInput.getText().toString(), new ConnectNemoCallback() {
                public void onSuccess(LoginResponseData loginResponseData, boolean b) {
                    L.i(logTag, "匿名登录成功，号码为：" + loginResponseData.getCallNumber());
                    Intent callIntent = new Intent(MainActivity.this, CallActivity.class);
                    startActivity(callIntent);
                }

                @Override
                public void onNetworkTopologyDetectionFinished(LoginResponseData loginResponseData) {

                }

                @Override
                public void onFailed(int code) {
                    L.e(logTag, "使用小鱼账号登录失败，错误码：" + code);
                }
            });

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.sign).setOnClickListener(this);
        findViewById(R.id.connect_nemo).setOnClickListener(this);
        findViewById(R.id.login).setOnClickListener(this);

        // The field named externalIdInput is bound to the display_name view and is hinted as the
        // unique user id; displayNameInput takes register_external_id.
        externalIdInput = (EditText) findViewById(R.id.display_name);
        externalIdInput.setHint("用户唯一标识(如：UserId或者手机号)");

        displayNameInput = (EditText) findViewById(R.id.register_external_id);
        displayNameInput.setHint("呼叫中用户显示名称");
        // The inputs must be bound before restoreSavedInput fills them, and restoreSavedInput must
        // run before autoLogin, which uses its permission helper and snapshots.
        restoreSavedInput();

        autoLogin();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissionNames, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissionNames, grantResults);
        // Handles only request code 100 with a non-empty result; the helper re-checks the
        // permissions, and if they are still missing the activity logs out and closes.
        if (requestCode == 100 && grantResults.length > 0) {
            if (permissions.hasPermissions()) {
                loginExternal(displayName, externalId, this);
            } else {
                NemoSDK.getInstance().logout();
                finish();
            }
        }
    }
}
