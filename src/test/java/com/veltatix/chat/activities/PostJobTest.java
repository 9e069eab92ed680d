/*
 * Exercises moment and channel posting under Robolectric: composing a post with text, a gallery
 * photo and a map point and finding it in moments, a member's posts and Explore; a friend liking
 * and commenting before the author deletes the post; posting inside a channel and a reader sharing
 * it to moments; and refusing a blank post. Nested helpers stand in for system pieces: Gallery
 * serves a photo through a content Uri, pickPlace and the media picker answer activities started
 * for result, and backWithResult hands a finished screen's result to its caller, after which the
 * test waits for the new post to appear. Server state is read from PostRows through
 * users.servers.rest.part, and uploaded bytes through users.servers.rest.file.
 */
package com.veltatix.chat.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.veltatix.chat.RestUsers;
import com.veltatix.chat.views.EmojiControl;
import com.veltatix.chat.watsup.R;
import com.weldania.api.CoreApiRequest;
import com.weldania.ui.Toaster;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.PostRows;

@RunWith(RobolectricTestRunner.class)
public class PostJobTest {

    /** A 1x1 PNG. */
    static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    /** A gallery that holds one PNG photo. */
    public static class Gallery extends ContentProvider {
        /**
         * Set by the test before the provider is registered; openFile serves whatever array this
         * holds at the moment it is called.
         */
        static byte[] photo;

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/png"; }
        /**
         * Each call writes the current photo into a new temp file and returns a read-only
         * descriptor; an IOException is rethrown as FileNotFoundException, the only checked
         * exception this override may declare.
         */
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            try {
                File file = File.createTempFile("photo", ".png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(photo);
                }
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (java.io.IOException e) {
                throw new java.io.FileNotFoundException(e.getMessage());
            }
        }
        /**
         * The remaining operations do nothing: query and insert return null, delete and update
         * return 0.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Depth-first, pre-order search that returns the view itself if it matches, otherwise the
     * first match found among children in index order, or null. Example: for a group holding
     * [TextView, LinearLayout[EmojiControl]], the TextView fails, the search recurses into the
     * LinearLayout, and its EmojiControl is returned.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the post's place entry; the map picker hands back a point. */
    private static void pickPlace(CreateMomentActivity create) {
        create.findViewById(R.id.tAddLocation).performClick();
        ShadowActivity.IntentForResult place = shadowOf(create).getNextStartedActivityForResult();
        // Answers the place picker with RESULT_OK and latitude 3.15 and longitude 101.7 as double
        // extras.
        shadowOf(create).receiveResult(place.intent, Activity.RESULT_OK, new Intent().putExtra("latitude", 3.15).putExtra("longitude", 101.7));
    }

