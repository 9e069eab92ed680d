/*
 * Drives app screens under Robolectric against the in-process server that RestUsers sets up,
 * covering partner link listing, binding and unbinding an external TAC account, feedback with and
 * without an image, and the route from the startup screen to the terms page. Each test opens its
 * own RestUsers in try-with-resources, signs up and logs in a user where the screen needs one,
 * opens activities through users.open, and polls with RestUsers.waitFor until a view text, server
 * row or finishing state appears. Server effects are read back from parts returned by
 * users.servers.rest.part, such as LinkRows and FeedbackRows, whose public maps and lists the
 * assertions inspect directly.
 */
package com.veltatix.chat.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veltatix.chat.RestUsers;
import com.veltatix.chat.fragments.ExternalTacBindFragment;
import com.veltatix.chat.fragments.ExternalTacUnbindFragment;
import com.veltatix.chat.watsup.R;
import com.weldania.utils.PreferenceStore;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.FeedbackRows;
import standin.LinkRows;

@RunWith(RobolectricTestRunner.class)
public class PartnerJobTest {

    /** A 1x1 PNG. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    @Test
    public void partnerLinksAreListedFromTheServer() throws Exception {
        // The try-with-resources block closes RestUsers even when an assertion fails partway
        // through.
        try (RestUsers users = new RestUsers()) {
            users.signUp("60113000001", "alice");
            users.loginAs("60113000001", "alice");
            View root = users.open(LinkActivity.class, null).getWindow().getDecorView();
            // Both names are required in one condition, so the wait ends only once the whole list
            // has rendered, not after the first row.
            RestUsers.waitFor("partner links", () -> RestUsers.shows(root, "Partner One") && RestUsers.shows(root, "Partner Two"));
        }
    }

    @Test
    public void bindingShowsTheLastTacAndUnbindingReleasesThePhone() throws Exception {
        try (RestUsers users = new RestUsers()) {
            users.signUp("60113000001", "alice");
            users.loginAs("60113000001", "alice");
            // The token starts as an empty string so later checks can tell a stored token from
            // none: the refused bind must leave it "", and unbinding must bring it back to "".
            PreferenceStore.instance.saveString("bee_yours_session_token", "");
            LinkRows partner = users.servers.rest.part(LinkRows.class);
            // Only this username and password pair is accepted, so the first attempt with "wrong"
            // is refused.
            partner.accounts.put("alice.partner", "secret");
            // The TAC value returned here is the text the bound screen is expected to show once
            // binding succeeds.
            String tac = partner.sendTac("alice.partner");

            ExternalTacActivity screen = users.open(ExternalTacActivity.class, null);
            View root = screen.getWindow().getDecorView();
            // The activity places its fragment asynchronously, so the test waits for the bind
            // fragment before it touches its fields.
            RestUsers.waitFor("bind screen", () -> screen.getSupportFragmentManager().findFragmentById(R.id.fragment_external_tac) instanceof ExternalTacBindFragment);
            ((EditText) root.findViewById(R.id.username_edittext)).setText("alice.partner");
            ((EditText) root.findViewById(R.id.password_edittext)).setText("wrong");
            root.findViewById(R.id.bindButton).performClick();
            // Waits for any toast to appear, then checks that its text is the refusal message.
            RestUsers.waitFor("refusal", () -> ShadowToast.getLatestToast() != null);
            assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast());
            // A refused bind leaves no binding, no session token, and the bind fragment still in
            // place.
            assertTrue(partner.bound.isEmpty());
            assertEquals("", PreferenceStore.instance.getString("bee_yours_session_token"));
            assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.fragment_external_tac) instanceof ExternalTacBindFragment);

            ((EditText) root.findViewById(R.id.password_edittext)).setText("secret");
            // The username field keeps "alice.partner", so only the password changes on this
            // second attempt.
            root.findViewById(R.id.bindButton).performClick();
            RestUsers.waitFor("last TAC shown", () -> RestUsers.shows(root, tac));
            // The binding is keyed by the logged-in user's phone number and records the partner
            // account.
            assertEquals("alice.partner", partner.bound.get("60113000001").account);
            assertFalse(PreferenceStore.instance.getString("bee_yours_session_token").isEmpty());

            // Unbinding swaps back to the bind fragment, removes the binding and empties the
            // stored token.
            root.findViewById(R.id.unbindButton).performClick();
            RestUsers.waitFor("bind screen again", () -> screen.getSupportFragmentManager().findFragmentById(R.id.fragment_external_tac) instanceof ExternalTacBindFragment);
            assertTrue(partner.bound.isEmpty());
            assertEquals("", PreferenceStore.instance.getString("bee_yours_session_token"));
        }
    }

    @Test
    public void feedbackWithAnImageIsStoredAndEmptyFeedbackIsRefused() throws Exception {
        try (RestUsers users = new RestUsers()) {
            users.signUp("60113000001", "alice");
            users.loginAs("60113000001", "alice");
            FeedbackRows feedback = users.servers.rest.part(FeedbackRows.class);
            FeedbackActivity screen = users.open(FeedbackActivity.class, null);

            // With an empty description, submitting shows error_empty_feedback, and the button
            // stays enabled so the user can try again.
            screen.findViewById(R.id.view_submit).performClick();
            assertEquals(users.app.getString(R.string.error_empty_feedback), ShadowToast.getTextOfLatestToast());
            assertTrue(screen.findViewById(R.id.view_submit).isEnabled());

            // The decoded bytes are kept so the stored image can be compared with them byte for
            // byte.
            byte[] png = android.util.Base64.decode(PNG, android.util.Base64.DEFAULT);
            // The photo is written into the cache directory so it can be returned as a file Uri.
            File photo = new File(users.app.getCacheDir(), "shot.png");
            Files.write(photo.toPath(), png);
            screen.findViewById(R.id.img_feedback).performClick();
            // Tapping the image area starts an activity for result; the test answers that request
            // with RESULT_OK and the photo's Uri.
            ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
            shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            ((EditText) screen.findViewById(R.id.txt_feedback_description)).setText("The app is great");
            screen.findViewById(R.id.view_submit).performClick();
            // The screen finishing is the sign that the upload completed.
            RestUsers.waitFor("feedback sent", screen::isFinishing);
            assertEquals(1, feedback.stored.size());
            assertEquals("The app is great", feedback.stored.get(0).form.get("description"));
            // The username comes from the logged-in user, not from any field on the screen.
            assertEquals("alice", feedback.stored.get(0).form.get("username"));
            assertArrayEquals(png, feedback.stored.get(0).image);

            // A fresh screen with no image chosen stores a second row whose image is null.
            FeedbackActivity again = users.open(FeedbackActivity.class, null);
            ((EditText) again.findViewById(R.id.txt_feedback_description)).setText("Second thoughts");
            again.findViewById(R.id.view_submit).performClick();
            RestUsers.waitFor("second feedback sent", again::isFinishing);
            assertEquals(2, feedback.stored.size());
            assertNull(feedback.stored.get(1).image);
        }
    }

    @Test
    public void startupOpensTheTerms() throws Exception {
        try (RestUsers users = new RestUsers()) {
            // No user is signed up here, so the terms are reached before any login.
            StartupActivity startup = users.open(StartupActivity.class, null);
            startup.findViewById(R.id.text_terms).performClick();
            // The click starts TermsConditionsActivity through the application, where the shadow
            // records the intent.
            Intent next = shadowOf(users.app).getNextStartedActivity();
            assertEquals(TermsConditionsActivity.class.getName(), next.getComponent().getClassName());
            // The recorded intent is passed on so the terms screen starts the way the click
            // launched it.
            View root = users.open(TermsConditionsActivity.class, next).getWindow().getDecorView();
            assertTrue(RestUsers.shows(root, users.app.getString(R.string.terms_and_conditions)));
            assertTrue(RestUsers.shows(root, users.app.getString(R.string.title_terms_and_conditions)));
        }
    }
}
