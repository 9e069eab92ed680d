/*
 * Exercises the core API client against a fresh REST server for each test: the settings fetch that
 * fills the table of endpoint rows, sign-up and login that store OAuth tokens, refreshing an
 * expired token before a call, uploading and downloading a chat file, a server whose signature
 * check fails, and a refresh answered 400 that logs the user out. Requests are bolts Tasks; await
 * and waitFor poll them while idling the main looper, because callbacks and started screens run
 * there. Every request other than the settings fetch names its endpoint by an id that
 * fetchCoreApis must already have stored, which is why signUp fetches the table first.
 */
package com.weldania.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import bolts.Task;

import com.veltatix.chat.activities.SplashActivity;
import com.veltatix.chat.activities.StartupActivity;
import com.veltatix.chat.activities.TermsConditionsActivity;
import com.veltatix.chat.api.responsemodels.AuthGson;
import com.veltatix.chat.api.responsemodels.GetProfileDetailGson;
import com.veltatix.chat.watsup.R;
import com.weldania.callback.ChatMessageCallback;
import com.weldania.callback.ChatViewHost;
import com.weldania.callback.MessageListener;
import com.weldania.model.Message;
import com.weldania.models.MediaDetail;
import com.weldania.models.MessageDetail;
import com.weldania.utils.MediaDownloadTask;
import com.weldania.data.DaoManager;
import com.weldania.model.CoreApi;
import com.weldania.utils.FileUploadTask;
import com.weldania.utils.PreferenceStore;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.RestStandIn;
import standin.StandIns;

