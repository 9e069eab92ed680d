/*
 * Checks the app's greenDAO repositories on Robolectric's SQLite through DaoManager: saving,
 * paging, deleting and recalling messages; recent chats kept per contact with unread counts,
 * search and blocking; and contacts synced with their cards. The helpers build text messages whose
 * body is a MessageDetail stored as JSON, then read that text back, so the assertions compare
 * message texts rather than rows.
 */
package com.weldania.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.weldania.model.Message;
import com.weldania.model.Recent;
import com.weldania.model.Roster;
import com.weldania.models.MessageDetail;
import com.weldania.utils.AppUtils;
import com.weldania.v2.models.Contact;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The greenDAO layer on Robolectric's SQLite, through the app's repositories. */
@RunWith(RobolectricTestRunner.class)
public class RepositoriesTest {

    private static final String BOB = "bob@localhost";
    private static final String CAROL = "carol@localhost";
    /**
     * Message times are this value plus a small offset, so messages in one test sort in the order
     * they were saved: NOW+1 comes before NOW+2.
     */
    private static final long NOW = System.currentTimeMillis() * 1000;

    private static Message text(String mid, String chatUser, long time, String body) {
        MessageDetail detail = new MessageDetail();
        detail.setMessageType("text");
        detail.setMessage(body);
        // The detail is stored as JSON in the message body; parseMessageDetail turns it back into
        // a detail.
        return new Message(mid, "", chatUser, AppUtils.gson().toJson(detail), "text", "chat", false,
                String.valueOf(time), "delivered", false, false, "", true, false);
    }

    private static void contact(String jid, String nickname) {
        Contact contact = new Contact();
        contact.setJid(jid);
        // The contact's name is the part of the JID before '@', so bob@localhost gives bob.
        contact.setName(jid.substring(0, jid.indexOf('@')));
        contact.setNickName(nickname);
        contact.setIsActiveType("live_contact");
        DaoManager.roster.syncContact(contact, "chat");
    }

    private static List<String> bodies(List<Message> messages) {
        List<String> bodies = new ArrayList<>();
        for (Message m : messages) {
            bodies.add(DaoManager.message.parseMessageDetail(m.getMsgBody()).getMessage());
        }
        return bodies;
    }

    @Test
    public void messagesSavedOnceAndPagedNewestLastAndRecallSticks() {
        for (int i = 1; i <= 5; i++) {
            DaoManager.message.saveMessage(text("m" + i, BOB, NOW + i, "hi " + i), false);
        }
        // A second save of a known mid is ignored; a new message starts undeleted.
        DaoManager.message.saveMessage(text("m2", BOB, NOW + 9, "changed"), false);
        assertFalse(DaoManager.message.getMessage("m1").getIsDeleted());

        // With no time bound and a page of 3, the newest three come back, oldest first.
        assertEquals(Arrays.asList("hi 3", "hi 4", "hi 5"), bodies(DaoManager.message.loadMessages(BOB, "", 3, false)));
        // With the bound NOW+3 and the flag true, the page holds the messages older than m3, still
        // oldest first.
        assertEquals(Arrays.asList("hi 1", "hi 2"), bodies(DaoManager.message.loadMessages(BOB, String.valueOf(NOW + 3), 3, true)));

        DaoManager.message.deleteMessage("m5", false);
        // Deleting with false removes the row, so even findAnyMessage no longer finds it.
        assertNull(DaoManager.message.findAnyMessage("m5"));
        assertEquals(Arrays.asList("hi 1", "hi 2", "hi 3", "hi 4"), bodies(DaoManager.message.getChatMessages(BOB)));

        Message recall = text("m4", BOB, NOW + 4, "hi 4");
        recall.setIsRecall(true);
        // Saving a recall for a known mid marks it recalled and empties its text; the resave with
        // new text that follows is ignored, so both results stick.
        DaoManager.message.saveMessage(recall, false);
        Message again = text("m4", BOB, NOW + 4, "hi 4 resent");
        DaoManager.message.saveMessage(again, false);
        assertTrue(DaoManager.message.getMessage("m4").getIsRecall());
        assertEquals("", DaoManager.message.parseMessageDetail(DaoManager.message.getMessage("m4").getMsgBody()).getMessage());
    }

    @Test
    public void recentChatsFollowTheLastMessageAndCountUnread() {
        contact(BOB, "Bobby");
        contact(CAROL, "Carol");
        DaoManager.message.saveMessage(text("b1", BOB, NOW + 1, "one"), false);
        // Each refreshRecent points the chat's row at the given message and adds to its unread
        // count.
        DaoManager.recent.refreshRecent("b1", BOB, 1);
        DaoManager.message.saveMessage(text("c1", CAROL, NOW + 2, "two"), false);
        DaoManager.recent.refreshRecent("c1", CAROL, 1);
        DaoManager.message.saveMessage(text("b2", BOB, NOW + 3, "three"), false);
        DaoManager.recent.refreshRecent("b2", BOB, 1);

        // Newest conversation first; one row per chat, pointing at its last message.
        List<Recent> recents = DaoManager.recent.getAllRecents();
        assertEquals(2, recents.size());
        assertEquals(BOB, recents.get(0).getJid());
        assertEquals("b2", recents.get(0).getMid());
        assertEquals(CAROL, recents.get(1).getJid());
        // Bob's two saved messages give an unread count of 2; countUnreadRecents counts chats that
        // have unread messages, here Bob's and Carol's.
        assertEquals(2, DaoManager.recent.findByJid(BOB).getUnReadCount());
        assertEquals(2, DaoManager.recent.countUnreadRecents());

        DaoManager.recent.clearUnread(BOB);
        assertEquals(1, DaoManager.recent.countUnreadRecents());
        // The search ignores case, so CAR finds Carol's nickname.
        assertEquals(Arrays.asList(CAROL), jids(DaoManager.recent.searchByNickName("CAR")));

        // A blocked contact's chat leaves the list until the block is lifted.
        DaoManager.roster.blockContacts(Arrays.asList(BOB));
        assertEquals(Arrays.asList(CAROL), jids(DaoManager.recent.getUnblockedRecents()));
        DaoManager.roster.resetBlockFlags();
        assertFalse(DaoManager.roster.findByJid(BOB).getIsBlock());
        assertEquals(Arrays.asList(BOB, CAROL), jids(DaoManager.recent.getUnblockedRecents()));
    }

    @Test
    public void contactsSyncWithTheirVcardAndGoUnknownWhenTheServerListIsReloaded() {
        contact(BOB, "Bobby");
        Roster bob = DaoManager.roster.findByJid(BOB);
        assertEquals("chat", bob.getRosterType());
        // Syncing a contact also stores its card, which holds the nickname.
        assertEquals("Bobby", bob.getVcard().getNickName());
        assertEquals(1, DaoManager.roster.getActiveUnblockedContacts().size());

        // A contact without a nickname is not stored at all.
        Contact nameless = new Contact();
        nameless.setJid(CAROL);
        DaoManager.roster.syncContact(nameless, "chat");
        assertFalse(DaoManager.roster.hasContact(CAROL));

        DaoManager.roster.markLiveContactsUnknown();
        // Once live contacts are marked unknown, no contact counts as active.
        assertTrue(DaoManager.roster.getActiveUnblockedContacts().isEmpty());
        assertEquals("unknown_contact", DaoManager.roster.findByJid(BOB).getIsActiveType());
    }

    private static List<String> jids(List<Recent> recents) {
        List<String> jids = new ArrayList<>();
        for (Recent r : recents) {
            jids.add(r.getJid());
        }
        return jids;
    }
}
