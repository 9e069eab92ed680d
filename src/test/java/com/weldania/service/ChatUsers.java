/*
 * Sets up two kinds of XMPP users for service tests. App is the app's own user: its credentials go
 * into PreferenceStore before ChatService is created, so they are in place when the service
 * starts. Peer is a separate XmppClient connection, and a dynamic proxy records its listener
 * callbacks in a list. await is the shared polling loop: Robolectric only records started
 * services, so the loop hands each queued start intent to the one ServiceController while it idles
 * the main looper. Close both kinds of user when done.
 */
package com.weldania.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.weldania.utils.PreferenceStore;
import com.weldania.v2.XmppClient;
import com.weldania.v2.listeners.BroadcastListener;
import com.weldania.v2.listeners.ChatListener;
import com.weldania.v2.listeners.GroupListener;
import com.weldania.v2.models.ConnectionSettings;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.StandIns;

/**
 * Test users for the chat jobs: the app's own user, logged in through ChatService, and other users
 * on the app's XmppClient whose listener calls are recorded.
 */
public final class ChatUsers {

    private ChatUsers() {
    }

    /** Waits for a condition, idling the main looper and handing started service intents to the service. */
    public static void await(ServiceController<ChatService> service, BooleanSupplier done) {
        Application app = RuntimeEnvironment.getApplication();
        // The budget is 15 s in all. Each turn takes at least about 70 ms (50 ms of looper time
        // plus a 20 ms sleep), so there are at most about 200 polls before the AssertionError.
        long deadline = System.currentTimeMillis() + 15000;
        // Ids only need to differ between commands; they restart at 100 on every await call.
        int startId = 100;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            // Advances the main looper's clock by 50 ms and runs whatever falls due, so delayed
            // handler posts eventually fire.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Intent next;
            // Drains every intent started since the last turn and delivers each as onStartCommand;
            // a null service skips this, so the loop only idles.
            while (service != null && (next = shadowOf(app).getNextStartedService()) != null) {
                service.withIntent(next).startCommand(0, startId++);
            }
            try {
                // The real sleep lets background threads, such as the connection's, make progress,
                // since idling the looper only moves Robolectric's clock.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The app's user, registered on the stand-in and logged in through the app's ChatService. */
    public static App loginApp(StandIns servers, String user) {
        // Passwords follow user + "-pw", the same rule Peer uses, so every user in a test can be
        // set up from the name alone.
        servers.xmpp.addUser(user, user + "-pw");
        PreferenceStore.instance.saveString("username", user);
        PreferenceStore.instance.saveString("password", user + "-pw");
        // For example, user "alice" on domain d gives "alice@d".
        PreferenceStore.instance.saveString("sender_user_jid", user + "@" + servers.xmpp.domain());
        // Credentials are written before create(); the await that follows blocks until the service
        // reports it is connected and authenticated, or until 15 s pass.
        ServiceController<ChatService> service = Robolectric.buildService(ChatService.class).create();
        await(service, ChatService::isConnectedAndAuthenticated);
        return new App(service);
    }

    /** The app's logged-in ChatService; closing it ends the service's reconnects. */
    public static class App implements AutoCloseable {
        public final ServiceController<ChatService> service;

        App(ServiceController<ChatService> service) {
            this.service = service;
        }

        public void await(BooleanSupplier done) {
            ChatUsers.await(service, done);
        }

        @Override
        public void close() {
            service.destroy();
        }
    }

    /** Another user on the app's XmppClient; every listener call lands in calls. */
    public static class Peer implements AutoCloseable {
        /**
         * Each Peer has its own XmppClient, so its listeners are kept apart from the app's.
         */
        public final XmppClient client = new XmppClient();
        public final XMPPTCPConnection connection;
        public final List<Object[]> calls = new ArrayList<>();

        public Peer(StandIns servers, String user) throws Exception {
            servers.xmpp.addUser(user, user + "-pw");
            ConnectionSettings settings = new ConnectionSettings();
            settings.setXmppDomain(servers.xmpp.domain());
            // Host and port are fixed, so the test server must listen on localhost:15222 whatever
            // the domain is.
            settings.setXmppHost("localhost");
            settings.setXmppPort(15222);
            settings.setUserName(user);
            settings.setPassword(user + "-pw");
            // The resource "peer" gives this session a full jid of its own.
            settings.setXmppResource("peer");
            connection = client.connect(settings);
            // One proxy implements all three listener interfaces, so every callback, from any of
            // them, is recorded in the same way.
            Object listener = Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[] {ChatListener.class, GroupListener.class, BroadcastListener.class}, (proxy, method, args) -> {
                        if (method.getDeclaringClass() == Object.class) {
                            // Object methods are answered directly so the proxy behaves as a
                            // normal object: equals is identity, hashCode is 0 and toString is
                            // "peer".
                            return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : "peer";
                        }
                        // Each call is stored as [methodName, arg1, arg2, ...]; a method with no
                        // arguments gives a one-element array.
                        Object[] call = new Object[(args == null ? 0 : args.length) + 1];
                        call[0] = method.getName();
                        if (args != null) {
                            System.arraycopy(args, 0, call, 1, args.length);
                        }
                        // Callbacks can arrive on connection threads while the test reads the
                        // list, so both sides lock it.
                        synchronized (calls) {
                            calls.add(call);
                        }
                        // Every method returns null, so only listener methods returning void or an
                        // object type can be recorded; a primitive return type would throw.
                        return null;
                    });
            client.setMessageListener((ChatListener) listener);
            client.setGroupListener((GroupListener) listener);
            client.setBroadcastListener((BroadcastListener) listener);
            // Listeners are attached before connect and login, so stanzas that arrive right after
            // login already reach them.
            client.addMessageListener(connection);
            connection.connect();
            connection.login();
        }

        /** The recorded calls of one listener method, in order. */
        public List<Object[]> calls(String method) {
            List<Object[]> list = new ArrayList<>();
            synchronized (calls) {
                for (Object[] call : calls) {
                    if (call[0].equals(method)) {
                        list.add(call);
                    }
                }
            }
            return list;
        }

        @Override
        public void close() {
            connection.disconnect();
        }
    }
}
