/*
 * Drives the whole add-contact flow against StandIns. The test decodes the QR bitmap that
 * MyQrActivity draws for another username and hands its text to AddContactActivity as a scan
 * result. On the AddWatsupIdActivity screen that opens, it tries an unknown id, then two known
 * ones. It then writes two messages straight into the DAO with timestamps it controls, and checks
 * the order of the Dashboard's Chats list and what a tap on a row in the Contacts list opens. The
 * helpers scan, store and rowText serve only this flow.
 */
package com.veltatix.chat.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.veltatix.chat.watsup.R;
import com.weldania.data.DaoManager;
import com.weldania.model.Message;
import com.weldania.model.Roster;
import com.weldania.models.MessageDetail;
import com.weldania.utils.AppUtils;
import com.weldania.utils.PreferenceStore;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

/**
 * Job: the Dashboard's lists. Another user's QR (MyQrActivity) scanned on AddContactActivity opens
 * AddWatsupIdActivity; an unknown id is refused, a known one becomes a contact in the Contacts tab,
 * where a tap opens the chat; stored chats show in the Chats tab newest first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddContactTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aScannedQrAddsTheContactAndTheDashboardListsContactsAndChats() throws Exception {
        try (StandIns servers = StandIns.start(app)) {
            SignIn.signUp(app, servers.rest, true);
            servers.rest.addUser("60111111111", "bobby", "Bobby");

            // Bobby's QR, as his MyQrActivity shows it, scanned on this user's AddContactActivity.
            PreferenceStore.instance.saveString("username", "bobby");
            String qr = scan(Robolectric.buildActivity(MyQrActivity.class).setup().get());
            PreferenceStore.instance.saveString("username", SignIn.USERNAME);
            AddContactActivity addContact = Robolectric.buildActivity(AddContactActivity.class).setup().get();
            // The decoded text arrives as the SCAN_RESULT extra of a successful result, just as a
            // scanner would return it.
            addContact.onActivityResult(49374, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", qr));
            Intent addById = shadowOf(addContact).getNextStartedActivity();
            assertEquals(AddWatsupIdActivity.class.getName(), addById.getComponent().getClassName());

            ActivityController<AddWatsupIdActivity> controller = Robolectric.buildActivity(AddWatsupIdActivity.class, addById).setup();
            AddWatsupIdActivity screen = controller.get();
            EditText id = screen.findViewById(R.id.watsup_id_edittext);
            assertEquals("bobby", id.getText().toString());
            ((EditText) screen.findViewById(R.id.message_edittext)).setText("Hi Bobby");

            // The greeting typed above stays in its field through every attempt that follows.
            id.setText("nobody");
            screen.findViewById(R.id.add_button).performClick();
            // The refusal toast appears and the chat roster stays empty, so an unknown id adds
            // nothing.
            SignIn.until("the refusal", () -> "No such user".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(DaoManager.roster.getLiveContactsByType("chat").isEmpty());

            id.setText("bobby");
            screen.findViewById(R.id.add_button).performClick();
            // Once bobby is accepted, the contact must exist both in the local roster and in the
            // REST user's contact list.
            SignIn.until("the contact", () -> !DaoManager.roster.getLiveContactsByType("chat").isEmpty());
            List<Roster> contacts = DaoManager.roster.getLiveContactsByType("chat");
            assertEquals(1, contacts.size());
            assertEquals("bobby@localhost", contacts.get(0).getJid());
            assertEquals(app.getString(R.string.friend_request_sent), ShadowToast.getTextOfLatestToast());
            assertTrue(servers.rest.user(SignIn.USERNAME).contacts.contains("bobby"));
            // dora is created on the server only now, and is added through the same screen while
            // it is still open.
            servers.rest.addUser("60122222222", "dora", "Dora");
            id.setText("dora");
            screen.findViewById(R.id.add_button).performClick();
            SignIn.until("the second contact", () -> DaoManager.roster.getLiveContactsByType("chat").size() == 2);
            // The add screen goes through its full lifecycle before the Dashboard is built.
            controller.pause().stop().destroy();

            // Two chats in the store: the newer one heads the Chats tab.
            store("c1", "carol@localhost", 1);
            // b1 is stored after c1 and with order 2, so its timestamp is the larger of the two
            // and its chat should head the list.
            store("b1", "bobby@localhost", 2);
            ActivityController<DashboardActivity> dashboardController = Robolectric.buildActivity(DashboardActivity.class).setup();
            DashboardActivity dashboard = dashboardController.get();
            // Pager item 1 holds the Chats list, and item 2 below holds the Contacts list.
            RecyclerView chats = dashboard.pagerAdapter.getItem(1).getView().findViewById(R.id.view_list_contacts);
            // Dora's chat holds only the greeting sent with her request, the oldest of the three.
            SignIn.until("the chats", () -> chats.getChildCount() == 3);
            // Row 0 is Bobby's newest chat. carol has no roster entry, and her row shows plain
            // carol. Dora's greeting comes third.
            assertEquals("Bobby", rowText(chats, 0, R.id.search_text_chat_person));
            assertEquals("carol", rowText(chats, 1, R.id.search_text_chat_person));

            // Selecting the third bottom item brings up pager item 2, the Contacts list.
            dashboard.bottomNavigation.setSelectedItemId(R.id.action_item3);
            RecyclerView rosters = dashboard.pagerAdapter.getItem(2).getView().findViewById(R.id.view_list_contacts);
            SignIn.until("the contacts", () -> rosters.getChildCount() == 2);
            assertEquals("Bobby", rowText(rosters, 0, R.id.text_chat_person));
            // The first tap on either contact opens the chat with that contact.
            for (int i = 0; i < 2; i++) {
                // Each tap must start ChatViewActivity with the jid of the row tapped: bobby at
                // position 0, then dora at position 1.
                rosters.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.root_view).performClick();
                Intent chat = shadowOf(dashboard).getNextStartedActivity();
                assertEquals(ChatViewActivity.class.getName(), chat.getComponent().getClassName());
                assertEquals(i == 0 ? "bobby@localhost" : "dora@localhost", chat.getStringExtra("jid"));
            }
            dashboardController.pause().stop().destroy();
        }
    }

    private static String scan(MyQrActivity myQr) throws Exception {
        Bitmap code = ((BitmapDrawable) ((ImageView) myQr.findViewById(R.id.QRcode)).getDrawable()).getBitmap();
        // getPixels fills the array row by row with a stride of the bitmap width. For a 200 by 200
        // code that is 40000 ints.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels);
        // HybridBinarizer turns the luminance into black and white, and QRCodeReader returns the
        // text. If no code is found, decode throws and the test fails.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    private static void store(String mid, String from, long order) {
        MessageDetail detail = new MessageDetail();
        detail.setMessageType("text");
        detail.setMessage("hello " + mid);
        // The timestamp is the time in milliseconds times 1000, plus order. At 1000 ms, c1 would
        // get 1000001 and b1 1000002, so the two stay ordered even within the same millisecond.
        DaoManager.message.saveMessage(new Message(mid, "", from, AppUtils.gson().toJson(detail), "text", "chat", false,
                String.valueOf(System.currentTimeMillis() * 1000 + order), "delivered", false, false, "", true, false), false);
        // Updates the recent-chat record for this sender with the same message id.
        DaoManager.recent.refreshRecent(mid, from, 1);
    }

    private static String rowText(RecyclerView list, int position, int textId) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so callers
        // first wait until the list has its children.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(textId)).getText().toString();
    }
}
