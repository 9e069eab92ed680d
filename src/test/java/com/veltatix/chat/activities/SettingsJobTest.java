/*
 * Drives the settings screens against the two-user harness, where a second XMPP connection plays
 * the chat peer. Each test connects the local user, builds the activity under Robolectric and
 * idles the main looper so queued work runs. It then acts on views and checks both PreferenceStore
 * and what crossed the servers. The peer's messages are built by peerSaysHi, and replies are read
 * back with the same XmlUtils and AppUtils calls in reverse order. Try-with-resources closes each
 * harness, so its servers and connections do not carry over into the next test.
 */
package com.veltatix.chat.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.veltatix.chat.TwoUserHarness;
import com.veltatix.chat.watsup.R;
import com.weldania.utils.AppUtils;
import com.weldania.utils.PreferenceStore;
import com.weldania.v2.ChatContentElement;
import com.weldania.v2.utils.XmlUtils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Settings job: busy mode set in Settings answers a chat with the auto-reply; mute all silences
 * notifications; log out from the Profile tab.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    /**
     * Covers the whole busy path: turn busy on, pick a status from the list, confirm, then the
     * peer's next chat must be answered with that status text.
     */
    @Test
    public void busyModeAnswersAnIncomingMessageWithTheAutoReply() throws Exception {
        try (TwoUserHarness h = new TwoUserHarness("alice", "bob")) {
            LinkedBlockingQueue<Message> got = new LinkedBlockingQueue<>();
            // The listener is attached before connectMe, so nothing sent to the peer after login
            // is missed; the queue is only streamed over, never drained, so every message stays
            // for the later checks.
            h.peerConnection.addAsyncStanzaListener(s -> got.add((Message) s), new StanzaTypeFilter(Message.class));
            h.connectMe();
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            // Lets the activity's posted setup work finish before its views are touched.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            settings.findViewById(R.id.checkbox_user_busy).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            ListView statuses = settings.findViewById(R.id.list_busy_status);
            // The list is given a 480 by 1600 size before the item click; position 1 and id 1 pick
            // the second status, not the first.
            statuses.measure(0, 0);
            statuses.layout(0, 0, 480, 1600);
            statuses.performItemClick(statuses.getAdapter().getView(1, null, statuses), 1, 1);
            settings.findViewById(R.id.txt_done).performClick();
            // Checking the stored settings first tells a save that failed apart from a reply that
            // never came.
            assertTrue(PreferenceStore.instance.getBoolean("user_busy"));
            String chosen = PreferenceStore.instance.getString("user_busy_status");
            assertFalse(chosen.isEmpty());

            peerSaysHi(h, "busy1");
            // Bodyless messages are skipped, so the wait ends only on the first message that
            // carries text.
            h.waitFor("the auto-reply", () -> got.stream().anyMatch(x -> x.getBody() != null));
            Message reply = got.stream().filter(x -> x.getBody() != null).findFirst().get();
            // The body is undone in the reverse order of peerSaysHi: decrypt with the stanza id,
            // then URL-decode, then parse the JSON.
            JSONObject detail = new JSONObject(AppUtils.urlDecode(XmlUtils.decrypt(reply.getBody(), reply.getStanzaId())));
            assertEquals("auto_text", detail.getString("message_type"));
            // The reply text must equal the status picked in the list, as read back from the
            // preference.
            assertEquals(chosen, detail.getString("message"));
        }
    }

    /**
     * Sends a chat from the peer to the local user's address, built as username@ plus the XMPP
     * domain. The JSON payload is URL-encoded and then encrypted by XmlUtils with the stanza id,
     * so the id passed in must be the one set on the stanza. A text ChatContentElement is attached
     * as an extension.
     */
    private static void peerSaysHi(TwoUserHarness h, String id) throws Exception {
        Message m = new Message(h.me + "@" + h.servers.xmpp.domain(), Message.Type.chat);
        m.setStanzaId(id);
        m.setBody(XmlUtils.encrypt(AppUtils.urlEncode("{\"message_type\":\"text\",\"message\":\"hi\"}"), id));
        m.addExtension(new ChatContentElement("text", "", ""));
        h.peerConnection.sendStanza(m);
    }

    /** A tap on the switch: a down and an up event. */
    private static void tap(View view) {
        // A down at time 0 and an up at time 10, both at point 5,5 inside the view, go through
        // dispatchTouchEvent, so the switch's own touch handling runs rather than a direct call to
        // its click listener.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /**
     * Toggles mute all twice and checks notifications in both states.
     */
    @Test
    public void oneTapOnMuteAllSilencesThePeersMessagesAndASecondTapTurnsItOff() throws Exception {
        try (TwoUserHarness h = new TwoUserHarness("alice", "bob")) {
            h.connectMe();
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            SwitchCompat muteAll = settings.findViewById(R.id.btn_switch_mute_all);
            NotificationManager notifications = (NotificationManager) h.app.getSystemService(Context.NOTIFICATION_SERVICE);

            tap(muteAll);
            // One tap must change both the visible switch state and the stored flag.
            assertTrue(muteAll.isChecked() && PreferenceStore.instance.getBoolean("mute_all"));
            peerSaysHi(h, "muted1");
            // Waiting until the message is stored proves it arrived, so the empty notification
            // list checked below is not just delivery still in progress.
            h.waitFor("the muted message", () -> com.weldania.data.DaoManager.message.getMessage("muted1") != null);
            // The extra idle lets any notification posted through the main looper appear before
            // the emptiness check.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

            tap(muteAll);
            // After the second tap, neither the switch nor the preference may still be on.
            assertFalse(muteAll.isChecked() || PreferenceStore.instance.getBoolean("mute_all"));
            peerSaysHi(h, "heard1");
            // Exactly one notification is expected, so the muted message must not have been posted
            // late alongside the new one.
            h.waitFor("the notification", () -> shadowOf(notifications).getAllNotifications().size() == 1);
        }
    }

    /**
     * Log-out path from the dashboard's fifth tab through the confirm dialog.
     */
    @Test
    public void logOutFromTheProfileTabClearsTheSessionAndReturnsToSplash() throws Exception {
        try (TwoUserHarness h = new TwoUserHarness("alice", "bob")) {
            h.connectMe();
            // Seeds a device token so the test can see log-out clear it on the server.
            h.servers.rest.user(h.me).deviceToken = "push-token";
            DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // Drains every activity started during dashboard setup, so the one read at the end is
            // the one started by log-out.
            while (shadowOf(h.app).getNextStartedActivity() != null) { }
            ((android.support.v4.view.ViewPager) dashboard.findViewById(R.id.view_pager)).setCurrentItem(4, false);
            // Idling after the jump to index 4, the fifth page, lets that page's views exist
            // before the log-out button is looked up.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            dashboard.findViewById(R.id.logout_button).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // The log-out click opens a MaterialDialog, and the latest dialog shown is that
            // confirm.
            MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
            confirm.getActionButton(DialogAction.POSITIVE).performClick();
            // Waits for both the local flag to drop and the XMPP server to hold no session for the
            // user.
            h.waitFor("the log-out", () -> !PreferenceStore.instance.getBoolean("is_logged_in")
                    && h.servers.xmpp.sessionsOf(h.me).isEmpty());
            // Cleared values are checked as empty strings, not null, on the server record and in
            // the stored login.
            assertEquals("", h.servers.rest.user(h.me).deviceToken);
            assertEquals("", PreferenceStore.instance.getString("username"));
            assertEquals("", PreferenceStore.instance.getString("refresh_token"));
            // More looper time than the other steps lets posted navigation run before the started
            // activity is read.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            Intent next = shadowOf(h.app).getNextStartedActivity();
            assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        }
    }
}
