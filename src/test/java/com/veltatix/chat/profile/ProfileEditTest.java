package com.veltatix.chat.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.veltatix.chat.TwoUserHarness;
import com.veltatix.chat.activities.CommonEditorActivity;
import com.veltatix.chat.watsup.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Profile job: my name edited in ProfileStartActivity through CommonEditorActivity is saved on the server (c95a). */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    /** Opens the name editor from the profile screen, types the name and returns what the editor answers. */
    private static CommonEditorActivity typeName(ProfileStartActivity profile, String name) {
        profile.findViewById(R.id.edit_name_layout).performClick();
        Intent open = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(CommonEditorActivity.class.getName(), open.getComponent().getClassName());
        CommonEditorActivity editor = Robolectric.buildActivity(CommonEditorActivity.class, open).setup().get();
        ((EditText) editor.findViewById(R.id.edit_status)).setText(name);
        editor.findViewById(R.id.text_ok).performClick();
        return editor;
    }

    @Test
    public void changedNameReachesTheServerAndAnEmptyOneIsRefused() throws Exception {
        try (TwoUserHarness h = new TwoUserHarness("alice", "bob")) {
            h.connectMe();
            ProfileStartActivity profile = Robolectric.buildActivity(ProfileStartActivity.class).setup().get();
            h.waitFor("the profile", () -> "alice".equals(((android.widget.TextView) profile.findViewById(R.id.edit_name)).getText().toString()));

            CommonEditorActivity empty = typeName(profile, "   ");
            assertFalse(empty.isFinishing());
            assertEquals(profile.getString(R.string.txt_enter_valid_name), ShadowToast.getTextOfLatestToast());

            CommonEditorActivity editor = typeName(profile, "Alice Tan");
            assertTrue(editor.isFinishing());
            profile.onActivityResult(3, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
            profile.findViewById(R.id.text_sync).performClick();
            h.waitFor("the saved name", () -> "Alice Tan".equals(h.servers.rest.user(h.me).nickname));
            assertEquals("Alice Tan", h.servers.rest.profile(h.servers.rest.user(h.me)).get("nickname").getAsString());
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertTrue(profile.isFinishing());
        }
    }

    @Test
    public void anotherUsersStatusShowsOnTheirProfileScreen() throws Exception {
        try (TwoUserHarness h = new TwoUserHarness("alice", "bob")) {
            org.jivesoftware.smackx.vcardtemp.packet.VCard card = new org.jivesoftware.smackx.vcardtemp.packet.VCard();
            card.setNickName("Bob Lee");
            card.setField("NOTE", "At the gym");
            org.jivesoftware.smackx.vcardtemp.VCardManager.getInstanceFor(h.peerConnection).saveVCard(card);
            h.connectMe();
            // The contact sync asks the chat service for each contact's card, as SynchronizeContactActivity does.
            h.app.startService(new Intent(h.app, com.weldania.service.ChatService.class)
                    .setAction("com.veltatix.chat.unknown_vcard").putExtra("roster_jid", h.peerJid));
            // A known contact keeps the name it is filed under; the card's nickname and status are taken.
            h.waitFor("bob's card", () -> {
                java.util.List<com.weldania.model.Vcard> cards = com.weldania.ChatApplication.getDaoSession().getVcardDao().queryBuilder()
                        .where(com.weldania.model.VcardDao.Properties.Jid.eq(h.peerJid)).list();
                return !cards.isEmpty() && "Bob Lee".equals(cards.get(0).getServerUserName());
            });
            com.weldania.ChatApplication.getDaoSession().clear(); // drop rows cached before the card came
            Activity screen = Robolectric.buildActivity(com.veltatix.chat.userprofile.UserProfileActivity.class,
                    new Intent().putExtra("roster_jid", h.peerJid)).setup().get();
            assertEquals("At the gym", ((android.widget.TextView) screen.findViewById(R.id.txt_user_status)).getText().toString());
        }
    }
}