/**
 * The core API client (getSettings table, OAuth tokens and their refresh, signed requests,
 * uploads) against the REST stand-in, through CoreApiRequest and CoreUploadRequest.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreApiClientTest {

    /**
     * Shared suffix of the endpoint ids; each id used here is a four-character prefix followed by
     * this.
     */
    private static final String TAIL = "9ed4-37fe-e811-8207-1831bfb60712";
    private final Application app = RuntimeEnvironment.getApplication();
    private StandIns servers;

    @Before
    public void startServers() throws Exception {
        // Each test gets its own servers, and closing them afterwards frees port 18080 for the
        // next test.
        servers = StandIns.start(app);
    }

    @After
    public void stopServers() {
        servers.close();
    }

    @Test
    public void getSettingsFillsTheCoreApiTableAndAsksOnlyForChangesNextTime() throws Exception {
        assertNull(DaoManager.coreApi.findById("cb5a" + TAIL));
        await(new CoreApiRequest<Void>(app, "") { }.fetchCoreApis());
        CoreApi profile = DaoManager.coreApi.findById("cb5a" + TAIL);
        // Each row holds the server's URL for its id, a per-row secured flag and the audience from
        // resources.
        assertEquals("http://localhost:18080/core/cb5a" + TAIL, profile.getValue());
        assertTrue(profile.getIsSecured());
        assertFalse(DaoManager.coreApi.findById("8b5a" + TAIL).getIsSecured());
        assertEquals(app.getString(R.string.core_api_audience), profile.getAudId());
        // The fetch stores the server's check time; after the first fetch it must be positive.
        long checked = PreferenceStore.instance.getLong("retrieve_api_last_checked_date");
        assertTrue(checked > 0);

        // The next fetch sends the server's check time and gets no rows; the table stays.
        await(new CoreApiRequest<Void>(app, "") { }.fetchCoreApis());
        assertEquals(checked, PreferenceStore.instance.getLong("retrieve_api_last_checked_date"));
        assertEquals(profile.getValue(), DaoManager.coreApi.findById("cb5a" + TAIL).getValue());
    }

    /** On a phone set to German, as on any other, the server's English expiry time is read. */
    @Test
    @Config(qualifiers = "de")
    public void anExpiredTokenIsRefreshedBeforeTheCallAndALiveOneIsKept() throws Exception {
        // The de qualifier sets the default locale to German, so the expiry time is parsed under a
        // non-English locale.
        assertEquals("de", java.util.Locale.getDefault().getLanguage());
        // A one-second lifetime makes the sign-up token expire quickly; the lifetime is raised
        // before the calls so the refreshed token stays live.
        servers.rest.tokenLifetimeSeconds = 1;
        signUp("60111222333", "bob1");
        String first = storedToken();
        servers.rest.tokenLifetimeSeconds = 3600;
        // Sleeping 1100 ms outlasts the one-second lifetime, so the first token is stale when
        // getProfile runs.
        Thread.sleep(1100);

        assertEquals("bob1", getProfile().username);
        String refreshed = storedToken();
        // The call succeeded and the stored token changed, so the refresh ran before the request.
        assertNotEquals(first, refreshed);

        assertEquals("bob1", getProfile().username);
        assertEquals(refreshed, storedToken());
    }

    @Test
    public void aChatFileUploadedByTheAppIsServedBackFromItsFileUrl() throws Exception {
        signUp("60111222444", "carol1");
        File file = new File(app.getCacheDir(), "note.bin");
        byte[] bytes = new byte[5000];
        for (int i = 0; i < bytes.length; i++) {
            // Each byte is i*31 cast to a byte, wrapping past 127: i=9 gives 279, stored as 23.
            // The varied pattern makes a shifted or truncated copy fail the byte comparison.
            bytes[i] = (byte) (i * 31);
        }
        Files.write(file.toPath(), bytes);

        // The app's own upload task for a chat image: it uploads through CoreUploadRequest, then
        // reads the stored file's length from its URL and hands both to the message callback.
        String[] entry = new String[1];
        int[] state = new int[1];
        ChatMessageCallback message = new ChatMessageCallback() {
            public String getMediaType() { return "image"; }
            public String getCaption() { return "note"; }
            public void setContentLength(int length) { state[0] = length; }
            public int getContentLength() { return 1; }
            public void onUploadProgress(long progress, String type, String caption, long total) { }
            public void onUploadResult(String url, String type, String caption, int contentLength) { entry[0] = url; }
            public void onUploadDone() { }
        };
        new FileUploadTask(message).execute(file);
        // The upload runs off the test thread, so the URL is polled for.
        waitFor(() -> entry[0] != null);
        assertTrue(entry[0], entry[0].endsWith("/note.bin"));
        // The length the task reads back from the URL must equal the 5000 bytes written.
        assertEquals(bytes.length, state[0]);

        // The receiving side's download task stores the file the URL serves.
        MessageDetail detail = new MessageDetail();
        detail.setMessageType("image");
        detail.setMedia(new MediaDetail());
        detail.getMedia().setFileSize(String.valueOf(bytes.length));
        int[] status = new int[1];
        new MediaDownloadTask(false, detail, new ChatViewHost() {
            public Context getContext() { return app; }
            public Message getMessage() { return null; }
            public MessageListener getMessageListener() {
                return new MessageListener() {
                    public void onMessageUpdated(Message m, int s) { }
                    public void onMessageProgress(Message m, int length, int total) { }
                    public void onMessageDetail(Message m, MessageDetail d, int s) { status[0] = s; }
                };
            }
            public boolean isCancelled() { return false; }
            public void refresh() { }
        }).execute(entry[0]);
        // Polls until onMessageDetail reports status 4, then compares the file at the media's
        // local path byte for byte.
        waitFor(() -> status[0] == 4);
        assertArrayEquals(bytes, Files.readAllBytes(new File(detail.getMedia().getLocalPath()).toPath()));
    }

    @Test
    public void aRequestSignedWithAnotherSecretIsRefusedAndStartupShowsItsServerError() throws Exception {
        // The shared servers are closed first so a second REST server can bind port 18080.
        servers.close();
        byte[] otherSecret = new byte[32];
        // The new server gets the app's id, key and audience but this secret, so the app's signed
        // request fails its check, as the Bad signature assertion expects.
        String secret = java.util.Base64.getEncoder().encodeToString(otherSecret);
        RestStandIn stranger = new RestStandIn(18080, CoreApiConfig.getAppId(), CoreApiConfig.getApiKey(), secret,
                CoreApiConfig.getAudience(), app.getString(R.string.domain_name)).start();
        try {
            Task<Void> fetch = new CoreApiRequest<Void>(app, "") { }.fetchCoreApis();
            // waitForCompletion also returns when the task faults; the error is read from the task
            // rather than thrown.
            fetch.waitForCompletion();
            assertEquals("Bad signature", fetch.getError().getMessage());
            assertNull(DaoManager.coreApi.findById("8b5a" + TAIL));

            StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
            // Agreeing starts the same fetch; the screen must show the server error toast and not
            // move on to registration.
            startup.findViewById(R.id.text_agree).performClick();
            waitFor(() -> "Server error, kindly try again later".equals(ShadowToast.getTextOfLatestToast()));
            Intent next = shadowOf(app).getNextStartedActivity();
            assertTrue(next == null || !next.getComponent().getClassName().endsWith("RegisterNumberActivity"));
        } finally {
            stranger.stop();
        }
    }

    @Test
    public void aRefreshAnswered400LogsTheUserOutOfTheOpenScreen() throws Exception {
        signUp("60111222555", "dave1");
        // Marks the app as logged in with a user name, so the logout has state to clear.
        PreferenceStore.instance.saveBoolean("is_logged_in", true);
        PreferenceStore.instance.saveString("username", "dave1");
        TermsConditionsActivity screen = Robolectric.buildActivity(TermsConditionsActivity.class).setup().get();
        // The server then refuses this user's tokens, so the profile call and its refresh fail.
        servers.rest.revokeTokens("dave1");

        // The task is not awaited because it fails; the outcome is read from the started screen
        // and the preferences.
        executeGetProfile();
        waitFor(() -> {
            // Started activities are drained one per poll until SplashActivity appears.
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(SplashActivity.class.getName());
        });
        assertFalse(PreferenceStore.instance.getBoolean("is_logged_in"));
        assertTrue(PreferenceStore.instance.getBoolean("is_logout"));
        assertEquals("", PreferenceStore.instance.getString("username"));
        assertEquals("Unauthorized login", ShadowToast.getTextOfLatestToast());
    }

    private void signUp(String mobile, String username) throws Exception {
        await(new CoreApiRequest<Void>(app, "") { }.fetchCoreApis());
        JSONObject json = new JSONObject().put("mobile_no", mobile).put("app_id", CoreApiConfig.getAppId());
        // The first step sends the number and app id; the server then holds a code for that
        // number, read with otpFor for the next step.
        await(new CoreApiRequest<Void>(app, "8b5a" + TAIL, json) { }.execute());
        json.put("otp", servers.rest.otpFor(mobile));
        // A new number is not registered yet, so the last step registers the user name and
        // nickname.
        assertFalse(await(new CoreApiRequest<AuthGson>(app, "8c5a" + TAIL, json) { }.execute()).is_registered);
        json.put("username", username).put("nickname", username);
        AuthGson auth = await(new CoreApiRequest<AuthGson>(app, "8d5a" + TAIL, json) { }.execute());
        assertEquals(username, auth.username);
        await(new CoreApiRequest<Void>(app, "") { }.mobileLogin(mobile, username));
    }

    private Task<GetProfileDetailGson> executeGetProfile() throws Exception {
        return new CoreApiRequest<GetProfileDetailGson>(app, "cb5a" + TAIL, new JSONObject()) { }.execute();
    }

    private GetProfileDetailGson getProfile() throws Exception {
        return await(executeGetProfile());
    }

    private static String storedToken() {
        return DaoManager.coreApiToken.findByAudId(CoreApiConfig.getAudience()).getAccessToken();
    }

    private static <T> T await(Task<T> task) throws Exception {
        // Polls for up to 15 seconds, idling the main looper each round so continuations posted
        // there can run.
        long deadline = System.currentTimeMillis() + 15000;
        while (!task.isCompleted()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        if (task.isFaulted()) {
            // A faulted task's error is thrown, so callers see a server failure as an exception.
            throw task.getError();
        }
        return task.getResult();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
