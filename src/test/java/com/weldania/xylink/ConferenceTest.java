/*
 * Follows the video-conference entry from ExploreFragment through CallActivity and MainActivity
 * under Robolectric. Each screen is checked only through the intents it starts and the toasts it
 * shows. Camera, microphone and phone-state permissions are granted before each test. The first
 * test builds each activity by hand from the intent recorded for it. The other tests cover the
 * refusal on devices without armeabi-v7a and how the dial pad treats an empty and a typed number.
 */
package com.weldania.xylink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.veltatix.chat.fragments.ExploreFragment;
import com.weldania.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConferenceTest {

    private Application app;

    @Before
    public void grant() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
    }

    private FragmentActivity explore() {
        // Hosts ExploreFragment in a bare FragmentActivity; commitNow attaches its views at once,
        // so findViewById works on the next line.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ExploreFragment()).commitNow();
        return host;
    }

    @Test
    public void conferenceFromExploreInitialisesTheSdkAndEndsOnTheRefusedLogin() {
        // armeabi-v7a must be among the supported ABIs for the conference to be offered, as the
        // second test shows.
        ShadowBuild.setSupportedAbis(new String[] {"arm64-v8a", "armeabi-v7a"});
        // Writes the mobile number and profile name into the preferences file named by
        // title_app_name before the click.
        app.getSharedPreferences(app.getString(R.string.title_app_name), 0).edit()
                .putString("mobile_number", "+8613800000001").putString("profile_name", "Alice").apply();
        FragmentActivity host = explore();

        host.findViewById(com.veltatix.chat.watsup.R.id.item_explore_conference).performClick();
        // Robolectric records started services and activities without running them, so each
        // following screen is built here from its recorded intent.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(IncomingCallService.class.getName(), service.getComponent().getClassName());
        Intent call = shadowOf(host).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());

        // setup() runs create, start and resume; during these the screen forwards to MainActivity
        // and finishes itself.
        CallActivity callScreen = Robolectric.buildActivity(CallActivity.class, call).setup().get();
        Intent main = shadowOf(callScreen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(callScreen.isFinishing());

        MainActivity login = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // The refusal only shows once the tasks queued on the main looper have run.
        shadowOf(Looper.getMainLooper()).idle();
        // The stand-in SDK refuses every login: the screen says so and closes without a call.
        assertEquals("-1", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        // Nothing further is started after the refusal.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void withoutArmeabiV7aTheConferenceIsNotOffered() {
        // With only x86_64 available, the click stops at a toast and opens no screen.
        ShadowBuild.setSupportedAbis(new String[] {"x86_64"});
        FragmentActivity host = explore();
        host.findViewById(com.veltatix.chat.watsup.R.id.item_explore_conference).performClick();
        assertEquals(app.getString(R.string.conference_not_supported), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void theDialPadRefusesAnEmptyNumberAndDialsATypedOne() {
        // Built directly with the MY_NUMBER and displayName extras, which skips Explore and
        // MainActivity.
        Intent intent = new Intent(app, CallActivity.class).putExtra("MY_NUMBER", "910001").putExtra("displayName", "Alice");
        CallActivity screen = Robolectric.buildActivity(CallActivity.class, intent).setup().get();
        View makeCall = screen.findViewById(R.id.make_call);
        assertNotNull(makeCall);

        // An empty number field gives the empty_conference_id toast and leaves connectLayout
        // hidden.
        makeCall.performClick();
        assertEquals(app.getString(R.string.empty_conference_id), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.connectLayout).getVisibility());

        ((EditText) screen.findViewById(R.id.number)).setText("1234567");
        // A typed id shows connectLayout, disables the call button and becomes the activity's
        // title.
        makeCall.performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.connectLayout).getVisibility());
        assertFalse(makeCall.isEnabled());
        assertEquals("1234567", screen.getTitle().toString());
    }
}
