/*
 * End-to-end call tests in which the app under test acts as Alice's phone and a raw Smack
 * XMPPTCPConnection acts as Bob's phone; in the video test, a second VideoCallActivity in the same
 * process acts as Bob's call screen. Robolectric starts neither services nor activities by itself,
 * so helpers drain its queues: sendBobsSignals sends call intents addressed to Alice out over
 * Bob's connection and restarts the rest, and toAlicesScreen delivers started activities to
 * Alice's open screen as new intents. The tests check the call elements each side receives, screen
 * state and call timers, the local call records and Calls tab rows in DaoManager, and the server's
 * call logs in LegacyRows.
 */
package com.veltatix.chat.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.veltatix.chat.AppSession;
import com.github.nkzawa.socketio.client.IO;
import com.veltatix.chat.activities.AudioCallActivity;
import com.veltatix.chat.activities.DashboardActivity;
import com.veltatix.chat.activities.VideoCallActivity;
import com.veltatix.chat.utils.CallManager;
import com.veltatix.chat.watsup.R;
import com.weldania.ChatApplication;
import com.weldania.data.DaoManager;
import com.weldania.model.CallLogs;
import com.weldania.models.CallMessage;
import com.weldania.models.MessageDetail;
import com.weldania.utils.AppUtils;
import com.weldania.v2.CallElement;
import com.weldania.v2.XmppClient;
import com.weldania.v2.models.CallDetails;
import com.weldania.v2.utils.XmlUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import standin.CallRelayStandIn;
import standin.LegacyRows;
import standin.RestStandIn;

