/*
 * Runs the group flows under Robolectric against StandIns servers. The app's user is logged in
 * through ChatUsers.loginApp, and the other users are Peer clients whose callbacks are recorded by
 * name. Screens are built with Robolectric ActivityControllers and listed in OPEN. After each
 * test, each one is paused, stopped and destroyed, and the main looper is drained. Tests create a
 * group on CreateGroupActivity or have a peer create one through crewOf. They then check
 * membership and admin flags in DaoManager, what reaches each peer, and the member menu that
 * memberMenu opens on GroupInfoActivity.
 */
package com.veltatix.chat.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.veltatix.chat.watsup.R;
import com.weldania.data.DaoManager;
import com.weldania.service.ChatUsers;
import com.weldania.service.ChatUsers.App;
import com.weldania.service.ChatUsers.Peer;
import com.weldania.utils.AppUtils;
import com.weldania.utils.PreferenceStore;
import com.weldania.v2.models.ChatMessage;
import com.weldania.v2.models.Profile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.weldania.model.Vcard;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import standin.StandIns;

/**
 * The group job: the app's user makes a group of two contacts on CreateGroupActivity, chats in it
 * and adds a third contact from the group's info screen.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

    /** Screens a test opened; closed after it, so none hears the next test's events. */
    static final List<ActivityController<?>> OPEN = new ArrayList<>();

    /**
     * Runs after every test, including one that failed. Idling the main looper afterwards runs the
     * callbacks that the teardown posted, so they don't run during the next test.
     */
    @After
    public void closeScreens() {
        for (ActivityController<?> screen : OPEN) {
            screen.pause().stop().destroy();
        }
        OPEN.clear();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aGroupOfTwoContactsCarriesTheAppUsersMessageToBoth() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Try-with-resources closes the servers, peers and app in reverse order. dave has an
        // account and is a contact but is not picked for the group, so dave must receive nothing
        // until added.
        try (StandIns servers = StandIns.start(app); Peer bob = new Peer(servers, "bob"); Peer carol = new Peer(servers, "carol");
                Peer dave = new Peer(servers, "dave"); App alice = withContacts(servers, "alice", "bob", "carol", "dave")) {
            // Waits until all three contacts of type chat are in the roster before the picker is
            // used.
            alice.await(() -> DaoManager.roster.getLiveContactsByType("chat").size() == 3);

            ActivityController<CreateGroupActivity> createScreen = Robolectric.buildActivity(CreateGroupActivity.class,
                    new Intent(app, CreateGroupActivity.class).putExtra("profile_name", "Team")).setup();
            OPEN.add(createScreen);
            CreateGroupActivity create = createScreen.get();
            // The plus button starts a picker for result. The test answers that request directly
            // with the two picked jids in the username extra, without running the picker screen.
            create.findViewById(R.id.img_plus).performClick();
            ShadowActivity.IntentForResult pick = shadowOf(create).getNextStartedActivityForResult();
            shadowOf(create).receiveResult(pick.intent, Activity.RESULT_OK,
                    new Intent().putStringArrayListExtra("username", new ArrayList<>(Arrays.asList("bob@localhost", "carol@localhost"))));
            // The create button finishes the screen. Waiting on isFinishing keeps the store from
            // being read before the group is saved.
            create.findViewById(R.id.txt_create).performClick();
            alice.await(create::isFinishing);

            // The group jid is the second argument of bob's first onGroupUpdated call, and it must
            // be on the mix.localhost service.
            String group = (String) bob.calls("onGroupUpdated").get(0)[1];
            assertTrue(group, group.endsWith("@mix.localhost"));
            // Three members, the two picked plus alice, who is admin. The name passed in
            // profile_name becomes the group's vCard nickname.
            assertEquals(3, DaoManager.groupUser.getByJid(group).size());
            assertTrue(DaoManager.groupUser.findByJidAndUserJid(group, "alice@localhost").getIsAdmin());
            assertEquals("Team", DaoManager.roster.findByJid(group).getVcard().getNickName());

            ActivityController<ChatViewActivity> chatScreen = Robolectric.buildActivity(ChatViewActivity.class,
                    new Intent(app, ChatViewActivity.class).putExtra("jid", group).putExtra("chat_type", "groupchat")).setup();
            OPEN.add(chatScreen);
            ChatViewActivity chat = chatScreen.get();
            // sendText bypasses the input box. The message must reach both members with the group
            // as chat user and alice as group sender, and its decoded body must hold the JSON
            // message field.
            chat.sendText("hello team");
            alice.await(() -> !bob.calls("onMessageReceived").isEmpty() && !carol.calls("onMessageReceived").isEmpty());
            for (Peer peer : new Peer[] {bob, carol}) {
                ChatMessage received = (ChatMessage) peer.calls("onMessageReceived").get(0)[1];
                assertEquals(group, received.getChatUser());
                assertEquals("alice@localhost", received.getGroupChatSender());
                assertTrue(received.getMsgBody(), AppUtils.urlDecode(received.getMsgBody()).contains("\"message\":\"hello team\""));
            }
            // dave is not a member yet and so got nothing.
            assertTrue(dave.calls("onMessageReceived").isEmpty());

            // Add participants on the group's info screen offers the one contact who is no member.
            PreferenceStore.instance.saveString("group_chat_limit", "256"); // as the dashboard stores the app config's
            ActivityController<GroupInfoActivity> infoScreen = Robolectric.buildActivity(GroupInfoActivity.class,
                    new Intent(app, GroupInfoActivity.class).putExtra("roster_jid", group)).setup();
            OPEN.add(infoScreen);
            GroupInfoActivity info = infoScreen.get();
            // Runs the work posted during the screen's setup before the add button is tapped.
            ShadowLooper.idleMainLooper();
            info.findViewById(R.id.add_participants).performClick();
            // The add button starts SelectionActivity for result. The test builds that screen from
            // the very intent, so the offer's extras decide which contacts appear.
            ShadowActivity.IntentForResult offer = shadowOf(info).getNextStartedActivityForResult();
            ActivityController<SelectionActivity> selectScreen = Robolectric.buildActivity(SelectionActivity.class, offer.intent).setup();
            OPEN.add(selectScreen);
            SelectionActivity select = selectScreen.get();
            RecyclerView offered = select.findViewById(R.id.view_contact_list);
            // Measure and layout make the RecyclerView create its rows. A count of one shows that
            // both existing members are left out of the offer.
            offered.measure(0, 0);
            offered.layout(0, 0, 1000, 2000);
            assertEquals(1, offered.getAdapter().getItemCount());
            assertEquals("dave", ((android.widget.TextView) offered.getChildAt(0).findViewById(R.id.text_chat_person)).getText().toString());
            // Ticks dave's row and confirms with the done item. The selection screen's result code
            // and intent are then handed back to the info screen as the answer to its request.
            offered.getChildAt(0).findViewById(R.id.check_selection).performClick();
            shadowOf(select).clickMenuItem(R.id.action_done);
            shadowOf(info).receiveResult(offer.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
            // dave counts as a member only after the change comes back from the server, which is
            // why the test waits on it.
            alice.await(() -> DaoManager.groupUser.isMember(group, "dave@localhost"));

            // The chat screen opened earlier still sends, and the new member now receives.
            chat.sendText("welcome dave");
            alice.await(() -> !dave.calls("onMessageReceived").isEmpty());
            assertTrue(AppUtils.urlDecode(((ChatMessage) dave.calls("onMessageReceived").get(0)[1]).getMsgBody()).contains("welcome dave"));
        }
    }

    /**
     * A peer creates the group and adds alice and carol, so alice starts as a plain member. The
     * menu offers removal only after bob makes alice admin. The removed member is then told so and
     * receives no more group messages.
     */
    @Test
    public void onlyAnAdminRemovesAMemberAndTheRemovedMemberGetsNoMore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (StandIns servers = StandIns.start(app); Peer bob = new Peer(servers, "bob"); Peer carol = new Peer(servers, "carol");
                App alice = withContacts(servers, "alice", "bob", "carol")) {
            String group = crewOf(bob, alice);
            bob.client.addGroupMembers(bob.connection, group, Arrays.asList("alice@localhost", "carol@localhost"));
            // Waits for three stored group users and two contact members. memberMenu matches rows
            // against the contact member list.
            alice.await(() -> DaoManager.groupUser.getByJid(group).size() == 3 && DaoManager.contact.getGroupMembers(group).size() == 2);

            // alice is no admin: a member's menu has no "Remove from group"
            assertEquals(Arrays.asList("Message", "View profile"), memberMenu(app, group, "carol@localhost").first);

            // Admin rights are granted by the group's creator, and the wait reads alice's stored
            // admin flag.
            bob.client.makeGroupAdmin(bob.connection, group, "alice@localhost");
            alice.await(() -> DaoManager.groupUser.findByJidAndUserJid(group, "alice@localhost").getIsAdmin());
            android.util.Pair<List<String>, AlertDialog> menu = memberMenu(app, group, "carol@localhost");
            assertEquals("Remove from group", menu.first.get(2));
            // Index 2 is the "Remove from group" entry checked just above. The confirmation
            // dialog's positive button carries out the removal.
            menu.second.getListView().performItemClick(null, 2, 2);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Both sides must reflect the removal: the removed peer gets onParticipantRemoved, and
            // the app's store drops the membership.
            alice.await(() -> !carol.calls("onParticipantRemoved").isEmpty()
                    && !DaoManager.groupUser.isMember(group, "carol@localhost"));

            ActivityController<ChatViewActivity> chatScreen = Robolectric.buildActivity(ChatViewActivity.class,
                    new Intent(app, ChatViewActivity.class).putExtra("jid", group).putExtra("chat_type", "groupchat")).setup();
            OPEN.add(chatScreen);
            ChatViewActivity chat = chatScreen.get();
            chat.sendText("without carol");
            alice.await(() -> !bob.calls("onMessageReceived").isEmpty());
            // bob's copy shows the message went out. The short sleep gives any copy addressed to
            // carol time to arrive before carol's empty list is checked.
            Thread.sleep(300);
            assertTrue(carol.calls("onMessageReceived").isEmpty());
        }
    }

    /**
     * carol joins the group but is not in alice's roster, so the first menu item is add_contact.
     * Tapping it must request both contacts permissions.
     */
    @Test
    public void addingAMemberWhoIsNoContactAsksForTheContactsPermissions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (StandIns servers = StandIns.start(app); Peer bob = new Peer(servers, "bob"); Peer carol = new Peer(servers, "carol");
                App alice = withContacts(servers, "alice", "bob")) {
            // Members are added in two steps. The first wait sees alice's membership before carol
            // joins, and the second sees carol among the contact members.
            String group = crewOf(bob, alice);
            bob.client.addGroupMembers(bob.connection, group, Arrays.asList("alice@localhost"));
            alice.await(() -> DaoManager.groupUser.getByJid(group).size() == 2);
            bob.client.addGroupMembers(bob.connection, group, Arrays.asList("carol@localhost"));
            alice.await(() -> DaoManager.contact.getGroupMembers(group).size() == 2);

            android.util.Pair<List<String>, AlertDialog> menu = memberMenu(app, group, "carol@localhost");
            assertEquals(app.getString(R.string.add_contact), menu.first.get(0));
            menu.second.getListView().performItemClick(null, 0, 0);
            // The permission request is read from the screen opened last, which is the info screen
            // memberMenu just built.
            assertArrayEquals(new String[] {android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.WRITE_CONTACTS},
                    shadowOf((Activity) OPEN.get(OPEN.size() - 1).get()).getLastRequestedPermission().requestedPermissions);
        }
    }

    /** bob makes the group "Crew" and joins it; gives its jid. */
    static String crewOf(Peer bob, App alice) {
        // The jid follows from the name and the mix.localhost service. Creation is awaited through
        // onChannelCreated before bob joins, and the profile then sets the nickname Crew.
        String group = "crew@mix.localhost";
        bob.client.createGroup(bob.connection, "crew", "mix.localhost");
        alice.await(() -> !bob.calls("onChannelCreated").isEmpty());
        bob.client.joinGroup(bob.connection, group);
        Profile name = new Profile();
        name.setJid(group);
        name.setNickName("Crew");
        bob.client.updateGroupProfile(bob.connection, name);
        return group;
    }

    /** Logs the app's user in with the contacts in its roster. */
    static App withContacts(StandIns servers, String user, String... contacts) {
        // Roster items are stored on the server before the login call, so they already exist when
        // the app's user logs in.
        for (String contact : contacts) {
            servers.xmpp.addRosterItem(user, contact, contact);
        }
        return ChatUsers.loginApp(servers, user);
    }

    /** Opens the group's info screen, taps the member and gives the menu's items and dialog. */
    static android.util.Pair<List<String>, AlertDialog> memberMenu(Application app, String group, String member) {
        // Each call builds a fresh info screen and adds it to OPEN, so teardown closes it and
        // tests can reach it as the last entry.
        ActivityController<GroupInfoActivity> info = Robolectric.buildActivity(GroupInfoActivity.class,
                new Intent(app, GroupInfoActivity.class).putExtra("roster_jid", group)).setup();
        OPEN.add(info);
        ShadowLooper.idleMainLooper();
        RecyclerView list = info.get().findViewById(R.id.list_members);
        list.measure(0, 0);
        // Rows exist only after layout; a width of 1000 and a height of 2000 leave room for every
        // member row.
        list.layout(0, 0, 1000, 2000);
        // Maps each child view to its adapter position and looks up that position in the stored
        // contact member list, so the match relies on both sharing one order. row stays -1 when
        // the member has no bound view.
        List<Vcard> shown = DaoManager.contact.getGroupMembers(group);
        int row = -1;
        for (int i = 0; i < list.getChildCount(); i++) {
            int position = list.getChildAdapterPosition(list.getChildAt(i));
            if (position >= 0 && position < shown.size() && member.equals(shown.get(position).getJid())) {
                row = i;
            }
        }
        list.getChildAt(row).performClick();
        ShadowLooper.idleMainLooper();
        // The tap shows a list dialog, whose items are read back from its adapter as strings, in
        // order, alongside the dialog itself.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < dialog.getListView().getAdapter().getCount(); i++) {
            items.add(String.valueOf(dialog.getListView().getAdapter().getItem(i)));
        }
        return android.util.Pair.create(items, dialog);
    }
}
