package com.veltatix.chat.activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veltatix.chat.MobileApplication;
import com.veltatix.chat.utils.CallManager;
import com.veltatix.chat.utils.DateFormatter;
import com.veltatix.chat.utils.RingtonePlayer;
import com.veltatix.chat.videocall.CallEventListener;
import com.veltatix.chat.videocall.CallStateListener;
import com.veltatix.chat.videocall.ViewOptions;
import com.veltatix.chat.views.CommonAlertDialog;
import com.veltatix.chat.watsup.R;
import com.weldania.service.ChatService;
import com.weldania.utils.ChatServiceRouter;
import com.weldania.utils.Permissions;
import com.weldania.v2.models.CallDetails;

import org.webrtc.VideoTrack;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The audio-only call screen, the counterpart of VideoCallActivity for calls of type "audio". An
 * outgoing call (call_type "outgoing_call", caller_id) rings the contact through XMPP once the
 * signalling server has given this client its socket id; an incoming call (call_type
 * "incoming_call", caller_id, socket_id, call_status) rings here until it is accepted or declined.
 * Later call statuses for the same call arrive through onNewIntent.
 */
public class AudioCallActivity extends BaseActivity implements
        View.OnClickListener,
        CallEventListener,
        CommonAlertDialog.DialogListener {

    private static final int REQUEST_AUDIO = 237;

    final AtomicBoolean finished = new AtomicBoolean(false);
    final AtomicBoolean endSent = new AtomicBoolean(false);
    final AtomicBoolean ended = new AtomicBoolean(false);
    private TextView callerNameText;
    private TextView callStatusText;
    private ImageView muteButton;
    private ImageView hangupButton;
    private ImageView acceptCallButton;
    private ImageView declineCallButton;
    private View incomingCallLayout;
    private View outgoingCallLayout;
    private CommonAlertDialog alertDialog;
    private Handler handler;
    private Timer timer;
    private AudioManager audioManager;
    private BroadcastReceiver callStateReceiver;
    private CallStateListener callClient;
    private String callType;
    private String callDuration = "";
    private long startTime = 0L;
    private boolean connectedOnce = false;
    private boolean callAnswered = false;
    // Set once this screen holds the call; a screen closed as engaged has nothing to release.
    private boolean callStarted = false;
    private Runnable endCallRunnable = this::onCallTimedOut;

    private Runnable durationTicker = new Runnable() {
        @Override
        public void run() {
            callDuration = DateFormatter.formatDuration(SystemClock.uptimeMillis() - startTime);
            callStatusText.setText(callDuration);
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_call;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        if (getIntent().getExtras() != null) {
            callType = getIntent().getStringExtra("call_type");
            CallManager.handleCallIntent(this, getIntent());
        }

        if (!isFinishing() && callType != null && !CallManager.isAudioEngaged()) {
            callStarted = true;
            CallManager.setAudioEngaged(true);
            CallManager.registerDisconnectReceiver(this);
            setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
            );
            handler = new Handler();
            timer = new Timer();
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            bindViews();
            setupCallUi();
            initClient();
            registerCallReceiver();

            if (!Permissions.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_AUDIO);
            }
        } else if (!isFinishing()) {
            finish();
        }
    }

    private void bindViews() {
        callerNameText = findViewById(R.id.text_caller_name);
        callStatusText = findViewById(R.id.text_call_status);
        muteButton = findViewById(R.id.img_mute);
        hangupButton = findViewById(R.id.img_hangup_call);
        acceptCallButton = findViewById(R.id.img_accept_incoming_call);
        declineCallButton = findViewById(R.id.img_decline_incomming_call);
        incomingCallLayout = findViewById(R.id.rl_incoming_call_layout);
        outgoingCallLayout = findViewById(R.id.ll_outgoing_call_layout);
        muteButton.setOnClickListener(this);
        hangupButton.setOnClickListener(this);
        acceptCallButton.setOnClickListener(this);
        declineCallButton.setOnClickListener(this);
        alertDialog = new CommonAlertDialog(this);
        alertDialog.setDialogListener(this);
    }

    private void setupCallUi() {
        callerNameText.setText(CallManager.getDisplayName(CallManager.getCallerId()));
        boolean incoming = "incoming_call".equals(callType);
        callStatusText.setText(getString(incoming ? R.string.incoming : R.string.calling));
        incomingCallLayout.setVisibility(incoming ? View.VISIBLE : View.GONE);
        outgoingCallLayout.setVisibility(incoming ? View.GONE : View.VISIBLE);
    }

    private void initClient() {
        ViewOptions viewOptions = new ViewOptions();
        // Not a video call: no camera state is signalled.
        viewOptions.setEnabled(false);
        callClient = new CallStateListener(this, getString(R.string.call_server_url), viewOptions,
                getApplicationContext(), null);
        callClient.join("audio");
    }

    private void registerCallReceiver() {
        callStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                CallManager.handleCallStateChange(callClient, intent);
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(callStateReceiver,
                new IntentFilter("com.veltatix.chat.action.PHONE_CALL_STATE_CHANGED"));
    }

    private void startCallUi() {
        incomingCallLayout.setVisibility(View.GONE);
        outgoingCallLayout.setVisibility(View.VISIBLE);
        startTime = SystemClock.uptimeMillis();
        handler.post(durationTicker);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(false);
    }

    private void toggleMute() {
        muteButton.setActivated(!muteButton.isActivated());
        muteButton.setImageResource(muteButton.isActivated() ? R.drawable.btn_mute_on : R.drawable.btn_mute_off);
        callClient.setAudioEnabled(!muteButton.isActivated());
    }

    private void startOutgoingCall(String socketId) {
        CallManager.setSocketId(socketId);
        CallDetails details = buildCallDetails(CallManager.getCallerId(), "CALLING", socketId);
        CallManager.setCallDetails(details);
        sendCallDetails(details);
        RingtonePlayer.playResourceSound(this);
        // The CALLING status is sent again every 7 s until answered; after 60 s the call ends.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> retryCallStatus());
            }
        }, 7000, 7000);
        handler.postDelayed(endCallRunnable, 60000);
    }

    private void retryCallStatus() {
        CallDetails details = CallManager.getCallDetails();
        if (details != null) {
            if ("CALLING".equals(details.getCallStatus())) {
                details.setCallStatus("RETRY");
            }
            sendCallDetails(details);
        }
    }

    private void acceptCall() {
        RingtonePlayer.stopRingtone();
        callClient.answer(CallManager.getSocketId(), "audio");
        sendCallStatusAsync("ATTEND", CallManager.getCallerId(), CallManager.getSocketId());
    }

    private void onCallAccepted() {
        callAnswered = true;
        CallManager.setCallConnected(true);
        timer.cancel();
        handler.removeCallbacks(endCallRunnable);
        RingtonePlayer.stopMediaPlayer();
        RingtonePlayer.stopRingtone();
        startCallUi();
    }

    private void onCallTimedOut() {
        endCall(getString(R.string.call_ended));
        sendEndedStatus();
        finishCall();
    }

    private void hangUp() {
        endCall(getString(R.string.call_ended));
        sendEndedStatus();
        finishCall();
    }

    private void sendEndedStatus() {
        if (endSent.compareAndSet(false, true)) {
            sendCallStatusAsync("ENDED", CallManager.getCallerId(), CallManager.getSocketId());
        }
    }

    /**
     * Stops ringing and the duration, shows the reason and logs the call once.
     */
    private void endCall(String status) {
        if (callStarted && ended.compareAndSet(false, true)) {
            timer.cancel();
            handler.removeCallbacks(durationTicker);
            RingtonePlayer.stopRingtone();
            RingtonePlayer.stopMediaPlayer();
            callStatusText.setText(status);
            hangupButton.setEnabled(false);
            muteButton.setEnabled(false);
            acceptCallButton.setEnabled(false);
            declineCallButton.setEnabled(false);
            CallManager.saveCallMessage(CallManager.getCallerId(), callType, callAnswered,
                    "audio", callDuration);
        }
    }

    private CallDetails buildCallDetails(String toUser, String status, String socketId) {
        CallDetails details = new CallDetails();
        details.setToUser(toUser);
        details.setMsgId(MobileApplication.getInstance().generateMessageId());
        details.setCallType("audio");
        details.setCallStatus(status);
        details.setSocketId(socketId);
        details.setCallerDevice("android");
        if (CallManager.isCallConnected()) {
            details.setCallAttendedStatus("1");
        }
        return details;
    }

    private void sendCallDetails(CallDetails details) {
        Intent intent = new Intent(getApplicationContext(), ChatService.class);
        intent.setAction("call");
        intent.putExtra("call_details", details);
        ChatServiceRouter.sendServiceRequest(getApplicationContext(), intent);
    }

    /**
     * Tells the other side this call's status (RECEIVED, ATTEND, BUSY, ENGAGED, ENDED) over XMPP.
     */
    public void sendCallStatusAsync(String status, String toUser, String socketId) {
        runOnUiThread(() -> sendCallDetails(buildCallDetails(toUser, status, socketId)));
    }

    /**
     * Releases the call and closes the screen a second later, so the last status stays visible.
     */
    public void finishCall() {
        if (!callStarted) {
            finish();
            return;
        }
        if (finished.compareAndSet(false, true)) {
            CallManager.unregisterDisconnectReceiver(this);
            RingtonePlayer.stopRingtone();
            RingtonePlayer.stopMediaPlayer();
            RingtonePlayer.stopTone();
            CallManager.setAudioEngaged(false);
            CallManager.setCallConnected(false);
            audioManager.setMode(AudioManager.MODE_NORMAL);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(callStateReceiver);
            timer.cancel();
            handler.removeCallbacks(durationTicker);
            handler.removeCallbacks(endCallRunnable);
            if (callClient != null) {
                callClient.release();
                callClient = null;
            }
            setResult(1111);
            handler.postDelayed(this::finish, 1000);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_mute:
                toggleMute();
                break;
            case R.id.img_hangup_call:
                hangUp();
                break;
            case R.id.img_accept_incoming_call:
                acceptCall();
                break;
            case R.id.img_decline_incomming_call:
                endCall(getString(R.string.call_ended));
                sendCallStatusAsync("BUSY", CallManager.getCallerId(), CallManager.getSocketId());
                finishCall();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        alertDialog.showDialog(
                getString(R.string.hangup_call),
                getString(R.string.action_yes),
                getString(R.string.action_no),
                CommonAlertDialog.DIALOG_TYPE.DIALOG_DUAL
        );
    }

    @Override
    public void onDialogResult(CommonAlertDialog.DIALOG_TYPE dialogType, boolean isPositive) {
        if (isPositive) {
            hangUp();
        }
    }

    @Override
    protected void onMessageReceived() {
        super.onMessageReceived();
        // The callee's device reported RECEIVED: it is ringing.
        if (callStarted && !callAnswered) {
            callStatusText.setText(getString(R.string.ringing));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String status = intent.getStringExtra("call_status");
        if (status != null) {
            if (status.equals("ENDED")) {
                endCall(getString(R.string.call_ended));
            } else if (status.equals("ENGAGED")) {
                endCall(getString(R.string.call_engaged));
            } else if (status.equals("BUSY")) {
                endCall(getString(R.string.call_decline));
            }
            CallManager.handleCallStatus(this, intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The volume keys silence the ringing of an incoming call.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)
                && "incoming_call".equals(callType) && !callAnswered) {
            RingtonePlayer.stopRingtone();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_AUDIO && (grantResults.length == 0
                || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            // Without the microphone there is no call: the other side hears BUSY.
            endCall(getString(R.string.call_ended));
            sendCallStatusAsync("BUSY", CallManager.getCallerId(), CallManager.getSocketId());
            finishCall();
        }
    }

    @Override
    public void onDestroy() {
        finishCall();
        super.onDestroy();
    }

    @Override
    public void onSocketIdReceived(String socketId) {
        if (!connectedOnce) {
            connectedOnce = true;
            if ("outgoing_call".equals(callType)) {
                startOutgoingCall(socketId);
            }
        } else {
            sendCallStatusAsync("RECONNECT", CallManager.getCallerId(), CallManager.getSocketId());
        }
    }

    @Override
    public void onCallStateChanged(int state) {
        switch (state) {
            case CallEventListener.STATE_CONNECTING:
                Toast.makeText(this, R.string.msg_call_connecting, Toast.LENGTH_SHORT).show();
                break;
            case CallEventListener.STATE_CONNECTED:
                onCallAccepted();
                break;
            case CallEventListener.STATE_DISCONNECTED:
                endCall(getString(R.string.call_ended));
                sendEndedStatus();
                finishCall();
                break;
        }
    }

    @Override
    public void onReconnecting(int attempt) {
    }

    @Override
    public void onLocalTrackReady(VideoTrack track) {
        // An audio call has no video.
    }

    @Override
    public void onRemoteTrackReady(VideoTrack track) {
        // An audio call has no video.
    }

    @Override
    public void onRemoteAudioStateChanged() {
    }

    @Override
    public void onRemoteVideoStateChanged() {
    }

    @Override
    public void onRemoteVideoMuted() {
    }

    @Override
    public void onRemoteVideoResumed() {
    }

    @Override
    public void onCallHold() {
        RingtonePlayer.startTone();
        callStatusText.setText(getString(R.string.msg_call_on_hold));
        handler.removeCallbacks(durationTicker);
    }

    @Override
    public void onCallResumed() {
        RingtonePlayer.stopTone();
        handler.post(durationTicker);
    }
}
