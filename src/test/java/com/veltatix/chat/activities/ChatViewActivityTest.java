/*
 * Drives ChatViewActivity for one-to-one text chat under Robolectric, with a ChatHarness that
 * holds the XMPP server and the peers. Each test builds its own harness in try-with-resources and
 * opens the chat through openChat. It then acts on the screen's views and waits on the message
 * store in DaoManager, on what the peer recorded, or on the header text. The helpers text and
 * shows turn a stored message body and a view tree into plain strings that the assertions compare.
 * The link-preview test also serves a page from a local JDK HttpServer, which is stopped in
 * finally whatever the outcome.
 */
package com.veltatix.chat.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.veltatix.chat.watsup.R;
import com.weldania.data.DaoManager;
import com.weldania.models.MessageDetail;
import com.weldania.service.ChatHarness;
import com.weldania.utils.AppUtils;
import com.weldania.v2.models.ChatMessage;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.jivesoftware.smackx.chatstates.ChatState;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** One-to-one text chat in ChatViewActivity against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ChatViewActivityTest {

    /**
     * Registers both users on the server and makes each a roster item of the other, then signs
     * alice in. It waits first for the login callback broadcast and then for the contact's stored
     * roster entry. The screen therefore opens on a signed-in user whose contact is already known
     * by jid.
     */
    static ChatViewActivity openChat(ChatHarness h, String with) throws Exception {
        h.servers.xmpp.addUser("alice", "pw-a");
        h.servers.xmpp.addUser(with, "pw-" + with);
        h.servers.xmpp.addRosterItem("alice", with, with);
        h.servers.xmpp.addRosterItem(with, "alice", "alice");
        h.signIn("alice", "pw-a");
        h.await("alice logged in", () -> h.broadcast("com.veltatix.chat.login.callback"));
        h.await("roster synced", () -> DaoManager.roster.findByJid(h.jid(with)) != null);
        // The intent carries the contact's full jid and "chat" as chat_type; the group tests pass
        // "groupchat" in the same extra.
        Intent intent = new Intent(h.app, ChatViewActivity.class).putExtra("jid", h.jid(with)).putExtra("chat_type", "chat");
        return h.open(ChatViewActivity.class, intent);
    }

    /**
     * A message body is URL-encoded JSON: it is decoded, parsed with the app's Gson into
     * MessageDetail, and only its message field is kept.
     */
    static String text(ChatMessage m) {
        return AppUtils.gson().fromJson(AppUtils.urlDecode(m.getMsgBody()), MessageDetail.class).getMessage();
    }

    /** Whether a laid-out view under root shows the text. */
    static boolean shows(View root, String text) {
        // Lays the tree out at 480 by 1600 pixels on every call, because a RecyclerView binds its
        // rows only during layout. Without this, a message that has only just arrived would have
        // no view to search.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        return contains(root, text);
    }

    /**
     * Depth-first search that stops at the first TextView whose text contains the string. The
     * match uses contains, not equals, so a row whose text holds more than the message still
     * counts.
     */
    private static boolean contains(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (contains(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Follows one message end to end. The message is sent, the peer's "received" receipt moves the
     * status to D and its "seen" receipt moves it to S. A reply from the peer must then appear in
     * the list and be answered with a seen receipt.
     */
    @Test
    public void typedMessageReachesPeerAndTicksMoveToDeliveredThenSeen() throws Exception {
        try (ChatHarness h = new ChatHarness()) {
            ChatViewActivity chat = openChat(h, "bob");
            ChatHarness.Peer bob = h.peer("bob", "pw-bob");
            EditText input = chat.findViewById(R.id.edit_chat_msg);
            // The text includes escaped non-ASCII characters, which must survive encoding and
            // reach the peer unchanged.
            input.setText("hi bob \uD83D\uDE00");
            chat.findViewById(R.id.image_chat_send).performClick();
            h.await("bob receives", () -> !bob.received.isEmpty());
            ChatMessage got = bob.received.get(0);
            assertEquals("hi bob \uD83D\uDE00", text(got));
            // The input box is empty once the message has gone out.
            assertEquals("", input.getText().toString());
            String mid = got.getMid();
            // The stored copy, found by the mid the peer received, is marked as sent by this user.
            assertTrue(DaoManager.message.findAnyMessage(mid).getIsSender());

            // The seen receipt goes out only after the delivered status has been observed, so each
            // status step is checked on its own.
            bob.receipt(h.jid("alice"), mid, "received");
            h.await("delivered tick", () -> "D".equals(DaoManager.message.findAnyMessage(mid).getStatus()));
            bob.receipt(h.jid("alice"), mid, "seen");
            h.await("seen tick", () -> "S".equals(DaoManager.message.findAnyMessage(mid).getStatus()));

            bob.sendText(h.jid("alice"), "from-bob-1", "hello alice");
            RecyclerView list = chat.findViewById(R.id.view_chat_list);
            // Because shows lays the list out again on each try, the wait also sees rows bound
            // after the message arrived.
            h.await("shown in alice's list", () -> shows(list, "hello alice"));
            // The earlier outgoing message is still listed beside the incoming one.
            assertTrue(shows(list, "hi bob \uD83D\uDE00"));
            // With the chat open, the app answers the incoming message with a seen receipt for its
            // id.
            h.await("seen receipt at bob", () -> bob.seen.contains("from-bob-1"));
        }
    }

    /**
     * On an empty chat, the message box must sit at the window's bottom edge. A message of spaces
     * only must not be queued, and the input keeps its text.
     */
    @Test
    public void blankMessageIsNotSentAndTheEmptyChatKeepsTheMessageBoxAtTheBottomEdge() throws Exception {
        try (ChatHarness h = new ChatHarness()) {
            ChatViewActivity chat = openChat(h, "bob");
            // Lays the whole window out at the display size, so that the box's position in the
            // window is computed.
            View screen = chat.getWindow().getDecorView();
            DisplayMetrics size = chat.getResources().getDisplayMetrics();
            screen.measure(View.MeasureSpec.makeMeasureSpec(size.widthPixels, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(size.heightPixels, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, size.widthPixels, size.heightPixels);
            View box = chat.findViewById(R.id.view_chat);
            int[] at = new int[2];
            box.getLocationInWindow(at);
            // The box's top plus its height equals the display height, which means its bottom edge
            // is flush with the bottom of the screen.
            assertEquals(size.heightPixels, at[1] + box.getHeight());
            EditText input = chat.findViewById(R.id.edit_chat_msg);
            input.setText("   ");
            chat.findViewById(R.id.image_chat_send).performClick();
            // Gives queued work a chance to run before the pending count is read, so a send that
            // did happen would show up.
            h.pump();
            assertEquals(0, DaoManager.message.getPendingMessages().size());
            assertEquals("   ", input.getText().toString());
        }
    }

    /**
     * A message of a type with no row of its own, here "poll", must still appear in the list with
     * its text.
     */
    @Test
    public void aMessageOfATypeThisAppHasNoRowForIsListedAsText() throws Exception {
        try (ChatHarness h = new ChatHarness()) {
            ChatViewActivity chat = openChat(h, "bob");
            ChatHarness.Peer bob = h.peer("bob", "pw-bob");
            bob.send(h.jid("alice"), "from-bob-poll", "poll", "lunch at noon?");
            RecyclerView list = chat.findViewById(R.id.view_chat_list);
            h.await("shown in alice's list", () -> shows(list, "lunch at noon?"));
        }
    }

    /**
     * Checks the header in both directions. Presence shows "online", the peer's composing state
     * shows as typing, alice's typing reaches the peer as composing, and the peer disconnecting
     * turns the header into a last-seen line.
     */
    @Test
    public void typingStateAndLastSeenShowInTheHeaderBothWays() throws Exception {
        try (ChatHarness h = new ChatHarness()) {
            h.servers.xmpp.addUser("bob", "pw-bob");
            ChatHarness.Peer bob = h.peer("bob", "pw-bob");
            ChatViewActivity chat = openChat(h, "bob");
            TextView header = chat.findViewById(R.id.text_last_seen);
            // The header reads "online" once the peer's connection is up.
            h.await("bob online", () -> "online".equals(header.getText().toString()));

            // bob keeps typing until the header shows it (a late last-activity answer may overwrite it once)
            h.await("bob typing", () -> {
                // The state is sent again on every check, so if the header is overwritten, a fresh
                // composing state follows.
                bob.client.sendChatState(h.jid("alice"), ChatState.composing, bob.connection);
                return "typing\u2026".equals(header.getText().toString());
            });
            ((EditText) chat.findViewById(R.id.edit_chat_msg)).setText("h");
            // A single character in the box is enough for the app to send composing to the peer.
            h.await("alice typing at bob", () -> bob.states.contains("composing"));

            bob.connection.disconnect();
            // Only the prefix is checked, because the time that follows it varies.
            h.await("bob last seen", () -> header.getText().toString().startsWith("last seen "));
        }
    }

    /**
     * Serves one HTML page that has both a plain title and an og:title, plus a description. The
     * preview must show the og:title with its entity decoded, and the description.
     */
    @Test
    public void linkIsPreviewedFromThePageAndTheMessageCarriesThePreview() throws Exception {
        // Port 0 lets the system pick a free port; the URL is built later from the bound address.
        HttpServer site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] page = ("<html><head><title>Plain title</title><meta property=\"og:title\" content=\"Loopback &amp; Co\">"
                + "<meta name=\"description\" content=\"A page served in the test\"></head><body>hi</body></html>").getBytes("UTF-8");
        site.createContext("/page", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        site.start();
        try (ChatHarness h = new ChatHarness()) {
            ChatViewActivity chat = openChat(h, "bob");
            ChatHarness.Peer bob = h.peer("bob", "pw-bob");
            String url = "http://127.0.0.1:" + site.getAddress().getPort() + "/page";
            ((EditText) chat.findViewById(R.id.edit_chat_msg)).setText("look " + url);
            View preview = chat.findViewById(R.id.link_preview_view);
            h.await("preview shown", () -> preview.getVisibility() == View.VISIBLE);
            // The &amp; entity in the page must reach the preview as a plain ampersand.
            assertTrue(shows(preview, "Loopback & Co"));
            assertTrue(shows(preview, "A page served in the test"));

            // After the send, the preview's title travels inside the MessageDetail and the preview
            // view is hidden.
            chat.findViewById(R.id.image_chat_send).performClick();
            h.await("bob receives", () -> !bob.received.isEmpty());
            MessageDetail detail = AppUtils.gson().fromJson(AppUtils.urlDecode(bob.received.get(0).getMsgBody()), MessageDetail.class);
            assertEquals("look " + url, detail.getMessage());
            assertEquals("Loopback & Co", detail.getLinkPreview().getLink_preview_title());
            assertEquals(View.GONE, preview.getVisibility());

            // A preview the user closes is not sent with the message.
            ((EditText) chat.findViewById(R.id.edit_chat_msg)).setText("again " + url);
            h.await("preview shown again", () -> preview.getVisibility() == View.VISIBLE);
            // Closing the preview drops it, so the second message's detail has no link preview at
            // all.
            chat.findViewById(R.id.close_link_preview).performClick();
            chat.findViewById(R.id.image_chat_send).performClick();
            h.await("bob receives again", () -> bob.received.size() == 2);
            MessageDetail plain = AppUtils.gson().fromJson(AppUtils.urlDecode(bob.received.get(1).getMsgBody()), MessageDetail.class);
            assertEquals("again " + url, plain.getMessage());
            assertNull(plain.getLinkPreview());
        } finally {
            // Stops the server with no delay, whether or not an assertion failed.
            site.stop(0);
        }
    }
}
