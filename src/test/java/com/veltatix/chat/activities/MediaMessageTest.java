/*
 * Tests the chat's media flows under Robolectric with a TwoUserHarness. The app's user is on one
 * connection, and a Smack peer connection with a listener collects incoming Message stanzas in a
 * queue. Files reach the app through the PickedFiles content provider, which grantMedia registers
 * together with storage and media permissions. Outgoing bodies are read back with nextBody, which
 * decrypts with the stanza id and URL-decodes to JSON; incoming media is injected with peerSends,
 * which does the reverse. Download progress is read from the stored media detail by downloadState,
 * and row finds a view inside the chat-list row of a given message id.
 */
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
import com.weldania.utils.AppUtils;
import com.weldania.utils.PreferenceStore;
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

/**
 * Media job: images, audio, documents and videos picked in the chat are uploaded and reach the peer
 * with their file_url; received ones download and open; an oversized document is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaMessageTest {

    /**
     * Builds and sets up a fresh ChatViewActivity on the peer's jid. Nothing closes it, and a test
     * may open a second one to act as the receiver.
     */
    static ChatViewActivity openChat(TwoUserHarness h) {
        return Robolectric.buildActivity(ChatViewActivity.class, new Intent(h.app, ChatViewActivity.class)
                .putExtra("jid", h.peerJid).putExtra("chat_type", "chat")).setup().get();
    }

    /**
     * Waits until any queued stanza has a body, then takes the first such stanza. It is removed
     * from the queue so the next call sees the next message; stanzas without a body stay queued.
     * The body is decrypted with the stanza id and then URL-decoded into JSON.
     */
    static JSONObject nextBody(TwoUserHarness h, LinkedBlockingQueue<Message> got, String what) throws Exception {
        h.waitFor(what, () -> got.stream().anyMatch(m -> m.getBody() != null));
        Message m = got.stream().filter(x -> x.getBody() != null).findFirst().get();
        got.remove(m);
        return new JSONObject(AppUtils.urlDecode(XmlUtils.decrypt(m.getBody(), m.getStanzaId())));
    }

    /**
     * Returns -1 while the message is not stored. Otherwise it returns the media's isDownloaded
     * value, which the tests compare with 5 before a download and 4 after one.
     */
    private static int downloadState(String id) {
        com.weldania.model.Message stored = DaoManager.message.getMessage(id);
        return stored == null ? -1 : DaoManager.message.parseMessageDetail(stored.getMsgBody()).getMedia().getIsDownloaded();
    }

    /**
     * The reverse of nextBody. The detail is URL-encoded and encrypted with the chosen id, which
     * also becomes the stanza id. A ChatContentElement with the detail's message_type and two
     * empty strings is added. The stanza is addressed to the app's user and sent over the peer
     * connection.
     */
    static void peerSends(TwoUserHarness h, String id, JSONObject detail) throws Exception {
        Message m = new Message(h.me + "@" + h.servers.xmpp.domain(), Message.Type.chat);
        m.setStanzaId(id);
        m.setBody(XmlUtils.encrypt(AppUtils.urlEncode(detail.toString()), id));
        m.addExtension(new ChatContentElement(detail.getString("message_type"), "", ""));
        h.peerConnection.sendStanza(m);
    }

    /**
     * Writes a 64 by 48 PNG filled with one colour into the cache directory. Different colours
     * make the two picked files differ byte for byte.
     */
    private static File png(TwoUserHarness h, String name, int colour) throws Exception {
        File picked = new File(h.app.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picked;
    }

    /**
     * Two gallery images go out with one caption and are uploaded unchanged. Received copies
     * download by themselves only after auto-download is switched on in Settings.
     */
    @Test
    public void galleryImagesAreSentWithTheirCaptionAndDownloadByThemselvesOnlyWithAutoDownloadOn() throws Exception {
        try (TwoUserHarness h = new TwoUserHarness("alice", "bob")) {
            grantMedia(h);
            LinkedBlockingQueue<Message> got = new LinkedBlockingQueue<>();
            // The listener is attached before connectMe, so no stanza the app sends after
            // connecting is missed.
            h.peerConnection.addAsyncStanzaListener(s -> got.add((Message) s), new StanzaTypeFilter(Message.class));
            h.connectMe();
            byte[][] originals = new byte[2][];
            android.content.ClipData picks = null;
            // Builds one ClipData that holds both file URIs: the first pick creates it, and the
            // later one is added as an item.
            for (int i = 0; i < 2; i++) {
                File picked = png(h, "picked" + i + ".png", i == 0 ? 0xff3366cc : 0xffcc6633);
                originals[i] = Files.readAllBytes(picked.toPath());
                if (picks == null) {
                    picks = android.content.ClipData.newRawUri("", PickedFiles.uriOf(picked));
                } else {
                    picks.addItem(new android.content.ClipData.Item(PickedFiles.uriOf(picked)));
                }
            }

            // Attach → gallery → "Photos" → the image picker (request 55) hands back two images.
            ChatViewActivity chat = openChat(h);
            chat.findViewById(R.id.image_chat_attach).performClick();
            chat.attachDialog.findViewById(R.id.action_gallery).performClick();
            ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
            Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
            Intent picked = new Intent();
            picked.setClipData(picks);
            // The test answers the started request itself, with the clip data as the result.
            shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, picked);

            // MediaPreviewActivity: a caption, the full images, send; the chat sends both.
            Intent previewIntent = shadowOf(chat).getNextStartedActivity();
            assertEquals(com.veltatix.chat.mediagallery.MediaPreviewActivity.class.getName(), previewIntent.getComponent().getClassName());
            org.robolectric.android.controller.ActivityController<com.veltatix.chat.mediagallery.MediaPreviewActivity> previewScreen =
                    Robolectric.buildActivity(com.veltatix.chat.mediagallery.MediaPreviewActivity.class, previewIntent).setup();
            // Recreate runs a configuration change on the preview before it is used, so the
            // caption and the send are done on the rebuilt screen.
            previewScreen.recreate(); // the user turns the phone; the rebuilt pages show the same images
            Activity preview = previewScreen.get();
            ((android.widget.EditText) preview.findViewById(R.id.edit_caption_msg)).setText("two colours");
            preview.findViewById(R.id.full_image_checkBox).performClick();
            preview.findViewById(R.id.caption_image_send).performClick();
            // Send starts the chat again, and that screen is set up and then left with back. The
            // test then waits for the messages, which go out anyway.
            Robolectric.buildActivity(ChatViewActivity.class, shadowOf(preview).getNextStartedActivity()).setup().get()
                    .onBackPressed(); // the user leaves the chat; the uploads go on in the app's service

            // The two images can arrive in either order. The swap puts the captioned one in detail
            // and the other in second, and the byte check below then expects the captioned one to
            // be the first picked image.
            JSONObject detail = nextBody(h, got, "an image");
            JSONObject second = nextBody(h, got, "the other image");
            if (!"two colours".equals(detail.getJSONObject("media").getString("caption"))) {
                JSONObject captioned = second;
                second = detail;
                detail = captioned;
            }
            assertEquals("image", detail.getString("message_type"));
            assertEquals("two colours", detail.getJSONObject("media").getString("caption"));
            String url = detail.getJSONObject("media").getString("file_url");
            // The file URL points at the local server. Fetching each URL must return the picked
            // PNG unchanged, so the sent file equals the picked one.
            assertTrue(url, url.startsWith("http://localhost:"));
            for (int i = 0; i < 2; i++) {
                try (InputStream in = new URL((i == 0 ? detail : second).getJSONObject("media").getString("file_url")).openStream()) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    in.transferTo(bytes);
                    assertArrayEquals(originals[i], bytes.toByteArray());
                }
            }

            // Data and storage usage: Photos ticked for Wi-Fi and for mobile data.
            com.veltatix.chat.chatsettings.ChatSettingsActivity data = Robolectric.buildActivity(com.veltatix.chat.chatsettings.ChatSettingsActivity.class).setup().get();
            // Opens each settings tab and ticks the photos box in that tab's group.
            for (int tab : new int[] {R.id.tv_chat_settings_media_wifi, R.id.tv_chat_settings_media_mobile_data}) {
                data.findViewById(tab).performClick();
                data.findViewById(tab == R.id.tv_chat_settings_media_wifi ? R.id.rg_chat_settings_media_wifi : R.id.rg_chat_settings_media_mobile)
                        .findViewById(R.id.cb_chat_media_photos).performClick();
            }

            // The peer sends the image on to the app. With Settings' auto-download off no download starts.
            JSONObject media = detail.getJSONObject("media");
            // local_path is removed, so the detail the peer sends carries only the file_url to
            // download from.
            media.remove("local_path");
            peerSends(h, "peerimg0", detail);
            h.waitFor("the stored image", () -> DaoManager.message.getMessage("peerimg0") != null);
            // One second of main-looper time lets an automatic download begin if one were going
            // to, before the state is read.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(5, downloadState("peerimg0")); // 5: not downloaded; 3 would be downloading

            // Settings → "Auto-download media" on: the next one downloads from file_url by itself.
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            // Runs the settings screen's posted work before the checkbox is tapped.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // A single tap turns auto-download on. The same detail is then sent again under a new
            // stanza id.
            settings.findViewById(R.id.checkbox_media_auto_download).performClick();
            peerSends(h, "peerimg1", detail);
            // The wait ends at state 4. The file at the stored local path must equal the first
            // picked image.
            h.waitFor("the download", () -> downloadState("peerimg1") == 4);
            String local = DaoManager.message.parseMessageDetail(DaoManager.message.getMessage("peerimg1").getMsgBody()).getMedia().getLocalPath();
            assertArrayEquals(originals[0], Files.readAllBytes(new File(local).toPath()));

            // The chat's media opens the image in the slide pager, which survives turning the phone.
            Robolectric.buildActivity(MediaSlideActivity.class, new Intent(h.app, MediaSlideActivity.class)
                    .putExtra("message_id", "peerimg1").putExtra("roster_jid", h.peerJid)).setup().recreate();
        }
    }

    /**
     * Files the system pickers hand back: content://AUTHORITY/&lt;absolute path&gt;, answering the media
     * store's data column and the document columns from the file itself.
     */
    public static class PickedFiles extends android.content.ContentProvider {
        /**
         * The authority registered in grantMedia. uriOf appends the absolute path, so the URI's
         * path is the file's path.
         */
        static final String AUTHORITY = "com.veltatix.chat.test.picked";

        static android.net.Uri uriOf(File file) {
            return android.net.Uri.parse("content://" + AUTHORITY + file.getAbsolutePath());
        }

        public boolean onCreate() { return true; }

        /**
         * The mime type is chosen by extension only; any other name, such as the PNGs, gets null.
         */
        public String getType(android.net.Uri uri) {
            String name = uri.getPath();
            return name.endsWith(".mp3") ? "audio/mpeg" : name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".pdf") ? "application/pdf" : null;
        }

        /**
         * Answers a single row for the file, whatever the selection. _data and document_id give
         * the absolute path, name and size come from the file, and any other requested column is
         * 0. A null projection yields the four default columns.
         */
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String s, String[] a, String o) {
            File file = new File(uri.getPath());
            if (projection == null) {
                projection = new String[] {"_data", "_display_name", "_size", "mime_type"};
            }
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    case "_data": case "document_id": row[i] = file.getAbsolutePath(); break;
                    case "_display_name": row[i] = file.getName(); break;
                    case "_size": row[i] = file.length(); break;
                    case "mime_type": row[i] = getType(uri); break;
                    default: row[i] = 0;
                }
            }
            cursor.addRow(row);
            return cursor;
        }

        /**
         * Opens the file read-only, whatever mode is asked for.
         */
        public android.os.ParcelFileDescriptor openFile(android.net.Uri uri, String mode) throws java.io.FileNotFoundException {
            return android.os.ParcelFileDescriptor.open(new File(uri.getPath()), android.os.ParcelFileDescriptor.MODE_READ_ONLY);
        }

        /**
         * Inserts return null, and deletes and updates report no rows changed.
         */
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues v) { return null; }
        public int delete(android.net.Uri uri, String s, String[] a) { return 0; }
        public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Grants storage and media permissions to the application and registers PickedFiles, so picker
     * URIs resolve to real files.
     */
    static void grantMedia(TwoUserHarness h) {
        shadowOf(h.app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO, android.Manifest.permission.READ_MEDIA_AUDIO);
        Robolectric.setupContentProvider(PickedFiles.class, PickedFiles.AUTHORITY);
    }

    /** Picks a document through the attach sheet's document button; the picker hands back file. */
    static void pickDocument(ChatViewActivity chat, File file) {
        // The attach sheet's document button must start a GET_CONTENT picker. The result carries
        // the file's content URI as its data.
        chat.findViewById(R.id.image_chat_attach).performClick();
        chat.attachDialog.findViewById(R.id.action_document).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(PickedFiles.uriOf(file)));
    }

    /**
     * Lays the list out at 480 by 4000 so rows get bound. Each child is mapped to its adapter
     * position, and the message id in chat.messages at that position is compared. It returns the
     * view with the given id inside the first matching row, or null when no bound row shows the
     * message, which lets waitFor poll on it.
     */
    static android.view.View row(android.support.v7.widget.RecyclerView list, String mid, int id) {
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        ChatViewActivity chat = (ChatViewActivity) list.getContext();
        for (int i = 0; i < list.getChildCount(); i++) {
            int position = list.getChildAdapterPosition(list.getChildAt(i));
            // A position of -1 means a child without an adapter position, which is skipped.
            if (position >= 0 && mid.equals(chat.messages.get(position).getMid())) {
                return list.getChildAt(i).findViewById(id);
            }
        }
        return null;
    }

    /**
     * Audio and a document are uploaded into their own containers, and received copies download
     * from their rows. The audio plays, and the document opens through a chooser.
     */
    @Test
    public void audioAndDocumentAreUploadedToTheirContainersAndOpenOnTheReceiverSide() throws Exception {
        try (TwoUserHarness h = new TwoUserHarness("alice", "bob")) {
            grantMedia(h);
            LinkedBlockingQueue<Message> got = new LinkedBlockingQueue<>();
            h.peerConnection.addAsyncStanzaListener(s -> got.add((Message) s), new StanzaTypeFilter(Message.class));
            java.util.Map<String, String> containers = new java.util.concurrent.ConcurrentHashMap<>();
            // Records each uploaded URL with its container, so the test can tell which container
            // each kind of file went to.
            h.servers.rest.onUploaded = (user, container, url) -> containers.put(url, container);
            h.connectMe();
            PreferenceStore.instance.saveString("audio_limit", "16"); // as the dashboard stores the app config's
            File song = new File(h.app.getCacheDir(), "song.mp3");
            Files.write(song.toPath(), "ID3 audio bytes".getBytes());
            // Registers a 5000 ms duration for the file's path so the metadata retriever can
            // answer it; the bytes themselves are not decodable audio.
            org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(song.getAbsolutePath(),
                    android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
            File doc = new File(h.app.getCacheDir(), "report.pdf");
            Files.write(doc.toPath(), "%PDF-1.4 report".getBytes());

            ChatViewActivity chat = openChat(h);
            // Attach → gallery → "Audio" → the system audio picker (request 2).
            chat.findViewById(R.id.image_chat_attach).performClick();
            chat.attachDialog.findViewById(R.id.action_gallery).performClick();
            android.widget.ListView options = ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView();
            // Item 0 of the gallery dialog must start a picker on the media store's external audio
            // URI.
            options.performItemClick(null, 0, 0); // "Audio"
            Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
            assertEquals(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, pick.getData());
            shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(PickedFiles.uriOf(song)));
            JSONObject audio = nextBody(h, got, "the audio message");
            assertEquals("audio", audio.getString("message_type"));
            pickDocument(chat, doc);
            JSONObject file = nextBody(h, got, "the file message");
            assertEquals("file", file.getString("message_type"));
            assertEquals("report.pdf", file.getJSONObject("media").getString("file_name"));
            // Pairs each file_url with the container name from the app's resources for its kind.
            // The server's stored bytes and recorded container must match both.
            String[][] sent = {{audio.getJSONObject("media").getString("file_url"), h.app.getString(R.string.container_chat_audio)},
                    {file.getJSONObject("media").getString("file_url"), h.app.getString(R.string.container_chat_file)}};
            assertArrayEquals(Files.readAllBytes(song.toPath()), h.servers.rest.file(sent[0][0]));
            assertArrayEquals(Files.readAllBytes(doc.toPath()), h.servers.rest.file(sent[1][0]));
            assertEquals(sent[0][1], containers.get(sent[0][0]));
            assertEquals(sent[1][1], containers.get(sent[1][0]));

            // The peer sends both on to the app; the user downloads each from its row and opens it.
            for (JSONObject detail : new JSONObject[] {audio, file}) {
                // As with the image, local_path is removed before the peer sends each detail back
                // under its own id.
                detail.getJSONObject("media").remove("local_path");
            }
            peerSends(h, "peeraud1", audio);
            peerSends(h, "peerdoc1", file);
            // State 5 on both means stored but not downloaded, because nothing downloads until the
            // rows are tapped.
            h.waitFor("both stored", () -> downloadState("peeraud1") == 5 && downloadState("peerdoc1") == 5);
            // A second chat screen acts as the receiver, and its list rows carry the download
            // buttons.
            ChatViewActivity receiver = openChat(h);
            android.support.v7.widget.RecyclerView list = receiver.findViewById(R.id.view_chat_list);
            // Audio rows and file rows use different view ids for their download buttons.
            h.waitFor("the audio row", () -> row(list, "peeraud1", R.id.image_view_download) != null);
            row(list, "peeraud1", R.id.image_view_download).performClick();
            h.waitFor("the file row", () -> row(list, "peerdoc1", R.id.view_download) != null);
            row(list, "peerdoc1", R.id.view_download).performClick();
            // State 4 on both means the downloads finished, and each local copy must match its
            // source byte for byte.
            h.waitFor("both downloads", () -> downloadState("peeraud1") == 4 && downloadState("peerdoc1") == 4);
            String audioPath = DaoManager.message.parseMessageDetail(DaoManager.message.getMessage("peeraud1").getMsgBody()).getMedia().getLocalPath();
            String docPath = DaoManager.message.parseMessageDetail(DaoManager.message.getMessage("peerdoc1").getMsgBody()).getMedia().getLocalPath();
            assertArrayEquals(Files.readAllBytes(song.toPath()), Files.readAllBytes(new File(audioPath).toPath()));
            assertArrayEquals(Files.readAllBytes(doc.toPath()), Files.readAllBytes(new File(docPath).toPath()));

            // Play on the audio row starts the player on the downloaded file.
            org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(audioPath),
                    new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(5000, 0));
            // With the media info registered for the downloaded path, the player can prepare it.
            // The play button must leave the adapter's player playing.
            h.waitFor("the play button", () -> row(list, "peeraud1", R.id.image_audio_rev_play) != null);
            row(list, "peeraud1", R.id.image_audio_rev_play).performClick();
            h.waitFor("playing", () -> receiver.messageAdapter.getAudioPlayer().getMediaPlayer() != null
                    && receiver.messageAdapter.getAudioPlayer().getMediaPlayer().isPlaying());
            // A tap on the document row offers the apps that view its type.
            shadowOf(android.webkit.MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
            // Drains the activities started earlier, so the next one read is the one the document
            // tap starts.
            while (shadowOf(receiver).getNextStartedActivity() != null) { }
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the chat ignores taps within a second of the last one
            // The tap must start a chooser that wraps a VIEW intent on the downloaded path, with
            // the pdf type mapped just before.
            row(list, "peerdoc1", R.id.view_rev_file).performClick();
            Intent chooser = shadowOf(receiver).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(docPath, view.getData().getPath());
            assertEquals("application/pdf", view.getType());
        }
    }

    /**
     * A video whose compression fails is still sent: the picked file's bytes are uploaded into the
     * video container.
     */
    @Test
    public void aVideoWhoseCompressionFailsIsSentAsPicked() throws Exception {
        try (TwoUserHarness h = new TwoUserHarness("alice", "bob")) {
            grantMedia(h);
            LinkedBlockingQueue<Message> got = new LinkedBlockingQueue<>();
            h.peerConnection.addAsyncStanzaListener(s -> got.add((Message) s), new StanzaTypeFilter(Message.class));
            java.util.Map<String, String> containers = new java.util.concurrent.ConcurrentHashMap<>();
            h.servers.rest.onUploaded = (user, container, url) -> containers.put(url, container);
            h.connectMe();
            PreferenceStore.instance.saveString("video_limit", "16"); // as the dashboard stores the app config's
            File clip = new File(h.app.getCacheDir(), "clip.mp4");
            Files.write(clip.toPath(), "ftypmp42 video bytes".getBytes());
            String path = clip.getAbsolutePath();
            // Duration, rotation, height and width are registered in the same order as the values
            // below. The frame is added at 2,500,000 microseconds, which is half of the 5000 ms
            // duration.
            int[] keys = {android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION,
                    android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH};
            String[] values = {"5000", "0", "48", "64"};
            for (int i = 0; i < keys.length; i++) {
                org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(path, keys[i], values[i]);
            }
            // The thumbnail is the frame halfway through.
            org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(path, 2_500_000, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));

            ChatViewActivity chat = openChat(h);
            // An x86 device: the library's ARM probe is a device library that no JVM can load.
            org.robolectric.util.ReflectionHelpers.setStaticField(android.os.Build.class, "CPU_ABI", "x86");
            // Attach → gallery → "Videos" → the system video picker (request 2) → the preview.
            chat.findViewById(R.id.image_chat_attach).performClick();
            // Item 2 of the gallery dialog starts the video picker.
            chat.attachDialog.findViewById(R.id.action_gallery).performClick();
            ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
            Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
            // Discarding this start leaves the preview as the next started activity.
            shadowOf(chat).getNextStartedActivity(); // the same picker
            shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(PickedFiles.uriOf(clip)));
            Intent preview = shadowOf(chat).getNextStartedActivity();
            assertEquals(com.veltatix.chat.mediagallery.MediaPreviewActivity.class.getName(), preview.getComponent().getClassName());
            Activity previewScreen = Robolectric.buildActivity(com.veltatix.chat.mediagallery.MediaPreviewActivity.class, preview).setup().get();
            previewScreen.findViewById(R.id.caption_image_send).performClick();
            // Sets up the chat screen the preview starts, then waits for the stanza.
            Robolectric.buildActivity(ChatViewActivity.class, shadowOf(previewScreen).getNextStartedActivity()).setup();

            // ffmpeg cannot run here: the failed compression sends the video as it was picked.
            JSONObject detail = nextBody(h, got, "the video message");
            assertEquals("video", detail.getString("message_type"));
            String url = detail.getJSONObject("media").getString("file_url");
            // The uploaded bytes equal the picked file, and the upload is recorded under the video
            // container.
            assertArrayEquals(Files.readAllBytes(clip.toPath()), h.servers.rest.file(url));
            assertEquals(h.app.getString(R.string.container_chat_video), containers.get(url));
        }
    }

    /**
     * A document one byte over the limit is refused with a dialog, and nothing is listed or
     * uploaded.
     */
    @Test
    public void aDocumentOverTheSizeLimitIsRefusedAndNothingIsSent() throws Exception {
        try (TwoUserHarness h = new TwoUserHarness("alice", "bob")) {
            grantMedia(h);
            java.util.List<String> uploads = new java.util.concurrent.CopyOnWriteArrayList<>();
            h.servers.rest.onUploaded = (user, container, url) -> uploads.add(url);
            h.connectMe();
            File big = new File(h.app.getCacheDir(), "big.pdf");
            try (java.io.RandomAccessFile f = new java.io.RandomAccessFile(big, "rw")) {
                // Sets the length to 10 * 1024 * 1024 + 1 = 10,485,761 bytes without writing any
                // data; the dialog must name the limit as "10 MB".
                f.setLength(10L * 1024 * 1024 + 1);
            }
            ChatViewActivity chat = openChat(h);
            pickDocument(chat, big);
            // The refusal is a dialog that is showing; its message must equal text_upload
            // formatted with the limit.
            h.waitFor("the refusal", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                    && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
            android.widget.TextView text = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            assertEquals(String.format(h.app.getString(R.string.text_upload), "10 MB"), text.getText().toString());
            // One more second of looper time, after which no message is listed and no upload was
            // recorded.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertTrue(chat.messages.isEmpty());
            assertTrue(uploads.isEmpty());
        }
    }

    /**
     * A contact picked from the contact picker reaches the peer as a contact message, with its
     * name and every number.
     */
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
            // The comma-separated numbers become a JSON array, with the second number at index 1.
            assertEquals("+60198765432", card.getJSONArray("phone_number").getString(1));
        }
    }
}
