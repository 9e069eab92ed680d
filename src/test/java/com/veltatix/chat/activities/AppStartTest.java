/*
 * Checks where SplashActivity sends the user, based on the stored login flags. With no flags it
 * goes to StartupActivity and the splash finishes. After a full sign-up it goes to
 * DashboardActivity and starts ChatService. A jid extra opens ChatViewActivity only when that jid
 * is a synced chat contact, and falls back to the Dashboard otherwise. Logged in without a
 * profile, it goes to RegisterNumberActivity and starts no service.
 */
package com.veltatix.chat.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.veltatix.chat.otp.RegisterNumberActivity;
import com.weldania.data.DaoManager;
import com.weldania.service.ChatService;
import com.weldania.v2.models.Contact;
import com.weldania.utils.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void loggedOutSplashRoutesToStartup() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing is stored as logged in, so the first activity started must be StartupActivity.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(StartupActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void loggedInWithProfileStartsChatServiceAndOpensDashboard() throws Exception {
        try (StandIns servers = StandIns.start(app)) {
            SignIn.signUp(app, servers.rest, true);
            Robolectric.buildActivity(SplashActivity.class).setup();
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
            // The service start is recorded apart from the activity start, so both can be checked.
            Intent service = shadowOf(app).getNextStartedService();
            assertEquals(ChatService.class.getName(), service.getComponent().getClassName());
        }
    }

    @Test
    public void aNotificationOpensTheChatOnlyForAKnownContact() {
        // The flags are set directly rather than through a sign-up, so this test starts no
        // servers.
        PreferenceStore.instance.saveBoolean("is_logged_in", true);
        PreferenceStore.instance.saveBoolean("is_profile_logged", true);
        Contact bob = new Contact();
        bob.setJid("bob@localhost");
        bob.setNickName("Bobby");
        bob.setIsActiveType("live_contact");
        // bob is synced as a live contact of type chat, and that is the contact the notification's
        // jid must match.
        DaoManager.roster.syncContact(bob, "chat");

        Robolectric.buildActivity(SplashActivity.class, new Intent(app, SplashActivity.class).putExtra("jid", "bob@localhost")).setup();
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatViewActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("bob@localhost", chat.getStringExtra("jid"));
        assertEquals("chat", chat.getStringExtra("chat_type"));

        // The same splash with an unknown jid must fall back to the Dashboard.
        Robolectric.buildActivity(SplashActivity.class, new Intent(app, SplashActivity.class).putExtra("jid", "nobody@localhost")).setup();
        assertEquals(DashboardActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedInWithoutProfileRoutesToRegistration() throws Exception {
        PreferenceStore.instance.saveBoolean("is_logged_in", true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(RegisterNumberActivity.class.getName(), next.getComponent().getClassName());
        // Without the profile flag, ChatService must not be started.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
