/*
 * Test harness for two users. It sends every connection not to a loopback host through a proxy on
 * local port 9 and resets the static app state an earlier test left. It then starts the local
 * servers, signs both users up through the core API, saves "me" as the logged-in user, adds the
 * peer as a contact and connects the peer with a plain Smack client. connectMe starts the app's
 * chat service, and waitFor then runs the main looper and hands each service intent the app starts
 * to its service. close undoes all of this in order.
 */
package com.veltatix.chat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.arch.lifecycle.ProcessLifecycleOwnerInitializer;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.weldania.api.CoreApiConfig;
import com.weldania.api.CoreApiRequest;
import com.weldania.service.ChatService;
import com.weldania.utils.PreferenceStore;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import bolts.Task;
import standin.StandIns;

/**
 * Harness for the two-user tests: starts the stand-ins, signs "me" up through the app's own
 * core API rows and chat service, and signs a peer up whose chat connection is a plain Smack client.
 */
public class TwoUserHarness implements AutoCloseable {

    public final Application app = RuntimeEnvironment.getApplication();
    public final StandIns servers;
    public final String me;
    public final String peer;
    public final String peerJid;
    public XMPPTCPConnection peerConnection;
    public ServiceController<ChatService> service;
    /** Hosts off this machine that the app tried to reach; the guard refuses them. */
    public final java.util.List<String> outsideHosts = new java.util.concurrent.CopyOnWriteArrayList<>();
    /**
     * Read at construction, before the replacement below, so close can put it back.
     */
    private final java.net.ProxySelector oldProxy = java.net.ProxySelector.getDefault();
    /**
     * Last start id handed to a service: connectMe uses 1, so deliver's pre-increment gives 2, 3
     * and so on.
     */
    private int startId = 1;
    /**
     * Screens created and not yet destroyed, kept by the lifecycle callbacks so close can detach
     * their windows.
     */
    private final java.util.List<android.app.Activity> screens = new java.util.concurrent.CopyOnWriteArrayList<>();
    /**
     * One controller per service class other than ChatService, created on the first intent for
     * that class.
     */
    private final java.util.Map<Class<?>, ServiceController<? extends android.app.Service>> services = new java.util.HashMap<>();