    /** Hands the finished screen's result back to the screen that started it. */
    private static void backWithResult(Activity caller, Activity done) {
        // The finished screen's own intent is passed as the request so the result pairs with what
        // the caller started, and the code and data are what that screen set through setResult.
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    private static CreateMomentActivity newPostFrom(RestUsers users, MomentActivity moments) {
        // The new_post menu item starts CreateMomentActivity for result; the same intent is then
        // used to open it, so backWithResult can later pair the result with that request.
        shadowOf(moments).clickMenuItem(R.id.new_post);
        ShadowActivity.IntentForResult next = shadowOf(moments).getNextStartedActivityForResult();
        assertEquals(CreateMomentActivity.class.getName(), next.intent.getComponent().getClassName());
        return users.open(CreateMomentActivity.class, next.intent);
    }

    @Test
    public void momentWithTextAndPhotoShowsInMomentsAndInTheMembersPostsAndOpensTheGallery() throws Exception {
        try (RestUsers users = new RestUsers()) {
            users.signUp("60112000001", "alice");
            users.loginAs("60112000001", "alice");
            // Media read permissions are granted before the picker opens.
            shadowOf(users.app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
            Gallery.photo = android.util.Base64.decode(PNG, android.util.Base64.DEFAULT);
            // Registers Gallery under the authority "t5.gallery", which the content Uri handed
            // back below names.
            Robolectric.setupContentProvider(Gallery.class, "t5.gallery");

            MomentActivity moments = users.open(MomentActivity.class, null);
            CreateMomentActivity create = newPostFrom(users, moments);
            ((EditText) create.findViewById(R.id.tWrite)).setText("Hello moments");
            create.findViewById(R.id.addAttachmentHolder).performClick();
            RestUsers.waitFor("media picker", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
            MaterialDialog picker = (MaterialDialog) ShadowDialog.getLatestDialog();
            // Selects the picker's first item straight through the dialog's item callback; that
            // selection starts the image pick for result.
            picker.onItemSelected(picker, new View(users.app), 0, picker.getItems().get(0), false);
            ShadowActivity.IntentForResult pick = shadowOf(create).getNextStartedActivityForResult();
            shadowOf(create).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://t5.gallery/photo.png")));
            pickPlace(create);
            shadowOf(create).clickMenuItem(R.id.action_done);
            RestUsers.waitFor("post sent", create::isFinishing);

            // Only one post exists at this point, so the first value in the map is the one just
            // sent.
            PostRows.Post post = users.servers.rest.part(PostRows.class).posts.values().iterator().next();
            assertEquals("Hello moments", post.content);
            // Fetching the media url from the server's file store and comparing it with the
            // gallery bytes checks that the upload arrived intact.
            assertArrayEquals(Gallery.photo, users.servers.rest.file(post.medias.get(0).getAsJsonObject().get("url").getAsString()));

            backWithResult(moments, create);
            View feed = moments.getWindow().getDecorView();
            RestUsers.waitFor("moment in feed", () -> RestUsers.shows(feed, "Hello moments"));
            // The post's age is counted back from now.
            assertTrue(((TextView) feed.findViewById(R.id.tPostTime)).getText().toString().endsWith(" ago"));
            // Opens the member's posts screen with explicit extras; the profile url is left empty.
            MomentSelectedMemberActivity member = users.open(MomentSelectedMemberActivity.class,
                    new Intent(users.app, MomentSelectedMemberActivity.class).putExtra("USERNAME", "alice").putExtra("USERID", "alice").putExtra("USER_PROFILE_URL", ""));
            View memberRoot = member.getWindow().getDecorView();
            RestUsers.waitFor("moment in member's posts", () -> RestUsers.shows(memberRoot, "Hello moments"));
            View explore = users.open(ExploreGlobeanActivity.class, null).getWindow().getDecorView();
            RestUsers.waitFor("moment in Explore", () -> RestUsers.shows(explore, "Hello moments"));
            // The post carries the point chosen by pickPlace, so the map view is expected to be
            // visible.
            assertEquals(View.VISIBLE, explore.findViewById(R.id.iMap).getVisibility());
            // Tapping the single image starts GalleryPagerActivity through the application, where
            // the shadow records the intent.
            memberRoot.findViewById(R.id.singleImage).performClick();
            Intent gallery = shadowOf(users.app).getNextStartedActivity();
            assertEquals(GalleryPagerActivity.class.getName(), gallery.getComponent().getClassName());
            users.open(GalleryPagerActivity.class, gallery);
        }
    }

    @Test
    public void friendsLikeAndCommentCountUpAndTheAuthorDeletesThePost() throws Exception {
        try (RestUsers users = new RestUsers()) {
            users.signUp("60112000001", "alice");
            users.signUp("60112000002", "bob");
            users.loginAs("60112000001", "alice");
            MomentActivity moments = users.open(MomentActivity.class, null);
            CreateMomentActivity create = newPostFrom(users, moments);
            ((EditText) create.findViewById(R.id.tWrite)).setText("Like me");
            shadowOf(create).clickMenuItem(R.id.action_done);
            RestUsers.waitFor("post sent", create::isFinishing);
            PostRows.Post post = users.servers.rest.part(PostRows.class).posts.values().iterator().next();

            users.loginAs("60112000002", "bob");
            // As bob, this request with contact_username alice is awaited to completion before his
            // feed opens, and the next wait expects alice's moment to be there.
            RestUsers.await(new CoreApiRequest<Void>(users.app, "c65a9ed4-37fe-e811-8207-1831bfb60712",
                    new JSONObject().put("contact_username", "alice")) { }.execute());
            View feed = users.open(MomentActivity.class, null).getWindow().getDecorView();
            RestUsers.waitFor("friend's moment", () -> RestUsers.shows(feed, "Like me"));
            // Taps the first EmojiControl found in the feed, which opens a reactions popup.
            find(feed, EmojiControl.class).performClick();
            ViewGroup reactions = (ViewGroup) shadowOf(users.app).getLatestPopupWindow().getContentView();
            // Taps the first reaction in the popup, then waits until the server records a count of
            // 1 for bob.
            reactions.getChildAt(0).performClick();
            RestUsers.waitFor("like stored", () -> Integer.valueOf(1).equals(post.likes.get("bob")));

            feed.findViewById(R.id.post_comments).performClick();
            Intent commentsIntent = shadowOf(users.app).getNextStartedActivity();
            CommentsActivity comments = users.open(CommentsActivity.class, commentsIntent);
            EditText box = comments.findViewById(R.id.do_comment_box);
            box.setText("Nice one");
            comments.findViewById(R.id.do_comment).performClick();
            View commentsRoot = comments.getWindow().getDecorView();
            // The server-side comment is awaited first; the next wait checks that the input box
            // was cleared and the comment is listed.
            RestUsers.waitFor("comment stored", () -> post.comments.size() == 1);
            RestUsers.waitFor("comment listed", () -> box.length() == 0 && RestUsers.shows(commentsRoot, "Nice one"));

            users.loginAs("60112000001", "alice");
            View mine = users.open(MomentActivity.class, null).getWindow().getDecorView();
            // The "1" is the count left by bob's like and comment, seen from alice's feed.
            RestUsers.waitFor("counts", () -> RestUsers.shows(mine, "Like me") && RestUsers.shows(mine, "1"));
            mine.findViewById(R.id.iMenu).performClick();
            // The post menu opens as a popup holding a ListView of MenuItems; the loop clicks the
            // entry whose id is post_menu_delete.
            android.widget.ListView menu = find(shadowOf(users.app).getLatestPopupWindow().getContentView(), android.widget.ListView.class);
            for (int i = 0; i < menu.getAdapter().getCount(); i++) {
                if (((android.view.MenuItem) menu.getAdapter().getItem(i)).getItemId() == R.id.post_menu_delete) {
                    menu.performItemClick(null, i, 0);
                }
            }
            RestUsers.waitFor("confirm", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
            // The post must first leave the server, then disappear from alice's open feed.
            RestUsers.waitFor("post deleted", () -> users.servers.rest.part(PostRows.class).posts.isEmpty());
            RestUsers.waitFor("post gone", () -> !RestUsers.shows(mine, "Like me"));
        }
    }

    @Test
    public void theOwnerPostsInTheChannelAndAReaderSharesThePostToHisMoments() throws Exception {
        try (RestUsers users = new RestUsers()) {
            users.signUp("60112000001", "alice");
            users.signUp("60112000002", "bob");
            users.loginAs("60112000001", "alice");
            // The channel is created directly on the server for alice, and its id goes into the
            // extra the detail screen reads.
            String channelId = users.servers.rest.part(standin.ChannelRows.class).create("alice", "Daily", "Every day", "news").id;
            Intent open = new Intent(users.app, ChannelDetailActivity.class).putExtra("EXT_CHANNEL_ID", channelId);
            ChannelDetailActivity detail = users.open(ChannelDetailActivity.class, open);
            View root = detail.getWindow().getDecorView();
            RestUsers.waitFor("channel panel", () -> RestUsers.shows(root, "Daily"));
            root.findViewById(R.id.channel_add_post_button).performClick();
            // The add-post button starts the create screen for result, so its result can be
            // returned to the channel after the post is sent.
            ShadowActivity.IntentForResult next = shadowOf(detail).getNextStartedActivityForResult();
            CreateMomentActivity create = users.open(CreateMomentActivity.class, next.intent);
            ((EditText) create.findViewById(R.id.tWrite)).setText("Channel hello");
            pickPlace(create);
            shadowOf(create).clickMenuItem(R.id.action_done);
            RestUsers.waitFor("post sent", create::isFinishing);
            backWithResult(detail, create);
            RestUsers.waitFor("post in the channel", () -> RestUsers.shows(root, "Channel hello"));
            // The post's place shows as a map, in the channel and over the post's comments.
            assertEquals(View.VISIBLE, root.findViewById(R.id.iMap).getVisibility());
            // The stored post is tied to the channel it was created from.
            assertEquals(channelId, users.servers.rest.part(PostRows.class).posts.values().iterator().next().channelId);

            users.loginAs("60112000002", "bob");
            // Bob opens the same channel with the same intent that alice used.
            ChannelDetailActivity reader = users.open(ChannelDetailActivity.class, open);
            View readerRoot = reader.getWindow().getDecorView();
            RestUsers.waitFor("post for the reader", () -> RestUsers.shows(readerRoot, "Channel hello"));
            readerRoot.findViewById(R.id.post_comments).performClick();
            // The comments screen opens from the intent the reader started for result and shows
            // the post, with its map, above the comments.
            View commentsRoot = users.open(CommentsActivity.class, shadowOf(reader).getNextStartedActivityForResult().intent).getWindow().getDecorView();
            RestUsers.waitFor("post over its comments", () -> RestUsers.shows(commentsRoot, "Channel hello"));
            assertEquals(View.VISIBLE, commentsRoot.findViewById(R.id.iMap).getVisibility());
            readerRoot.findViewById(R.id.post_share).performClick();
            // Share opens the create screen for result, and bob sends it without typing any text.
            CreateMomentActivity share = users.open(CreateMomentActivity.class, shadowOf(reader).getNextStartedActivityForResult().intent);
            shadowOf(share).clickMenuItem(R.id.action_done);
            RestUsers.waitFor("shared", share::isFinishing);
            PostRows.Post shared = null;
            // Keeps the post whose shared field is set; if several have it, the last in the map's
            // iteration order wins.
            for (PostRows.Post p : users.servers.rest.part(PostRows.class).posts.values()) {
                shared = p.shared != null ? p : shared;
            }
            assertEquals("bob", shared.author);
            View feed = users.open(MomentActivity.class, null).getWindow().getDecorView();
            RestUsers.waitFor("shared post in bob's moments", () -> RestUsers.shows(feed, "Channel hello"));
        }
    }

    @Test
    public void anEmptyPostIsRefusedAndNothingIsSent() throws Exception {
        try (RestUsers users = new RestUsers()) {
            users.signUp("60112000001", "alice");
            users.loginAs("60112000001", "alice");
            CreateMomentActivity create = newPostFrom(users, users.open(MomentActivity.class, null));
            ((EditText) create.findViewById(R.id.tWrite)).setText("   ");
            shadowOf(create).clickMenuItem(R.id.action_done);
            assertEquals(users.app.getString(R.string.error_empty_post), ShadowToast.getTextOfLatestToast());
            assertFalse(create.isFinishing());
            assertTrue(users.servers.rest.part(PostRows.class).posts.isEmpty());
        }
    }
}
