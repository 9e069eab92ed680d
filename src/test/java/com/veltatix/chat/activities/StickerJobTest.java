/*
 * Robolectric tests for the sticker flows, run against the servers a RestUsers instance starts and
 * closes at the end of each try block. The flows are adding packs from the store screen,
 * reordering and removing them in the editor, loading a long added list, and sending a sticker
 * through the chat service to a raw XMPP peer. Pack state is read straight from the StickerRows
 * part of the REST server, so each UI step can be checked against what the server recorded. picker
 * rebuilds the sticker picker from scratch on each call, so it always reflects the latest saved
 * order. openEditor hands back both the edit activity, through a one-element array, and its
 * fragment.
 */
package com.veltatix.chat.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltatix.chat.RestUsers;
import com.veltatix.chat.datamodels.Sticker;
import com.veltatix.chat.fragments.StickerPackageEditFragment;
import com.veltatix.chat.fragments.StickerPickerFragment;
import com.veltatix.chat.watsup.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StickerRows;

@RunWith(RobolectricTestRunner.class)
public class StickerJobTest {

    /**
     * The store screen is opened once and every title is added in argument order, one at a time,
     * so that order becomes the order of the ids in alice's added list. The first test relies on
     * this to expect Animals before Hearts.
     */
    private static void addFromStore(RestUsers users, String... titles) {
        View store = users.open(StickerPackageListActivity.class, null).getWindow().getDecorView();
        for (String title : titles) {
            RestUsers.waitFor(title + " in the store", () -> RestUsers.row(store, title) != null);
            RestUsers.row(store, title).findViewById(R.id.btnSave).performClick();
            // Both conditions are needed: the pack must exist by title, and its id must be in
            // alice's list. getOrDefault keeps the check false, rather than throwing, while alice
            // has no list yet.
            RestUsers.waitFor(title + " added", () -> pack(users, title) != null && users.servers.rest.part(StickerRows.class)
                    .added.getOrDefault("alice", new ArrayList<>()).contains(pack(users, title).id));
        }
    }

    /**
     * This is a linear scan of every pack on the server. It returns the first one whose title
     * matches exactly, or null if none does, so a wait that calls it keeps polling until the pack
     * appears.
     */
    private static StickerRows.Pack pack(RestUsers users, String title) {
        for (StickerRows.Pack p : users.servers.rest.part(StickerRows.class).packs.values()) {
            if (p.title.equals(title)) {
                return p;
            }
        }
        return null;
    }

