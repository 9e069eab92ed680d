package com.veltatix.chat.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.veltatix.chat.watsup.R;
import com.weldania.data.DaoManager;
import com.weldania.service.ChatService;
import com.weldania.service.ChatUsers;
import com.weldania.service.ChatUsers.Peer;
import com.weldania.utils.AppUtils;
import com.weldania.v2.models.ChatMessage;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import standin.StandIns;

/** The group job: the app's user makes a group of two contacts on CreateGroupActivity and chats in it. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

    @Test
    public void aGroupOfTwoContactsCarriesTheAppUsersMessageToBoth() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (StandIns servers = StandIns.start(app); Peer bob = new Peer(servers, "bob"); Peer carol = new Peer(servers, "carol")) {
            servers.xmpp.addRosterItem("alice", "bob", "Bob");
            servers.xmpp.addRosterItem("alice", "carol", "Carol");
            ServiceController<ChatService> service = ChatUsers.loginApp(servers, "alice");
            ChatUsers.await(service, () -> DaoManager.message.getLiveContactsByType("chat").size() == 2);

            CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class,
                    new Intent(app, CreateGroupActivity.class).putExtra("profile_name", "Team")).setup().get();
            create.findViewById(R.id.img_plus).performClick();
            ShadowActivity.IntentForResult pick = shadowOf(create).getNextStartedActivityForResult();
            shadowOf(create).receiveResult(pick.intent, Activity.RESULT_OK,
                    new Intent().putStringArrayListExtra("username", new ArrayList<>(Arrays.asList("bob@localhost", "carol@localhost"))));
            create.findViewById(R.id.txt_create).performClick();
            ChatUsers.await(service, create::isFinishing);

            String group = (String) bob.calls("onGroupUpdated").get(0)[1];
            assertTrue(group, group.endsWith("@mix.localhost"));
            assertEquals(3, DaoManager.groupUser.getByJid(group).size());
            assertTrue(DaoManager.groupUser.findByJidAndUserJid(group, "alice@localhost").getIsAdmin());
            assertEquals("Team", DaoManager.message.findByJid(group).getVcard().getNickName());

            ChatViewActivity chat = Robolectric.buildActivity(ChatViewActivity.class,
                    new Intent(app, ChatViewActivity.class).putExtra("jid", group).putExtra("chat_type", "groupchat")).setup().get();
            chat.sendText("hello team");
            ChatUsers.await(service, () -> !bob.calls("onMessageReceived").isEmpty() && !carol.calls("onMessageReceived").isEmpty());
            for (Peer peer : new Peer[] {bob, carol}) {
                ChatMessage received = (ChatMessage) peer.calls("onMessageReceived").get(0)[1];
                assertEquals(group, received.getChatUser());
                assertEquals("alice@localhost", received.getGroupChatSender());
                assertTrue(received.getMsgBody(), AppUtils.urlDecode(received.getMsgBody()).contains("\"message\":\"hello team\""));
            }
        }
    }
}
