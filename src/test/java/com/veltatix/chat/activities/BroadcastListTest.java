/*
 * Tests a broadcast list with two Peer recipients and an App for alice, set up by
 * GroupChatTest.withContacts. The jabber:iq:mod_broadcast handler is wrapped to log every request.
 * The list is made on CreateGroupActivity and sent to through ChatViewActivity, and each peer must
 * receive an ordinary one-to-one message from alice. Then carol is removed on the info screen, and
 * the list is renamed and deleted there. Every screen opened, including those left in
 * GroupChatTest.OPEN, is destroyed in finally.
 */
package com.veltatix.chat.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.veltatix.chat.watsup.R;
import com.weldania.data.DaoManager;
import com.weldania.ChatApplication;
import com.weldania.model.Roster;
import com.weldania.model.RosterDao;
import com.weldania.service.ChatUsers.App;
import com.weldania.service.ChatUsers.Peer;
import com.weldania.utils.AppUtils;
import com.weldania.v2.models.ChatMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;
import standin.XmppStandIn;
import standin.XmppStandIn.Node;

/** The broadcast job: a list made on CreateGroupActivity, and a message sent to it. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastListTest {

    /**
     * The namespace under which the server handles the app's broadcast IQs.
     */
    private static final String NS = "jabber:iq:mod_broadcast";

    /** The lists the broadcast stand-in holds for the user, as get_my_broadcast answers them. */
    private static List<Node> storedLists(StandIns servers, String user) {
        // Builds a query with status get_my_broadcast and calls the server's handler directly,
        // using the user's first session. This leaves the app out, and the answer's child elements
        // are the stored lists. The user must already have a session, or get(0) throws.
        Node iq = new Node("iq", null);
        iq.add(new Node("query", NS)).set("status", "get_my_broadcast");
        try {
            return servers.xmpp.iqHandler(NS).handle(servers.xmpp.sessionsOf(user).get(0), iq).elements();
        } catch (XmppStandIn.StanzaError e) {
            // StanzaError is rethrown as an AssertionError so that callers need not handle it.
            throw new AssertionError(e);
        }
    }

    @Test
    public void aMessageToAListOfTwoReachesBothAsOneToOneMessages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<ActivityController<?>> screens = new ArrayList<>();
        try (StandIns servers = StandIns.start(app); Peer bob = new Peer(servers, "bob"); Peer carol = new Peer(servers, "carol");
                App alice = GroupChatTest.withContacts(servers, "alice", "bob", "carol")) {
            // Both contacts must be in the roster before the screens are built, because the pick
            // result names them.
            alice.await(() -> DaoManager.roster.getLiveContactsByType("chat").size() == 2);
            XmppStandIn.IqHandler served = servers.xmpp.iqHandler(NS);
            List<String> asked = new CopyOnWriteArrayList<>();
            // The new handler logs each request's XML and then delegates to the one it replaced,
            // so the server's answers stay the same. CopyOnWriteArrayList allows logging on the
            // server's thread while the test reads the list.
            servers.xmpp.addIqHandler(NS, (session, iq) -> {
                asked.add(iq.toXml());
                return served.handle(session, iq);
            });
            ActivityController<CreateGroupActivity> createScreen = Robolectric.buildActivity(CreateGroupActivity.class,
                    new Intent(app, CreateGroupActivity.class).putExtra("profile_name", "News").putExtra("is_broadcast", true)).setup();
            screens.add(createScreen);
            CreateGroupActivity create = createScreen.get();
            // with no recipients picked, Create is refused on the screen
            create.findViewById(R.id.txt_create).performClick();
            assertEquals(create.getString(R.string.msg_add_two_scontacts), ShadowToast.getTextOfLatestToast());
            assertFalse(create.isFinishing());
            create.findViewById(R.id.img_plus).performClick();
            ShadowActivity.IntentForResult pick = shadowOf(create).getNextStartedActivityForResult();
            // The picker screen never runs. Its result is delivered by hand, with both jids under
            // "username".
            shadowOf(create).receiveResult(pick.intent, Activity.RESULT_OK,
                    new Intent().putStringArrayListExtra("username", new ArrayList<>(Arrays.asList("bob@localhost", "carol@localhost"))));
            create.findViewById(R.id.txt_create).performClick();
            alice.await(create::isFinishing);
            // only the list of two was asked for
            assertEquals(1, asked.stream().filter(xml -> xml.contains("create_broadcast")).count());

            // Read straight from the DAO session: there must be exactly one roster row of type
            // broadcast, and its jid must have two group users.
            List<Roster> lists = ChatApplication.getDaoSession().getRosterDao().queryBuilder()
                    .where(RosterDao.Properties.RosterType.eq("broadcast")).list();
            assertEquals(1, lists.size());
            String list = lists.get(0).getJid();
            assertEquals(2, DaoManager.groupUser.getByJid(list).size());

            ActivityController<ChatViewActivity> chatScreen = Robolectric.buildActivity(ChatViewActivity.class,
                    new Intent(app, ChatViewActivity.class).putExtra("jid", list).putExtra("chat_type", "broadcast")).setup();
            screens.add(chatScreen);
            chatScreen.get().sendText("news for all");
            alice.await(() -> !bob.calls("onMessageReceived").isEmpty() && !carol.calls("onMessageReceived").isEmpty());
            for (Peer peer : new Peer[] {bob, carol}) {
                // Element 1 of the first recorded onMessageReceived call is the received
                // ChatMessage.
                ChatMessage received = (ChatMessage) peer.calls("onMessageReceived").get(0)[1];
                assertEquals("chat", received.getChatType());
                assertEquals("alice@localhost", received.getChatUser());
                // The body is URL-encoded JSON. Once decoded it must carry the sent text as its
                // message.
                assertTrue(received.getMsgBody(), AppUtils.urlDecode(received.getMsgBody()).contains("\"message\":\"news for all\""));
            }

            // carol is taken off the list on its info screen; the next message reaches bob only
            android.util.Pair<List<String>, AlertDialog> menu = GroupChatTest.memberMenu(app, list, "carol@localhost");
            // Entry 2 of carol's member menu is the remove option. That position is clicked and
            // the dialog confirmed.
            assertEquals("Remove from broadcast list", menu.first.get(2));
            menu.second.getListView().performItemClick(null, 2, 2);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            alice.await(() -> DaoManager.groupUser.getByJid(list).size() == 1);
            chatScreen.get().sendText("second news");
            alice.await(() -> bob.calls("onMessageReceived").size() == 2);
            // The short sleep gives any stray delivery to carol time to arrive before her count is
            // checked to still be 1.
            Thread.sleep(300);
            assertEquals(1, carol.calls("onMessageReceived").size());

            // the list is renamed, then deleted, on its info screen
            ActivityController<GroupInfoActivity> infoScreen = Robolectric.buildActivity(GroupInfoActivity.class,
                    new Intent(app, GroupInfoActivity.class).putExtra("roster_jid", list)).setup();
            screens.add(infoScreen);
            GroupInfoActivity info = infoScreen.get();
            info.findViewById(R.id.edit_profile_imagebutton).performClick();
            // The edit icon starts CommonEditorActivity for a result. The editor is built from
            // that intent, and its result code and intent are handed back to the info screen by
            // hand.
            Intent edit = shadowOf(info).getNextStartedActivityForResult().intent;
            CommonEditorActivity editor = Robolectric.buildActivity(CommonEditorActivity.class, edit).setup().get();
            ((EditText) editor.findViewById(R.id.edit_status)).setText("Weekly news");
            editor.findViewById(R.id.text_ok).performClick();
            shadowOf(info).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
            alice.await(() -> "Weekly news".equals(DaoManager.roster.findByJid(list).getVcard().getNickName()));
            // The new name is checked on the server through storedLists as well as on the local
            // vcard.
            assertEquals("Weekly news", storedLists(servers, "alice").get(0).child("broadcastname", null).text());

            info.findViewById(R.id.btn_leave_group).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            alice.await(() -> storedLists(servers, "alice").isEmpty());
            // Running the main looper for one second lets the info screen finish after the delete.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertTrue(info.isFinishing());
            assertTrue(DaoManager.groupUser.getByJid(list).isEmpty());
        } finally {
            // GroupChatTest.OPEN is a shared static list. It is moved into screens and cleared so
            // that each screen is closed exactly once.
            screens.addAll(GroupChatTest.OPEN);
            GroupChatTest.OPEN.clear();
            for (ActivityController<?> screen : screens) {
                screen.pause().stop().destroy();
            }
            // Runs any work posted while the screens were being destroyed.
            ShadowLooper.idleMainLooper();
        }
    }
}
