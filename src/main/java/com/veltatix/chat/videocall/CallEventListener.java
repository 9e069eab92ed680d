/*
 * Callback contract between CallStateListener and a call screen. The listener decides when each
 * method fires and always delivers it through a main-looper handler, so implementations may touch
 * views directly.
 */
package com.veltatix.chat.videocall;

import org.webrtc.VideoTrack;

/**
 * What a call screen hears from its CallStateListener. Every callback arrives on the main thread.
 */
public interface CallEventListener {

    /**
     * Values handed to onCallStateChanged, the ones the call screens switch on.
     */
    int STATE_CONNECTING = 0;
    int STATE_CONNECTED = 1;
    int STATE_DISCONNECTED = 4;

    /**
     * The signalling server gave this client its socket id: once after joining, and again with a
     * new id after every reconnect.
     */
    void onSocketIdReceived(String socketId);

    /**
     * STATE_CONNECTING when this side answers, STATE_CONNECTED when both sides have agreed on the
     * call, STATE_DISCONNECTED when the peer hangs up.
     */
    void onCallStateChanged(int state);

    /**
     * The signalling connection was lost and is being retried; the argument counts the attempts.
     */
    void onReconnecting(int attempt);

    /**
     * The media engine has a track from this device's camera.
     */
    void onLocalTrackReady(VideoTrack track);

    /**
     * The media engine has a track with the peer's video.
     */
    void onRemoteTrackReady(VideoTrack track);

    /**
     * The peer turned its microphone on or off.
     */
    void onRemoteAudioStateChanged();

    /**
     * The peer turned its camera on or off; onRemoteVideoMuted or onRemoteVideoResumed follows.
     */
    void onRemoteVideoStateChanged();

    /**
     * The peer's camera went off. This is delivered in the same main-thread task, right after
     * onRemoteVideoStateChanged.
     */
    void onRemoteVideoMuted();

    /**
     * The peer's camera came back on, or the peer's video message carried no enabled flag.
     */
    void onRemoteVideoResumed();

    /**
     * The peer put the call on hold, for a phone call of its own.
     */
    void onCallHold();

    /**
     * The peer ended the phone call that had put this call on hold.
     */
    void onCallResumed();
}
