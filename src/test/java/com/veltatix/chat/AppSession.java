/*
 * Test fixture that connects Robolectric to local test servers. The constructor starts the
 * servers, retrying while their ports are busy, and resets the lifecycle library so each test's
 * Application gets its callbacks. account registers a user and fills in the preferences the app
 * reads; signIn then starts ChatService and waits for the XMPP login. Robolectric only records
 * calls to startService, so pump creates and starts the recorded services itself, and waitFor and
 * await keep pumping until a condition holds. close destroys the services and stops the servers,
 * so the fixture suits try-with-resources.
 */
package com.veltatix.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.arch.lifecycle.ProcessLifecycleOwnerInitializer;
import android.content.Intent;
import android.os.Looper;

import com.weldania.api.CoreApiRequest;
import com.weldania.service.ChatService;
import com.weldania.utils.PreferenceStore;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import bolts.Task;
import standin.RestStandIn;
import standin.StandIns;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The stand-in servers and one signed-in account for the tests: the app fetches its endpoint
 * table and token, and ChatService logs in over XMPP. Services the app starts are run by pump().
 */
public class AppSession implements AutoCloseable {

    public final Application app = RuntimeEnvironment.getApplication();
    public final StandIns servers;
    public RestStandIn.User me;
    /**
     * Controllers are keyed by class name, so a second start of the same service reaches the
     * running instance, as on a device.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Grows with every start, so each onStartCommand gets a new id.
     */
    private int startId;

    public AppSession() throws Exception {
        servers = startServers();
        // The lifecycle library registers its activity callbacks once per process; each test has
        // a new Application, so let it register them again.
        java.lang.reflect.Field once = Class.forName("android.arch.lifecycle.LifecycleDispatcher").getDeclaredField("sInitialized");
        once.setAccessible(true);
        ((java.util.concurrent.atomic.AtomicBoolean) once.get(null)).set(false);
        // Runs after the flag reset, so the initializer registers its callbacks on this test's
        // Application.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
    }

    /** The stand-ins' ports are fixed; another run on this machine may hold them for a while. */
    private StandIns startServers() throws Exception {
        return bound(() -> StandIns.start(app));
    }

    /** Starts a server, waiting while its fixed port is held by another run. */
    public static <T> T bound(java.util.concurrent.Callable<T> start) throws Exception {
        // 300_000 ms is five minutes; past that, the last BindException is rethrown. Other
        // exceptions are never retried and pass straight to the caller.
        long deadline = System.currentTimeMillis() + 300_000;
        while (true) {
            try {
                return start.call();
            } catch (java.net.BindException e) {
                if (System.currentTimeMillis() > deadline) {
                    throw e;
                }
                // Half a second between attempts, which allows about 600 tries before the
                // deadline.
                Thread.sleep(500);
            }
        }
    }

    /** Registers the account on the stand-in and signs the app in with it, as SignUpActivity does. */
    public RestStandIn.User signIn(String mobile, String username, String nickname) {
        account(mobile, username, nickname);
        // Needs the preferences that account saved, which is why account runs first.
        app.startService(new Intent(app, ChatService.class).setAction("com.veltatix.chat.login"));
        // Allows twenty seconds for connecting and authenticating, pumping the looper and services
        // in the meantime; a timeout fails the test.
        waitFor(ChatService::isConnectedAndAuthenticated, 20);
        return me;
    }

    /** The signed-in account with the chat service not started: the user is offline on XMPP. */
    public RestStandIn.User account(String mobile, String username, String nickname) {
        me = servers.rest.addUser(mobile, username, nickname);
        // The endpoint table is fetched before the login request. Each await fails the test if its
        // task faulted.
        await(new CoreApiRequest<Void>(app, "").fetchCoreApis());
        await(new CoreApiRequest<Void>(app, "").mobileLogin(mobile, username));
        // The jid joins the username and the XMPP server's domain; the resource preference pins
        // the app's client resource to t7.
        PreferenceStore.instance.saveString("sender_user_jid", username + "@" + servers.xmpp.domain());
        PreferenceStore.instance.saveString("username", username);
        PreferenceStore.instance.saveString("profile_name", nickname);
        PreferenceStore.instance.saveString("password", me.password);
        PreferenceStore.instance.saveString("mobile_number", mobile);
        PreferenceStore.instance.saveString("com.veltatix.chat.xmpp.resource", "t7");
        // Login flags are set and logout is cleared, so the app starts as if the account were
        // already signed in.
        PreferenceStore.instance.saveBoolean("is_logout", false);
        PreferenceStore.instance.saveBoolean("is_logged_in", true);
        PreferenceStore.instance.saveBoolean("is_profile_logged", true);
        return me;
    }

