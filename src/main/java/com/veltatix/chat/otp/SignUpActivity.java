/*
 * Collects a user ID and display name after phone verification, registers and logs the account in
 * through a chain of server calls, and hands the credentials to the chat service. start() packs
 * the phone number, registration flag and prefilled names into the Intent, and onCreate reads them
 * back, locking the ID field for an already registered account. Tapping Continue runs
 * registerUser, whose Bolts chain registers, logs in, fetches core APIs, reads and then updates
 * the profile, syncs contacts into the roster, saves credentials and sends a login request to
 * ChatService. When onLoginCallback is invoked, completeSignUp stores a web chat key, fetches
 * groups and opens the dashboard. Two text watchers keep Continue enabled only while the ID has at
 * least four characters and the display name is not empty.
 */
package com.veltatix.chat.otp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import bolts.Capture;
import bolts.Continuation;
import bolts.Task;

import butterknife.BindView;
import butterknife.OnClick;

import com.veltatix.chat.MobileApplication;
import com.veltatix.chat.activities.BaseActivity;
import com.veltatix.chat.activities.DashboardActivity;
import com.veltatix.chat.api.requestmodels.GetContactsReqModel;
import com.veltatix.chat.api.requestmodels.GetProfileDetailReqModel;
import com.veltatix.chat.api.requestmodels.PutProfileDetailReqModel;
import com.veltatix.chat.api.responsemodels.AuthGson;
import com.veltatix.chat.api.responsemodels.GetContactsGson;
import com.veltatix.chat.api.responsemodels.GetProfileDetailGson;
import com.veltatix.chat.utils.KeyboardUtils;
import com.veltatix.chat.utils.ChatMenuHelper;
import com.veltatix.chat.watsup.R;
import com.weldania.api.CoreApiConfig;
import com.weldania.api.CoreApiRequest;
import com.weldania.data.DaoManager;
import com.weldania.service.ChatService;
import com.weldania.ui.Toaster;
import com.weldania.utils.ChatServiceRouter;
import com.weldania.utils.Logger2;
import com.weldania.utils.PreferenceStore;
import com.weldania.utils.AppUtils;
import com.weldania.utils.JidHelper;
import com.weldania.v2.models.Contact;

