/*
 * Runs the screen for a single video call, either ringing an incoming call or placing an outgoing
 * one. It joins a WebRTC session through CallStateListener and reports call statuses (CALLING,
 * RETRY, ATTEND, BUSY, ENDED, RECONNECT) to ChatService as intents. onCreate sets up views, then
 * renderers, then the client, then receivers, and that order is required. Client callbacks are
 * moved onto the UI thread with runOnUiThread. Frames from both tracks pass through two
 * VideoSinkProxy objects, and swapping their targets swaps which renderer is full screen. Every
 * ending path goes through endCall, sendEndedStatus and finishCall, and atomic flags make each of
 * them act at most once.
 */
package com.veltatix.chat.activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veltatix.chat.MobileApplication;
import com.veltatix.chat.CrashHandler;
import com.veltatix.chat.utils.CallManager;
import com.veltatix.chat.utils.DateFormatter;
import com.veltatix.chat.utils.RingtonePlayer;
import com.veltatix.chat.views.CommonAlertDialog;
import com.veltatix.chat.watsup.R;
import com.veltatix.chat.videocall.CallEventListener;
import com.veltatix.chat.videocall.CallStateListener;
import com.veltatix.chat.videocall.ViewOptions;
import com.weldania.ChatApplication;
import com.weldania.service.ChatService;
import com.weldania.ui.Toaster;
import com.weldania.utils.ApiRequestTask;
import com.weldania.utils.ChatServiceRouter;
import com.weldania.utils.Logger2;
import com.weldania.utils.Permissions;
import com.weldania.v2.models.CallDetails;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.webrtc.EglBase;
import org.webrtc.Logging;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;
import org.webrtc.VideoTrack;

