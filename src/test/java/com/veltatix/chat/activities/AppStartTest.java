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
import com.weldania.service.ChatService;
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
            Intent service = shadowOf(app).getNextStartedService();
            assertEquals(ChatService.class.getName(), service.getComponent().getClassName());
        }
    }

    @Test
    public void loggedInWithoutProfileRoutesToRegistration() throws Exception {
        PreferenceStore.instance.saveBoolean("is_logged_in", true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(RegisterNumberActivity.class.getName(), next.getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
