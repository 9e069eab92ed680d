package com.veltatix.chat.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.veltatix.chat.AppSession;
import com.veltatix.chat.activities.VideoCallActivity;
import com.veltatix.chat.watsup.R;
import com.weldania.data.DaoManager;
import com.weldania.model.CallLogs;
import com.weldania.v2.CallElement;

import java.util.Arrays;
import java.util.HashSet;

import standin.LegacyRows;
import standin.RestStandIn;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallsTest {

    private static final String ALICE = "8613800000001";
    private static final String BOB = "8613800000002";

    /** Bob's phone signals a call to Alice over XMPP, as CallInitiator's screens send it. */
    private static void call(XMPPTCPConnection bob, String to, String socketId, String type) throws Exception {
        Message m = new Message(to);
        m.setType(Message.Type.normal);
        m.addExtension(new CallElement(socketId, "CALLING", type, "android", ""));
        bob.sendStanza(m);
    }

    @Test
    public void anIncomingVideoCallOverXmppOpensTheVideoCallScreen() throws Exception {
        try (AppSession session = new AppSession()) {
            session.signIn("+" + ALICE, ALICE, "Alice");
            RestStandIn.User bob = session.servers.rest.addUser("+" + BOB, BOB, "Bob");
            XMPPTCPConnection bobPhone = session.connectAs(bob);
            call(bobPhone, ALICE + "@" + session.servers.xmpp.domain(), "sock-1", "video");

            session.waitFor(() -> shadowOf(session.app).peekNextStartedActivity() != null, 10);
            Intent screen = shadowOf(session.app).getNextStartedActivity();
            assertEquals(VideoCallActivity.class.getName(), screen.getComponent().getClassName());
            assertEquals(BOB + "@" + session.servers.xmpp.domain(), screen.getStringExtra("caller_id"));
            assertEquals("sock-1", screen.getStringExtra("socket_id"));
            assertEquals("incoming_call", screen.getStringExtra("call_type"));
            assertEquals(new HashSet<>(Arrays.asList("sock-1")), LegacyRows.of(session.servers.xmpp).callLog(ALICE));
            bobPhone.disconnect();
        }
    }

    @Test
    public void callingABlockedContactOffersTheUnblockAndPlacesNoCall() throws Exception {
        try (AppSession session = new AppSession()) {
            RestStandIn.User alice = session.signIn("+" + ALICE, ALICE, "Alice");
            RestStandIn.User bob = session.servers.rest.addUser("+" + BOB, BOB, "Bob");
            session.servers.rest.addContact(alice, bob);
            alice.blocked.add(BOB);
            String bobJid = BOB + "@" + session.servers.xmpp.domain();
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();

            com.veltatix.chat.utils.CallInitiator initiator = new com.veltatix.chat.utils.CallInitiator(host, true, bobJid);
            initiator.startVideoCall();
            assertEquals(null, shadowOf(host).getNextStartedActivity());
            initiator.onDialogResult(com.veltatix.chat.views.CommonAlertDialog.DIALOG_TYPE.DIALOG_DUAL, false);
            assertTrue(alice.blocked.contains(BOB));

            initiator.onDialogResult(com.veltatix.chat.views.CommonAlertDialog.DIALOG_TYPE.DIALOG_DUAL, true);
            session.waitFor(() -> alice.blocked.isEmpty() && DaoManager.message.findByJid(bobJid) != null, 10);
            assertTrue(alice.blocked.isEmpty());
            assertEquals("live_contact", DaoManager.message.findByJid(bobJid).getIsActiveType());
            assertEquals(null, shadowOf(host).getNextStartedActivity());
        }
    }

    @Test
    public void deletingOneCallLogEntryKeepsTheOthersAndClearAllEmptiesTheLog() throws Exception {
        try (AppSession session = new AppSession()) {
            session.signIn("+" + ALICE, ALICE, "Alice");
            RestStandIn.User bob = session.servers.rest.addUser("+" + BOB, BOB, "Bob");
            XMPPTCPConnection bobPhone = session.connectAs(bob);
            LegacyRows rows = LegacyRows.of(session.servers.xmpp);
            for (String id : new String[] {"sock-1", "sock-2", "sock-3"}) {
                call(bobPhone, ALICE + "@" + session.servers.xmpp.domain(), id, "audio");
                // The app keeps no call log rows of its own making (see the report); these stand
                // for the three calls it took.
                com.weldania.ChatApplication.getDaoSession().getCallLogsDao().insert(
                        new CallLogs(null, BOB, "audio", "missed", "incoming", "1", "1", "1", id));
            }
            session.waitFor(() -> rows.callLog(ALICE).size() == 3, 10);
            bobPhone.disconnect();

            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            CallLogsFragment logs = new CallLogsFragment();
            logs.setRemoveListener(position -> { });
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, logs).commitNow();
            RecyclerView list = host.findViewById(R.id.view_list_contacts);
            list.measure(0, 0);
            list.layout(0, 0, 480, 800);
            assertEquals(3, list.getAdapter().getItemCount());

            String second = DaoManager.callLog.getAllCallLogs().get(1).getServerDbId();
            list.getChildAt(1).performLongClick();
            logs.showClearConfirm(false);
            logs.onDialogResult(null, true);
            session.waitFor(() -> list.getAdapter().getItemCount() == 2, 10);
            assertTrue(!rows.callLog(ALICE).contains(second) && rows.callLog(ALICE).size() == 2);

            logs.showClearConfirm(true);
            logs.onDialogResult(null, true);
            session.waitFor(() -> DaoManager.callLog.getAllCallLogs().isEmpty(), 10);
            assertTrue(rows.callLog(ALICE).isEmpty());
            assertEquals(View.VISIBLE, host.findViewById(R.id.text_empty_view).getVisibility());
        }
    }
}