    /** Another user's chat client on the XMPP stand-in. */
    public org.jivesoftware.smack.tcp.XMPPTCPConnection connectAs(RestStandIn.User user) throws Exception {
        // Connects without TLS to localhost on the port in the app's chat_domain_port resource.
        // The resource peer keeps this client apart from the app's own t7 resource.
        org.jivesoftware.smack.tcp.XMPPTCPConnection c = new org.jivesoftware.smack.tcp.XMPPTCPConnection(
                org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration.builder()
                        .setServiceName(servers.xmpp.domain()).setHost("localhost")
                        .setPort(Integer.parseInt(app.getString(com.veltatix.chat.watsup.R.string.chat_domain_port)))
                        .setSecurityMode(org.jivesoftware.smack.ConnectionConfiguration.SecurityMode.disabled)
                        .setUsernameAndPassword(user.username, user.password).setResource("peer").build());
        // Returns only after login has finished; the caller owns the connection and has to
        // disconnect it.
        c.connect().login();
        return c;
    }

    public <T> T await(Task<T> task) {
        waitFor(task::isCompleted, 20);
        // A faulted task fails the test with its error. A cancelled task is not faulted, so it
        // returns its null result.
        if (task.isFaulted()) {
            throw new AssertionError(task.getError());
        }
        return task.getResult();
    }

    /** Runs the main looper and the started services until the condition holds. */
    public void waitFor(BooleanSupplier condition, int seconds) {
        // seconds is multiplied by 1000L in long arithmetic, so large waits cannot overflow an
        // int.
        long deadline = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            // Pumping between checks lets main-looper callbacks and newly started services make
            // the progress the condition waits for.
            pump();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final pump runs the work posted in the same turn that made the condition true.
        pump();
    }

    @SuppressWarnings("unchecked")
    public void pump() {
        // Idles first, so posted work that starts services runs before the recorded starts are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Loops until no recorded start is left, since a started service may start others in turn.
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            try {
                String name = next.getComponent().getClassName();
                ServiceController<? extends Service> controller = services.get(name);
                // With no controller, or one whose service is gone, a new instance is created from
                // the intent; otherwise the running instance gets another onStartCommand.
                if (controller == null || controller.get() == null) {
                    controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), next).create();
                    services.put(name, controller);
                }
                // Flags are 0 and the start id grows with every call, as a device would pass them
                // to onStartCommand.
                controller.withIntent(next).startCommand(0, ++startId);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            // Runs what the service posted before the next recorded start is handled.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // As Android does, a service that stopped itself is destroyed.
        services.values().removeIf(controller -> {
            // Dropping the entry means the next start of that class creates a fresh instance.
            if (shadowOf(controller.get()).isStoppedBySelf()) {
                controller.destroy();
                return true;
            }
            return false;
        });
    }

    /**
     * The running instance of a started service, or null if it was never started or stopped itself
     * and was destroyed.
     */
    public Service service(Class<? extends Service> type) {
        ServiceController<? extends Service> controller = services.get(type.getName());
        return controller == null ? null : controller.get();
    }

    @Override
    public void close() {
        // Destroys every service still held; the servers are closed only after that.
        for (ServiceController<? extends Service> controller : services.values()) {
            try {
                controller.destroy();
            } catch (RuntimeException ignored) {
                // a service that stopped itself is already gone
            }
        }
        servers.close();
    }
}