    public TwoUserHarness(String me, String peer) throws Exception {
        this.me = me;
        this.peer = peer;
        java.net.ProxySelector.setDefault(new java.net.ProxySelector() {
            @Override
            public java.util.List<java.net.Proxy> select(java.net.URI uri) {
                String host = String.valueOf(uri.getHost());
                // Only loopback names go direct; any other host is recorded and sent to an HTTP
                // proxy on local port 9 instead of straight to the host. String.valueOf turns a
                // missing host into "null", which is recorded the same way.
                if (host.equals("localhost") || host.equals("127.0.0.1")) {
                    return java.util.Collections.singletonList(java.net.Proxy.NO_PROXY);
                }
                outsideHosts.add(host);
                return java.util.Collections.singletonList(new java.net.Proxy(java.net.Proxy.Type.HTTP,
                        new java.net.InetSocketAddress("127.0.0.1", 9)));
            }

            @Override
            public void connectFailed(java.net.URI uri, java.net.SocketAddress sa, java.io.IOException ioe) {
            }
        });
        app.registerActivityLifecycleCallbacks(new android.app.Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(android.app.Activity a, android.os.Bundle b) { screens.add(a); }
            public void onActivityStarted(android.app.Activity a) { }
            public void onActivityResumed(android.app.Activity a) { }
            public void onActivityPaused(android.app.Activity a) { }
            public void onActivityStopped(android.app.Activity a) { }
            public void onActivitySaveInstanceState(android.app.Activity a, android.os.Bundle b) { }
            public void onActivityDestroyed(android.app.Activity a) { screens.remove(a); }
        });
        // Started before the store is cleared and the lifecycle reset; it retries while the fixed
        // ports are taken.
        servers = startServers();
        // The data layer is static and outlives the test's application: start from an empty store.
        com.weldania.data.DaoManager.getInstance().clearAll();
        com.weldania.ChatApplication.getDaoSession().clear();
        // The lifecycle owner is reset before the initializer provider runs, so the provider hooks
        // this application afresh.
        resetProcessLifecycle();
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        // The core API rows are fetched before the first sign-up request.
        await(new CoreApiRequest<Void>(app, "") { }.fetchCoreApis());
        // The peer signs up first. Each signUp ends in a REST login, so doing "me" last leaves the
        // REST session as "me" for the contact request below.
        String peerPassword = signUp("60100000002", peer);
        String myPassword = signUp("60100000001", me);
        peerJid = peer + "@" + servers.xmpp.domain();
        PreferenceStore.instance.saveString("sender_user_jid", me + "@" + servers.xmpp.domain());
        PreferenceStore.instance.saveString("username", me);
        PreferenceStore.instance.saveString("password", myPassword);
        PreferenceStore.instance.saveString("mobile_number", "60100000001");
        PreferenceStore.instance.saveString("profile_name", me);
        PreferenceStore.instance.saveBoolean("is_logged_in", true);
        PreferenceStore.instance.saveBoolean("is_profile_logged", true);
        JSONObject add = new JSONObject().put("contact_username", peer);
        // Adds the peer to my contacts on the REST server, under the session the last signUp left.
        await(new CoreApiRequest<JsonElement>(app, "c65a9ed4-37fe-e811-8207-1831bfb60712", add) { }.execute());
        // The peer connects to the loopback host with security off, on the port from the app's
        // chat_domain_port string, under resource "peer".
        peerConnection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setServiceName(servers.xmpp.domain()).setHost("127.0.0.1")
                .setPort(Integer.parseInt(app.getString(com.veltatix.chat.watsup.R.string.chat_domain_port)))
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .setUsernameAndPassword(peer, peerPassword).setResource("peer").build());
        peerConnection.connect();
        peerConnection.login();
    }

    /**
     * The process lifecycle owner is static and outlives each test's application and activities:
     * it is brought back to a fresh process (no activities, state CREATED, only this application
     * observing), and its one-time hook flag is cleared so it hooks the new application.
     */
    private void resetProcessLifecycle() throws Exception {
        Object owner = android.arch.lifecycle.ProcessLifecycleOwner.get();
        android.arch.lifecycle.LifecycleRegistry registry = (android.arch.lifecycle.LifecycleRegistry)
                ((android.arch.lifecycle.LifecycleOwner) owner).getLifecycle();
        java.lang.reflect.Field map = registry.getClass().getDeclaredField("mObserverMap");
        map.setAccessible(true);
        java.util.List<android.arch.lifecycle.LifecycleObserver> observers = new java.util.ArrayList<>();
        // Observers are copied out first and removed afterwards, so the registry's own map is not
        // changed while it is being walked.
        for (Object entry : (Iterable<?>) map.get(registry)) {
            observers.add((android.arch.lifecycle.LifecycleObserver) ((java.util.Map.Entry<?, ?>) entry).getKey());
        }
        observers.forEach(registry::removeObserver);
        // The counters go to zero and the pause and stop flags to true, as in a process where no
        // activity has started.
        for (String name : new String[] {"mStartedCounter", "mResumedCounter", "mPauseSent", "mStopSent"}) {
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(owner, name.endsWith("Counter") ? (Object) 0 : (Object) true);
        }
        // The observers are already gone, so moving back to CREATED reaches none of them; the
        // application is then added at that state.
        registry.markState(android.arch.lifecycle.Lifecycle.State.CREATED);
        // The cast fails unless the application is itself a LifecycleObserver.
        registry.addObserver((android.arch.lifecycle.LifecycleObserver) app);
        // The dispatcher's static flag keeps it from hooking a second application; clearing it
        // lets it hook this one.
        java.lang.reflect.Field once = Class.forName("android.arch.lifecycle.LifecycleDispatcher").getDeclaredField("sInitialized");
        once.setAccessible(true);
        ((java.util.concurrent.atomic.AtomicBoolean) once.get(null)).set(false);
    }

    /** The ports are fixed and other test runs on this machine may hold them: retries for five minutes. */
    private StandIns startServers() throws Exception {
        // Five minutes, retrying every 500 ms; only BindException is retried, and any other
        // failure is thrown at once.
        long deadline = System.currentTimeMillis() + 300_000;
        while (true) {
            try {
                return StandIns.start(app);
            } catch (java.net.BindException e) {
                if (System.currentTimeMillis() > deadline) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    /** Registers an account through the OTP and sign-up rows and logs it in for REST; returns its chat password. */
    private String signUp(String mobile, String username) throws Exception {
        JSONObject otp = new JSONObject().put("mobile_no", mobile).put("app_id", CoreApiConfig.getAppId());
        await(new CoreApiRequest<JsonElement>(app, "8b5a9ed4-37fe-e811-8207-1831bfb60712", otp) { }.execute());
        otp.put("otp", servers.rest.otpFor(mobile));
        await(new CoreApiRequest<JsonElement>(app, "8c5a9ed4-37fe-e811-8207-1831bfb60712", otp) { }.execute());
        JSONObject reg = new JSONObject().put("mobile_no", mobile).put("username", username)
                .put("nickname", username).put("app_id", CoreApiConfig.getAppId());
        await(new CoreApiRequest<JsonElement>(app, "8d5a9ed4-37fe-e811-8207-1831bfb60712", reg) { }.execute());
        await(new CoreApiRequest<Void>(app, "") { }.mobileLogin(mobile, username));
        // The chat password is read from the REST server's record for the user.
        return servers.rest.user(username).password;
    }

    /** Starts the app's chat service and waits until it is logged in. */
    public void connectMe() {
        // Created and started by hand with start id 1, since Robolectric starts no services
        // itself.
        service = Robolectric.buildService(ChatService.class,
                new Intent(app, ChatService.class).setAction("com.veltatix.chat.login")).create().startCommand(0, 1);
        // The system would list the started chat service among the running ones.
        android.app.ActivityManager.RunningServiceInfo running = new android.app.ActivityManager.RunningServiceInfo();
        running.service = new android.content.ComponentName(app, ChatService.class);
        // Code that looks for the chat service among the running ones will find it.
        shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setServices(java.util.Collections.singletonList(running));
        // Waits for both sides: the app's own connected-and-authenticated flag and a session for
        // "me" on the XMPP server.
        waitFor("chat login", () -> ChatService.isConnectedAndAuthenticated()
                && !servers.xmpp.sessionsOf(me).isEmpty());
    }

    /** Hands a started service intent to that service, created on its first intent. */
    @SuppressWarnings("unchecked")
    private void deliver(Intent intent) throws Exception {
        // Intents with no component are dropped.
        if (intent.getComponent() == null) {
            return;
        }
        Class<? extends android.app.Service> type = (Class<? extends android.app.Service>) Class.forName(intent.getComponent().getClassName());
        // ChatService intents go to the controller from connectMe; before connectMe it is null and
        // the intent is dropped, because ChatService is never created here.
        ServiceController<? extends android.app.Service> controller = type == ChatService.class ? service : services.get(type);
        if (controller == null && type != ChatService.class) {
            controller = Robolectric.buildService(type, intent).create();
            services.put(type, controller);
        }
        if (controller != null) {
            // Each delivery gets the next start id.
            controller.withIntent(intent).startCommand(0, ++startId);
        }
    }

    public static <T> T await(Task<T> task) throws Exception {
        // Blocks this thread for up to 10 s without idling the main looper, unlike waitFor and
        // RestUsers.await.
        assertTrue("request timed out", task.waitForCompletion(10, TimeUnit.SECONDS));
        if (task.isFaulted()) {
            throw task.getError();
        }
        return task.getResult();
    }

    /**
     * Runs the main looper, hands the intents started for the chat service to it (Robolectric
     * starts no services itself), and polls the condition until it holds or 15 s pass.
     */
    public void waitFor(String what, Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 15_000;
        try {
            while (!condition.call()) {
                assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                // Drains every queued started service each round, so intents started by
                // main-looper work reach their services before the next check.
                for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
                    deliver(next);
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public void close() {
        if (peerConnection != null) {
            peerConnection.disconnect();
        }
        if (service != null) {
            // Saved before destroy, so the flag is already set while the service is taken down.
            PreferenceStore.instance.saveBoolean("is_logout", true);
            service.destroy();
        }
        // The servers close only after the peer connection and the chat service are gone.
        servers.close();
        // Robolectric leaves this test's screens in their windows: take them out, so no layout pass
        // of theirs runs in the next test.
        for (android.app.Activity screen : screens) {
            // peekDecorView is null for a screen whose window content was never made, and such
            // screens are skipped.
            android.view.View decor = screen.getWindow().peekDecorView();
            if (decor != null && decor.isAttachedToWindow()) {
                screen.getWindowManager().removeViewImmediate(decor);
            }
        }
        // The event bus is static: screens of this test must not go on receiving in the next one.
        try {
            java.lang.reflect.Field subscribers = org.greenrobot.eventbus.EventBus.class.getDeclaredField("typesBySubscriber");
            subscribers.setAccessible(true);
            // The subscribers are copied out first because unregister removes them from the same
            // map.
            for (Object subscriber : new java.util.ArrayList<>(((java.util.Map<?, ?>) subscribers.get(org.greenrobot.eventbus.EventBus.getDefault())).keySet())) {
                org.greenrobot.eventbus.EventBus.getDefault().unregister(subscriber);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Restored last, after every connection above has been closed.
        java.net.ProxySelector.setDefault(oldProxy);
    }
}
