package com.veltatix.chat.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.veltatix.chat.TwoUserHarness;
import com.veltatix.chat.watsup.R;
import com.weldania.data.DaoManager;
import com.weldania.models.MediaSetting;
import com.weldania.utils.AppUtils;
import com.weldania.utils.MediaSettingsStore;
import java.util.concurrent.TimeUnit;
import org.robolectric.shadows.ShadowLooper;
import com.weldania.v2.ChatContentElement;
import com.weldania.v2.utils.XmlUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;

import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Media job: an image picked in the chat is uploaded, reaches the peer with its file_url and downloads the same. */
@RunWith(RobolectricTestRunner.class)
public class MediaMessageTest {

    static ChatViewActivity openChat(TwoUserHarness h) {
        return Robolectric.buildActivity(ChatViewActivity.class, new Intent(h.app, ChatViewActivity.class)
                .putExtra("jid", h.peerJid).putExtra("chat_type", "chat")).setup().get();
    }

    static JSONObject nextBody(TwoUserHarness h, LinkedBlockingQueue<Message> got, String what) throws Exception {
        h.waitFor(what, () -> got.stream().anyMatch(m -> m.getBody() != null));
        Message m = got.stream().filter(x -> x.getBody() != null).findFirst().get();
        got.remove(m);
        return new JSONObject(AppUtils.urlDecode(XmlUtils.decrypt(m.getBody(), m.getStanzaId())));
    }

    private static int downloadState(String id) {
        com.weldania.model.Message stored = DaoManager.group.getMessage(id);
        return stored == null ? -1 : DaoManager.group.parseMessageDetail(stored.getMsgBody()).getMedia().getIsDownloaded();
    }

    static void peerSends(TwoUserHarness h, String id, JSONObject detail) throws Exception {
        Message m = new Message(h.me + "@" + h.servers.xmpp.domain(), Message.Type.chat);
        m.setStanzaId(id);
        m.setBody(XmlUtils.encrypt(AppUtils.urlEncode(detail.toString()), id));
        m.addExtension(new ChatContentElement(detail.getString("message_type"), "", ""));
        h.peerConnection.sendStanza(m);
    }

    @Test
    public void imageIsUploadedAndThePeerDownloadsTheSameBytes() throws Exception {
        try (TwoUserHarness h = new TwoUserHarness("alice", "bob")) {
            LinkedBlockingQueue<Message> got = new LinkedBlockingQueue<>();
            h.peerConnection.addAsyncStanzaListener(s -> got.add((Message) s), new StanzaTypeFilter(Message.class));
            h.connectMe();
            File picked = new File(h.app.getCacheDir(), "picked.png");
            Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xff3366cc);
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(picked)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            byte[] original = Files.readAllBytes(picked.toPath());

            ChatViewActivity chat = openChat(h);
            ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class,
                    new Intent(h.app, ImagePreviewActivity.class).putExtra("selected_image", picked.getAbsolutePath())).setup().get();
            preview.findViewById(R.id.txt_create).performClick();
            chat.onActivityResult(125, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
            chat.onBackPressed(); // the user leaves the chat; the upload goes on in the app's service

            JSONObject detail = nextBody(h, got, "the image message");
            assertEquals("image", detail.getString("message_type"));
            String url = detail.getJSONObject("media").getString("file_url");
            assertTrue(url, url.startsWith("http://localhost:"));
            try (InputStream in = new URL(url).openStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                in.transferTo(bytes);
                assertArrayEquals(original, bytes.toByteArray());
            }

            // The peer sends the same image on to the app, which downloads it from file_url.
            JSONObject media = detail.getJSONObject("media");
            media.remove("local_path");
            // With media auto-download off (the default) no download starts.
            peerSends(h, "peerimg0", detail);
            h.waitFor("the stored image", () -> DaoManager.group.getMessage("peerimg0") != null);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(5, downloadState("peerimg0")); // 5: not downloaded; 3 would be downloading

            // Turned on for photos on both networks, as the chat settings screen stores it.
            MediaSettingsStore store = new MediaSettingsStore();
            for (String network : new String[] {"media_wifi", "media_mobile_network"}) {
                MediaSetting setting = store.getMediaSetting(network);
                setting.setAutoDownloadEnabled(true);
                setting.setPhotosEnabled(true);
                store.saveMediaSetting(setting);
            }
            peerSends(h, "peerimg1", detail);
            h.waitFor("the download", () -> downloadState("peerimg1") == 4);
            String local = DaoManager.group.parseMessageDetail(DaoManager.group.getMessage("peerimg1").getMsgBody()).getMedia().getLocalPath();
            assertArrayEquals(original, Files.readAllBytes(new File(local).toPath()));
        }
    }

    @Test
    public void pickedContactReachesThePeerAsAContactCard() throws Exception {
        try (TwoUserHarness h = new TwoUserHarness("alice", "bob")) {
            LinkedBlockingQueue<Message> got = new LinkedBlockingQueue<>();
            h.peerConnection.addAsyncStanzaListener(s -> got.add((Message) s), new StanzaTypeFilter(Message.class));
            h.connectMe();
            ChatViewActivity chat = openChat(h);
            com.weldania.models.Contact picked = new com.weldania.models.Contact();
            picked.setContactName("Carol");
            picked.setContactNos("+60123456789,+60198765432");
            java.util.ArrayList<com.weldania.models.Contact> list = new java.util.ArrayList<>();
            list.add(picked);
            // What the contact picker (request 124) hands back.
            chat.onActivityResult(124, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("username", list));
            JSONObject detail = nextBody(h, got, "the contact message");
            assertEquals("contact", detail.getString("message_type"));
            JSONObject card = detail.getJSONObject("contact");
            assertEquals("Carol", card.getString("name"));
            assertEquals("+60198765432", card.getJSONArray("phone_number").getString(1));
        }
    }
}
