/*
 * Drives the profile screens end to end on Robolectric against the servers held by TwoUserHarness.
 * One test picks, crops and uploads a photo, then checks how it shows on the other user's profile
 * screen with and without the privacy flag. One edits the name through the editor screen, and one
 * reads another user's status from their card. signInAs switches which user the app acts as, and
 * viewProfile makes the chat service fetch a card before the screen is built, so a test signs in
 * first and then views.
 */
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
        // Clicking the name row starts the editor for a result; Robolectric records that intent
        // without launching anything, so it is taken from the shadow and the editor is built from
        // it by hand.
        profile.findViewById(R.id.edit_name_layout).performClick();
        Intent open = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(CommonEditorActivity.class.getName(), open.getComponent().getClassName());
        // setup() runs create, start and resume, so the editor's views exist before the name is
        // typed.
        CommonEditorActivity editor = Robolectric.buildActivity(CommonEditorActivity.class, open).setup().get();
        ((EditText) editor.findViewById(R.id.edit_status)).setText(name);
        // Pressing OK is where the editor decides: a refused name leaves it open and an accepted
        // one finishes it, which callers check with isFinishing.
        editor.findViewById(R.id.text_ok).performClick();
        return editor;
    }

    /** Signs the app in over REST as another of the harness's users, as on that user's own phone. */
    private static void signInAs(TwoUserHarness h, String mobile, String user) throws Exception {
        // Logs in over REST first so the server holds tokens for this user; await rethrows any
        // failure from the task.
        TwoUserHarness.await(new com.weldania.api.CoreApiRequest<Void>(h.app, "") { }.mobileLogin(mobile, user));
        com.weldania.utils.PreferenceStore prefs = com.weldania.utils.PreferenceStore.instance;
        // These preferences are what the app reads as its signed-in identity: the JID is the user
        // name at the XMPP server's domain, and the password is the one the REST server holds for
        // that user.
        prefs.saveString("sender_user_jid", user + "@" + h.servers.xmpp.domain());
        prefs.saveString("username", user);
        prefs.saveString("password", h.servers.rest.user(user).password);
        prefs.saveString("mobile_number", mobile);
        prefs.saveString("profile_name", user);
        // Every key is overwritten, so a second call for another user replaces all of the first
        // user's values.
        prefs.saveString("profile_image", "");
    }

    /** Has the app fetch the user's card, as the contact sync does, and opens the user's profile screen. */
    private static Activity viewProfile(TwoUserHarness h, String jid, String image) {
        // Starting ChatService with this action and the contact's JID asks for the card fetch,
        // which runs asynchronously, hence the wait below.
        h.app.startService(new Intent(h.app, com.weldania.service.ChatService.class)
                .setAction("com.veltatix.chat.unknown_vcard").putExtra("roster_jid", jid));
        h.waitFor("the card", () -> {
            // The DAO session caches rows it has loaded, so it is cleared on every poll; without
            // that the query could keep returning the card as it was before the fetch.
            com.weldania.ChatApplication.getDaoSession().clear();
            java.util.List<com.weldania.model.Vcard> cards = com.weldania.ChatApplication.getDaoSession().getVcardDao().queryBuilder()
                    .where(com.weldania.model.VcardDao.Properties.Jid.eq(jid)).list();
            // The wait ends only when a card exists and its image equals the expected value
            // exactly.
            return !cards.isEmpty() && image.equals(cards.get(0).getImage());
        });
        return Robolectric.buildActivity(com.veltatix.chat.userprofile.UserProfileActivity.class,
                new Intent().putExtra("roster_jid", jid)).setup().get();
    }

    @Test
    public void aNewPhotoShowsOnTheOtherUsersProfileScreenUnlessItIsPrivate() throws Exception {
        // try-with-resources closes the harness and its servers even when an assertion fails.
        try (TwoUserHarness h = new TwoUserHarness("bob", "alice")) {
            // alice, on her phone, picks a photo from the gallery: it is cropped, uploaded and saved
            signInAs(h, "60100000002", "alice");
            shadowOf(h.app).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO);
            // These bytes are written to a temp file and later compared with what the server
            // stores, so any change made by the upload shows as a mismatch.
            byte[] png = android.util.Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", 0);
            java.io.File photo = java.io.File.createTempFile("photo", ".png");
            photo.deleteOnExit();
            java.nio.file.Files.write(photo.toPath(), png);
            ProfileStartActivity profile = Robolectric.buildActivity(ProfileStartActivity.class).setup().get();
            profile.findViewById(R.id.change_profile_image).performClick();
            org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.action_gallery).performClick();
            Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            // The pick result carries a file URI to the temp file.
            shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
            // The profile screen answers the pick by starting a crop for a result; returning OK
            // with an empty intent lets it go on to upload.
            Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
            shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent());
            // profileImageUrl is filled once the upload is answered, so a non-empty value marks it
            // done.
            h.waitFor("the upload", () -> !profile.profileImageUrl.isEmpty());
            profile.findViewById(R.id.text_sync).performClick();
            // Sync saves the profile and then finishes the screen, so isFinishing marks the save
            // as done.
            h.waitFor("the saved profile", profile::isFinishing);
            String url = h.servers.rest.user("alice").avatarUrl;
            assertEquals(profile.profileImageUrl, url);
            org.junit.Assert.assertArrayEquals(png, h.servers.rest.file(url));

            // bob, a contact of hers, sees it on her profile screen and can open it
            signInAs(h, "60100000001", "bob");
            h.connectMe();
            // Waits for the peer's card to carry exactly the uploaded URL before the screen opens.
            Activity screen = viewProfile(h, h.peerJid, url);
            android.widget.ImageView image = screen.findViewById(R.id.image);
            // Image loading finishes later, so the wait ends when the view no longer shows the
            // profile_user placeholder.
            h.waitFor("the photo", () -> shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.profile_user);
            image.performClick();
            Intent preview = shadowOf(screen).getNextStartedActivity();
            assertEquals(com.veltatix.chat.activities.GalleryPagerActivity.class.getName(), preview.getComponent().getClassName());
            java.util.ArrayList<com.veltatix.chat.datamodels.GalleryPagerMedia> shown = preview.getParcelableArrayListExtra("EXTRA_GALLERY_PAGER_MEDIAS");
            assertEquals(url, shown.get(0).path);

            // alice keeps her photo to herself (a choice stored with her card): bob gets the placeholder
            h.servers.xmpp.updateVcard("alice", card -> card.add(new standin.XmppStandIn.Node("imagePrivacyFlag", null)).children.add("1"));
            Activity hidden = viewProfile(h, h.peerJid, "");
            // Empties Robolectric's list of started activities, so the check after the click sees
            // only what the click started.
            while (shadowOf(h.app).getNextStartedActivity() != null) { } // screens started before
            hidden.findViewById(R.id.image).performClick();
            assertEquals(null, shadowOf(hidden).getNextStartedActivity());
            // Idling the main looper for a second lets delayed image work run before the
            // placeholder is checked.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(R.drawable.profile_user, shadowOf(((android.widget.ImageView) hidden.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void changedNameReachesTheServerAndAnEmptyOneIsRefused() throws Exception {
        try (TwoUserHarness h = new TwoUserHarness("alice", "bob")) {
            h.connectMe();
            ProfileStartActivity profile = Robolectric.buildActivity(ProfileStartActivity.class).setup().get();
            // The name field fills after the profile loads; waiting for the user's own name means
            // the edits start from a known state.
            h.waitFor("the profile", () -> "alice".equals(((android.widget.TextView) profile.findViewById(R.id.edit_name)).getText().toString()));

            CommonEditorActivity empty = typeName(profile, "   ");
            assertFalse(empty.isFinishing());
            assertEquals(profile.getString(R.string.txt_enter_valid_name), ShadowToast.getTextOfLatestToast());

            CommonEditorActivity editor = typeName(profile, "Alice Tan");
            assertTrue(editor.isFinishing());
            // Robolectric does not hand one activity's result to another, so the editor's result
            // code and intent are delivered to the profile screen by hand, under request code 3.
            profile.onActivityResult(3, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
            profile.findViewById(R.id.text_sync).performClick();
            h.waitFor("the saved name", () -> "Alice Tan".equals(h.servers.rest.user(h.me).nickname));
            assertEquals("Alice Tan", h.servers.rest.profile(h.servers.rest.user(h.me)).get("nickname").getAsString());
            // The profile screen finishes only some time after the save, so the looper is idled a
            // second before checking.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertTrue(profile.isFinishing());
        }
    }

    @Test
    public void anotherUsersStatusShowsOnTheirProfileScreen() throws Exception {
        try (TwoUserHarness h = new TwoUserHarness("alice", "bob")) {
            // The peer writes its own card with Smack, holding a nickname and a NOTE field that
            // the profile screen shows as the status.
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
                // The stored row's server user name taking the card's nickname marks the fetch as
                // done.
                return !cards.isEmpty() && "Bob Lee".equals(cards.get(0).getServerUserName());
            });
            com.weldania.ChatApplication.getDaoSession().clear(); // drop rows cached before the card came
            Activity screen = Robolectric.buildActivity(com.veltatix.chat.userprofile.UserProfileActivity.class,
                    new Intent().putExtra("roster_jid", h.peerJid)).setup().get();
            assertEquals("At the gym", ((android.widget.TextView) screen.findViewById(R.id.txt_user_status)).getText().toString());
        }
    }
}
