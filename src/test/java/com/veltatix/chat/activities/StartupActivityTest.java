/*
 * Tests the terms link and the agree button on the startup screen. The first test starts the
 * servers, so agreeing fetches the endpoint table, stores it through DaoManager and opens
 * registration. The second runs with no servers, so the fetch fails, a toast appears, and nothing
 * is stored or started.
 */
package com.veltatix.chat.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.veltatix.chat.otp.RegisterNumberActivity;
import com.veltatix.chat.watsup.R;
import com.weldania.data.DaoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void agreeFetchesTheEndpointTableAndLeadsToRegistrationAndTheTermsLinkOpensTheTerms() throws Exception {
        try (StandIns servers = StandIns.start(app)) {
            StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
            // Clears the activities launched during setup, so the next intents read belong to the
            // clicks.
            shadowOf(app).clearNextStartedActivities();

            startup.findViewById(R.id.text_terms).performClick();
            assertEquals(TermsConditionsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

            // Butter Knife takes one click per main-loop turn.
            shadowOf(Looper.getMainLooper()).idle();
            startup.findViewById(R.id.text_agree).performClick();
            // peek leaves the intent queued, so the assert below can still take it.
            SignIn.until("registration", () -> shadowOf(app).peekNextStartedActivity() != null);
            assertEquals(RegisterNumberActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            // The stored row for that id must hold the server's URL, which shows the fetched table
            // was saved.
            assertEquals("http://localhost:18080/core/8b5a9ed4-37fe-e811-8207-1831bfb60712",
                    DaoManager.coreApi.findById("8b5a9ed4-37fe-e811-8207-1831bfb60712").getValue());
        }
    }

    @Test
    public void agreeWithTheServerDownStaysAndSaysSo() throws Exception {
        // No servers are started in this test, so the endpoint fetch cannot succeed.
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        shadowOf(app).clearNextStartedActivities();
        startup.findViewById(R.id.text_agree).performClick();
        SignIn.until("error toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals("Server error, kindly try again later", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(app).getNextStartedActivity();
        // On failure, agree must leave the user on this screen and store no endpoint row.
        assertNull(next);
        assertTrue(DaoManager.coreApi.findById("8b5a9ed4-37fe-e811-8207-1831bfb60712") == null);
    }
}
