/*
 * Tests channels through RestUsers, which signs users up, switches the logged-in user and opens
 * screens. A channel is created the way the user would do it in the WebView: the app config is
 * fetched to store channel_request_link, the URL that AddChannelActivity loaded is read, and that
 * page's form is posted over plain HTTP. The tests then check the lists on ChannelActivity and a
 * category screen, subscribing from the detail screen, deleting from the owner's menu, and an edit
 * where a blank name is refused before a new name and cover are saved. Each step is checked
 * against the server's ChannelRows.
 */
package com.veltatix.chat.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.veltatix.chat.RestUsers;
import com.veltatix.chat.watsup.R;
import com.weldania.utils.PreferenceStore;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.ChannelRows;

@RunWith(RobolectricTestRunner.class)
public class ChannelJobTest {

    /**
     * With a null form this is a GET. Otherwise setDoOutput turns the request into a POST with a
     * URL-encoded body. A status that is not a success makes getInputStream throw, which fails the
     * test.
     */
    private static String http(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at the end of the stream, which stops the loop. A 5000-byte body,
            // for example, takes one read of 4096 bytes and one of 904.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    /** Opens AddChannelActivity and submits its request page's form, as the user would in the WebView. */
    private static void createThroughRequestPage(RestUsers users, String name, String category) throws Exception {
        // The config request carries only the app id. Its answer supplies the channel_request_link
        // that is stored next.
        JSONObject configRequest = new JSONObject().put("app_id", com.weldania.api.CoreApiConfig.getAppId());
        com.veltatix.chat.api.responsemodels.AppConfigGson config = RestUsers.await(
                new com.weldania.api.CoreApiRequest<com.veltatix.chat.api.responsemodels.AppConfigGson>(users.app, "cc5a9ed4-37fe-e811-8207-1831bfb60712", configRequest) { }.execute());
        // The link is stored before AddChannelActivity opens, and the URL its WebView loaded is
        // then read back.
        PreferenceStore.instance.saveString("channel_request_link", config.channel_request_link);
        AddChannelActivity add = users.open(AddChannelActivity.class, null);
        String url = shadowOf((WebView) add.findViewById(R.id.add_channel_WebView)).getLastLoadedUrl();
        String page = http(url, null);
        String user = PreferenceStore.instance.getString("username");
        // The request page must prefill the userid field with the logged-in username.
        assertTrue(page, page.contains("name=\"userid\" value=\"" + user + "\""));
        // The form is posted to the page's URL without its query string. ChannelRows.form gets the
        // fields as name and value pairs.
        String answer = http(url.substring(0, url.indexOf('?')), ChannelRows.form("userid", user, "name", name,
                "description", name + " text", "category_cd", category));
        assertTrue(answer, answer.contains("Channel created"));
    }

    @Test
    public void createdChannelShowsInMineAndPublicAndSubscribingShowsItInSubscribed() throws Exception {
        try (RestUsers users = new RestUsers()) {
            users.signUp("60111000001", "alice");
            users.signUp("60111000002", "bob");
            users.loginAs("60111000001", "alice");
            createThroughRequestPage(users, "Alice News", "news");
            createThroughRequestPage(users, "Alice Tunes", "music");

            ChannelActivity channels = users.open(ChannelActivity.class, null);
            View root = channels.getWindow().getDecorView();
            // Both channels must show before the public list is checked for exactly two channels.
            RestUsers.waitFor("public and own channels", () -> RestUsers.shows(root, "Alice News") && RestUsers.shows(root, "Alice Tunes"));
            assertEquals(2, com.veltatix.chat.presenters.PublicChannelRepository.getInstance().getLiveData().getValue().publicChannels.size());
            // The more button on the Music row opens a category screen. The started intent is
            // opened through RestUsers, and only the music channel may show there.
            RestUsers.row(root, "Music").findViewById(R.id.public_channel_more).performClick();
            Intent more = shadowOf(users.app).getNextStartedActivity();
            View music = users.open(MoreChannelsActivity.class, more).getWindow().getDecorView();
            RestUsers.waitFor("channels in the category", () -> RestUsers.shows(music, "Alice Tunes"));
            assertFalse(RestUsers.shows(music, "Alice News"));

            users.loginAs("60111000002", "bob");
            // bob opens the detail screen of the first channel in the server's rows.
            String id = users.servers.rest.part(ChannelRows.class).channels.values().iterator().next().id;
            ChannelDetailActivity detail = users.open(ChannelDetailActivity.class, new Intent(users.app, ChannelDetailActivity.class).putExtra("EXT_CHANNEL_ID", id));
            View detailRoot = detail.getWindow().getDecorView();
            String subscribe = users.app.getString(R.string.post_channel_header_panel_subscribe);
            // The button label changes from subscribe to unsubscribe after the click, and then the
            // server's subscribers must include bob.
            RestUsers.waitFor("subscribe button", () -> RestUsers.shows(detailRoot, subscribe));
            Button button = detailRoot.findViewById(R.id.channel_subscribe_button);
            button.performClick();
            String unsubscribe = users.app.getString(R.string.post_channel_header_panel_unsubscribe);
            RestUsers.waitFor("unsubscribe button", () -> RestUsers.shows(detailRoot, unsubscribe));
            assertTrue(users.servers.rest.part(ChannelRows.class).channels.get(id).subscribers.contains("bob"));

            ChannelActivity bobs = users.open(ChannelActivity.class, null);
            View bobRoot = bobs.getWindow().getDecorView();
            RestUsers.waitFor("subscribed channel", () -> RestUsers.shows(bobRoot, "Alice News")
                    && RestUsers.shows(bobRoot, users.app.getString(R.string.channel_subscribed_title)));
        }
    }

    @Test
    public void ownerDeletesChannelFromItsMenuAndItLeavesTheLists() throws Exception {
        try (RestUsers users = new RestUsers()) {
            users.signUp("60111000001", "alice");
            users.loginAs("60111000001", "alice");
            createThroughRequestPage(users, "Short Lived", "sports");
            ChannelRows rows = users.servers.rest.part(ChannelRows.class);
            String id = rows.channels.keySet().iterator().next();
            ChannelDetailActivity detail = users.open(ChannelDetailActivity.class, new Intent(users.app, ChannelDetailActivity.class).putExtra("EXT_CHANNEL_ID", id));
            View root = detail.getWindow().getDecorView();
            RestUsers.waitFor("channel panel", () -> RestUsers.shows(root, "Short Lived"));
            root.findViewById(R.id.profile_action_button).performClick();
            // The owner's action button opens a MaterialDialog menu. The delete entry is found by
            // its label and selected by calling onItemSelected directly.
            MaterialDialog menu = (MaterialDialog) ShadowDialog.getLatestDialog();
            String delete = users.app.getString(R.string.channel_delete_title);
            int at = menu.getItems().indexOf(delete);
            menu.onItemSelected(menu, new View(users.app), at, delete, false);
            // The confirmation is recognised as a dialog newer than the menu.
            RestUsers.waitFor("confirm dialog", () -> ShadowDialog.getLatestDialog() != menu);
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
            RestUsers.waitFor("screen closed", detail::isFinishing);
            assertTrue(rows.channels.isEmpty());

            ChannelActivity channels = users.open(ChannelActivity.class, null);
            View list = channels.getWindow().getDecorView();
            // Waiting for the my_channel header makes sure the lists have loaded before the
            // deleted channel is checked to be missing.
            RestUsers.waitFor("lists loaded", () -> RestUsers.shows(list, users.app.getString(R.string.my_channel)));
            assertFalse(RestUsers.shows(list, "Short Lived"));
        }
    }

    @Test
    public void editingWithAnEmptyNameIsRefusedThenANewNameAndCoverAreSaved() throws Exception {
        try (RestUsers users = new RestUsers()) {
            users.signUp("60111000001", "alice");
            users.loginAs("60111000001", "alice");
            createThroughRequestPage(users, "Keep Me", "life");
            ChannelRows rows = users.servers.rest.part(ChannelRows.class);
            ChannelRows.Channel channel = rows.channels.values().iterator().next();
            // The photo and cover URLs are set on the server row before the detail is fetched, so
            // the edit screen gets them.
            channel.urlPhoto = "http://localhost:18080/files/p.png";
            channel.urlCover = "http://localhost:18080/files/c.png";
            com.veltatix.chat.api.requestmodels.GetChannelDetailReqModel req = new com.veltatix.chat.api.requestmodels.GetChannelDetailReqModel();
            req.channel_id = channel.id;
            java.util.ArrayList<com.veltatix.chat.api.responsemodels.GetChannelDetailGson> detail = RestUsers.await(
                    new com.weldania.api.CoreApiRequest<java.util.ArrayList<com.veltatix.chat.api.responsemodels.GetChannelDetailGson>>(users.app, "915a9ed4-37fe-e811-8207-1831bfb60712", req) { }.execute());
            EditChannelActivity edit = users.open(EditChannelActivity.class, new Intent(users.app, EditChannelActivity.class).putExtra("channel", detail.get(0)));
            android.widget.EditText title = edit.findViewById(R.id.channel_edit_title_edittext);
            assertEquals("Keep Me", title.getText().toString());
            // A name of only spaces must bring up a dialog, keep the screen open and leave the
            // server's name unchanged.
            title.setText("  ");
            shadowOf(edit).clickMenuItem(R.id.action_done);
            RestUsers.waitFor("refusal", () -> ShadowDialog.getLatestDialog() != null);
            assertFalse(edit.isFinishing());
            assertEquals("Keep Me", channel.name);

            // The media permissions are granted, and PostJobTest.Gallery serves the decoded PNG
            // bytes under the t5.gallery authority.
            shadowOf(users.app).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO);
            PostJobTest.Gallery.photo = android.util.Base64.decode(PostJobTest.PNG, android.util.Base64.DEFAULT);
            Robolectric.setupContentProvider(PostJobTest.Gallery.class, "t5.gallery");
            edit.findViewById(R.id.channel_edit_cover_textview).performClick();
            MaterialDialog sources = (MaterialDialog) ShadowDialog.getLatestDialog();
            // The first image source is chosen, and the pick result hands back a content URI from
            // that provider.
            sources.onItemSelected(sources, new View(users.app), 0, sources.getItems().get(0), false);
            org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
            shadowOf(edit).receiveResult(pick.intent, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://t5.gallery/cover.png")));
            title.setText("Kept And Renamed");
            shadowOf(edit).clickMenuItem(R.id.action_done);
            RestUsers.waitFor("saved", edit::isFinishing);
            assertEquals("Kept And Renamed", channel.name);
            // The file stored at the channel's cover URL must equal the bytes the gallery served.
            org.junit.Assert.assertArrayEquals(PostJobTest.Gallery.photo, users.servers.rest.file(channel.urlCover));
        }
    }
}
