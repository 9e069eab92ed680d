/*
 * Robolectric tests of the push path. Each test builds an AppSession, prepares server or caller
 * state, then hands a JPush custom message to the app's receiver through deliver and checks what
 * the app stored, showed or started. Chat pushes are followed end to end: a message sent by a
 * Smack client, the push extras the XMPP server records, the saved message and its notification,
 * and the chat screen a tap reaches. Call and group pushes carry their payload in the extras
 * themselves. The last test checks that pushes whose message cannot be fetched or decrypted leave
 * no row and no notification.
 */
package com.veltatix.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.veltatix.chat.activities.ChatViewActivity;
import com.veltatix.chat.activities.SplashActivity;
import com.weldania.data.DaoManager;
import com.weldania.utils.AppUtils;
import com.weldania.v2.utils.XmlUtils;

import java.util.List;

import cn.jpush.android.api.CustomMessage;
import standin.LegacyRows;
import standin.RestStandIn;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** The push cloud hands a custom message to the app's JPush receiver. */
    static void deliver(AppSession session, String extras) {
        CustomMessage message = new CustomMessage();
        message.extra = extras;
        new JPushReceiver().onMessage(session.app, message);
    }

    @Test
    public void afterLoginTheDashboardSendsThisInstallsRegistrationIdAsTheDeviceToken() throws Exception {
        try (AppSession session = new AppSession()) {
            RestStandIn.User alice = session.signIn("+8613800000001", "alice", "Alice");
            com.veltatix.chat.activities.DashboardActivity dashboard =
                    Robolectric.buildActivity(com.veltatix.chat.activities.DashboardActivity.class).setup().get();
            // The user allows the permissions the Dashboard asks for.
            org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(dashboard).getLastRequestedPermission();
            shadowOf(session.app).grantPermissions(asked.requestedPermissions);
            // A new int array is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so
            // every requested permission is reported as granted.
            int[] granted = new int[asked.requestedPermissions.length];
            dashboard.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
            // The device token starts empty and is filled only when the app sends one to the REST
            // server, so the wait ends once the Dashboard has sent it.
            session.waitFor(() -> !alice.deviceToken.isEmpty(), 10);
            // The expected value is read from JPush when the assert runs, so the test holds for
            // whatever registration id this install got.
            assertEquals(cn.jpush.android.api.JPushInterface.getRegistrationID(session.app), alice.deviceToken);
        }
    }

    @Test
    public void aChatForAnOfflineUserArrivesByPushAndItsNotificationOpensTheChat() throws Exception {
        try (AppSession session = new AppSession()) {
            session.account("+8613800000001", "alice", "Alice");
            RestStandIn.User bob = session.servers.rest.addUser("+8613800000002", "bob", "Bob");
            // Bob is in Alice's contacts, on the server and as the contact list fetched at sign-up
            // leaves him on the phone.
            session.servers.rest.addContact(session.me, bob);
            com.weldania.v2.models.Contact contact = new com.weldania.v2.models.Contact();
            contact.setJid("bob@" + session.servers.xmpp.domain());
            contact.setName("bob");
            contact.setNickName("Bob");
            contact.setIsActiveType("live_contact");
            DaoManager.roster.syncContact(contact, "chat");
            // Only bob gets a chat connection in this test; the app's own user has none, which is
            // what makes the message travel by push.
            XMPPTCPConnection bobClient = session.connectAs(bob);
            Message chat = new Message("alice@" + session.servers.xmpp.domain(), Message.Type.chat);
            chat.setStanzaId("push-1");
            // The body is URL-encoded JSON encrypted with the stanza id as second argument, the
            // same id the receiver has to use to read it.
            chat.setBody(XmlUtils.encrypt(AppUtils.urlEncode("{\"message\":\"are you there?\",\"message_type\":\"text\"}"), "push-1"));
            bobClient.sendStanza(chat);

            LegacyRows push = LegacyRows.of(session.servers.xmpp);
            String[] extras = new String[1];
            // A lambda can only capture effectively final locals, so the one-element array carries
            // out the extras; nextPush gives null until the server has recorded a push for the
            // user.
            session.waitFor(() -> (extras[0] = push.nextPush("alice")) != null, 10);
            bobClient.disconnect();
            deliver(session, extras[0]);

            // The row may appear only after deliver returns, so it is polled rather than checked
            // once.
            session.waitFor(() -> DaoManager.message.findAnyMessage("push-1") != null, 10);
            assertTrue(DaoManager.message.findAnyMessage("push-1").getMsgBody().contains("are you there?"));
            // Fetching the message for the push must leave nothing queued for the user in the
            // server's offline store.
            assertTrue(session.servers.xmpp.offlineMessages("alice").isEmpty());

            NotificationManager manager = (NotificationManager) session.app.getSystemService(Context.NOTIFICATION_SERVICE);
            List<Notification> shown = shadowOf(manager).getAllNotifications();
            assertEquals(1, shown.size());
            // The notification's content intent is a PendingIntent; its saved intent is what a tap
            // would start.
            Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
            assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
            assertEquals("bob@" + session.servers.xmpp.domain(), tap.getStringExtra("jid"));

            // The tap is replayed by starting SplashActivity with that same intent; the splash
            // screen is expected to pass the jid on to ChatViewActivity.
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, tap).setup().get();
            session.waitFor(() -> shadowOf(session.app).peekNextStartedActivity() != null, 10);
            Intent chatScreen = shadowOf(session.app).getNextStartedActivity();
            assertEquals(ChatViewActivity.class.getName(), chatScreen.getComponent().getClassName());
            assertEquals("bob@" + session.servers.xmpp.domain(), chatScreen.getStringExtra("jid"));
        }
    }

    @Test
    public void aCallPushOpensTheCallScreenOnceTheCallerAnswersItsPing() throws Exception {
        try (AppSession session = new AppSession();
             standin.CallRelayStandIn relay = AppSession.bound(() -> standin.CallRelayStandIn.start(session.app))) {
            session.account("+8613800000001", "alice", "Alice");
            // The caller's call screen waits on the signalling server and answers pings.
            java.util.concurrent.BlockingQueue<String> callerId = new java.util.concurrent.LinkedBlockingQueue<>();
            com.github.nkzawa.socketio.client.IO.Options options = new com.github.nkzawa.socketio.client.IO.Options();
            // forceNew gives this socket its own connection instead of sharing one the client
            // library keeps for the same URL.
            options.forceNew = true;
            com.github.nkzawa.socketio.client.Socket caller = com.github.nkzawa.socketio.client.IO.socket(session.app.getString(com.veltatix.chat.watsup.R.string.call_server_url), options);
            // The server sends this socket's id in an "id" event; the queue lets the test block
            // until it arrives.
            caller.on("id", a -> callerId.add(String.valueOf(a[0])));
            caller.on("message", a -> {
                org.json.JSONObject m = (org.json.JSONObject) a[0];
                if ("ping".equals(m.optString("type"))) {
                    try {
                        // The pong goes back to the pinging socket, and peek leaves this socket's
                        // id in the queue for any later ping.
                        caller.emit("message", new org.json.JSONObject().put("to", m.getString("from")).put("type", "pong").put("from", callerId.peek()));
                    } catch (org.json.JSONException e) {
                        throw new AssertionError(e);
                    }
                }
            });
            caller.connect();
            // Waits up to 10 s; poll returns null on timeout, and that null would then go out as
            // the push's socket id.
            String socketId = callerId.poll(10, java.util.concurrent.TimeUnit.SECONDS);

            JsonObject call = new JsonObject();
            call.addProperty("type", "call");
            call.addProperty("call_status", "CALLING");
            call.addProperty("caller_id", "bob@localhost");
            call.addProperty("socket_id", socketId);
            call.addProperty("call_type", "audio");
            call.addProperty("caller_device", "android");
            // The push names the caller's socket, so the app's ping reaches the handler above, and
            // the call screen is expected only after that pong.
            deliver(session, call.toString());

            session.waitFor(() -> shadowOf(session.app).peekNextStartedActivity() != null, 10);
            Intent screen = shadowOf(session.app).getNextStartedActivity();
            assertEquals(com.veltatix.chat.activities.AudioCallActivity.class.getName(), screen.getComponent().getClassName());
            assertEquals("bob@localhost", screen.getStringExtra("caller_id"));
            assertEquals(socketId, screen.getStringExtra("socket_id"));
            caller.disconnect();
        }
    }

    @Test
    public void aGroupPushIsSavedWithTheMessageItCarries() throws Exception {
        try (AppSession session = new AppSession()) {
            session.account("+8613800000001", "alice", "Alice");
            // The push names the sender in its title and carries the encrypted message itself.
            JsonObject group = new JsonObject();
            group.addProperty("type", "message");
            group.addProperty("chat_type", "groupchat");
            group.addProperty("title", "Bob");
            group.addProperty("message_id", "group-1");
            group.addProperty("message_content", XmlUtils.encrypt(AppUtils.urlEncode("{\"message\":\"hello room\",\"message_type\":\"text\"}"), "group-1"));
            group.addProperty("user_jid", "room@mix.localhost");
            group.addProperty("sent_from", "bob@localhost");
            // Milliseconds times 1000, so the time is sent in microseconds.
            group.addProperty("message_time", String.valueOf(System.currentTimeMillis() * 1000));
            deliver(session, group.toString());

            session.waitFor(() -> DaoManager.message.findAnyMessage("group-1") != null, 10);
            assertTrue(DaoManager.message.findAnyMessage("group-1").getMsgBody().contains("hello room"));
        }
    }

    @Test
    public void pushesWhoseMessageCannotBeHadOrReadAreDropped() throws Exception {
        try (AppSession session = new AppSession()) {
            session.account("+8613800000001", "alice", "Alice");
            // A chat push for a message the server does not hold.
            JsonObject chat = new JsonObject();
            chat.addProperty("type", "message");
            chat.addProperty("chat_type", "chat");
            chat.addProperty("title", "Bob");
            chat.addProperty("message_id", "gone-1");
            chat.addProperty("user_jid", "bob@localhost");
            // No message with this id is on the server and the push carries no body, so there is
            // nothing to save.
            deliver(session, chat.toString());
            // A group push whose body does not decrypt with its message id.
            JsonObject group = new JsonObject();
            group.addProperty("type", "message");
            group.addProperty("chat_type", "groupchat");
            // The title is encrypted under "another-id", so decrypting with the message id "bad-1"
            // cannot give it back.
            group.addProperty("title", XmlUtils.encrypt("{\"message\":\"x\"}", "another-id"));
            group.addProperty("message_id", "bad-1");
            group.addProperty("user_jid", "room@mix.localhost");
            deliver(session, group.toString());
            // A dropped push has no condition to poll for, so a fixed pause is given before the
            // asserts.
            Thread.sleep(500);
            session.pump();

            assertNull(DaoManager.message.findAnyMessage("gone-1"));
            assertNull(DaoManager.message.findAnyMessage("bad-1"));
            NotificationManager manager = (NotificationManager) session.app.getSystemService(Context.NOTIFICATION_SERVICE);
            // Neither dropped push may post a notification.
            assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        }
    }
}
