/*
 * Two Robolectric tests of MobileApplication. The first checks that onCreate fills the country
 * table and seeds the default statuses and preferences. The second checks that the process
 * lifecycle sends ChatService a logout once the app leaves the foreground, but not after a short
 * pause and resume.
 */
package com.veltatix.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.arch.lifecycle.ProcessLifecycleOwnerInitializer;
import android.content.Intent;
import android.os.Looper;

import com.veltatix.chat.activities.TermsConditionsActivity;
import com.veltatix.chat.watsup.R;
import com.weldania.data.DaoManager;
import com.weldania.model.Country;
import com.weldania.model.CountryDao;
import com.weldania.model.Status;
import com.weldania.service.ChatService;
import com.weldania.utils.PreferenceStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MobileApplicationTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void onCreateLoadsCountriesAndSeedsDefaultStatuses() throws Exception {
        assertTrue(app instanceof MobileApplication);
        // Countries load on their own schedule, so the test polls for up to ten seconds, idling
        // the main looper between checks. If the deadline passes, the lookup below fails on the
        // empty result.
        long deadline = System.currentTimeMillis() + 10_000;
        while (DaoManager.getInstance().countCountries() == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Countries are queried ordered by name, and only the MY entry is checked for its dial
        // code and name.
        Country malaysia = DaoManager.getInstance().queryCountries(CountryDao.Properties.CountryName).stream()
                .filter(c -> "MY".equals(c.getCountryCode())).findFirst().get();
        assertEquals("+60", malaysia.getDialCode());
        assertEquals("Malaysia", malaysia.getCountryName());

        // The status lists come newest first.
        assertEquals(reversed(app.getResources().getStringArray(R.array.default_status_values)),
                texts(DaoManager.status.getStatusesByType("user_status")));
        // The busy list follows the same newest-first order under its own type.
        assertEquals(reversed(app.getResources().getStringArray(R.array.default_busy_status_values)),
                texts(DaoManager.status.getStatusesByType("user_busy_status")));
        // The selected status preference holds the default_status string, and conversation sound
        // starts switched on.
        assertEquals(app.getString(R.string.default_status), PreferenceStore.instance.getString("user_status"));
        assertTrue(PreferenceStore.instance.getBoolean("conv_sound"));

        // A second seeding finds the statuses there and adds none.
        ((MobileApplication) app).initDefaultStatuses();
        // Comparing with the array length, not twice it, catches a seeding that does not check for
        // existing rows.
        assertEquals(app.getResources().getStringArray(R.array.default_status_values).length,
                DaoManager.status.countByType("user_status"));
    }

    @Test
    public void leavingTheAppLogsTheChatServiceOutAndComingBackCancelsIt() {
        // Registered here so that ProcessLifecycleOwner observes the activity this test drives.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        ActivityController<TermsConditionsActivity> screen = Robolectric.buildActivity(TermsConditionsActivity.class).setup();
        // Services started during setup are cleared, so the only start found later is the logout.
        shadowOf(app).clearStartedServices();

        // Back within the process lifecycle's grace time: no logout.
        screen.pause();
        screen.resume();
        // Two seconds of looper time passes the process lifecycle's delay. The resume came before
        // that delay ran out, so no logout was sent.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(PreferenceStore.instance.getBoolean("is_logout"));
        assertNull(shadowOf(app).getNextStartedService());

        // Stopping without a resume lets the delayed check see the app in the background.
        screen.pause().stop();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(PreferenceStore.instance.getBoolean("is_logout"));
        // The one recorded start must be ChatService with the logout action.
        Intent logout = shadowOf(app).getNextStartedService();
        assertEquals(ChatService.class.getName(), logout.getComponent().getClassName());
        assertEquals("com.veltatix.chat.logout", logout.getAction());
        screen.destroy();
    }

    /**
     * Copies first: the list from Arrays.asList is backed by the array, so reversing it in place
     * would change the caller's array.
     */
    private static List<String> reversed(String[] values) {
        List<String> list = new ArrayList<>(Arrays.asList(values));
        java.util.Collections.reverse(list);
        return list;
    }

    /**
     * Keeps the list order, so the assertions check order as well as content.
     */
    private static List<String> texts(List<Status> statuses) {
        List<String> texts = new ArrayList<>();
        for (Status status : statuses) {
            texts.add(status.getStatus());
        }
        return texts;
    }
}