import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CallsTest {

    /**
     * These numbers are used as usernames and JID local parts; sign-in and addUser get them with a
     * leading "+".
     */
    private static final String ALICE = "8613800000001";
    private static final String BOB = "8613800000002";

    /** Bob's phone signals a call to Alice over XMPP, as CallInitiator's screens send it. */
    private static void call(XMPPTCPConnection bob, String to, String socketId, String type) throws Exception {
        // This is a normal-type message carrying a CallElement with status CALLING, as Alice's app
        // would receive for an incoming call.
        Message m = new Message(to);
        m.setType(Message.Type.normal);
        m.addExtension(new CallElement(socketId, "CALLING", type, "android", ""));
        bob.sendStanza(m);
    }

    /** The messages with a call element that reach a phone's chat client. */
    private static BlockingQueue<Message> callsTo(XMPPTCPConnection phone) {
        BlockingQueue<Message> calls = new LinkedBlockingQueue<>();
        // Only messages carrying a CallElement under the name call and namespace urn:xmpp:call are
        // queued. The listener stays on the connection, so each call to this method adds another
        // queue that keeps filling.
        phone.addAsyncStanzaListener(s -> {
            if (s.getExtension("call", "urn:xmpp:call") instanceof CallElement) {
                calls.add((Message) s);
            }
        }, new StanzaTypeFilter(Message.class));
        return calls;
    }

    private static CallElement call(Message m) {
        return (CallElement) m.getExtension("call", "urn:xmpp:call");
    }

    /**
     * Bob's phone, in this process beside Alice's app: the call signals his call screen hands to
     * the chat service (those addressed to Alice) go out on his own chat connection through the
     * app's XmppClient, as his chat service would send them; the others stay with Alice's service.
     */
    private static void sendBobsSignals(AppSession session, XMPPTCPConnection bobPhone, String aliceJid) {
        // Intents for Alice are collected first and restarted only after the loop. Restarting them
        // inside the loop would put them back in the queue being drained, and the loop would not
        // end.
        List<Intent> alices = new ArrayList<>();
        for (Intent next; (next = shadowOf(session.app).getNextStartedService()) != null; ) {
            // Only intents with the call action and call_details whose to-user is Alice go out
            // over Bob's connection. Every other intent is treated as Alice's own.
            CallDetails details = "call".equals(next.getAction()) ? next.getParcelableExtra("call_details") : null;
            if (details != null && aliceJid.equals(details.getToUser())) {
                new XmppClient().sendCallDetails(bobPhone, details);
            } else {
                alices.add(next);
            }
        }
        alices.forEach(session.app::startService);
    }

    /** The call screen is singleTask: what Alice's chat service starts for it reaches her open screen. */
    private static boolean toAlicesScreen(AppSession session, ActivityController<VideoCallActivity> screen) {
        // Every activity started in the meantime must be VideoCallActivity, otherwise the
        // assertion fails. Each one is given to Alice's screen through newIntent, as a singleTask
        // screen would receive it.
        for (Intent next; (next = shadowOf(session.app).getNextStartedActivity()) != null; ) {
            assertEquals(VideoCallActivity.class.getName(), next.getComponent().getClassName());
            screen.newIntent(next);
        }
        // This always returns true, so it can be chained with && in waitFor conditions purely for
        // its side effect.
        return true;
    }

    @Test
    public void aVideoCallFromAliceReachesBobWhoAnswersAndAfterBobHangsUpBothLogsHoldIt() throws Exception {
        try (AppSession session = new AppSession();
             CallRelayStandIn relay = AppSession.bound(() -> CallRelayStandIn.start(session.app))) {
            session.signIn("+" + ALICE, ALICE, "Alice");
            RestStandIn.User bob = session.servers.rest.addUser("+" + BOB, BOB, "Bob");
            String aliceJid = ALICE + "@" + session.servers.xmpp.domain();
            String bobJid = BOB + "@" + session.servers.xmpp.domain();
            XMPPTCPConnection bobPhone = session.connectAs(bob);
            BlockingQueue<Message> toBob = callsTo(bobPhone);
            // Microphone and camera are granted up front, so neither call screen stops on a
            // permission request.
            shadowOf(session.app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
            // The phones play the app's bundled ring sound.
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));

            // Alice calls Bob; her call screen joins the signalling server and signals the call.
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            // startVideoCall starts an activity from host, and the next line builds Alice's
            // VideoCallActivity from that recorded intent.
            new com.veltatix.chat.utils.CallInitiator(host, false, bobJid).startVideoCall();
            ActivityController<VideoCallActivity> alice = Robolectric.buildActivity(VideoCallActivity.class,
                    shadowOf(host).getNextStartedActivity()).setup();
            // Each poll forwards Alice's pending activity intents and ends once Bob's queue holds
            // the CALLING element.
            session.waitFor(() -> toAlicesScreen(session, alice) && !toBob.isEmpty(), 10);
            Message calling = toBob.poll();
            assertEquals("CALLING", call(calling).getCallStatus());
            assertEquals("video", call(calling).getCallType());
            // The socket id keys the whole call: both server logs and both Calls tab rows are
            // expected to carry it.
            String socketId = call(calling).getSocketId();

            // Bob's phone opens the screen its chat service opens for that call element. Each phone
            // has its own socket.io connection: the library's per-process cache is not shared.
            java.lang.reflect.Field managers = IO.class.getDeclaredField("managers");
            managers.setAccessible(true);
            ((Map<?, ?>) managers.get(null)).clear();
            // The ring intent copies the received element's caller, socket id, status and device
            // into extras, with call_type incoming_call. Only those extras matter, because the
            // activity is built as VideoCallActivity directly.
            Intent ring = new Intent(session.app, ChatApplication.getLoginActivityClass())
                    .putExtra("caller_id", XmlUtils.firstSegment(calling.getFrom()))
                    .putExtra("socket_id", socketId)
                    .putExtra("call_status", call(calling).getCallStatus())
                    .putExtra("call_type", "incoming_call")
                    .putExtra("caller_device", call(calling).getCallerDevice());
            VideoCallActivity bobScreen = Robolectric.buildActivity(VideoCallActivity.class, ring).setup().get();
            // Bob's screen has queued its signals during setup; they must be forwarded before
            // Alice can see them.
            sendBobsSignals(session, bobPhone, aliceJid);
            assertEquals(View.VISIBLE, bobScreen.findViewById(R.id.rl_incoming_call_layout).getVisibility());

            // Bob answers; both screens count the call time.
            bobScreen.findViewById(R.id.img_accept_incoming_call).performClick();
            sendBobsSignals(session, bobPhone, aliceJid);
            // A click listener on img_mute on both screens marks the call as connected on each
            // side.
            session.waitFor(() -> toAlicesScreen(session, alice)
                    && bobScreen.findViewById(R.id.img_mute).hasOnClickListeners()
                    && alice.get().findViewById(R.id.img_mute).hasOnClickListeners(), 10);
            assertEquals(View.GONE, bobScreen.findViewById(R.id.rl_incoming_call_layout).getVisibility());
            // Advancing the main looper by two seconds moves both call timers to 00:02.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals("00:02", ((TextView) bobScreen.findViewById(R.id.text_call_status)).getText().toString());
            assertEquals("00:02", ((TextView) alice.get().findViewById(R.id.text_call_status)).getText().toString());

            // Bob's signalling connection drops for a moment and comes back under a new socket id;
            // his camera switched off still reaches Alice's screen.
            Object bobsClient = ReflectionHelpers.getField(bobScreen, "videoClient");
            Object bobsId = ReflectionHelpers.getField(bobsClient, "ownId");
            Object manager = ((com.github.nkzawa.socketio.client.Socket) ReflectionHelpers.getField(bobsClient, "socket")).io();
            ((com.github.nkzawa.engineio.client.Socket) ReflectionHelpers.getField(manager, "engine")).close();
            session.waitFor(() -> !bobsId.equals(ReflectionHelpers.getField(bobsClient, "ownId")), 10);
            sendBobsSignals(session, bobPhone, aliceJid);
            // Turning off Bob's camera after the reconnect must still show the muted overlay on
            // Alice's screen. This shows the new socket id is known to her side.
            bobScreen.findViewById(R.id.img_mute_video).performClick();
            session.waitFor(() -> toAlicesScreen(session, alice)
                    && alice.get().findViewById(R.id.img_muted_overlay).getVisibility() == View.VISIBLE, 10);

            // Bob hangs up. From here Alice's phone acts, and its CallManager holds her call with Bob.
            bobScreen.findViewById(R.id.img_hangup_call).performClick();
            sendBobsSignals(session, bobPhone, aliceJid);
            CallManager.setCallerId(bobJid);
            // The wait ends once Alice's chat with Bob holds a message, which is the call record
            // checked below.
            session.waitFor(() -> toAlicesScreen(session, alice) && !DaoManager.message.getChatMessages(bobJid).isEmpty(), 10);
            // One more second lets both screens finish before isFinishing is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(bobScreen.isFinishing() && alice.get().isFinishing());

            // Both call logs hold the call: the server's, kept from the call elements, and each
            // phone's call record in the chat with the other.
            LegacyRows rows = LegacyRows.of(session.servers.xmpp);
            assertTrue(rows.callLog(ALICE).contains(socketId) && rows.callLog(BOB).contains(socketId));
            // Both phones share one process and one database. Alice's chat with Bob holds her
            // sent, outgoing record, and the chat under Alice's JID holds Bob's received, incoming
            // one.
            assertCallRecord(DaoManager.message.getChatMessages(bobJid), true, "outgoing_call");
            assertCallRecord(DaoManager.message.getChatMessages(aliceJid), false, "incoming_call");
            // And each phone's Calls tab row, under the call's socket id.
            List<String> tab = new ArrayList<>();
            // Each Calls tab row is flattened into one string and compared as a set, so order does
            // not matter. An example row is 8613800000002 outgoing_call video 1, then the socket
            // id, then 00:02.
            for (CallLogs log : DaoManager.callLog.getAllCallLogs()) {
                tab.add(log.getToUser() + " " + log.getInOutType() + " " + log.getCallType() + " " + log.getCallStatus() + " "
                        + log.getServerDbId() + " " + com.veltatix.chat.utils.DateFormatter.formatDurationBetween(log.getStartTime(), log.getEndTime()));
            }
            assertEquals(new HashSet<>(Arrays.asList(BOB + " outgoing_call video 1 " + socketId + " 00:02",
                    ALICE + " incoming_call video 1 " + socketId + " 00:02")), new HashSet<>(tab));
            bobPhone.disconnect();
        }
    }

    /**
     * The chat must hold exactly one message of type call_notification. Its body is parsed with
     * gson as a MessageDetail whose call part is checked for an answered video call lasting 00:02.
     */
    private static void assertCallRecord(List<com.weldania.model.Message> chat, boolean sent, String inOut) {
        assertEquals(1, chat.size());
        assertEquals("call_notification", chat.get(0).getMsgType());
        assertEquals(sent, chat.get(0).getIsSender());
        CallMessage record = AppUtils.gson().fromJson(chat.get(0).getMsgBody(), MessageDetail.class).getCall();
        assertEquals("video", record.getCallType());
        assertEquals(inOut, record.getInOutType());
        assertTrue(record.isAnswered());
        assertEquals("00:02", record.getCallDuration());
    }

    @Test
    public void anAudioCallReachesBobAsAnAudioCallAndHisBusyClosesAlicesScreen() throws Exception {
        try (AppSession session = new AppSession();
             CallRelayStandIn relay = AppSession.bound(() -> CallRelayStandIn.start(session.app))) {
            session.signIn("+" + ALICE, ALICE, "Alice");
            RestStandIn.User bob = session.servers.rest.addUser("+" + BOB, BOB, "Bob");
            String bobJid = BOB + "@" + session.servers.xmpp.domain();
            XMPPTCPConnection bobPhone = session.connectAs(bob);
            BlockingQueue<Message> toBob = callsTo(bobPhone);
            shadowOf(session.app).grantPermissions(Manifest.permission.RECORD_AUDIO);
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));

            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            new com.veltatix.chat.utils.CallInitiator(host, false, bobJid).startAudioCall();
            // An audio call starts AudioCallActivity rather than the video screen, which is
            // asserted before the screen is built.
            Intent started = shadowOf(host).getNextStartedActivity();
            assertEquals(AudioCallActivity.class.getName(), started.getComponent().getClassName());
            ActivityController<AudioCallActivity> alice = Robolectric.buildActivity(AudioCallActivity.class, started).setup();
            session.waitFor(() -> !toBob.isEmpty(), 10);
            CallElement calling = call(toBob.poll());
            assertEquals("CALLING", calling.getCallStatus());
            assertEquals("audio", calling.getCallType());

            // Bob's phone answers BUSY; Alice's chat service hands it to her open call screen.
            Message busy = new Message(ALICE + "@" + session.servers.xmpp.domain());
            busy.setType(Message.Type.normal);
            busy.addExtension(new CallElement(calling.getSocketId(), "BUSY", "audio", "android", ""));
            bobPhone.sendStanza(busy);
            // Each poll forwards Alice's started activities to her audio screen and ends once the
            // busy toast text is the latest toast.
            session.waitFor(() -> {
                for (Intent next; (next = shadowOf(session.app).getNextStartedActivity()) != null; ) {
                    alice.newIntent(next);
                }
                return session.app.getString(R.string.msg_call_busy).equals(ShadowToast.getTextOfLatestToast());
            }, 10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(alice.get().isFinishing());
            CallLogs log = DaoManager.callLog.getAllCallLogs().get(0);
            // The only log row is expected to read 8613800000002 outgoing_call audio 0. The status
            // here differs from the 1 seen in the answered video call.
            assertEquals(BOB + " outgoing_call audio 0", log.getToUser() + " " + log.getInOutType() + " " + log.getCallType() + " " + log.getCallStatus());
            bobPhone.disconnect();
        }
    }

    /** Bob calls Alice over XMPP; her phone opens the call screen and she declines: Bob hears BUSY. */
    private static Intent callAndDecline(AppSession session, XMPPTCPConnection bobPhone, String socketId) throws Exception {
        // A fresh listener is added for each call, so this queue only sees the replies that arrive
        // after it.
        BlockingQueue<Message> toBob = callsTo(bobPhone);
        // Earlier started activities are drained, so the next one recorded is this call's ring
        // screen.
        while (shadowOf(session.app).getNextStartedActivity() != null) { }
        call(bobPhone, ALICE + "@" + session.servers.xmpp.domain(), socketId, "video");
        // peekNextStartedActivity leaves the intent queued, so the next line can take it.
        session.waitFor(() -> shadowOf(session.app).peekNextStartedActivity() != null, 10);
        Intent screen = shadowOf(session.app).getNextStartedActivity();
        VideoCallActivity ringing = Robolectric.buildActivity(VideoCallActivity.class, screen).setup().get();
        ringing.findViewById(R.id.img_decline_incomming_call).performClick();
        // Matching on the socket id keeps a BUSY reply from an earlier decline from ending this
        // wait.
        session.waitFor(() -> toBob.stream().anyMatch(m -> socketId.equals(call(m).getSocketId()) && "BUSY".equals(call(m).getCallStatus())), 10);
        return screen;
    }

    @Test
    public void declinedIncomingCallsAreMissedCallsThatTheDashboardsCallsPageDeletesAndClears() throws Exception {
        try (AppSession session = new AppSession()) {
            session.signIn("+" + ALICE, ALICE, "Alice");
            RestStandIn.User bob = session.servers.rest.addUser("+" + BOB, BOB, "Bob");
            XMPPTCPConnection bobPhone = session.connectAs(bob);
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
            LegacyRows rows = LegacyRows.of(session.servers.xmpp);

            // An incoming call opens VideoCallActivity; declining it answers BUSY and logs a missed call.
            Intent screen = callAndDecline(session, bobPhone, "sock-1");
            assertEquals(VideoCallActivity.class.getName(), screen.getComponent().getClassName());
            assertEquals(BOB + "@" + session.servers.xmpp.domain(), screen.getStringExtra("caller_id"));
            assertEquals("sock-1", screen.getStringExtra("socket_id"));
            assertEquals("incoming_call", screen.getStringExtra("call_type"));
            // After the first decline exactly one missed call is counted. Three declines, with
            // sock-1 to sock-3, then fill Alice's server log.
            assertEquals(1, DaoManager.callLog.getMissedCallCount());
            callAndDecline(session, bobPhone, "sock-2");
            callAndDecline(session, bobPhone, "sock-3");
            bobPhone.disconnect();
            assertEquals(new HashSet<>(Arrays.asList("sock-1", "sock-2", "sock-3")), rows.callLog(ALICE));

            // The Dashboard's Calls item shows the log, under its own title, with clear in the menu.
            DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
            session.waitFor(() -> true, 1);
            Toolbar toolbar = dashboard.findViewById(R.id.toolbar);
            // The clear action is hidden before the Calls item is opened and becomes visible once
            // it is.
            assertTrue(!toolbar.getMenu().findItem(R.id.action_clear).isVisible());
            dashboard.findViewById(R.id.action_item4).performClick();
            session.waitFor(() -> true, 1);
            assertEquals(session.app.getString(R.string.title_calls), toolbar.getTitle().toString());
            assertTrue(toolbar.getMenu().findItem(R.id.action_clear).isVisible());
            RecyclerView list = logsOf(dashboard).findViewById(R.id.view_list_contacts);
            // The list is measured and laid out by hand so that its rows exist as children for the
            // long clicks below.
            list.measure(0, 0);
            list.layout(0, 0, 480, 800);
            assertEquals(3, list.getAdapter().getItemCount());

            // A long press selects one call; the action mode's delete, once confirmed, removes it.
            String second = DaoManager.callLog.getAllCallLogs().get(1).getServerDbId();
            list.getChildAt(1).performLongClick();
            session.waitFor(() -> true, 1);
            // Explore, another page, ends the selection: its toolbar has no delete to tap.
            dashboard.findViewById(R.id.action_item1).performClick();
            session.waitFor(() -> true, 1);
            View delete = dashboard.findViewById(R.id.action_delete);
            // Either the delete view is gone from the hierarchy or it is not shown; both count as
            // the selection having ended.
            assertTrue(delete == null || !delete.isShown());
            dashboard.findViewById(R.id.action_item4).performClick();
            session.waitFor(() -> true, 1);
            // After coming back to Calls, the row is selected again, and this time delete is
            // confirmed through the dialog's positive button.
            list.getChildAt(1).performLongClick();
            session.waitFor(() -> true, 1);
            dashboard.findViewById(R.id.action_delete).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            session.waitFor(() -> list.getAdapter().getItemCount() == 2, 10);
            // Three server entries minus the deleted one leaves two, and the deleted id must not
            // be among them.
            assertTrue(!rows.callLog(ALICE).contains(second) && rows.callLog(ALICE).size() == 2);

            // The menu's clear empties the log, here and on the server.
            shadowOf(dashboard).clickMenuItem(R.id.action_clear);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            session.waitFor(() -> DaoManager.callLog.getAllCallLogs().isEmpty(), 10);
            // Clearing empties both the local call logs and Alice's server log. The Calls page
            // then shows its empty view.
            assertTrue(rows.callLog(ALICE).isEmpty());
            assertEquals(View.VISIBLE, logsOf(dashboard).findViewById(R.id.text_empty_view).getVisibility());
        }
    }

    /** The Calls page's view, as the Dashboard's pager holds it. */
    private static View logsOf(DashboardActivity dashboard) {
        // The Calls page is the first CallLogsFragment among the activity's top-level fragments.
        // If the pager has not created it, an AssertionError is thrown.
        for (android.support.v4.app.Fragment page : dashboard.getSupportFragmentManager().getFragments()) {
            if (page instanceof CallLogsFragment) {
                return page.getView();
            }
        }
        throw new AssertionError("no Calls page");
    }

    @Test
    public void callingABlockedContactOffersTheUnblockAndPlacesNoCall() throws Exception {
        try (AppSession session = new AppSession()) {
            RestStandIn.User alice = session.signIn("+" + ALICE, ALICE, "Alice");
            RestStandIn.User bob = session.servers.rest.addUser("+" + BOB, BOB, "Bob");
            // Bob is added as Alice's contact and then put on her server-side blocked list, so
            // calling him hits the block.
            session.servers.rest.addContact(alice, bob);
            alice.blocked.add(BOB);
            String bobJid = BOB + "@" + session.servers.xmpp.domain();
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();

            com.veltatix.chat.utils.CallInitiator initiator = new com.veltatix.chat.utils.CallInitiator(host, true, bobJid);
            initiator.startVideoCall();
            // No call screen is started; the initiator waits for the unblock dialog's answer
            // instead.
            assertEquals(null, shadowOf(host).getNextStartedActivity());
            // A negative answer leaves Bob blocked.
            initiator.onDialogResult(com.veltatix.chat.views.CommonAlertDialog.DIALOG_TYPE.DIALOG_DUAL, false);
            assertTrue(alice.blocked.contains(BOB));

            // A positive answer unblocks Bob on the server and puts him in the local roster as
            // live_contact. Still no call screen is started.
            initiator.onDialogResult(com.veltatix.chat.views.CommonAlertDialog.DIALOG_TYPE.DIALOG_DUAL, true);
            session.waitFor(() -> alice.blocked.isEmpty() && DaoManager.roster.findByJid(bobJid) != null, 10);
            assertTrue(alice.blocked.isEmpty());
            assertEquals("live_contact", DaoManager.roster.findByJid(bobJid).getIsActiveType());
            assertEquals(null, shadowOf(host).getNextStartedActivity());
        }
    }
}