public class VideoCallActivity extends BaseActivity implements
        View.OnClickListener,
        CallEventListener,
        CommonAlertDialog.DialogListener,
        ApiRequestTask.ApiResponseListener {

    /**
     * Set by finishCall so teardown runs only once, even though hang-up, disconnect, timeout and
     * onDestroy can all reach it.
     */
    final AtomicBoolean finished = new AtomicBoolean(false);
    /**
     * True once ENDED has been sent; retryCall flips it back to false so a later ending can send
     * ENDED again.
     */
    final AtomicBoolean endSent = new AtomicBoolean(false);
    private ImageView showRingingStatus;
    private ImageView swapCameraButton;
    private TextView callerNameText;
    private TextView callStatusText;
    private ImageView muteButton;
    private ImageView muteVideoButton;
    private ImageView mutedOverlay;
    private TextView cancelText;
    private TextView callAgainText;
    private TextView acceptVideoText;
    private TextView declineText;
    private ImageView acceptCallButton;
    private ImageView declineCallButton;
    private RelativeLayout incomingCallLayout;
    private RelativeLayout outgoingCallLayout;
    private RelativeLayout retryLayout;
    /**
     * Recomputed on every duration tick as totalMillis = baseMillis + elapsedMillis, with
     * elapsedMillis measured from startTime.
     */
    long elapsedMillis = 0L, baseMillis = 0L, totalMillis = 0L;
    private long startTime = 0L;
    private Handler handler;
    private String callType;
    /**
     * Last formatted duration, handed to CallManager.saveCallMessage in endCall; it stays null if
     * the ticker never ran.
     */
    String callDuration;
    /**
     * Holds a RECEIVED or BUSY status that sendCallStatus held back; onApiResponse reads it.
     */
    private String lastCallStatus;
    SurfaceViewRenderer localRenderer;
    SurfaceViewRenderer remoteRenderer;
    private ImageView hangupButton;
    private AudioManager audioManager;
    CommonAlertDialog alertDialog;
    private BroadcastReceiver callStateReceiver;
    private Timer timer;
    private Animation resizeAnimation;
    private EglBase eglBase;
    /**
     * True while the local track draws into localRenderer and the remote track into
     * remoteRenderer.
     */
    private boolean localMain;
    private CallStateListener videoClient;
    /**
     * Tracks are attached to these proxies once; changing a proxy's target later moves the video
     * to the other renderer without touching the track.
     */
    private VideoSinkProxy remoteTrackSink = new VideoSinkProxy();
    private VideoSinkProxy localTrackSink = new VideoSinkProxy();
    /**
     * Flipped on each camera swap; while true, setLocalMain leaves the renderer mirroring
     * unchanged.
     */
    private boolean localMirrored = false;
    /**
     * The first socket id starts the call; every later one means the session reconnected and sends
     * RECONNECT instead.
     */
    private boolean connectedOnce = false;
    /**
     * Set when the call connects and passed to saveCallMessage so the record shows whether the
     * call was answered.
     */
    private boolean callAnswered = false;
    /**
     * Guards endCall so the buttons are disabled and the call record is saved only once.
     */
    final AtomicBoolean ended = new AtomicBoolean(false);
    private HeadsetPlugReceiver headsetReceiver;
    /**
     * Posted with a 60 s delay while an outgoing call rings, and removed when the call is accepted
     * or the screen finishes.
     */
    private Runnable endCallRunnable = this::onCallTimedOut;

    /**
     * Reposts itself every second until it is removed on hold or in finishCall. Example: startTime
     * 10000, uptime 75000 and baseMillis 0 give totalMillis 65000, which DateFormatter formats.
     */
    private Runnable durationTicker = new Runnable() {
        @Override
        public void run() {
            elapsedMillis = SystemClock.uptimeMillis() - startTime;
            totalMillis = baseMillis + elapsedMillis;
            callDuration = DateFormatter.formatDuration(totalMillis);
            callStatusText.setText(callDuration);
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_call;
    }

    /**
     * Forwards every local broadcast with the phone-call-state action to CallManager together with
     * the client, so a phone call can affect the video session.
     */
    private void registerCallReceiver() {
        callStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                CallManager.handleCallStateChange(videoClient, intent);
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(callStateReceiver,
                new IntentFilter("com.veltatix.chat.action.PHONE_CALL_STATE_CHANGED"));
    }

    private void unregisterCallReceiver() {
        // The receiver exists only if onCreate took its setup branch, so the null check keeps
        // finishCall from unregistering something never registered.
        if (callStateReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(callStateReceiver);
        }
    }

    /**
     * Must run before initClient, because the same eglBase is passed into CallStateListener. Both
     * renderers share that one EGL context. The local renderer is put in the media-overlay layer
     * so it draws above the remote one where they overlap.
     */
    private void initRenderers() {
        eglBase = EglBase.create();
        localRenderer.init(eglBase.getEglBaseContext(), null);
        remoteRenderer.init(eglBase.getEglBaseContext(), null);
        localRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        remoteRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        localRenderer.setZOrderMediaOverlay(true);
        setLocalMain(true);
    }

    /**
     * Runs before setupCallUi, which writes to these views. It also creates the Timer that
     * onSocketIdReceived later uses to resend the call status.
     */
    private void bindViews() {
        hangupButton = findViewById(R.id.img_hangup_call);
        swapCameraButton = findViewById(R.id.img_swap_camera);
        acceptCallButton = findViewById(R.id.img_accept_incoming_call);
        declineCallButton = findViewById(R.id.img_decline_incomming_call);
        cancelText = findViewById(R.id.textCancel);
        callAgainText = findViewById(R.id.textCallAgain);
        muteButton = findViewById(R.id.img_mute);
        muteVideoButton = findViewById(R.id.img_mute_video);
        mutedOverlay = findViewById(R.id.img_muted_overlay);
        showRingingStatus = findViewById(R.id.img_back);
        callerNameText = findViewById(R.id.text_caller_name);
        callStatusText = findViewById(R.id.text_call_status);
        localRenderer = findViewById(R.id.glview_local);
        remoteRenderer = findViewById(R.id.glview_remote);
        incomingCallLayout = findViewById(R.id.rl_incoming_call_layout);
        outgoingCallLayout = findViewById(R.id.ll_outgoing_call_layout);
        retryLayout = findViewById(R.id.relativeRetry);
        declineText = findViewById(R.id.tv_decline);
        acceptVideoText = findViewById(R.id.text_accept_incoming_video_call);
        alertDialog = new CommonAlertDialog(this);
        alertDialog.setDialogListener(this);
        timer = new Timer();
    }

    private void setupCallUi() {
        // Any other call type leaves both layouts as the layout file sets them.
        if (callType.equals("incoming_call")) {
            showIncomingUi();
        } else if (callType.equals("outgoing_call")) {
            showOutgoingUi();
        }
    }

    private void showOutgoingUi() {
        callStatusText.setText(getString(R.string.calling));
        callerNameText.setText(CallManager.getDisplayName(CallManager.getCallerId()));
        incomingCallLayout.setVisibility(View.GONE);
        outgoingCallLayout.setVisibility(View.VISIBLE);
    }

    private void showIncomingUi() {
        callStatusText.setText(getString(R.string.incoming));
        callerNameText.setText(CallManager.getDisplayName(CallManager.getCallerId()));
        incomingCallLayout.setVisibility(View.VISIBLE);
        outgoingCallLayout.setVisibility(View.GONE);
    }

    /**
     * Runs once the call connects. The ticker starts at once (delay 0). The mute, video and
     * preview-swap clicks are only enabled from here on. Audio switches to communication mode.
     * Hang-up and decline, which were disabled on STATE_CONNECTING, come back after 2 s.
     */
    private void startCallUi() {
        callerNameText.setText(CallManager.getDisplayName(CallManager.getCallerId()));
        incomingCallLayout.setVisibility(View.GONE);
        outgoingCallLayout.setVisibility(View.VISIBLE);
        startTime = SystemClock.uptimeMillis();
        handler.postDelayed(durationTicker, 0);
        localRenderer.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        muteVideoButton.setOnClickListener(this);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        handler.postDelayed(this::enableCallButtons, 2000);
    }

    /**
     * The display size is read here. The ViewOptions values are passed to the client unchanged.
     * initAudio must run before the HeadsetPlugReceiver is built in onCreate, because that
     * receiver takes audioManager.
     */
    private void initClient() {
        Point displaySize = new Point();
        getWindowManager().getDefaultDisplay().getSize(displaySize);

        ViewOptions viewOptions = new ViewOptions();
        viewOptions.setEnabled(true);
        viewOptions.setVisible(false);
        viewOptions.setPageSize(360);
        viewOptions.setMaxRetries(640);
        viewOptions.setPageCount(15);
        viewOptions.setOffset(1);
        viewOptions.setTitle("VP9");
        viewOptions.setActive(true);
        viewOptions.setWidth(1);
        viewOptions.setLabel("opus");
        viewOptions.setSelected(true);
        viewOptions.setLocked(true);
        viewOptions.setExpanded(false);
        viewOptions.setCheckable(false);
        viewOptions.setDismissible(false);
        videoClient = new CallStateListener(this, getString(R.string.call_server_url), viewOptions,
                getApplicationContext(), eglBase);
        initAudio();
        joinRoom();
    }

    private void initAudio() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Calls start on the speaker; HeadsetPlugReceiver turns the speaker off when a headset is
        // plugged in.
        audioManager.setSpeakerphoneOn(true);
    }

    private void bindClickListeners() {
        hangupButton.setOnClickListener(this);
        swapCameraButton.setOnClickListener(this);
        showRingingStatus.setOnClickListener(this);
        acceptCallButton.setOnClickListener(this);
        declineCallButton.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        callAgainText.setOnClickListener(this);
    }

    /**
     * The button's activated state is the source of truth. Activated means muted, so the client
     * receives the inverse: activated true gives setAudioEnabled(false).
     */
    private void toggleMute() {
        if (muteButton.isActivated()) {
            muteButton.setImageResource(R.drawable.btn_mute_off);
            muteButton.setActivated(false);
        } else {
            muteButton.setActivated(true);
            muteButton.setImageResource(R.drawable.btn_mute_on);
        }
        videoClient.setAudioEnabled(!muteButton.isActivated());
    }

    /**
     * Same scheme as toggleMute: when the button is activated, the client is told to disable
     * video.
     */
    private void toggleCamera() {
        if (muteVideoButton.isActivated()) {
            muteVideoButton.setImageResource(R.drawable.btn_cam_off);
            muteVideoButton.setActivated(false);
        } else {
            muteVideoButton.setActivated(true);
            muteVideoButton.setImageResource(R.drawable.btn_cam_on);
        }
        videoClient.setVideoEnabled(!muteVideoButton.isActivated());
    }

    private void disableCallButtonsAsync() {
        runOnUiThread(this::disableCallButtons);
    }

    private void postCallAccepted() {
        runOnUiThread(this::onCallAccepted);
    }

    private void showHangupConfirm() {
        alertDialog.showDialog(
                getString(R.string.hangup_call),
                getString(R.string.action_yes),
                getString(R.string.action_no),
                CommonAlertDialog.DIALOG_TYPE.DIALOG_DUAL
        );
    }

    /**
     * Several ending paths call this, so compareAndSet makes sure ENDED goes out only once.
     */
    private void sendEndedStatus() {
        if (endSent.compareAndSet(false, true)) {
            sendCallStatusAsync(
                    "ENDED",
                    CallManager.getCallerId(),
                    CallManager.getSocketId()
            );
        }
    }

    /**
     * Acts only after ENDED has been sent. It resets endSent, shows the outgoing layout, places
     * the call again with the stored socket id, restarts the ring sound and arms the 60 s timeout
     * again. With no network it shows a toast and tears the screen down.
     */
    private void retryCall() {
        if (MobileApplication.isNetworkConnected(this)) {
            if (endSent.compareAndSet(true, false)) {
                hideRetryControls();
                placeCall(CallManager.getSocketId());
                RingtonePlayer.playResourceSound(this);
                handler.postDelayed(endCallRunnable, 60000);
            }
        } else {
            Toaster.show(getApplicationContext(), getString(R.string.msg_no_internet));
            finishCall();
        }
    }

    private void hideRetryControls() {
        retryLayout.setVisibility(View.GONE);
        declineCallButton.setVisibility(View.GONE);
        acceptVideoText.setVisibility(View.GONE);
        outgoingCallLayout.setVisibility(View.VISIBLE);
    }

    private void hideMutedOverlay() {
        mutedOverlay.setVisibility(View.GONE);
    }

    private void showMutedOverlay() {
        mutedOverlay.setVisibility(View.VISIBLE);
    }

    /**
     * For outgoing calls the resend timer, the timeout and the ring sound are stopped before the
     * UI starts. A call type that is neither incoming nor outgoing returns without starting the
     * call UI, although the call is still marked connected.
     */
    private void onCallAccepted() {
        callAnswered = true;
        CallManager.setCallConnected(true);
        if (callType.equals("outgoing_call")) {
            if (timer != null) {
                timer.cancel();
            }
            if (handler != null) {
                handler.removeCallbacks(endCallRunnable);
            }
            RingtonePlayer.stopMediaPlayer();
        } else if (!callType.equals("incoming_call")) {
            return;
        }
        startCallUi();
    }

    private void disableCallButtons() {
        hangupButton.setEnabled(false);
        declineCallButton.setEnabled(false);
    }

    private void enableCallButtons() {
        hangupButton.setEnabled(true);
        declineCallButton.setEnabled(true);
    }

    /**
     * Fired by endCallRunnable when nobody answers. It stops the sound, marks the call ended,
     * sends ENDED and then tears down.
     */
    private void onCallTimedOut() {
        RingtonePlayer.stopMediaPlayer();
        endCall(getString(R.string.call_ended));
        sendEndedStatus();
        finishCall();
    }

    /**
     * Reached from the default branch of onClick for the mute and video buttons.
     */
    private void handleToggleClick(View v) {
        switch (v.getId()) {
            case R.id.img_mute:
                toggleMute();
                break;
            case R.id.img_mute_video:
                toggleCamera();
                break;
        }
    }

    /**
     * Mirroring follows the swaps. After the first swap localMirrored is true and localRenderer
     * gets setMirror(false); after the second swap it gets setMirror(true).
     */
    private void swapCamera(View v) {
        v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.alpha));
        videoClient.switchCamera();
        localMirrored = !localMirrored;
        localRenderer.setMirror(!localMirrored);
    }

    /**
     * Builds a CallDetails with a new message id and marks it attended ("1") only while the call
     * is connected. RECEIVED and BUSY are held back in lastCallStatus while ChatService is not
     * connected and authenticated; the network check there only logs. All other statuses are
     * always sent through ChatServiceRouter.
     */
    private void sendCallStatus(String toUser, String status, String socketId) {
        String messageId = MobileApplication.getInstance().generateMessageId();
        CallDetails details = new CallDetails();
        details.setToUser(toUser);
        details.setMsgId(messageId);
        details.setCallType("video");
        details.setCallStatus(status);
        details.setSocketId(socketId);
        details.setCallerDevice("android");

        if (CallManager.isCallConnected()) {
            details.setCallAttendedStatus("1");
        }

        Intent intent = new Intent(getApplicationContext(), ChatService.class);
        intent.setAction("call");
        intent.putExtra("call_details", details);

        boolean isBusyOrReceived = status.equals("RECEIVED") ||
                status.equals("BUSY");

        if (!ChatService.isConnectedAndAuthenticated() && isBusyOrReceived) {
            lastCallStatus = status;
            if (MobileApplication.isNetworkConnected(this)) {
                Logger2.d("d;;", "ignore postCallStatus");
            }
        } else {
            ChatServiceRouter.sendServiceRequest(getApplicationContext(), intent);
        }
    }

    private void attachRemoteTrack(VideoTrack track) {
        track.addSink(remoteTrackSink);
    }

    private void attachLocalTrack(VideoTrack track) {
        track.addSink(localTrackSink);
    }

    /**
     * Routes the local track to localRenderer when local is true and to remoteRenderer when it is
     * false, and the remote track the other way. Unless the camera was swapped, the renderer
     * showing the local track is the mirrored one in both cases: local true mirrors localRenderer,
     * and local false mirrors remoteRenderer.
     */
    private void setLocalMain(boolean local) {
        localMain = local;
        localTrackSink.setTarget(local ? localRenderer : remoteRenderer);
        remoteTrackSink.setTarget(local ? remoteRenderer : localRenderer);
        if (!localMirrored) {
            localRenderer.setMirror(local);
            remoteRenderer.setMirror(!local);
        }
    }

    private void animateLocalPreviewAsync(boolean animate) {
        runOnUiThread(() -> animateLocalPreview(animate));
    }

    /**
     * Uses the physical horizontal dpi rather than the display density. Example: xdpi 320 against
     * the default 160 turns 150 dp into 300 px.
     */
    public int dpToPixels(int dp) {
        float logicalDensity = getResources().getDisplayMetrics().xdpi;
        return Math.round(dp * (logicalDensity / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * With animate true, the local view grows or shrinks over 500 ms from its current size to a
     * 150 dp square with a 120 dp bottom margin. With false, every frame sets match-parent params.
     * The cast requires localRenderer's parent to be a FrameLayout.
     */
    private void animateLocalPreview(boolean animate) {
        final int prevHeight = localRenderer.getHeight();
        final int prevWidth = localRenderer.getWidth();
        final int targetHeight = dpToPixels(150);
        final int targetWidth = dpToPixels(150);

        // interpolatedTime goes from 0 to 1. Example: going from a height of 1920 to 300 at time
        // 0.5 gives 1920 + (300 - 1920) * 0.5 = 1110.
        resizeAnimation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) localRenderer
                        .getLayoutParams();
                if (animate) {
                    params.height = prevHeight + (int) ((targetHeight - prevHeight) * interpolatedTime);
                    params.width = prevWidth + (int) ((targetWidth - prevWidth) * interpolatedTime);
                    params.setMargins(0, 0, 0, dpToPixels(120));
                } else {
                    params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                }
                localRenderer.setLayoutParams(params);
            }
        };
        resizeAnimation.setDuration(500);
        localRenderer.startAnimation(resizeAnimation);
    }

    /**
     * Stores the details in CallManager so retryCallStatus can resend the same object every 7 s.
     */
    public void placeCall(String socketId) {
        String messageId = ChatApplication.getInstance().generateMessageId();
        CallDetails details = new CallDetails();
        details.setCallType("call");
        details.setToUser(CallManager.getCallerId());
        details.setMsgId(messageId);
        details.setCallType("video");
        details.setCallStatus("CALLING");
        details.setSocketId(socketId);
        details.setCallerDevice("android");
        CallManager.setCallDetails(details);

        Intent intent = new Intent(getApplicationContext(), ChatService.class);
        intent.setAction("call");
        intent.putExtra("call_details", details);
        ChatServiceRouter.sendServiceRequest(getApplicationContext(), intent);
    }

    /**
     * Answers through the client, tells the caller ATTEND with the stored caller and socket ids,
     * and silences the ringtone.
     */
    public void acceptCall(String socketId) {
        videoClient.answer(socketId, "video");
        sendCallStatusAsync(
                "ATTEND",
                CallManager.getCallerId(),
                CallManager.getSocketId()
        );
        RingtonePlayer.stopRingtone();
    }

    public void showStatusOnUi(String message) {
        runOnUiThread(() -> setStatusText(message));
    }

    public void showToastOnUi(String message) {
        runOnUiThread(() -> showToast(message));
    }

    /**
     * Runs once, guarded by ended. It cancels the resend timer, stops both sounds, shows the
     * status, disables every call button and saves the call record with the answered flag and the
     * last duration.
     */
    private void endCall(String status) {
        if (ended.compareAndSet(false, true)) {
            if (timer != null) {
                timer.cancel();
            }
            RingtonePlayer.stopRingtone();
            RingtonePlayer.stopMediaPlayer();
            showStatusOnUi(status);
            hangupButton.setEnabled(false);
            muteButton.setEnabled(false);
            muteVideoButton.setEnabled(false);
            swapCameraButton.setEnabled(false);
            acceptCallButton.setEnabled(false);
            declineCallButton.setEnabled(false);
            CallManager.saveCallMessage(CallManager.getCallerId(), callType, callAnswered,
                    "video", callDuration);
        }
    }

    /**
     * Runs on the UI thread every 7 s. The first run changes the shared CALLING details to RETRY,
     * so later runs resend RETRY. If no details were stored, it stops resending, sends ENDED and
     * tears down.
     */
    public void retryCallStatus() {
        if (CallManager.getCallDetails() != null) {
            CallDetails details = CallManager.getCallDetails();
            if (details.getCallStatus().equals("CALLING")) {
                details.setCallStatus("RETRY");
            }
            Intent intent = new Intent(getApplicationContext(), ChatService.class);
            intent.setAction("call");
            intent.putExtra("call_details", details);
            ChatServiceRouter.sendServiceRequest(getApplicationContext(), intent);
        } else {
            if (timer != null) {
                timer.cancel();
            }
            sendEndedStatus();
            finishCall();
        }
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void joinRoom() {
        // The room name is passed to the client as written.
        videoClient.join("android_test1");
    }

    private void setStatusText(String status) {
        callStatusText.setText(status);
    }

    /**
     * Stores the socket id so that later status messages (ENDED, BUSY, RECONNECT) carry it.
     */
    private void startOutgoingCall(String socketId) {
        CallManager.setSocketId(socketId);
        placeCall(socketId);
        callStatusText.setText(getString(R.string.calling));
        RingtonePlayer.playResourceSound(this);
    }

    /**
     * Called through BaseActivity; here it only switches the status text to ringing.
     */
    @Override
    protected void onMessageReceived() {
        super.onMessageReceived();
        callStatusText.setText(getString(R.string.ringing));
    }

    @Override
    public void onCallStateChanged(int state) {
        switch (state) {
            // Hang-up and decline stay disabled until startCallUi enables them again 2 s after the
            // call connects.
            case CallEventListener.STATE_CONNECTING:
                showToastOnUi(getString(R.string.msg_call_connecting));
                disableCallButtonsAsync();
                break;
            case CallEventListener.STATE_CONNECTED:
                postCallAccepted();
                break;
            // Sends ENDED and tears down without calling endCall.
            case CallEventListener.STATE_DISCONNECTED:
                sendEndedStatus();
                finishCall();
                break;
        }
    }

    @Override
    public void onDialogResult(CommonAlertDialog.DIALOG_TYPE dialogType, boolean isPositive) {
        // Only a positive answer ends the call; a negative answer leaves it running.
        if (isPositive) {
            endCall(getString(R.string.call_ended));
            sendEndedStatus();
            finishCall();
        }
    }

    @Override
    public void onLocalTrackReady(VideoTrack track) {
        // Null tracks are ignored; the sink is attached on the UI thread.
        if (track != null) {
            runOnUiThread(() -> attachLocalTrack(track));
        }
    }

    /**
     * Reconnect attempts are not acted on here; onSocketIdReceived sends RECONNECT when the
     * session comes back.
     */
    @Override
    public void onReconnecting(int attempt) {
    }

    /**
     * Takes the status first, but sendCallStatus takes the recipient first; the lambda puts the
     * arguments back in that order.
     */
    public void sendCallStatusAsync(String status, String toUser, String socketId) {
        runOnUiThread(() -> sendCallStatus(toUser, status, socketId));
    }

    /**
     * When the remote video arrives, the local view shrinks toward the corner square so the remote
     * video fills the screen.
     */
    @Override
    public void onRemoteTrackReady(VideoTrack track) {
        if (track != null) {
            runOnUiThread(() -> attachRemoteTrack(track));
            animateLocalPreviewAsync(true);
        }
    }

    @Override
    public void onSocketIdReceived(String socketId) {
        // connectedOnce is only changed here. An incoming call just records the first id; the
        // caller side places the call and starts the resend and timeout timers.
        if (!connectedOnce) {
            connectedOnce = true;
            if (callType.equals("outgoing_call")) {
                runOnUiThread(() -> startOutgoingCall(socketId));
                // resend the call status every 7 s, give up after 60 s
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(VideoCallActivity.this::retryCallStatus);
                    }
                }, 7000, 7000);
                handler.postDelayed(endCallRunnable, 60000);
            }
        } else {
            sendCallStatusAsync(
                    "RECONNECT",
                    CallManager.getCallerId(),
                    CallManager.getSocketId()
            );
        }
    }

    @Override
    public void onApiResponse(String s) {
        // lastCallStatus is only set when sendCallStatus held back a RECEIVED or BUSY status. BUSY
        // closes the screen; RECEIVED shows the incoming status.
        if (lastCallStatus.equals("BUSY")) {
            finishCall();
        } else if (lastCallStatus.equals("RECEIVED")) {
            callStatusText.setText(getString(R.string.incoming));
        }
    }

    /**
     * Back never leaves directly; it asks for confirmation the same way the back icon does.
     */
    @Override
    public void onBackPressed() {
        showHangupConfirm();
    }

    @Override
    public void onClick(View v) {
        // Decline sends BUSY and then falls through into the cancel case so both finish the
        // screen. A tap on the local view swaps the main view. Unmatched ids go to the mute and
        // video toggles.
        switch (v.getId()) {
            case R.id.img_hangup_call:
                endCall(getString(R.string.call_ended));
                sendEndedStatus();
                finishCall();
                break;
            case R.id.img_back:
                showHangupConfirm();
                break;
            case R.id.img_swap_camera:
                swapCamera(v);
                break;
            case R.id.img_accept_incoming_call:
                acceptCall(CallManager.getSocketId());
                break;
            case R.id.textCallAgain:
                retryCall();
                break;
            case R.id.img_decline_incomming_call:
                endCall(getString(R.string.call_ended));
                sendCallStatusAsync(
                        "BUSY",
                        CallManager.getCallerId(),
                        CallManager.getSocketId()
                );
                // fallthrough
            case R.id.textCancel:
                finishCall();
                break;
            case R.id.glview_local:
                setLocalMain(!localMain);
                break;
            default:
                handleToggleClick(v);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        if(getIntent().getExtras()!=null){
            callType = getIntent().getStringExtra("call_type");
            CallManager.handleCallIntent(this,getIntent());
        }

        // When CallManager reports video engaged, nothing is set up, and finishCall returns early
        // on the same check. The steps below depend on each other: the handler and views come
        // first, the renderers create eglBase before initClient uses it, and initClient creates
        // audioManager before the headset receiver takes it.
        if (!CallManager.isVideoEngaged()) {
            CallManager.registerDisconnectReceiver(this);
            setVolumeControlStream(AudioManager.STREAM_RING);
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                            WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
            handler = new Handler();
            bindViews();
            setupCallUi();
            initRenderers();
            initClient();
            bindClickListeners();

            headsetReceiver = new HeadsetPlugReceiver(audioManager);
            // The headset-plug broadcast is sticky, so registering delivers the current state at
            // once and sets the speaker to match.
            registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));

            if (!Permissions.hasPermission(VideoCallActivity.this,
                    Manifest.permission.RECORD_AUDIO)
                    || !Permissions.hasPermission(VideoCallActivity.this,
                    Manifest.permission.CAMERA)) {
                // The request code 236 is matched in onRequestPermissionsResult.
                Permissions.requestPermissions(VideoCallActivity.this, 236);
            }

            CallManager.setAudioEngaged(true);
            registerCallReceiver();
        }
    }

    @Override
    public void onDestroy() {
        // finishCall is guarded, so calling it again after an earlier teardown does nothing.
        finishCall();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                // The volume keys silence an incoming ringtone. Returning false lets the system
                // still handle the key and change the volume.
                if (callType.equals("incoming_call")) {
                    RingtonePlayer.stopRingtone();
                }
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // ENDED, ENGAGED and BUSY each end the call with their own message. Every status,
        // including unknown ones, is then passed to CallManager.handleCallStatus.
        if (intent.getExtras() != null && intent.getStringExtra("call_status") != null) {
            if (intent.getStringExtra("call_status")
                    .equals("ENDED")) {
                endCall(getString(R.string.call_ended));
            } else if (intent.getStringExtra("call_status")
                    .equals("ENGAGED")) {
                endCall(getString(R.string.call_engaged));
            } else if (intent.getStringExtra("call_status")
                    .equals("BUSY")) {
                endCall(getString(R.string.call_decline));
            }
            CallManager.handleCallStatus(this, intent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The client is null before initClient and after finishCall, so both pause and resume
        // check for null.
        if (videoClient != null) {
            videoClient.pause();
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denial of the audio or camera permission ends the call, sends BUSY to the other side
        // and tears down.
        if (requestCode == 236) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int grantResult = grantResults[i];
                if (permission.equals(Manifest.permission.RECORD_AUDIO) ||
                        permission.equals(Manifest.permission.CAMERA)) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        endCall(getString(R.string.call_ended));
                        sendCallStatusAsync(
                                "BUSY",
                                CallManager.getCallerId(),
                                CallManager.getSocketId()
                        );
                        finishCall();
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoClient != null) {
            videoClient.resume();
        }
    }

    public void finishCall() {
        // Runs once, unless CallManager reports video engaged. It resets the shared call flags and
        // audio mode and unregisters the receivers. The renderers and the client are released
        // before the shared eglBase. Timers and posted callbacks are cleared, and the sinks are
        // detached so no frame reaches a released renderer. The result is set and finish is
        // delayed 1 s.
        if (!CallManager.isVideoEngaged() && finished.compareAndSet(false, true)) {
            CallManager.unregisterDisconnectReceiver(this);
            RingtonePlayer.stopRingtone();
            RingtonePlayer.stopMediaPlayer();
            CallManager.setAudioEngaged(false);
            CallManager.setCallConnected(false);
            audioManager.setMode(AudioManager.MODE_NORMAL);
            unregisterCallReceiver();
            if (localRenderer != null) {
                localRenderer.release();
                localRenderer = null;
            }
            if (remoteRenderer != null) {
                remoteRenderer.release();
                remoteRenderer = null;
            }
            Thread.setDefaultUncaughtExceptionHandler(null);
            if (videoClient != null) {
                videoClient.release();
                videoClient = null;
            }
            eglBase.release();
            if (timer != null) {
                timer.cancel();
            }
            if (handler != null) {
                handler.removeCallbacks(durationTicker);
                handler.removeCallbacks(endCallRunnable);
            }
            if (headsetReceiver != null) {
                unregisterReceiver(headsetReceiver);
                headsetReceiver = null;
            }
            localTrackSink.setTarget(null);
            remoteTrackSink.setTarget(null);
            localTrackSink = null;
            remoteTrackSink = null;
            setResult(1111);
            handler.postDelayed(this::finish, 1000);
        }
    }

    @Override
    public void onRemoteAudioStateChanged() {
    }

    @Override
    public void onRemoteVideoStateChanged() {
    }

    @Override
    public void onRemoteVideoMuted() {
        runOnUiThread(this::showMutedOverlay);
    }

    @Override
    public void onRemoteVideoResumed() {
        runOnUiThread(this::hideMutedOverlay);
    }

    @Override
    public void onCallHold() {
        RingtonePlayer.startTone();
        showStatusOnUi(getString(R.string.msg_call_on_hold));
        handler.removeCallbacks(durationTicker);
    }

    @Override
    public void onCallResumed() {
        RingtonePlayer.stopTone();
        handler.postDelayed(durationTicker, 0);
    }

    /**
     * Turns the speaker off when a headset is plugged in (state 1) and back on when it is removed.
     * The AudioManager is held weakly, so setSpeakerphone does nothing once it has been cleared.
     */
    private static class HeadsetPlugReceiver extends BroadcastReceiver {
        private WeakReference<AudioManager> audioManagerRef;

        public HeadsetPlugReceiver(AudioManager manager) {
            audioManagerRef = new WeakReference<>(manager);
        }

        private void setSpeakerphone(Boolean state) {
            if (audioManagerRef.get() != null) {
                audioManagerRef.get().setSpeakerphoneOn(!state);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // state, microphone and name are the standard extras of the headset-plug broadcast; a
            // missing state counts as unplugged.
            int state = intent.getIntExtra("state", 0);
            int microphone = intent.getIntExtra("microphone", 0);
            String name = intent.getStringExtra("name");

            Log.d("VideoCallActivity", "WiredHeadsetReceiver.onReceivea=" + intent.getAction()
                    + ", s=" + (state == 0 ? "unplugged" : "plugged")
                    + ", m=" + (microphone == 1 ? "mic" : "no mic")
                    + ", n=" + name
                    + ", sb=" + isInitialStickyBroadcast());

            setSpeakerphone(state == 1);
        }
    }

    /**
     * Both methods are synchronized, so setTarget from the UI thread and onFrame from the video
     * thread never overlap. While the target is null, frames are logged and dropped.
     */
    private static class VideoSinkProxy implements VideoSink {
        private VideoSink target;

        public synchronized void setTarget(VideoSink target) {
            this.target = target;
        }

        @Override
        public synchronized void onFrame(VideoFrame frame) {
            if (target == null) {
                Logging.d("VideoCallActivity", "Dropping frame in proxy because target is null.");
                return;
            }
            target.onFrame(frame);
        }
    }
}