    /** The first sticker's name on each page of the chat's sticker picker, in page order. */
    private static List<String> picker() {
        // A new host activity is built on each call, so the picker fragment loads the current pack
        // order when it is created. That is why calling picker again after saving a reorder shows
        // the new order.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.setContentView(new android.widget.FrameLayout(host));
        ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0).setId(R.id.stickers_fragment);
        // commitNow attaches the fragment synchronously, so its ViewPager is already in the view
        // tree when it is searched for.
        host.getSupportFragmentManager().beginTransaction().replace(R.id.stickers_fragment, StickerPickerFragment.newInstance(false)).commitNow();
        ViewPager pager = find(host.getWindow().getDecorView(), ViewPager.class);
        FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) pager.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // getItem builds a fresh page fragment, and only its arguments are read. An empty
            // sticker list in any page would make get(0) throw.
            Fragment page = adapter.getItem(i);
            ArrayList<Sticker> stickers = page.getArguments().getParcelableArrayList("stickers");
            names.add(stickers.get(0).getName());
        }
        return names;
    }

    /**
     * This is a depth-first, pre-order search. It returns the view itself if it has the type,
     * otherwise the first match among the children in child order, and null when nothing matches.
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

    /**
     * The activity goes out through screen[0] because callers need it for menu clicks and
     * isFinishing, while the return value is the edit fragment. If the activity has no
     * StickerPackageEditFragment, an AssertionError is thrown.
     */
    private static StickerPackageEditFragment openEditor(RestUsers users, StickerPackageEditActivity[] screen, String firstTitle) {
        screen[0] = users.open(StickerPackageEditActivity.class, null);
        View root = screen[0].getWindow().getDecorView();
        // Waiting for the row of the first pack ensures the added packs have been loaded before
        // the fragment is touched.
        RestUsers.waitFor("added packs listed", () -> RestUsers.row(root, firstTitle) != null);
        for (Fragment f : screen[0].getSupportFragmentManager().getFragments()) {
            if (f instanceof StickerPackageEditFragment) {
                return (StickerPackageEditFragment) f;
            }
        }
        throw new AssertionError("no editor");
    }

    @Test
    public void packsAddedFromTheStoreShowInThePickerAndReorderingChangesItsOrder() throws Exception {
        try (RestUsers users = new RestUsers()) {
            users.signUp("60114000001", "alice");
            users.loginAs("60114000001", "alice");
            addFromStore(users, "Animals", "Hearts");
            assertEquals(Arrays.asList("Animals 1", "Hearts 1"), picker());

            StickerPackageEditActivity[] screen = new StickerPackageEditActivity[1];
            StickerPackageEditFragment editor = openEditor(users, screen, "Animals");
            // This moves the item at position 1 (Hearts) to position 0 in the editor's list. The
            // server only sees the new order after btn_done is clicked.
            editor.onItemMove(1, 0);
            shadowOf(screen[0]).clickMenuItem(R.id.btn_done);
            // The editor finishes once the order is saved. Only then are the server list and the
            // picker compared, expecting Hearts' id before Animals' id and pages starting "Hearts
            // 1", "Animals 1".
            RestUsers.waitFor("order saved", screen[0]::isFinishing);
            assertEquals(Arrays.asList(pack(users, "Hearts").id, pack(users, "Animals").id),
                    users.servers.rest.part(StickerRows.class).added.get("alice"));
            assertEquals(Arrays.asList("Hearts 1", "Animals 1"), picker());
        }
    }

    @Test
    public void packsAddedOnAnotherDeviceAreListedPastTheServersFirstPage() throws Exception {
        try (RestUsers users = new RestUsers()) {
            users.signUp("60114000001", "alice");
            users.loginAs("60114000001", "alice");
            StickerRows rows = users.servers.rest.part(StickerRows.class);
            List<String> added = new ArrayList<>();
            // Twelve packs are created directly on the server, as if added on another device, and
            // none goes through the store screen.
            for (int i = 1; i <= 12; i++) {
                added.add(rows.addPack("Pack " + i, "", new java.awt.Color(0x3D85C6), 1).id);
            }
            // put replaces alice's whole added list with the twelve ids in creation order, Pack 1
            // first.
            rows.added.put("alice", added);
            StickerPackageEditActivity[] screen = new StickerPackageEditActivity[1];
            openEditor(users, screen, "Pack 1");
            android.support.v7.widget.RecyclerView list = find(screen[0].getWindow().getDecorView(), android.support.v7.widget.RecyclerView.class);
            // The editor's adapter must reach all twelve items. Per the test's name, this means
            // its loading goes beyond the server's first page.
            RestUsers.waitFor("all twelve packs", () -> list.getAdapter().getItemCount() == 12);
        }
    }

    @Test
    public void removingAPackTakesItOutOfThePicker() throws Exception {
        try (RestUsers users = new RestUsers()) {
            users.signUp("60114000001", "alice");
            users.loginAs("60114000001", "alice");
            addFromStore(users, "Smiles", "Hearts");
            StickerPackageEditActivity[] screen = new StickerPackageEditActivity[1];
            StickerPackageEditFragment editor = openEditor(users, screen, "Smiles");
            // Swiping position 0 removes Smiles, the first pack added. The removal reaches the
            // server only after btn_done.
            editor.onItemSwiped(0);
            shadowOf(screen[0]).clickMenuItem(R.id.btn_done);
            // alice's list drops from two ids to one, and the picker is then expected to show only
            // Hearts' page.
            RestUsers.waitFor("pack removed", () -> users.servers.rest.part(StickerRows.class).added.get("alice").size() == 1);
            RestUsers.waitFor("editor closed", screen[0]::isFinishing);
            assertEquals(Arrays.asList("Hearts 1"), picker());
        }
    }

    @Test
    public void aStickerPickedInAChatReachesThePeerAsAStickerMessage() throws Exception {
        try (RestUsers users = new RestUsers()) {
            users.signUp("60114000001", "alice");
            users.signUp("60114000002", "bob");
            users.loginAs("60114000001", "alice");
            addFromStore(users, "Smiles");
            // alice's password is put in the preference store before the chat service is started
            // below.
            com.weldania.utils.PreferenceStore.instance.saveString("password", users.servers.rest.user("alice").password);
            // This core API request sends contact_username bob. The later wait for bob in the
            // local roster depends on it completing first, which await ensures.
            RestUsers.await(new com.weldania.api.CoreApiRequest<Void>(users.app, "c65a9ed4-37fe-e811-8207-1831bfb60712",
                    new org.json.JSONObject().put("contact_username", "bob")) { }.execute());
            String bobJid = "bob@" + users.servers.xmpp.domain();
            // bob's peer logs in as a plain Smack client to the local server without TLS. The port
            // comes from the app's own chat_domain_port string, so both sides reach the same
            // server.
            org.jivesoftware.smack.tcp.XMPPTCPConnection peer = new org.jivesoftware.smack.tcp.XMPPTCPConnection(
                    org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration.builder()
                    .setServiceName(users.servers.xmpp.domain()).setHost("127.0.0.1")
                    .setPort(Integer.parseInt(users.app.getString(R.string.chat_domain_port)))
                    .setSecurityMode(org.jivesoftware.smack.ConnectionConfiguration.SecurityMode.disabled)
                    .setUsernameAndPassword("bob", users.servers.rest.user("bob").password).setResource("peer").build());
            java.util.concurrent.LinkedBlockingQueue<org.jivesoftware.smack.packet.Message> got = new java.util.concurrent.LinkedBlockingQueue<>();
            // Every Message stanza is queued, including ones without a body. Later steps filter
            // for a body.
            peer.addAsyncStanzaListener(st -> got.add((org.jivesoftware.smack.packet.Message) st),
                    new org.jivesoftware.smack.filter.StanzaTypeFilter(org.jivesoftware.smack.packet.Message.class));
            peer.connect();
            peer.login();
            // service starts as null so that the finally block only destroys a service that was
            // actually built.
            org.robolectric.android.controller.ServiceController<com.weldania.service.ChatService> service = null;
            try {
                // The service is created and started with the login action and startId 1.
                service = Robolectric.buildService(
                        com.weldania.service.ChatService.class, new android.content.Intent(users.app, com.weldania.service.ChatService.class)
                                .setAction("com.veltatix.chat.login")).create().startCommand(0, 1);
                // This effectively final copy lets the wait lambda below forward intents to the
                // running service.
                org.robolectric.android.controller.ServiceController<com.weldania.service.ChatService> running = service;
                RestUsers.waitFor("chat login and roster", () -> com.weldania.service.ChatService.isConnectedAndAuthenticated()
                        && com.weldania.data.DaoManager.roster.findByJid(bobJid) != null);
                ChatViewActivity chat = users.open(ChatViewActivity.class, new android.content.Intent(users.app, ChatViewActivity.class)
                        .putExtra("jid", bobJid).putExtra("chat_type", "chat"));
                chat.findViewById(R.id.image_chat_sticker).performClick();
                android.support.v7.widget.RecyclerView[] grid = new android.support.v7.widget.RecyclerView[1];
                RestUsers.waitFor("the picker's first page", () -> {
                    // Robolectric does not lay views out by itself, so the window is measured and
                    // laid out at 480 by 800 on each poll. This lets the picker's fragments and
                    // their RecyclerView get views.
                    chat.getWindow().getDecorView().measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                    chat.getWindow().getDecorView().layout(0, 0, 480, 800);
                    // StickerFragment pages are child fragments of the top-level fragments, so
                    // both fragment managers are searched. If several pages have views, the last
                    // one found wins.
                    for (Fragment host : chat.getSupportFragmentManager().getFragments()) {
                        for (Fragment f : host.getChildFragmentManager().getFragments()) {
                            if (f instanceof com.veltatix.chat.fragments.StickerFragment && f.getView() != null) {
                                grid[0] = find(f.getView(), android.support.v7.widget.RecyclerView.class);
                            }
                        }
                    }
                    return grid[0] != null;
                });
                android.support.v7.widget.RecyclerView stickers = grid[0];
                // The grid is laid out again so that getChildAt(0) is the first sticker cell when
                // the click is made.
                stickers.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                stickers.layout(0, 0, 480, 800);
                find(stickers.getChildAt(0), android.widget.ImageView.class).performClick();
                // Forwarded intents get startIds 11, 12 and so on, above the 1 used when the
                // service was started.
                int[] startId = {10};
                RestUsers.waitFor("the sticker message", () -> {
                    // Robolectric starts no services itself: the intents the app starts for the chat service are handed to it.
                    for (android.content.Intent next; (next = shadowOf(users.app).getNextStartedService()) != null; ) {
                        // Only intents aimed at ChatService are forwarded. Any other started
                        // service intent is taken off the queue and dropped.
                        if (next.getComponent() != null && next.getComponent().getClassName().equals(com.weldania.service.ChatService.class.getName())) {
                            running.withIntent(next).startCommand(0, ++startId[0]);
                        }
                    }
                    return got.stream().anyMatch(m -> m.getBody() != null);
                });
                org.jivesoftware.smack.packet.Message m = got.stream().filter(x -> x.getBody() != null).findFirst().get();
                // The body is decrypted with the stanza id, URL-decoded and parsed as JSON. Its
                // message_type and media file_url are then checked.
                org.json.JSONObject detail = new org.json.JSONObject(com.weldania.utils.AppUtils.urlDecode(
                        com.weldania.v2.utils.XmlUtils.decrypt(m.getBody(), m.getStanzaId())));
                assertEquals("sticker", detail.getString("message_type"));
                // The expected URL is element 2 of the first sticker's row of the Smiles pack on
                // the server.
                assertEquals(pack(users, "Smiles").stickers.get(0)[2], detail.getJSONObject("media").getString("file_url"));
            } finally {
                if (service != null) {
                    service.destroy();
                }
                // The peer is disconnected even when an assertion above fails.
                peer.disconnect();
            }
        }
    }
}
