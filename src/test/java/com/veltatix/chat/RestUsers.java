/*
 * Test fixture that starts the local servers and sets accounts up through the app's own core API
 * requests, for tests that create users and open screens themselves. Construction fetches the core
 * API rows, signUp then registers a number and name, and loginAs makes that user the app's
 * logged-in user. Screens started with open are taken down newest first by both loginAs and close.
 * The static await, waitFor, shows and row helpers poll the main looper and search view trees.
 */
package com.veltatix.chat;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltatix.chat.api.responsemodels.AuthGson;
import com.weldania.api.CoreApiConfig;
import com.weldania.api.CoreApiRequest;
import com.weldania.utils.PreferenceStore;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import bolts.Task;
import standin.StandIns;

/**
 * Test accounts: starts the stand-ins, registers users through the app's own OTP and sign-up
 * rows, and makes one of them the app's logged-in user for the core API.
 */
public class RestUsers implements AutoCloseable {

    public final Application app = RuntimeEnvironment.getApplication();
    public final StandIns servers;

    public RestUsers() throws Exception {
        servers = StandIns.start(app);
        // Runs once, before any signUp or loginAs request can be made.
        await(new CoreApiRequest<Void>(app, "") { }.fetchCoreApis());
    }

    /** Registers the user through the OTP and sign-up rows. */
    public void signUp(String mobile, String username) throws Exception {
        JSONObject otp = new JSONObject().put("mobile_no", mobile).put("app_id", CoreApiConfig.getAppId());
        await(new CoreApiRequest<Void>(app, "8b5a9ed4-37fe-e811-8207-1831bfb60712", otp) { }.execute());
        // The code is read back from the REST server for this number and added to the same object,
        // so the second request sends number, app id and code.
        otp.put("otp", servers.rest.otpFor(mobile));
        await(new CoreApiRequest<AuthGson>(app, "8c5a9ed4-37fe-e811-8207-1831bfb60712", otp) { }.execute());
        JSONObject reg = new JSONObject().put("mobile_no", mobile).put("username", username)
                .put("nickname", username).put("app_id", CoreApiConfig.getAppId());
        await(new CoreApiRequest<AuthGson>(app, "8d5a9ed4-37fe-e811-8207-1831bfb60712", reg) { }.execute());
    }

    /** Makes the registered user the app's user, with its own core API token; the screens open so far close. */
    public void loginAs(String mobile, String username) throws Exception {
        closeScreens();
        await(new CoreApiRequest<Void>(app, "") { }.mobileLogin(mobile, username));
        // These preferences are written only after mobileLogin succeeds; a failed login throws
        // from await and leaves them as they were.
        PreferenceStore.instance.saveString("username", username);
        PreferenceStore.instance.saveString("mobile_number", "+" + mobile);
        PreferenceStore.instance.saveString("sender_user_jid", username + "@" + servers.xmpp.domain());
        PreferenceStore.instance.saveBoolean("is_logged_in", true);
        PreferenceStore.instance.saveBoolean("is_profile_logged", true);
    }

    public static <T> T await(Task<T> task) throws Exception {
        // Polling through waitFor keeps idling the main looper while the task is pending, and
        // fails after 10 s.
        waitFor("request", task::isCompleted);
        if (task.isFaulted()) {
            // A faulted task's own exception is rethrown, so the test sees the request's error
            // instead of a null result.
            throw task.getError();
        }
        return task.getResult();
    }

    /** Runs the main looper and polls the condition until it holds or 10 s pass. */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        try {
            while (!condition.call()) {
                // The deadline is checked only after a false result, so a condition already true
                // returns at once without idling.
                assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
                // Runs up to 50 ms of queued main-looper work, then sleeps 20 ms of real time so
                // background threads can progress.
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            // Timeout failures pass through unwrapped; any other exception from the condition
            // becomes an AssertionError, since the method declares none.
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Whether a shown TextView under the view has exactly this text. */
    public static boolean shows(View view, String text) {
        // A view that is not VISIBLE hides its whole subtree, because the search never descends
        // into it.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // contentEquals compares the characters of any CharSequence, so styled text matches too.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The list row under root that shows the title; null while it isn't shown. */
    public static View row(View root, String title) {
        if (root instanceof TextView && title.contentEquals(((TextView) root).getText())) {
            View row = root;
            // Climbs until the parent is a RecyclerView, giving that list's item view; with no
            // RecyclerView above, it climbs to the topmost View. Unlike shows, visibility is not
            // checked.
            while (row.getParent() instanceof View && !(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
                row = (View) row.getParent();
            }
            return row;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = row(((ViewGroup) root).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Controllers of the screens started by open, in start order.
     */
    private final java.util.List<ActivityController<?>> opened = new java.util.ArrayList<>();

    /** Starts the screen as the app would; close() takes it down again, as going back would. */
    public <A extends Activity> A open(Class<A> screen, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    @Override
    public void close() {
        closeScreens();
        servers.close();
    }

    private void closeScreens() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                // Newest first, as going back would; a screen that has already finished throws and
                // is skipped.
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished and taken down
            }
        }
        opened.clear();
        // Runs the callbacks the teardown posted, before the caller goes on.
        ShadowLooper.idleMainLooper();
    }
}
