package com.veltatix.chat.videocall;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.weldania.utils.Logger2;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.EglBase;

import java.net.URISyntaxException;

/**
 * The call client of one call screen: it talks to the peer through the socket.io signalling
 * server and reports to the screen through a CallEventListener, on the main thread.
 * <p>
 * The server sends each client its socket id in an "id" event and relays "message" events: a
 * client emits {to, type, from, ...} and the server hands it to the socket named in "to", with
 * "from" set to the sender's socket id. Types: "ping" (the callee's device checking that the
 * caller still waits), answered with "pong"; "accept" (the callee answers), answered with "ready";
 * "bye" (hang up); "hold" and "resume" (a phone call on the peer's side); "audio" and "video"
 * with "enabled" (the peer's microphone and camera); "reconnect" with "previous" (the peer's socket
 * id before its connection dropped, which its new one replaces).
 * <p>
 * Sound and pictures belong to the WebRTC media engine, which renders with the EglBase the screen
 * passes; that engine is not part of this build, so no tracks are reported here.
 */
public class CallStateListener {

    private static final String TAG = "CallStateListener";

    private final CallEventListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Socket socket;
    private volatile String ownId;
    private volatile String peerId;
    private boolean audioEnabled = true;
    private boolean videoEnabled;
    private boolean paused;
    private boolean frontCamera = true;

    public CallStateListener(CallEventListener listener, String serverUrl, ViewOptions viewOptions,
                             Context context, EglBase eglBase) {
        this.listener = listener;
        // The options' enabled flag marks a video call; an audio call never sends camera state.
        this.videoEnabled = viewOptions.getEnabled();
        try {
            socket = IO.socket(serverUrl);
            socket.on("id", args -> onId(args));
            socket.on("message", args -> onMessage((JSONObject) args[0]));
            socket.on(Socket.EVENT_RECONNECTING, args -> onReconnecting(args));
        } catch (URISyntaxException e) {
            Logger2.logError(e);
        }
    }

    /**
     * Connects to the signalling server; its "id" event then reaches onSocketIdReceived.
     */
    public void join(String room) {
        Logger2.logDebug(TAG, "join " + room);
        if (socket != null) {
            socket.connect();
        }
    }

    /**
     * Takes the call from the caller's socket; the call is connected once the caller says ready.
     */
    public void answer(String callerSocketId, String mediaType) {
        peerId = callerSocketId;
        post(() -> listener.onCallStateChanged(CallEventListener.STATE_CONNECTING));
        send(peerId, "accept", "media", mediaType);
    }

    public void setAudioEnabled(boolean enabled) {
        audioEnabled = enabled;
        if (peerId != null) {
            send(peerId, "audio", "enabled", audioEnabled);
        }
    }

    public void setVideoEnabled(boolean enabled) {
        videoEnabled = enabled;
        if (peerId != null && !paused) {
            send(peerId, "video", "enabled", videoEnabled);
        }
    }

    /**
     * Chooses the other camera for the media engine to capture from.
     */
    public void switchCamera() {
        frontCamera = !frontCamera;
        Logger2.logDebug(TAG, frontCamera ? "front camera" : "back camera");
    }

    /**
     * The screen went to the background: the camera stops, and the peer sees the video as muted.
     */
    public void pause() {
        if (!paused) {
            paused = true;
            if (peerId != null && videoEnabled) {
                send(peerId, "video", "enabled", false);
            }
        }
    }

    public void resume() {
        if (paused) {
            paused = false;
            if (peerId != null && videoEnabled) {
                send(peerId, "video", "enabled", true);
            }
        }
    }

    /**
     * A phone call started (true) or ended (false) on this device; the peer is told to hold.
     */
    public void onCallStateChanged(boolean onHold) {
        if (peerId != null) {
            send(peerId, onHold ? "hold" : "resume");
        }
    }

    /**
     * Hangs up with the peer, if any, and leaves the signalling server.
     */
    public void release() {
        if (peerId != null) {
            send(peerId, "bye");
            peerId = null;
        }
        if (socket != null) {
            socket.off();
            socket.disconnect();
        }
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void onId(Object[] args) {
        String previousId = ownId;
        ownId = args.length > 0 && args[0] != null ? String.valueOf(args[0]) : socket.id();
        final String id = ownId;
        // A reconnect gives this client a new id; the peer takes it in place of the old one.
        if (previousId != null && peerId != null) {
            send(peerId, "reconnect", "previous", previousId);
        }
        post(() -> listener.onSocketIdReceived(id));
    }

    private void onReconnecting(Object[] args) {
        final int attempt = args.length > 0 && args[0] instanceof Integer ? (Integer) args[0] : 0;
        post(() -> listener.onReconnecting(attempt));
    }

    private void onMessage(JSONObject message) {
        String from = message.optString("from");
        String type = message.optString("type");
        switch (type) {
            case "ping":
                send(from, "pong");
                break;
            case "accept":
                // The caller takes the first callee that answers.
                if (peerId == null) {
                    peerId = from;
                    send(peerId, "ready");
                    post(() -> listener.onCallStateChanged(CallEventListener.STATE_CONNECTED));
                }
                break;
            case "reconnect":
                if (message.optString("previous").equals(peerId)) {
                    peerId = from;
                }
                break;
            case "ready":
                if (from.equals(peerId)) {
                    post(() -> listener.onCallStateChanged(CallEventListener.STATE_CONNECTED));
                }
                break;
            case "bye":
                if (from.equals(peerId)) {
                    peerId = null;
                    post(() -> listener.onCallStateChanged(CallEventListener.STATE_DISCONNECTED));
                }
                break;
            case "hold":
                if (from.equals(peerId)) {
                    post(listener::onCallHold);
                }
                break;
            case "resume":
                if (from.equals(peerId)) {
                    post(listener::onCallResumed);
                }
                break;
            case "audio":
                if (from.equals(peerId)) {
                    post(listener::onRemoteAudioStateChanged);
                }
                break;
            case "video":
                if (from.equals(peerId)) {
                    final boolean enabled = message.optBoolean("enabled", true);
                    post(() -> {
                        listener.onRemoteVideoStateChanged();
                        if (enabled) {
                            listener.onRemoteVideoResumed();
                        } else {
                            listener.onRemoteVideoMuted();
                        }
                    });
                }
                break;
        }
    }

    private void send(String to, String type) {
        send(to, type, null, null);
    }

    private void send(String to, String type, String key, Object value) {
        if (socket == null) {
            return;
        }
        JSONObject message = new JSONObject();
        try {
            message.put("to", to);
            message.put("type", type);
            if (ownId != null) {
                message.put("from", ownId);
            }
            if (key != null) {
                message.put(key, value);
            }
        } catch (JSONException e) {
            Logger2.logError(e);
        }
        socket.emit("message", message);
    }

    private void post(Runnable callback) {
        mainHandler.post(callback);
    }
}
