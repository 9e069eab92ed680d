package com.weldania.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.veltatix.chat.watsup.R;
import com.weldania.models.MessageDetail;
import com.weldania.utils.AppUtils;
import com.weldania.utils.PreferenceStore;
import com.weldania.v2.XmppClient;
import com.weldania.v2.listeners.ChatListener;
import com.weldania.v2.models.ChatMessage;
import com.weldania.v2.models.ConnectionSettings;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import standin.StandIns;

/** Test glue: the stand-ins, the app's ChatService signed in as one user, and XMPP peers. */
public class ChatHarness implements AutoCloseable {

    public final Application app = RuntimeEnvironment.getApplication();
    public final StandIns servers;
    public ServiceController<ChatService> service;
    /**
     * Copy-on-write lists let broadcast() and the tests iterate while a receiver or listener is
     * adding, without a ConcurrentModificationException.
     */
    public final List<Intent> broadcasts = new CopyOnWriteArrayList<>();
    private final List<Peer> peers = new CopyOnWriteArrayList<>();
    private final List<ActivityController<?>> screens = new CopyOnWriteArrayList<>();
    /**
     * Pre-incremented before each startCommand, so the first start gets id 1 and every later start
     * gets a new id.
     */
    private int startId;

    public ChatHarness() throws Exception {
        servers = StandIns.start(app);
        // The receiver is registered before any signIn, so broadcasts caused by sign-in are
        // captured too; LocalBroadcastManager delivers them on the main looper, so they appear in
        // the list only after that looper runs, as in pump().
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, everything());
    }

    private static IntentFilter everything() {
        IntentFilter filter = new IntentFilter();
        // Each short name gets the package prefix, so "msgstatus" becomes
        // "com.veltatix.chat.msgstatus"; broadcasts with any other action are not recorded.
        for (String a : new String[] {"login.callback", "connection.not_authorized.called", "msgstatus",
                "compose.result", "delete.messages.callback", "clear.messages.callback", "clear.all.messages.callback"}) {
            filter.addAction("com.veltatix.chat." + a);
        }
        return filter;
    }

    /** Signs the app in as username through ChatService, as after sign-up. */
    public ChatService signIn(String username, String password) {
        // The credentials and the sender JID are stored before the service is built, so they are
        // already in place when it is created.
        PreferenceStore.instance.saveString("username", username);
        PreferenceStore.instance.saveString("password", password);
        PreferenceStore.instance.saveString("sender_user_jid", jid(username));
        // create() runs only onCreate; the service gets no onStartCommand until pump() hands it a
        // started intent.
        service = Robolectric.buildService(ChatService.class).create();
        return service.get();
    }

    /** Opens a screen as the app would; close() destroys it, so it hears nothing of later tests. */
    public <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    public String jid(String username) {
        return username + "@" + app.getString(R.string.domain_name);
    }

    /** Hands the ChatService intents the app started to the service, runs the main looper. */
    public void pump() {
        // Idling the main looper first runs posted work and broadcast delivery, which may start
        // more services. The loop then drains the started-service queue. Intents for other
        // services, or any that arrive before signIn, are taken off the queue and dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            if (service != null && next.getComponent() != null
                    && ChatService.class.getName().equals(next.getComponent().getClassName())) {
                service.withIntent(next).startCommand(0, ++startId);
            }
        }
    }

    /** Pumps until the condition holds; fails after ten seconds. */
    public void await(String what, BooleanSupplier condition) throws InterruptedException {
        // The deadline uses wall-clock time, and each round sleeps 50 ms of real time, so the
        // background XMPP threads can make progress between pumps. On timeout the message adds the
        // service connection's state when a service exists.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                XMPPTCPConnection c = service == null ? null : service.get().getConnection();
                throw new AssertionError("timed out waiting for " + what + (c == null ? "" : " (connected " + c.isConnected() + ", authenticated " + c.isAuthenticated() + ")"));
            }
            pump();
            Thread.sleep(50);
        }
        // One last pump delivers the intents and broadcasts set off by the change that made the
        // condition true.
        pump();
    }

    public boolean broadcast(String action) {
        // The action must match in full, with the "com.veltatix.chat." prefix; a short name such
        // as "msgstatus" never matches.
        for (Intent i : broadcasts) {
            if (action.equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }

    public Peer peer(String username, String password) throws Exception {
        Peer peer = new Peer(username, password);
        peers.add(peer);
        return peer;
    }

    @Override
    public void close() {
        // runs the frames the screens still have queued while their store is still there
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Each screen goes through the normal lifecycle order, pause, then stop, then destroy, so
        // it stops receiving before later tests run.
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        for (Peer p : peers) {
            p.connection.disconnect();
        }
        if (service != null) {
            // as the app's logout does, so the closed connection is not built again
            PreferenceStore.instance.saveBoolean("is_logout", true);
            ChatService s = service.get();
            if (s.getConnection() != null) {
                s.getConnection().disconnect();
            }
            // The service is destroyed only after its connection is closed and the logout flag is
            // set.
            service.destroy();
        }
        // The servers close last, because the peers and the service were connected to them.
        servers.close();
    }

    /** Another user, signed in through the app's own XmppClient; records what reaches it. */
    public class Peer implements ChatListener {
        public final XmppClient client = new XmppClient();
        public final XMPPTCPConnection connection;
        /**
         * The lists are filled by the ChatListener callbacks, which can run off the test thread,
         * so they use copy-on-write.
         */
        public final List<ChatMessage> received = new CopyOnWriteArrayList<>();
        public final List<String> delivered = new CopyOnWriteArrayList<>();
        public final List<String> seen = new CopyOnWriteArrayList<>();
        public final List<String> recalled = new CopyOnWriteArrayList<>();
        public final List<String> states = new CopyOnWriteArrayList<>();
        public final List<String> deleted = new CopyOnWriteArrayList<>();
        public final List<String> cleared = new CopyOnWriteArrayList<>();

        Peer(String username, String password) throws Exception {
            ConnectionSettings settings = new ConnectionSettings();
            settings.setXmppDomain(app.getString(R.string.domain_name));
            settings.setXmppHost(app.getString(R.string.chat_domain_name));
            settings.setXmppPort(Integer.parseInt(app.getString(R.string.chat_domain_port)));
            settings.setUserName(username);
            settings.setPassword(password);
            settings.setXmppResource("peer");
            connection = client.connect(settings);
            // The roster is turned off for login, so login does not fetch it.
            Roster.getInstanceFor(connection).setRosterLoadedAtLogin(false);
            // The listener is set and attached before connect().login(), so messages that arrive
            // at login reach the lists.
            client.setMessageListener(this);
            client.addMessageListener(connection);
            // Connecting and logging in are blocking calls; a failure throws out of the
            // constructor and out of peer().
            connection.connect().login();
        }

        /** Sends a text through MessageProcessor.dispatchMessage, the app's own (encrypting) send path. */
        public void sendText(String to, String mid, String text) {
            send(to, mid, "text", text);
        }

        /** Sends a message of the given type carrying the text, the same way. */
        public void send(String to, String mid, String type, String text) {
            MessageDetail detail = new MessageDetail();
            detail.setMessageType(type);
            detail.setMessage(text);
            ChatMessage message = new ChatMessage();
            message.setMid(mid);
            message.setChatUser(to);
            message.setMsgType(type);
            message.setChatType("chat");
            // The MessageDetail is turned into JSON and stored as a string inside the ChatMessage
            // JSON, so the body is encoded twice.
            message.setMsgBody(AppUtils.gson().toJson(detail));
            new MessageProcessor().dispatchMessage(AppUtils.gson().toJson(message), client, connection);
        }

        public void receipt(String to, String mid, String kind) {
            // The receipt kind is passed through unchanged, and it is always sent as a chat-type
            // message.
            client.sendReceipt(connection, mid, to, kind, Message.Type.chat);
        }

        /**
         * Only the received, recalled, delivered, seen, deleted, state and cleared callbacks
         * record anything; the others ignore their arguments.
         */
        @Override public void onMessageReceived(ChatMessage m) { received.add(m); }
        @Override public void onCarbonMessageReceived(ChatMessage c, Message m, boolean s, String b, String bc, String t) { }
        @Override public void onMessageSeenOnOtherDevice(String chatJid, String messageId) { }
        @Override public void onMessageAcknowledged(String id, String type, String sentTo, String chatType) { }
        @Override public void onLastActivityReceived(String lastActivity) { }
        @Override public void onMessageRecalled(String from, String id) { recalled.add(id); }
        @Override public void onMessageDelivered(String from, String id, String time) { delivered.add(id); }
        @Override public void onMessageSeen(String from, String id, String time) { seen.add(id); }
        @Override public void onMessageDeleted(String ids) { deleted.add(ids); }
        @Override public void onChatStateReceived(String jid, String from, String state) { states.add(state); }
        @Override public void onChatCleared(String chatJid) { cleared.add(chatJid); }
        @Override public void onAllChatsCleared() { }
    }
}
