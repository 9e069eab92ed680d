/*
 * Drives the chat screen's message-selection actions under Robolectric: recall, delete, clear
 * chat, forward, star and reply, each checked against what a peer or the stored messages see
 * afterwards. Each test opens the chat with bob through ChatViewActivityTest.openChat inside a
 * ChatHarness that the try-with-resources closes. The helpers are meant to be used in order. send
 * types and sends a text and waits for bob to receive it. longPress selects that message's row.
 * action then taps an item of the selection menu, and dialog returns the confirmation that
 * appears. action asserts that an action mode exists, so a message must be selected first with
 * longPress.
 */
package com.veltatix.chat.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.view.ViewParent;
import android.widget.EditText;

import com.veltatix.chat.watsup.R;
import com.veltatix.chat.starredmessages.StarredMessagesActivity;
import com.weldania.data.DaoManager;
import com.weldania.service.ChatHarness;
import com.weldania.models.MessageDetail;
import com.weldania.utils.AppUtils;
import com.weldania.utils.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Message actions in ChatViewActivity against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class MessageActionsTest {

    /** Types and sends a text; returns its id once bob has it. */
    static String send(ChatHarness h, ChatViewActivity chat, ChatHarness.Peer bob, String text) throws Exception {
        // The count is taken before typing so that the wait below detects a new arrival, and the
        // newest entry is then taken as this text; another message reaching bob in the meantime
        // would give the wrong id.
        int before = bob.received.size();
        ((EditText) chat.findViewById(R.id.edit_chat_msg)).setText(text);
        chat.findViewById(R.id.image_chat_send).performClick();
        // The string only labels the wait, while the lambda is the condition it waits on.
        h.await("bob receives " + text, () -> bob.received.size() > before);
        return bob.received.get(bob.received.size() - 1).getMid();
    }

    /** Long-presses the row showing text, as a user selects a message. */
    static void longPress(ChatHarness h, ChatViewActivity chat, String text) throws Exception {
        View list = chat.findViewById(R.id.view_chat_list);
        // Up to five tries are made, each searching the list again for a fresh row, and the method
        // throws below once all five fail.
        for (int attempt = 0; attempt < 5; attempt++) {
            // A one-slot array lets the lambda hand the found view out, because a lambda cannot
            // assign a local; when await returns, row[0] holds a TextView whose text contains the
            // wanted string.
            View[] row = new View[1];
            h.await("row " + text, () -> ChatViewActivityTest.shows(list, text) && (row[0] = find(list, text)) != null);
            View view = row[0];
            // The text view itself may not take long clicks, so the loop climbs to parents until
            // one reports that it handled the long click or the parent is no longer a View.
            for (ViewParent v = view.getParent(); !view.performLongClick() && v instanceof View; v = v.getParent()) {
                view = (View) v;
            }
            // Queued main-thread work runs here so that selectedMessageIds and actionMode show the
            // click's effect; success below needs exactly one selected id whose stored body, once
            // URL-decoded, contains the text.
            h.pump();
            // A row rebound while the list settled may select another message: then select again.
            if (chat.selectedMessageIds.size() == 1 && AppUtils.urlDecode(
                    DaoManager.message.findAnyMessage(chat.selectedMessageIds.get(0)).getMsgBody()).contains(text)) {
                return;
            }
            // A wrong selection is dropped by finishing the action mode, so the next attempt
            // starts with nothing selected; actionMode is null if the long click started no
            // selection at all.
            if (chat.actionMode != null) {
                chat.actionMode.finish();
                h.pump();
            }
        }
        throw new AssertionError("could not select " + text);
    }

    /**
     * Searches depth-first in child index order, including the root, and returns the first
     * TextView or subclass whose text contains the substring, or null if none does.
     */
    static View find(View root, String text) {
        if (root instanceof android.widget.TextView && ((android.widget.TextView) root).getText().toString().contains(text)) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps an item of the selection's action bar. */
    static void action(ChatHarness h, ChatViewActivity chat, int id) {
        assertNotNull("no selection", chat.actionMode);
        Menu menu = chat.actionMode.getMenu();
        // Calls the activity's action-mode callback directly with the menu item rather than
        // clicking through the action bar's views, then pumps so that any dialog or activity start
        // takes effect.
        chat.onActionItemClicked(chat.actionMode, menu.findItem(id));
        h.pump();
    }

    /**
     * getLatestDialog gives the most recently created dialog, so the isShowing check makes a
     * dialog that was already dismissed fail here instead of returning it.
     */
    static AlertDialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof AlertDialog && d.isShowing());
        return (AlertDialog) d;
    }

    @Test
    public void recallReachesTheOtherSideAndAPeerRecallReplacesTheRow() throws Exception {
        try (ChatHarness h = new ChatHarness()) {
            ChatViewActivity chat = ChatViewActivityTest.openChat(h, "bob");
            ChatHarness.Peer bob = h.peer("bob", "pw-bob");
            // A non-zero recall_time keeps the recall choice open in the delete dialog; the next
            // test stores "0" to see it refused.
            PreferenceStore.instance.saveString("recall_time", "5");
            String mid = send(h, chat, bob, "oops");
            longPress(h, chat, "oops");
            action(h, chat, R.id.action_delete);
            // The neutral button of the delete dialog is the recall choice, and it must reach
            // bob's recalled list and also flag the sender's stored copy.
            dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            h.await("recall at bob", () -> bob.recalled.contains(mid));
            assertTrue(DaoManager.message.findAnyMessage(mid).getIsRecall());

            // Here the roles are reversed: bob sends b-1, and the receipt of kind "recall"
            // carrying that same id must replace the row's text with the recalled notice.
            bob.sendText(h.jid("alice"), "b-1", "mine to take back");
            View list = chat.findViewById(R.id.view_chat_list);
            h.await("bob's row", () -> ChatViewActivityTest.shows(list, "mine to take back"));
            bob.receipt(h.jid("alice"), "b-1", "recall");
            h.await("row recalled", () -> ChatViewActivityTest.shows(list, "This message was recalled"));
            assertFalse(ChatViewActivityTest.shows(list, "mine to take back"));
        }
    }

    @Test
    public void recallPastRecallTimeIsRefusedAndDeleteOnlySyncsOwnDevices() throws Exception {
        try (ChatHarness h = new ChatHarness()) {
            ChatViewActivity chat = ChatViewActivityTest.openChat(h, "bob");
            ChatHarness.Peer bob = h.peer("bob", "pw-bob");
            ChatHarness.Peer otherDevice = h.peer("alice", "pw-a");
            PreferenceStore.instance.saveString("recall_time", "0");
            String mid = send(h, chat, bob, "too late");
            // Status "A" is awaited so that the message has been acknowledged before the delete
            // dialog checks the recall window.
            h.await("acknowledged", () -> "A".equals(DaoManager.message.findAnyMessage(mid).getStatus()));
            longPress(h, chat, "too late");
            action(h, chat, R.id.action_delete);
            // With a zero recall time the recall button is GONE, which leaves the positive button
            // to delete only.
            assertEquals(View.GONE, dialog().getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
            dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The deletion goes to the second peer logged in as alice, while bob's recalled list
            // must stay empty.
            h.await("delete reaches alice's other device", () -> otherDevice.deleted.contains(mid));
            assertFalse(ChatViewActivityTest.shows(chat.findViewById(R.id.view_chat_list), "too late"));
            assertTrue(bob.recalled.isEmpty());

            bob.sendText(h.jid("alice"), "b-2", "still here");
            h.await("bob's row", () -> ChatViewActivityTest.shows(chat.findViewById(R.id.view_chat_list), "still here"));
            // The action_menu item brings up a confirmation whose positive button clears this
            // chat; the clear then reaches alice's other device keyed by bob's jid.
            shadowOf(chat).clickMenuItem(R.id.action_menu);
            h.pump();
            dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            h.await("clear reaches alice's other device", () -> otherDevice.cleared.contains(h.jid("bob")));
        }
    }

    @Test
    public void forwardingToAContactSendsThemANewMessage() throws Exception {
        try (ChatHarness h = new ChatHarness()) {
            // carol is added to the server and to alice's roster before the chat opens, and the
            // await below makes sure the local roster holds her before the forward list is
            // searched.
            h.servers.xmpp.addUser("carol", "pw-carol");
            h.servers.xmpp.addRosterItem("alice", "carol", "carol");
            ChatViewActivity chat = ChatViewActivityTest.openChat(h, "bob");
            ChatHarness.Peer bob = h.peer("bob", "pw-bob");
            ChatHarness.Peer carol = h.peer("carol", "pw-carol");
            h.await("carol in contacts", () -> DaoManager.roster.findByJid(h.jid("carol")) != null);
            bob.sendText(h.jid("alice"), "b-fwd", "pass it on");
            longPress(h, chat, "pass it on");
            action(h, chat, R.id.action_forward);

            // The forward action starts ForwardMessageActivity through the application, and the
            // shadow records that start so the test can open the same intent.
            Intent next = shadowOf(h.app).getNextStartedActivity();
            assertEquals(ForwardMessageActivity.class.getName(), next.getComponent().getClassName());
            ForwardMessageActivity forward = h.open(ForwardMessageActivity.class, next);
            ViewPager pages = forward.findViewById(R.id.view_pager);
            // The second page of the pager is where this test expects carol to be listed.
            pages.setCurrentItem(1);
            h.await("carol listed", () -> ChatViewActivityTest.shows(pages, "carol"));
            View row = find(pages, "carol");
            // The loop climbs from the name text to the row view that is a direct child of the
            // RecyclerView, and the click is performed on that row.
            while (!(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            row.performClick();
            h.pump();
            dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            h.pump();

            // Confirming the forward starts a chat with carol, whose jid is the extra; opening
            // that chat is what sends the copy to her.
            next = shadowOf(h.app).getNextStartedActivity();
            assertEquals(h.jid("carol"), next.getStringExtra("jid"));
            h.open(ChatViewActivity.class, next);
            h.await("carol receives", () -> !carol.received.isEmpty());
            assertEquals("pass it on", ChatViewActivityTest.text(carol.received.get(0)));
            // The forwarded copy carries a new message id rather than bob's original b-fwd.
            assertFalse("b-fwd".equals(carol.received.get(0).getMid()));
        }
    }

    @Test
    public void starredMessageShowsInStarredMessages() throws Exception {
        try (ChatHarness h = new ChatHarness()) {
            ChatViewActivity chat = ChatViewActivityTest.openChat(h, "bob");
            ChatHarness.Peer bob = h.peer("bob", "pw-bob");
            // Two messages are sent so the starred list can be shown to hold only the one
            // selected.
            send(h, chat, bob, "keep this");
            send(h, chat, bob, "not this");
            longPress(h, chat, "keep this");
            action(h, chat, R.id.action_favourite);

            StarredMessagesActivity starred = h.open(StarredMessagesActivity.class, new Intent(h.app, StarredMessagesActivity.class));
            View list = starred.findViewById(R.id.view_chat_list);
            h.await("starred shown", () -> ChatViewActivityTest.shows(list, "keep this"));
            assertFalse(ChatViewActivityTest.shows(list, "not this"));
        }
    }

    @Test
    public void replyQuotesTheSelectedMessageAndTheReplyCarriesIt() throws Exception {
        try (ChatHarness h = new ChatHarness()) {
            ChatViewActivity chat = ChatViewActivityTest.openChat(h, "bob");
            ChatHarness.Peer bob = h.peer("bob", "pw-bob");
            bob.sendText(h.jid("alice"), "b-q", "lunch at noon?");
            longPress(h, chat, "lunch at noon?");
            action(h, chat, R.id.action_reply);
            View quote = chat.findViewById(R.id.view_text_reply_layout);
            assertEquals(View.VISIBLE, quote.getVisibility());
            // Replying fills the quote panel above the input with the selected message's text.
            assertTrue(ChatViewActivityTest.shows(quote, "lunch at noon?"));

            send(h, chat, bob, "yes");
            // The first message bob received in this test is "yes"; its body is URL-encoded JSON
            // that Gson reads into MessageDetail, whose reply fields must name b-q and the text
            // type.
            MessageDetail detail = AppUtils.gson().fromJson(AppUtils.urlDecode(bob.received.get(0).getMsgBody()), MessageDetail.class);
            assertEquals("b-q", detail.getReplyTo());
            assertEquals("text", detail.getReplyMessageType());
            // The quote panel hides once the reply has been sent.
            assertEquals(View.GONE, quote.getVisibility());
        }
    }
}
