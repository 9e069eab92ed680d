/*
 * Walks the phone sign-up screens under Robolectric, against REST and XMPP servers that StandIns
 * starts before each test and closes after it. Each screen is reached by taking the next started
 * intent from the shadow application and building that activity from it, since nothing launches
 * activities by itself here. Every wait polls a condition while idling the main looper.
 * ChatService is built by hand and fed the intents the app starts for it. The tests cover the OTP
 * round trip, a new account, an already registered account and the number length rule.
 */
package com.veltatix.chat.otp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

import com.veltatix.chat.activities.CountryListActivity;
import com.veltatix.chat.activities.DashboardActivity;
import com.veltatix.chat.activities.SplashActivity;
import com.veltatix.chat.activities.StartupActivity;
import com.veltatix.chat.api.responsemodels.AuthGson;
import com.veltatix.chat.watsup.R;
import com.weldania.api.CoreApiConfig;
import com.weldania.api.CoreApiRequest;
import com.weldania.data.DaoManager;
import com.weldania.service.ChatService;
import com.weldania.utils.PreferenceStore;

import bolts.Task;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

/**
 * Sign-up by phone number and OTP through the app's screens, against the REST and XMPP
 * stand-ins: launcher, Startup "Agree", RegisterNumber (country picked in CountryList),
 * VerifyNumber, SignUp, then Dashboard with ChatService logged in to XMPP.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneSignUpTest {

    /**
     * Shared suffix of the three request identifiers registerElsewhere sends; each request puts
     * its own prefix before it.
     */
    private static final String TAIL = "9ed4-37fe-e811-8207-1831bfb60712";
    private final Application app = RuntimeEnvironment.getApplication();
    private StandIns servers;
    /**
     * Built on the first service start in runChatServiceUntilActivity; it stays null in tests that
     * never reach it.
     */
    private ServiceController<ChatService> chatService;

    @Before
    public void startServers() throws Exception {
        servers = StandIns.start(app);
    }

    @After
    public void stopServers() {
        // The service is destroyed before the servers it is connected to close.
        if (chatService != null) {
            chatService.destroy();
        }
        servers.close();
    }

    @Test
    public void newNumberSignsUpWithTheIssuedCodeAndLandsOnDashboardLoggedInToChat() throws Exception {
        RegisterNumberActivity register = openRegisterNumber();
        pickCountry(register, "Malaysia");
        VerifyNumberActivity verify = continueWithNumber(register, "12 345 6789");
        // Malaysia's country code 60 plus the typed digits without spaces: "12 345 6789" gives
        // 60123456789.
        String mobile = "60123456789";
        waitFor(() -> servers.rest.otpFor(mobile) != null);

        // A wrong code is refused: the server's message is shown and the screen stays.
        String code = servers.rest.otpFor(mobile);
        // Any code other than the issued one: 1111 if the issued code is 0000, otherwise 0000.
        enterCode(verify, code.equals("0000") ? "1111" : "0000");
        waitFor(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        // No screen starts after the refused code.
        assertNull(shadowOf(app).getNextStartedActivity());

        enterCode(verify, code);
        Intent next = nextActivity();
        assertEquals(SignUpActivity.class.getName(), next.getComponent().getClassName());
        // A number the server had not seen comes with isRegistered false.
        assertFalse(next.getBooleanExtra("isRegistered", true));
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, next).setup().get();
        ((EditText) signUp.findViewById(R.id.watsup_id_edittext)).setText("alice1");
        ((EditText) signUp.findViewById(R.id.display_name_edittext)).setText("Alice");
        assertTrue(signUp.findViewById(R.id.continueButton).isEnabled());
        signUp.findViewById(R.id.continueButton).performClick();

        // Sign-up hands ChatService its work; the next activity to start should be the Dashboard.
        next = runChatServiceUntilActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(signUp.isFinishing());
        String password = servers.rest.user("alice1").password;
        // The password the server holds for the account is the one kept in PreferenceStore.
        assertEquals(password, PreferenceStore.instance.getString("password"));
        assertEquals("60123456789", servers.rest.user("alice1").mobile);
        assertEquals("Alice", servers.rest.user("alice1").nickname);
        // Exactly one XMPP session for the new user.
        assertEquals(1, servers.xmpp.sessionsOf("alice1").size());
        assertTrue(ChatService.isConnectedAndAuthenticated());

        Robolectric.buildActivity(DashboardActivity.class, next).setup();
        // The logged-in flag is checked only after the Dashboard has been set up.
        assertTrue(PreferenceStore.instance.getBoolean("is_logged_in"));
    }

    @Test
    public void aRegisteredNumberLogsInAgainUnderItsOwnUsername() throws Exception {
        RegisterNumberActivity register = openRegisterNumber();
        // The account exists on the server before this phone asks for a code.
        registerElsewhere("60199887766", "erin1", "Erin");
        pickCountry(register, "Malaysia");
        VerifyNumberActivity verify = continueWithNumber(register, "199887766");
        waitFor(() -> servers.rest.otpFor("60199887766") != null);
        enterCode(verify, servers.rest.otpFor("60199887766"));

        Intent next = nextActivity();
        // The number is already known, so isRegistered is true.
        assertTrue(next.getBooleanExtra("isRegistered", false));
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, next).setup().get();
        EditText id = signUp.findViewById(R.id.watsup_id_edittext);
        assertEquals("erin1", id.getText().toString());
        // The existing username is filled in and locked; only the display name changes.
        assertFalse(id.isEnabled());
        ((EditText) signUp.findViewById(R.id.display_name_edittext)).setText("Erin R");
        assertTrue(signUp.findViewById(R.id.continueButton).isEnabled());
        signUp.findViewById(R.id.continueButton).performClick();

        assertEquals(DashboardActivity.class.getName(), runChatServiceUntilActivity().getComponent().getClassName());
        assertEquals("Erin R", servers.rest.user("erin1").nickname);
        // One XMPP session under the existing username.
        assertEquals(1, servers.xmpp.sessionsOf("erin1").size());
    }

    /** The account made earlier, from another phone, through the same core API rows. */
    private void registerElsewhere(String mobile, String username, String nickname) throws Exception {
        // The JSON grows over the three requests: first mobile_no and app_id, then the OTP the
        // server issued, then the username and nickname.
        JSONObject json = new JSONObject().put("mobile_no", mobile).put("app_id", CoreApiConfig.getAppId());
        // Each request is waited on before the next, since the next step reads what it produced.
        new CoreApiRequest<Void>(app, "8b5a" + TAIL, json) { }.execute().waitForCompletion();
        json.put("otp", servers.rest.otpFor(mobile));
        new CoreApiRequest<AuthGson>(app, "8c5a" + TAIL, json) { }.execute().waitForCompletion();
        json.put("username", username).put("nickname", nickname);
        Task<AuthGson> signUp = new CoreApiRequest<AuthGson>(app, "8d5a" + TAIL, json) { }.execute();
        signUp.waitForCompletion();
        // The final request returns the chosen username.
        assertEquals(username, signUp.getResult().username);
    }

    @Test
    public void continueNeedsANumberOfFiveToSixteenDigits() throws Exception {
        RegisterNumberActivity register = openRegisterNumber();
        EditText number = register.findViewById(R.id.editText_carrierNumber);
        assertFalse(register.findViewById(R.id.continueButton).isEnabled());
        // Spaces are not counted: "12 34" has four digits, one too few.
        number.setText("12 34");
        assertFalse(register.findViewById(R.id.continueButton).isEnabled());
        number.setText("12345");
        assertTrue(register.findViewById(R.id.continueButton).isEnabled());
        // Seventeen digits, one more than allowed.
        number.setText("12345678901234567");
        assertFalse(register.findViewById(R.id.continueButton).isEnabled());
    }

    private RegisterNumberActivity openRegisterNumber() throws InterruptedException {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = nextActivity();
        assertEquals(StartupActivity.class.getName(), next.getComponent().getClassName());
        Activity startup = Robolectric.buildActivity(StartupActivity.class, next).setup().get();
        // Agree is what moves Startup on to RegisterNumber.
        startup.findViewById(R.id.text_agree).performClick();
        next = nextActivity();
        assertEquals(RegisterNumberActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(RegisterNumberActivity.class, next).setup().get();
    }

    private void pickCountry(RegisterNumberActivity register, String name) throws InterruptedException {
        // Waits until the country table has rows, or the picker's search would find nothing.
        waitFor(() -> DaoManager.getInstance().countCountries() > 0);
        register.findViewById(R.id.ccp).performClick();
        Intent pick = nextActivity();
        CountryListActivity countries = Robolectric.buildActivity(CountryListActivity.class, pick).setup().get();
        ((EditText) countries.findViewById(R.id.edt_search)).setText(name);
        RecyclerView list = countries.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        // Laying the list out creates its rows, so child 0 is the first search match.
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        assertTrue(countries.isFinishing());
        // Robolectric does not pass the picker's result between separately built activities, so it
        // is handed to RegisterNumber by hand.
        shadowOf(register).receiveResult(pick, shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
    }

    private VerifyNumberActivity continueWithNumber(RegisterNumberActivity register, String number) throws InterruptedException {
        ((EditText) register.findViewById(R.id.editText_carrierNumber)).setText(number);
        assertTrue(register.findViewById(R.id.continueButton).isEnabled());
        register.findViewById(R.id.continueButton).performClick();
        Intent next = nextActivity();
        assertEquals(VerifyNumberActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(VerifyNumberActivity.class, next).setup().get();
    }

    /** Types the code into the PIN boxes' input field, as the keyboard would. */
    private static void enterCode(VerifyNumberActivity verify, String code) {
        ViewGroup pin = verify.findViewById(R.id.pin_entry_simple);
        // Child 1 of the PIN view is the input field that takes the code.
        EditText input = (EditText) pin.getChildAt(1);
        input.setText(code);
    }

    /** Hands the intents the app sends to ChatService to the service until an activity starts. */
    private Intent runChatServiceUntilActivity() throws InterruptedException {
        // One-slot array, since the lambda cannot assign a local.
        Intent[] started = new Intent[1];
        waitFor(() -> {
            for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
                // The service is created once and reused for every later intent.
                if (chatService == null) {
                    chatService = Robolectric.buildService(ChatService.class).create();
                }
                // Flags 0 and start id 1 for every command.
                chatService.withIntent(s).startCommand(0, 1);
            }
            // Checked after each drain, so the activity is found as soon as the service starts it.
            return (started[0] = shadowOf(app).getNextStartedActivity()) != null;
        });
        return started[0];
    }

    private Intent nextActivity() throws InterruptedException {
        Intent[] found = new Intent[1];
        // Pops one started activity per pass until there is one.
        waitFor(() -> (found[0] = shadowOf(app).getNextStartedActivity()) != null);
        return found[0];
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Fifteen seconds in all. Each pass idles the main looper, then sleeps 20 ms so background
        // threads can progress, giving at most about 750 passes.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
