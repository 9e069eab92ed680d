package com.veltatix.chat.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.StandIns;

/** The broadcast job: a list made on CreateGroupActivity, and a message sent to it. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastListTest {

    @Test
    public void aMessageToAListOfTwoReachesBothAsOneToOneMessages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<ActivityController<?>> screens = new ArrayList<>();
        try (StandIns servers = StandIns.start(app); Peer bob = new Peer(servers, "bob"); Peer carol = new Peer(servers, "carol");
                App alice = GroupChatTest.withContacts(servers, "alice", "bob", "carol")) {
            alice.await(() -> DaoManager.message.getLiveContactsByType("chat").size() == 2);
            ActivityController<CreateGroupActivity> createScreen = Robolectric.buildActivity(CreateGroupActivity.class,
                    new Intent(app, CreateGroupActivity.class).putExtra("profile_name", "News").putExtra("is_broadcast", true)).setup();
            screens.add(createScreen);
            CreateGroupActivity create = createScreen.get();
            create.findViewById(R.id.img_plus).performClick();
            ShadowActivity.IntentForResult pick = shadowOf(create).getNextStartedActivityForResult();
            shadowOf(create).receiveResult(pick.intent, Activity.RESULT_OK,
                    new Intent().putStringArrayListExtra("username", new ArrayList<>(Arrays.asList("bob@localhost", "carol@localhost"))));
            create.findViewById(R.id.txt_create).performClick();
            alice.await(create::isFinishing);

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
                ChatMessage received = (ChatMessage) peer.calls("onMessageReceived").get(0)[1];
                assertEquals("chat", received.getChatType());
                assertEquals("alice@localhost", received.getChatUser());
                assertTrue(received.getMsgBody(), AppUtils.urlDecode(received.getMsgBody()).contains("\"message\":\"news for all\""));
            }

            // carol is taken off the list on its info screen; the next message reaches bob only
            android.util.Pair<List<String>, AlertDialog> menu = GroupChatTest.memberMenu(app, list, "carol@localhost");
            assertEquals("Remove from broadcast list", menu.first.get(2));
            menu.second.getListView().performItemClick(null, 2, 2);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            alice.await(() -> DaoManager.groupUser.getByJid(list).size() == 1);
            chatScreen.get().sendText("second news");
            alice.await(() -> bob.calls("onMessageReceived").size() == 2);
            Thread.sleep(300);
            assertEquals(1, carol.calls("onMessageReceived").size());
        } finally {
            screens.addAll(GroupChatTest.OPEN);
            GroupChatTest.OPEN.clear();
            for (ActivityController<?> screen : screens) {
                screen.pause().stop().destroy();
            }
            ShadowLooper.idleMainLooper();
        }
    }
}
