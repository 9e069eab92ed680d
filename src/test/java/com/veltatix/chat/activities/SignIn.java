/*
 * Signs a user up through the app's own CoreApiRequest calls against the REST server, then writes
 * the same PreferenceStore keys the sign-up screens write. await and until both run the
 * Robolectric main looper in 10 ms steps for up to ten seconds, so work posted to the main thread
 * can proceed while the test thread waits.
 */
package com.veltatix.chat.activities;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import bolts.Task;

import com.veltatix.chat.api.responsemodels.AuthGson;
import com.weldania.api.CoreApiRequest;
import com.weldania.utils.JidHelper;
import com.weldania.utils.PreferenceStore;

import org.json.JSONObject;

import standin.RestStandIn;

/** For these tests: signs a user up on the REST stand-in through the app's own requests and stores the login as the sign-up screens do. */
final class SignIn {

    static final String MOBILE = "60123456789";
    static final String USERNAME = "alice";

    private SignIn() {
    }

    /**
     * Returns the task's result, rethrows its error if it faulted, or fails once ten seconds pass;
     * the fault check comes first so a real error is reported instead of a timeout.
     */
    static <T> T await(Task<T> task) throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!task.isCompleted() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (task.isFaulted()) {
            throw task.getError();
        }
        if (!task.isCompleted()) {
            throw new AssertionError("request did not finish");
        }
        return task.getResult();
    }

    /**
     * Unlike await, the condition is tested before each idle, so a condition that is already true
     * returns without running the looper.
     */
    static void until(String what, java.util.function.BooleanSupplier done) throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Sign-up as RegisterNumber, OTP and SignUp do it: endpoints, OTP, register, token; then the saved login. */
    static void signUp(Context context, RestStandIn rest, boolean withProfile) throws Exception {
        // Fetches the endpoint table first; it stores rows keyed by ids of the same form as those
        // passed to the requests below.
        await(new CoreApiRequest<Void>(context, "") {
        }.fetchCoreApis());
        JSONObject mobile = new JSONObject().put("mobile_no", MOBILE);
        await(new CoreApiRequest<Void>(context, "8b5a9ed4-37fe-e811-8207-1831bfb60712", mobile) {
        }.execute());
        // The OTP is read from the REST server for this number, so this step depends on the
        // previous request having been made.
        await(new CoreApiRequest<Object>(context, "8c5a9ed4-37fe-e811-8207-1831bfb60712",
                new JSONObject().put("mobile_no", MOBILE).put("otp", rest.otpFor(MOBILE))) {
        }.execute());
        // Only this result is kept, because its password is what gets saved under the password key
        // below.
        AuthGson auth = await(new CoreApiRequest<AuthGson>(context, "8d5a9ed4-37fe-e811-8207-1831bfb60712",
                new JSONObject().put("mobile_no", MOBILE).put("username", USERNAME).put("nickname", "Alice")) {
        }.execute());
        await(new CoreApiRequest<Void>(context, "") {
        }.mobileLogin(MOBILE, USERNAME));
        // The login is written only after every request has succeeded, so a failed step leaves no
        // partly saved login.
        PreferenceStore.instance.saveString("sender_user_jid", JidHelper.appendDomain(USERNAME, context));
        PreferenceStore.instance.saveString("username", USERNAME);
        PreferenceStore.instance.saveString("password", auth.password);
        PreferenceStore.instance.saveString("mobile_number", MOBILE);
        PreferenceStore.instance.saveBoolean("is_logged_in", true);
        // With withProfile false, profile_name and is_profile_logged are left unset.
        if (withProfile) {
            PreferenceStore.instance.saveString("profile_name", "Alice");
            PreferenceStore.instance.saveBoolean("is_profile_logged", true);
        }
    }
}
