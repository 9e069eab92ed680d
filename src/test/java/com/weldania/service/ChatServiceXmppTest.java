/*
 * Runs ChatService against the XMPP server held by ChatHarness. Users are added on h.servers.xmpp
 * and the app signs in through h.signIn. Each step then polls with h.await until a broadcast, a
 * database row or a receipt appears, instead of sleeping for a fixed time. The first test uses a
 * second user from h.peer to send a message and checks the stored row and the returned receipt.
 * The second test checks that a bad password ends in the not-authorized broadcast.
 */
package com.weldania.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weldania.data.DaoManager;
import com.weldania.model.Message;
import com.weldania.models.MessageDetail;
import com.weldania.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sign-in through ChatService and XmppClient, an encrypted chat message and its receipt. */
@RunWith(RobolectricTestRunner.class)
public class ChatServiceXmppTest {

    @Test
    public void messageFromPeerIsStoredDecryptedAndTheSenderGetsTheReceipt() throws Exception {
        // try-with-resources closes the harness even when an assertion or an await fails.
        try (ChatHarness h = new ChatHarness()) {
            h.servers.xmpp.addUser("alice", "pw-a");
            h.servers.xmpp.addUser("bob", "pw-b");
            h.signIn("alice", "pw-a");
            h.await("alice logged in", () -> h.broadcast("com.veltatix.chat.login.callback"));
            assertTrue(ChatService.isConnectedAndAuthenticated());
            // bob is created only after alice's login is confirmed, so the message has a logged-in
            // receiver.
            ChatHarness.Peer bob = h.peer("bob", "pw-b");

            bob.sendText(h.jid("alice"), "mid-1", "hello alice & co");
            h.await("message stored", () -> DaoManager.message.findAnyMessage("mid-1") != null);
            Message stored = DaoManager.message.findAnyMessage("mid-1");
            // The stored body is MessageDetail JSON rather than the plain text, so the text is
            // read back through the app's own Gson.
            MessageDetail detail = AppUtils.gson().fromJson(stored.getMsgBody(), MessageDetail.class);
            assertEquals("hello alice & co", detail.getMessage());
            // The row is filed under the other party's jid, and getIsSender false marks it as
            // received.
            assertEquals(h.jid("bob"), stored.getChatUser());
            assertFalse(stored.getIsSender());
            // Awaited separately, since the receipt may reach bob after the row is stored; it must
            // carry the same id, mid-1.
            h.await("receipt at bob", () -> bob.delivered.contains("mid-1"));
        }
    }

    @Test
    public void wrongPasswordIsRefusedAndReportedAsNotAuthorized() throws Exception {
        try (ChatHarness h = new ChatHarness()) {
            h.servers.xmpp.addUser("alice", "pw-a");
            h.signIn("alice", "wrong");
            h.await("not-authorized broadcast", () -> h.broadcast("com.veltatix.chat.connection.not_authorized.called"));
            assertFalse(ChatService.isConnectedAndAuthenticated());
            // Checked after the refusal has arrived, so a login callback sent before or with it
            // would already show.
            assertFalse(h.broadcast("com.veltatix.chat.login.callback"));
        }
    }
}