import java.security.SecureRandom;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpActivity extends BaseActivity {

    /**
     * Read from the launching Intent and false when absent; when true, onCreate prefills both
     * fields and makes the ID read-only.
     */
    private boolean registered;
    /**
     * phoneNumber comes only from the Intent. username and nickname start from the Intent and are
     * overwritten from the text fields on Continue; later chain steps read these fields rather
     * than registerUser's parameters.
     */
    private String phoneNumber, username, nickname;
    @BindView(R.id.watsup_id_edittext)
    EditText watsupIdEditText;
    @BindView(R.id.display_name_edittext)
    EditText displayNameEditText;

    @BindView(R.id.home)
    ImageView homeImageView;

    @BindView(R.id.continueButton)
    Button continueButton;

    /**
     * The extra keys written here must match the ones onCreate reads back.
     */
    public static void start(Context context, String phoneNumber, boolean isRegistered, String username, String nickname) {
        Intent intent = new Intent(context, SignUpActivity.class);
        intent.putExtra("phoneNoFull", phoneNumber);
        intent.putExtra("isRegistered", isRegistered);
        intent.putExtra("username", username);
        intent.putExtra("nickname", nickname);
        context.startActivity(intent);

    }

    @OnClick
    public void backActivity() {
        finish();
    }

    @OnClick
    public void btnContinueOnClicked() {
        // Nothing happens without a network connection. The fields are assigned before
        // registerUser so that chain steps reading the fields see the same text as the parameters.
        if (MobileApplication.isNetworkConnected(getApplicationContext())) {
            username = watsupIdEditText.getText().toString();
            nickname = displayNameEditText.getText().toString();
            registerUser(username, nickname);
        }
  
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_up;
    }

    /**
     * Each onSuccessTask step runs only if the previous task succeeded, so a failure or
     * cancellation at any step skips straight to the final continueWith. That handler hides the
     * loader and, for a fault, shows the exception message. On success the loader stays visible
     * until completeSignUp hides it.
     */
    private void registerUser(final String username, final String nickname) {
        KeyboardUtils.hideKeyboard(this);
        JSONObject json = new JSONObject();
        try {
            json.put("mobile_no", phoneNumber);
            json.put("username", username);
            json.put("nickname", nickname);
            json.put("app_id", CoreApiConfig.getAppId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        showLoading();
        // Capture lets the anonymous continuations share the password taken from the first
        // response; both the final save and the login intent read it.
        final Capture<String> passwordSource = new Capture<>("");

        final String authToken = "8d5a9ed4-37fe-e811-8207-1831bfb60712";
        CoreApiRequest<AuthGson> authRequest = new CoreApiRequest<AuthGson>(this, authToken, json) {
        };

        authRequest.execute().onSuccessTask(new Continuation<AuthGson, Task<Void>>() {
            @Override
            public Task<Void> then(Task<AuthGson> task) throws Exception {
                AuthGson auth = task.getResult();
                passwordSource.set(auth.password);

                String sessionToken = "";
                CoreApiRequest<Void> authRequest = new CoreApiRequest<Void>(SignUpActivity.this, sessionToken) {
                };
                // Inside the continuation, username resolves to registerUser's final parameter,
                // which matches the field set just before the call.
                return authRequest.mobileLogin(phoneNumber, username);
            }
        }).onSuccessTask(new Continuation<Void, Task<Void>>() {
            @Override
            public Task<Void> then(Task<Void> task) throws Exception {
                String sessionToken = "";
                CoreApiRequest<Void> authRequest = new CoreApiRequest<Void>(SignUpActivity.this, sessionToken) {
                };
                return authRequest.fetchCoreApis();
            }
        }).onSuccessTask(new Continuation<Void, Task<GetProfileDetailGson>>() {
            @Override
            public Task<GetProfileDetailGson> then(Task<Void> task) throws Exception {
                String sessionToken = "cb5a9ed4-37fe-e811-8207-1831bfb60712";
                GetProfileDetailReqModel body = new GetProfileDetailReqModel();
                body.username = SignUpActivity.this.username;
                CoreApiRequest<GetProfileDetailGson> getProfileDetail = new CoreApiRequest<GetProfileDetailGson>(SignUpActivity.this, sessionToken, body) {
                };
                return getProfileDetail.execute();
            }
        }).onSuccessTask(new Continuation<GetProfileDetailGson, Task<Void>>() {
            // Runs on the UI thread executor. The update sends the new nickname together with the
            // avatar and status just fetched, and caches both of those in preferences.
            @Override
            public Task<Void> then(Task<GetProfileDetailGson> task) throws Exception {
                GetProfileDetailGson profileDetail = task.getResult();
                PutProfileDetailReqModel body = new PutProfileDetailReqModel();
                body.nickname = SignUpActivity.this.nickname;
                body.avatar_url = profileDetail.avatar_url;
                body.status = profileDetail.status;

                PreferenceStore.instance.saveString("profile_image", profileDetail.avatar_url);
                PreferenceStore.instance.saveString("user_status", profileDetail.status);

                String sessionToken = "c95a9ed4-37fe-e811-8207-1831bfb60712";
                CoreApiRequest<Void> authRequest = new CoreApiRequest<Void>(SignUpActivity.this, sessionToken, body) {
                };
                return authRequest.execute();
            }
        }, Task.UI_THREAD_EXECUTOR).onSuccessTask(new Continuation<Void, Task<List<GetContactsGson>>>() {
            @Override
            public Task<List<GetContactsGson>> then(Task<Void> task) throws Exception {
                GetContactsReqModel body = new GetContactsReqModel();
                body.page_count = 0;

                String sessionToken = "d05a9ed4-37fe-e811-8207-1831bfb60712";
                CoreApiRequest<List<GetContactsGson>> getProfileDetail = new CoreApiRequest<List<GetContactsGson>>(SignUpActivity.this, sessionToken, body) {
                };
                return getProfileDetail.execute();
            }
        }).continueWith(new Continuation<List<GetContactsGson>, Void>() {
            @Override
            public Void then(Task<List<GetContactsGson>> task) throws Exception {
                // Runs on the UI thread for every outcome. A cancelled chain only hides the
                // loader, with no message.
                if (task.isCancelled()) {
                    hideLoading();
                } else if (task.isFaulted()) {
                    hideLoading();
                    Exception exception = task.getError();
                    Toaster.show(SignUpActivity.this.appContext, exception.getMessage());
                } else {
                    List<GetContactsGson> contacts = task.getResult();

                    // Runs before the sync loop, so every contact in the response is synced after
                    // the marking, and entries not in the response keep the marked state.
                    DaoManager.roster.markLiveContactsUnknown();

                    for (GetContactsGson contacDetail : contacts) {
                        Logger2.debug("roster callback::", "roster jid:::" + contacDetail.jid);

                        Contact contact = new Contact();
                        contact.setJid(contacDetail.jid);
                        contact.setName(contacDetail.username);
                        // Only the nickname is converted from null to empty; the other fields are
                        // copied as received.
                        contact.setNickName(AppUtils.nullToEmpty(contacDetail.nickname));
                        contact.setImage(contacDetail.avatar_url);
                        contact.setStatus(contacDetail.status);
                        contact.setIsActiveType("live_contact");
                        DaoManager.roster.syncContact(contact, "chat");
                    }

                    //Save the username and password
                    PreferenceStore.instance.saveString("sender_user_jid", JidHelper.appendDomain(SignUpActivity.this.username, SignUpActivity.this));
                    PreferenceStore.instance.saveString("username", SignUpActivity.this.username);
                    PreferenceStore.instance.saveString("profile_name", SignUpActivity.this.nickname);
                    PreferenceStore.instance.saveString("password", passwordSource.get());
                    PreferenceStore.instance.saveString("mobile_number", phoneNumber);

                    // Clears the ongoing-chat entry and the logout flag before the login intent is
                    // sent to ChatService with the same username and password saved here.
                    PreferenceStore.instance.saveString("on_going_chat", null);
                    PreferenceStore.instance.saveBoolean("is_logout", false);

                    // Login
                    ChatServiceRouter.sendServiceRequest(SignUpActivity.this, new Intent(SignUpActivity.this, ChatService.class).putExtra("username", SignUpActivity.this.username).putExtra("password", passwordSource.get()).setAction("com.veltatix.chat.login"));
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Called from onLoginCallback. It ends the loader started in registerUser, then opens the
     * dashboard and finishes this screen, so Back does not return to sign-up.
     */
    private void completeSignUp() {
        hideLoading();

        // Random key for the web chat, sent to the chat service
        String wechatpasswd = String.valueOf(new SecureRandom().nextInt()).replace("-", "");

        // The key is the decimal text of a random int with any minus sign removed; for example,
        // -12345 becomes 12345. It is saved locally and sent with the change_web_chat_key action.
        PreferenceStore.instance.saveString("web_password", wechatpasswd);
        ChatServiceRouter.sendServiceRequest(SignUpActivity.this, new Intent(SignUpActivity.this, ChatService.class).putExtra("password", wechatpasswd).setAction("com.veltatix.chat.change_web_chat_key"));

        ChatMenuHelper.fetchGroups(getApplicationContext());
        DashboardActivity.launch(this);
        finish();
    }

    /**
     * Missing extras default to empty strings and false. The watchers are attached after the
     * prefill, so setting the text here does not run them or change the button state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            phoneNumber = extras.getString("phoneNoFull","");
            registered = extras.getBoolean("isRegistered",false);
            username = extras.getString("username","");
            nickname = extras.getString("nickname","");


        } else {
            finish();
        }
        if (registered) {
            watsupIdEditText.setText(username);
            watsupIdEditText.setEnabled(false);
            displayNameEditText.setText(nickname);
        }
     
        watsupIdEditText.addTextChangedListener(usernameWatcher);
        displayNameEditText.addTextChangedListener(nicknameWatcher);
    }
    
    @Override
    protected void onLoginCallback() {
        completeSignUp();
    }

    /**
     * Validates the ID field after each edit. setText calls inside afterTextChanged re-enter this
     * watcher with the new text.
     */
    private final TextWatcher usernameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Continue needs an ID of at least four characters plus a non-empty display name; for
            // example, "abc" keeps it disabled and "abcd" enables it.
            if (editable.length() >= 4 && ((displayNameEditText.getText().length() > 0))) {
                continueButton.setEnabled(true);
            } else {
                continueButton.setEnabled(false);
            }
            // Longer input is cut to its first eight characters with the cursor placed at the end;
            // for example, "abcd12345" becomes "abcd1234".
            if (editable.length() > 8) {
                watsupIdEditText.setText(editable.toString().substring(0, 8));
                watsupIdEditText.setSelection(8);
            }

            // Any character other than a lowercase letter or digit empties the field and shows the
            // hint as an error; for example, "Ab" is cleared.
            if (!editable.toString().matches("^[0-9a-z]*$")) {
                watsupIdEditText.setText("");
                watsupIdEditText.setError(getString(R.string.auth_hint_watsup_id));
            }
        }
    };

    private final TextWatcher nicknameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) { }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) { }

        @Override
        public void afterTextChanged(Editable editable) {
            // The same rule as the ID watcher, checked from the display-name side, so editing
            // either field updates the button.
            continueButton.setEnabled((editable.length() > 0) && (watsupIdEditText.getText().length() >= 4));
        }
    };
}
