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

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ChannelRows;

@RunWith(RobolectricTestRunner.class)
public class ChannelJobTest {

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
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    /** Opens AddChannelActivity and submits its request page's form, as the user would in the WebView. */
    private static void createThroughRequestPage(RestUsers users, String name, String category) throws Exception {
        JSONObject configRequest = new JSONObject().put("app_id", com.weldania.api.CoreApiConfig.getAppId());
        com.veltatix.chat.api.responsemodels.AppConfigGson config = RestUsers.await(
                new com.weldania.api.CoreApiRequest<com.veltatix.chat.api.responsemodels.AppConfigGson>(users.app, "cc5a9ed4-37fe-e811-8207-1831bfb60712", configRequest) { }.execute());
        PreferenceStore.instance.saveString("channel_request_link", config.channel_request_link);
        AddChannelActivity add = Robolectric.buildActivity(AddChannelActivity.class).setup().get();
        String url = shadowOf((WebView) add.findViewById(R.id.add_channel_WebView)).getLastLoadedUrl();
        String page = http(url, null);
        String user = PreferenceStore.instance.getString("username");
        assertTrue(page, page.contains("name=\"userid\" value=\"" + user + "\""));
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

            ChannelActivity channels = Robolectric.buildActivity(ChannelActivity.class).setup().get();
            View root = channels.getWindow().getDecorView();
            RestUsers.waitFor("public and own channels", () -> RestUsers.shows(root, "Alice News") && RestUsers.shows(root, "Alice Tunes"));
            assertEquals(2, com.veltatix.chat.presenters.PublicChannelRepository.getInstance().getLiveData().getValue().publicChannels.size());

            users.loginAs("60111000002", "bob");
            String id = users.servers.rest.part(ChannelRows.class).channels.values().iterator().next().id;
            ChannelDetailActivity detail = Robolectric.buildActivity(ChannelDetailActivity.class,
                    new Intent(users.app, ChannelDetailActivity.class).putExtra("EXT_CHANNEL_ID", id)).setup().get();
            View detailRoot = detail.getWindow().getDecorView();
            String subscribe = users.app.getString(R.string.post_channel_header_panel_subscribe);
            RestUsers.waitFor("subscribe button", () -> RestUsers.shows(detailRoot, subscribe));
            Button button = detailRoot.findViewById(R.id.channel_subscribe_button);
            button.performClick();
            String unsubscribe = users.app.getString(R.string.post_channel_header_panel_unsubscribe);
            RestUsers.waitFor("unsubscribe button", () -> RestUsers.shows(detailRoot, unsubscribe));
            assertTrue(users.servers.rest.part(ChannelRows.class).channels.get(id).subscribers.contains("bob"));

            ChannelActivity bobs = Robolectric.buildActivity(ChannelActivity.class).setup().get();
            View bobRoot = bobs.getWindow().getDecorView();
            RestUsers.waitFor("subscribed channel", () -> RestUsers.shows(bobRoot, "Alice News")
                    && RestUsers.shows(bobRoot, users.app.getString(R.string.channel_subscribed_title)));
        }
    }
}
