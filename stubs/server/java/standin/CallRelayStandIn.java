package standin;

import android.content.Context;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.veltatix.chat.watsup.R;

import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the call signalling server, on loopback at the app's call_server_url, speaking
 * socket.io 1.x (netty-socketio): it tells each client its socket id ("id") and relays each
 * "message" {to, type, ...} to the socket named in "to", with "from" set to the sender's id.
 */
public class CallRelayStandIn implements AutoCloseable {

    private final SocketIOServer server;

    private CallRelayStandIn(int port) {
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        // The port comes free for the next start at once, not after the closed calls' TIME_WAIT.
        config.getSocketConfig().setReuseAddress(true);
        server = new SocketIOServer(config);
        server.addConnectListener(client -> client.sendEvent("id", client.getSessionId().toString()));
        server.addEventListener("message", Map.class, (client, data, ack) -> relay(client, data));
    }

    public static CallRelayStandIn start(Context context) {
        CallRelayStandIn relay = new CallRelayStandIn(URI.create(context.getString(R.string.call_server_url)).getPort());
        relay.server.start();
        return relay;
    }

    @SuppressWarnings("unchecked")
    private void relay(SocketIOClient from, Map<?, ?> data) {
        Object to = data.get("to");
        SocketIOClient target;
        try {
            target = to == null ? null : server.getClient(UUID.fromString(to.toString()));
        } catch (IllegalArgumentException e) {
            target = null;
        }
        if (target != null) {
            Map<String, Object> message = new LinkedHashMap<>((Map<String, Object>) data);
            message.put("from", from.getSessionId().toString());
            target.sendEvent("message", message);
        }
    }

    @Override
    public void close() {
        server.stop();
    }
}
