/*
 * Tests blocking and unblocking with TwoUserHarness, where the peer sends stanzas to the user over
 * its own XMPP connection. With ChatViewActivity open, the block menu item must set both the
 * Roster block flag and the REST user's blocked list. A message sent while blocked must never be
 * stored. Unblocking clears both and lets the next message through. peerSays builds the stanza the
 * way the app expects it, and blocked reads the roster row fresh each time.
 */
package com.veltatix.chat.activities;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.veltatix.chat.TwoUserHarness;
import com.veltatix.chat.watsup.R;
import com.weldania.data.DaoManager;
import com.weldania.model.Roster;
import com.weldania.utils.AppUtils;
import com.weldania.v2.ChatContentElement;
import com.weldania.v2.utils.XmlUtils;

import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Settings job: block and unblock from the chat's menu, over REST c75a/c85a and urn:xmpp:blocking. */
@RunWith(RobolectricTestRunner.class)
public class BlockContactTest {

    private static void peerSays(TwoUserHarness h, String id, String text) throws Exception {
        // Addressed to h.me on the server's domain, and sent from the peer's connection.
        Message m = new Message(h.me + "@" + h.servers.xmpp.domain(), Message.Type.chat);
        m.setStanzaId(id);
        // The JSON body is URL-encoded and then passed through XmlUtils.encrypt with the stanza
        // id, so the id and the body must stay paired.
        m.setBody(XmlUtils.encrypt(AppUtils.urlEncode("{\"message_type\":\"text\",\"message\":\"" + text + "\"}"), id));
        m.addExtension(new ChatContentElement("text", "", ""));
        h.peerConnection.sendStanza(m);
    }

    private static boolean blocked(TwoUserHarness h) {
        Roster roster = DaoManager.roster.findByJid(h.peerJid);
        // refresh reloads the row, so a block flag the app changed meanwhile is seen.
        roster.refresh();
        return Boolean.TRUE.equals(roster.getIsBlock());
    }

    @Test
    public void blockedContactsMessagesDoNotArriveUntilUnblocked() throws Exception {
        try (TwoUserHarness h = new TwoUserHarness("alice", "bob")) {
            h.connectMe();
            ChatViewActivity chat = Robolectric.buildActivity(ChatViewActivity.class, new Intent(h.app, ChatViewActivity.class)
                    .putExtra("jid", h.peerJid).putExtra("chat_type", "chat")).setup().get();
            peerSays(h, "before", "hello");
            h.waitFor("a message before blocking", () -> DaoManager.message.getMessage("before") != null);

            shadowOf(chat).clickMenuItem(R.id.action_block);
            h.waitFor("the block", () -> blocked(h) && h.servers.rest.user(h.me).blocked.contains(h.peer));
            peerSays(h, "while", "are you there");
            // A message that must not arrive cannot be waited for. Instead the main looper runs
            // for 1.5 seconds in 50 ms steps, and then the message must still be absent.
            long until = System.currentTimeMillis() + 1500;
            while (System.currentTimeMillis() < until) {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            }
            assertNull(DaoManager.message.getMessage("while"));

            // The menu is rebuilt so that it shows the unblock item for the blocked state before
            // that item is clicked.
            chat.invalidateOptionsMenu();
            shadowOf(chat).clickMenuItem(R.id.action_unblock);
            h.waitFor("the unblock", () -> !blocked(h) && !h.servers.rest.user(h.me).blocked.contains(h.peer));
            peerSays(h, "after", "back again");
            h.waitFor("a message after unblocking", () -> DaoManager.message.getMessage("after") != null);
        }
    }
}
