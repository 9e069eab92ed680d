/*
 * Drives the location feature end to end in Robolectric with a two-user harness: the attach sheet
 * launches SelectMapViewActivity, its result is fed back into the chat, and the message the peer
 * receives is decrypted and checked for the picked point. The first test then has the peer send a
 * location back, which the chat must store and open in MapViewActivity with the same coordinates.
 * It ends with MapBaiduActivity in pick mode returning the device location. The second test turns
 * every provider off to get the settings dialog, and opens both map screens at a given point. The
 * static helpers open the chat, tap the location action and find a row view; both tests share the
 * application's location service state.
 */
package com.veltatix.chat.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.veltatix.chat.TwoUserHarness;
import com.veltatix.chat.watsup.R;
import com.weldania.data.DaoManager;
import com.weldania.utils.AppUtils;
import com.weldania.v2.ChatContentElement;
import com.weldania.v2.utils.XmlUtils;

import java.util.concurrent.LinkedBlockingQueue;

import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import android.app.Activity;
import android.widget.TextView;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Maps job: ChatView's attach sheet → SelectMapViewActivity (118) → a location message to the peer;
 * the map screens show a given point, and MapBaiduActivity sends the device's location.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationMessageTest {

    private static ChatViewActivity openChat(TwoUserHarness h) {
        // The jid and chat_type "chat" extras open a one-to-one chat with the harness peer;
        // setup() runs the activity through create, start and resume so its views and dialogs are
        // usable.
        return Robolectric.buildActivity(ChatViewActivity.class, new Intent(h.app, ChatViewActivity.class)
                .putExtra("jid", h.peerJid).putExtra("chat_type", "chat")).setup().get();
    }

    private static void tapLocation(ChatViewActivity chat) {
        // The location action sits in the attach dialog, which exists only after the attach button
        // is tapped, so the two clicks must come in this order.
        chat.findViewById(R.id.image_chat_attach).performClick();
        chat.attachDialog.findViewById(R.id.action_location).performClick();
    }

    private static View findRow(RecyclerView list, int id) {
        // A RecyclerView makes its row views only during layout, so the list is measured and laid
        // out at a fixed 480 by 2000 before its children are searched; without this
        // getChildCount() would stay 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v != null) {
                return v;
            }
        }
        // Null when no laid-out row contains the id, which lets waitFor poll until the message row
        // appears.
        return null;
    }

    @Test
    public void pickedLocationReachesThePeerWithItsPoint() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted so that tapping the location action reaches the
        // picker, not a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.google.android.apps.maps";
        maps.applicationInfo = new ApplicationInfo();
        maps.applicationInfo.packageName = maps.packageName;
        maps.applicationInfo.enabled = true;
        // A maps package is installed as enabled in the shadow package manager before the chat
        // opens.
        shadowOf(app.getPackageManager()).installPackage(maps);
        LocationManager lm = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        ShadowLocationManager slm = shadowOf(lm);
        // Both providers are enabled, which is the case where the chat starts the picker instead
        // of the settings dialog the second test expects.
        slm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        slm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(3.139);
        here.setLongitude(101.6869);
        here.setTime(System.currentTimeMillis());
        // This last known fix (3.139, 101.6869) is the point the picked location and
        // MapBaiduActivity's result are both asserted against.
        slm.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        try (TwoUserHarness h = new TwoUserHarness("alice", "bob")) {
            LinkedBlockingQueue<Message> got = new LinkedBlockingQueue<>();
            // The listener is added before connectMe so no message the peer receives is missed;
            // every Message stanza lands in the queue.
            h.peerConnection.addAsyncStanzaListener(s -> got.add((Message) s), new StanzaTypeFilter(Message.class));
            h.connectMe();
            ChatViewActivity chat = openChat(h);

            tapLocation(chat);
            // The intent the chat started for result is kept, because receiveResult must be given
            // that same intent to route the result back.
            Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
            assertEquals(SelectMapViewActivity.class.getName(), pick.getComponent().getClassName());
            SelectMapViewActivity map = Robolectric.buildActivity(SelectMapViewActivity.class, pick).setup().get();
            h.waitFor("map", () -> true);
            map.findViewById(R.id.txt_create).performClick();
            assertTrue(map.isFinishing());
            // The map screen's result code and intent are handed to the chat as the result of the
            // pick.
            shadowOf(chat).receiveResult(pick, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());

            h.waitFor("the location message", () -> got.stream().anyMatch(m -> m.getBody() != null));
            Message m = got.stream().filter(x -> x.getBody() != null).findFirst().get();
            // The body is decrypted with the stanza id as key, URL-decoded and parsed as JSON, the
            // reverse of the encoding used to send the reply below.
            JSONObject detail = new JSONObject(AppUtils.urlDecode(XmlUtils.decrypt(m.getBody(), m.getStanzaId())));
            assertEquals("location", detail.getString("message_type"));
            assertEquals(3.139, detail.getJSONObject("location").getDouble("latitude"), 1e-9);
            assertEquals(101.6869, detail.getJSONObject("location").getDouble("longitude"), 1e-9);

            // The peer sends a location back; tapping it in the chat opens MapViewActivity there.
            detail.getJSONObject("location").put("latitude", 1.3521).put("longitude", 103.8198);
            // The reply is addressed to this user's JID on the harness XMPP domain; its stanza id
            // "peerloc1" serves as the encryption key and as the message id looked up in storage.
            Message back = new Message(h.me + "@" + h.servers.xmpp.domain(), Message.Type.chat);
            back.setStanzaId("peerloc1");
            back.setBody(XmlUtils.encrypt(AppUtils.urlEncode(detail.toString()), "peerloc1"));
            // The content element marks the stanza as a location message.
            back.addExtension(new ChatContentElement("location", "", ""));
            h.peerConnection.sendStanza(back);
            h.waitFor("the stored location", () -> DaoManager.message.getMessage("peerloc1") != null);
            // A fresh chat is opened so its list is built from storage and includes the stored
            // reply.
            chat = openChat(h);
            RecyclerView list = chat.findViewById(R.id.view_chat_list);
            h.waitFor("the row", () -> findRow(list, R.id.image_loc_rev) != null);
            // Activities started earlier are drained so the next getNextStartedActivity() returns
            // only what the row tap starts.
            while (shadowOf(chat).getNextStartedActivity() != null) { }
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the chat ignores taps within a second of the last one
            findRow(list, R.id.image_loc_rev).performClick();
            Intent open = shadowOf(chat).getNextStartedActivity();
            assertEquals(MapViewActivity.class.getName(), open.getComponent().getClassName());
            assertEquals(1.3521, open.getDoubleExtra("latitude", 0), 1e-9);
            assertEquals(103.8198, open.getDoubleExtra("longitude", 0), 1e-9);
            // The map screen is built from the chat's intent to check that it can start with those
            // extras.
            Robolectric.buildActivity(MapViewActivity.class, open).setup();
        }

        // MapBaiduActivity opened to pick: "Send this location" hands the device's fix back.
        MapBaiduActivity baidu = Robolectric.buildActivity(MapBaiduActivity.class).setup().get();
        // The looper is run so the activity's pending main-thread work is done before the send
        // panel is tapped.
        ShadowLooper.idleMainLooper();
        baidu.findViewById(R.id.map_framelayout).performClick();
        // With no location_data extra the screen is in pick mode, and its result must carry the
        // last known fix set above.
        assertEquals(Activity.RESULT_OK, shadowOf(baidu).getResultCode());
        assertEquals(3.139, shadowOf(baidu).getResultIntent().getDoubleExtra("location_latitude", 0), 1e-9);
        assertEquals(101.6869, shadowOf(baidu).getResultIntent().getDoubleExtra("location_longitude", 0), 1e-9);
    }

    /**
     * No picker is started when location is off; instead the chat shows a dialog with the
     * location-disabled message.
     */
    @Test
    public void withLocationOffTheSettingsDialogShowsAndTheMapScreensOpenAtAGivenPoint() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        try (TwoUserHarness h = new TwoUserHarness("alice", "bob")) {
            h.connectMe();
            ChatViewActivity chat = openChat(h);
            tapLocation(chat);
            // A null result proves the chat started no activity for result when both providers
            // were off.
            assertNull(shadowOf(chat).getNextStartedActivityForResult());
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog != null && dialog.isShowing());
            TextView text = dialog.findViewById(android.R.id.message);
            assertEquals(app.getString(R.string.msg_location_disabled), text.getText().toString());
        }
        // The location_data extra is a JSON object with latitude and longitude keys, the form both
        // map screens are opened with here.
        String point = "{\"latitude\":1.3521,\"longitude\":103.8198}";
        for (Class<? extends Activity> screen : Arrays.asList(MapGoogleActivity.class, MapBaiduActivity.class)) {
            Activity map = Robolectric.buildActivity(screen, new Intent(app, screen).putExtra("location_data", point)).setup().get();
            // The class name is the assertion message, so a failure names the screen that
            // finished.
            assertFalse(screen.getSimpleName(), map.isFinishing());
        }
        // Showing a point, MapBaiduActivity shows its map and no send panel.
        Activity baidu = Robolectric.buildActivity(MapBaiduActivity.class, new Intent(app, MapBaiduActivity.class).putExtra("location_data", point)).setup().get();
        assertEquals(View.VISIBLE, baidu.findViewById(R.id.bmapView).getVisibility());
        assertEquals(View.GONE, baidu.findViewById(R.id.map_framelayout).getVisibility());
    }
}
