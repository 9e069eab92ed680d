/*
 * Keeps static state for the current voice or video call and turns call broadcasts into actions on
 * the call screens. Call activities pass their intents to handleCallIntent and handleCallStatus.
 * Both read caller_id, socket_id and call_status, and compare the caller with the stored caller
 * id. Depending on the status, they ring and reply RECEIVED, reply ENGAGED to a second caller, end
 * the call, or close the screen. The same static fields are read and written by every screen
 * through the getters and setters, so values set by one screen are seen by the next. Call records
 * are written by saveCallMessage as a chat message, a recent-chat refresh and a Calls-tab log row.
 */
package com.veltatix.chat.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.veltatix.chat.activities.AudioCallActivity;
import com.veltatix.chat.activities.VideoCallActivity;
import com.veltatix.chat.videocall.CallStateListener;
import com.veltatix.chat.watsup.R;
import com.weldania.data.DaoManager;
import com.weldania.model.CallLogs;
import com.weldania.model.Message;
import com.weldania.model.Roster;
import com.weldania.model.Vcard;
import com.weldania.models.CallMessage;
import com.weldania.utils.AppUtils;
import com.weldania.utils.ChatUtils;
import com.weldania.utils.PreferenceStore;
import com.weldania.v2.models.CallDetails;

public class CallManager {

    /**
     * The contact of the call now on screen; this class only stores and returns it.
     */
    private static String currentCallUser;
    /**
     * Id of the party in the current call; disconnect, busy and reconnect statuses act only when
     * their caller_id equals it.
     */
    private static String callerId;
    /**
     * Set from the caller_device extra of an ATTEND status that does not name this account; only
     * stored.
     */
    private static String callerDevice;
    /**
     * Socket id of the current call, used by the public saveCallMessage overload as the call-log
     * key and replaced on a RECONNECT status from the current caller.
     */
    private static String socketId;

    /**
     * Set through setVideoEngaged and setAudioEngaged; while the matching flag is true, an
     * incoming call of that kind is refused with ENGAGED instead of ringing.
     */
    private static boolean videoEngaged;
    private static boolean audioEngaged;
    private static boolean callMuted;
    private static boolean callConnected;
    /**
     * True between a telephony OFFHOOK broadcast and the next IDLE one that handleCallStateChange
     * acts on.
     */
    private static boolean telephonyCallActive;

    /**
     * Each receiver field holds only the most recently registered receiver, so a second
     * registration replaces the reference and the unregister methods reach only the latest one.
     */
    private static BroadcastReceiver disconnectReceiver;
    private static BroadcastReceiver callDisconnectReceiver;

    private static CallDetails callDetails;
    /**
     * "audio" or "video" while a call asked for in a chat waits for the contact to be unblocked;
     * null when none waits.
     */
    private static String pendingCallType;

    public static String getPendingCallType() {
        return pendingCallType;
    }

    public static void setPendingCallType(String callType) {
        pendingCallType = callType;
    }

    public static String getCurrentCallUser() {
        return currentCallUser;
    }

    /**
     * Falls back to the user id without its domain, and uses the vcard nickname only when both the
     * roster entry and its vcard exist.
     */
    public static String getDisplayName(String chatUser) {
        Roster rosterItem = DaoManager.roster.findByJid(chatUser);
        String displayName = ChatUtils.stripDomain(chatUser);
        if (rosterItem != null) {
            Vcard vcard = rosterItem.getVcard();
            if (vcard != null) {
                displayName = vcard.getNickName();
            }
        }
        return displayName;
    }

    /**
     * Finishes the given activity on any CALL_DISCONNECTION broadcast; pair it with
     * unregisterCallDisconnectReceiver on the same activity.
     */
    public static void registerCallDisconnectReceiver(final Activity activity) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("CALL_DISCONNECTION");
        callDisconnectReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                activity.finish();
            }
        };
        activity.registerReceiver(callDisconnectReceiver, filter);
    }

    /**
     * Dispatches on the call_type extra: incoming calls go to handleIncomingCall, and outgoing
     * ones only store caller_id so later statuses can be matched against it. The call_type extra
     * must be present, since equals is called on it; other values do nothing.
     */
    public static void handleCallIntent(Activity activity, Intent intent) {
        String caller_id;
        String socket_id;
        String call_type = intent.getStringExtra("call_type");
        socket_id = intent.getStringExtra("socket_id");
        if (call_type.equals("incoming_call")) {
            handleIncomingCall(activity, intent, socket_id);
        } else if (call_type.equals("outgoing_call")) {
            caller_id = intent.getStringExtra("caller_id");
            CallManager.setCallerId(caller_id);
        }
    }

    /**
     * Only a CALLING status rings; any other status closes the screen. When a call of the same
     * kind is already engaged, the new caller is logged as an unanswered incoming call under its
     * own socket id, told ENGAGED, and the screen closes. Otherwise the ringtone starts and that
     * caller and socket become the current call before RECEIVED is sent.
     */
    private static void handleIncomingCall(Activity activity, Intent intent, String socket_id) {
        String caller_id;
        String call_status;
        caller_id = intent.getStringExtra("caller_id");
        call_status = intent.getStringExtra("call_status");
        if (call_status.equals("CALLING")) {
            if (activity instanceof AudioCallActivity) {
                if (!CallManager.isAudioEngaged()) {
                    RingtonePlayer.playRingtone(activity);
                    CallManager.setCallerId(caller_id);
                    CallManager.setSocketId(socket_id);
                    ((AudioCallActivity) activity).sendCallStatusAsync("RECEIVED", caller_id, socket_id);
                } else {
                    saveCallMessage(caller_id, "incoming_call", false, "audio", "", socket_id);
                    ((AudioCallActivity) activity).sendCallStatusAsync("ENGAGED", caller_id, socket_id);
                    activity.finish();
                }
                // Returns so the video branch is not tested for an audio screen.
                return;
            }
            if (activity instanceof VideoCallActivity) {
                if (!CallManager.isVideoEngaged()) {
                    RingtonePlayer.playRingtone(activity);
                    CallManager.setCallerId(caller_id);
                    CallManager.setSocketId(socket_id);
                    ((VideoCallActivity) activity).sendCallStatusAsync("RECEIVED", caller_id, socket_id);
                } else {
                    saveCallMessage(caller_id, "incoming_call", false, "video", "", socket_id);
                    ((VideoCallActivity) activity).sendCallStatusAsync("ENGAGED", caller_id, socket_id);
                    activity.finish();
                }
            }
        } else {
            activity.finish();
        }
    }

    /**
     * Answers a CALLING status that reaches an already open call screen through handleCallStatus.
     * The extra caller is logged as unanswered and told ENGAGED, using its own socket id rather
     * than the stored one.
     */
    private static void notifyEngaged(Activity activity, String caller_id, String socket_id) {
        if (activity instanceof AudioCallActivity) {
            saveCallMessage(caller_id, "incoming_call", false, "audio", "", socket_id);
            ((AudioCallActivity) activity).sendCallStatusAsync("ENGAGED", caller_id, socket_id);
        } else if (activity instanceof VideoCallActivity) {
            saveCallMessage(caller_id, "incoming_call", false, "video", "", socket_id);
            ((VideoCallActivity) activity).sendCallStatusAsync("ENGAGED", caller_id, socket_id);
        }
    }

    /**
     * Reads callState, -1 when absent, so neither case matches; other states are ignored. OFFHOOK
     * marks a telephony call active and tells the listener true. IDLE reports false only after an
     * OFFHOOK and only with a listener; without one the flag stays true.
     */
    public static void handleCallStateChange(CallStateListener callStateListener, Intent intent) {
        int state = intent.getIntExtra("callState", -1);
        switch (state) {
            case TelephonyManager.CALL_STATE_OFFHOOK:
                setTelephonyCallActive(true);
                if (callStateListener != null) {
                    callStateListener.onCallStateChanged(true);
                }
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                if (CallManager.isTelephonyCallActive() && callStateListener != null) {
                    setTelephonyCallActive(false);
                    callStateListener.onCallStateChanged(false);
                }
                break;
        }
    }

    public static void setCallDetails(CallDetails callDetails) {
        CallManager.callDetails = callDetails;
    }

    /**
     * Takes the new socket id only from the current caller's RECONNECT, so a reconnect from anyone
     * else leaves the call-log key unchanged.
     */
    private static void updateSocketIdIfCaller(String caller_id, Intent intent) {
        if (caller_id.equals(CallManager.getCallerId())) {
            socketId = intent.getStringExtra("socket_id");
        }
    }

    /**
     * Keys the record with the stored socket id of the current call.
     */
    public static void saveCallMessage(String chatUser, String inOutType, boolean isAnswered, String callType, String captionsLink) {
        saveCallMessage(chatUser, inOutType, isAnswered, callType, captionsLink, socketId);
    }

    /**
     * captionsLink is stored as the call duration and parsed as colon-separated numbers, so it
     * must hold only digits and colons; Long.parseLong throws on anything else.
     */
    private static void saveCallMessage(String chatUser, String inOutType, boolean isAnswered, String callType, String captionsLink, String callSocketId) {
        CallMessage callMessage = new CallMessage();
        callMessage.setInOutType(inOutType);
        callMessage.setAnswered(isAnswered);
        callMessage.setCallType(callType);
        callMessage.setCallDuration(captionsLink);
        Message chatMessage = AppUtils.buildCallMessage(chatUser, callMessage);
        DaoManager.message.saveMessage(chatMessage, true);
        DaoManager.recent.refreshRecent(chatMessage.getMid(), chatUser, 0);
        // The Calls tab's row, keyed by the call's socket id as the server's call log is. Times are
        // in microseconds like message times; the start is the end less the "mm:ss" duration.
        long seconds = 0;
        // Each part multiplies the running total by 60, so "02:35" gives 2 and then 2*60+35 = 155
        // seconds, and "1:02:03" gives 3723; empty parts, as from an empty string, are skipped and
        // leave 0.
        for (String part : AppUtils.nullToEmpty(captionsLink).split(":")) {
            seconds = part.isEmpty() ? seconds : seconds * 60 + Long.parseLong(part);
        }
        // With 155 seconds, for example, the start is this end minus 155,000,000 microseconds.
        long end = System.currentTimeMillis() * 1000;
        DaoManager.callLog.saveCallLog(new CallLogs(null, ChatUtils.stripDomain(chatUser), callType,
                isAnswered ? "1" : "0", inOutType, String.valueOf(end), String.valueOf(end - seconds * 1000000), String.valueOf(end), callSocketId));
    }

    public static void setCallConnected(boolean callConnected) {
        CallManager.callConnected = callConnected;
    }

    public static CallDetails getCallDetails() {
        return callDetails;
    }

    /**
     * Behaves like registerCallDisconnectReceiver but uses its own field, so the two can be
     * registered and unregistered independently.
     */
    public static void registerDisconnectReceiver(final Activity activity) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("CALL_DISCONNECTION");
        disconnectReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                activity.finish();
            }
        };
        activity.registerReceiver(disconnectReceiver, filter);
    }

    /**
     * Maps call_status to a code and dispatches on it. CALLING on an open screen gets ENGAGED;
     * ENDED and BUSY end the call only when they come from the current caller; ENGAGED always ends
     * it. ATTEND is handled per account, and RECONNECT may update the socket id. Unknown statuses
     * stay at -1 and do nothing; a missing call_status throws NullPointerException in the string
     * switch.
     */
    public static void handleCallStatus(Activity activity, Intent intent) {
        int status = -1;
        String caller_id;
        String socket_id;
        String call_status;
        caller_id = intent.getStringExtra("caller_id");
        socket_id = intent.getStringExtra("socket_id");
        call_status = intent.getStringExtra("call_status");
        switch (call_status) {
            case "CALLING":
                status = 0;
                break;
            case "ENGAGED":
                status = 3;
                break;
            case "ENDED":
                status = 1;
                break;
            case "BUSY":
                status = 2;
                break;
            case "ATTEND":
                status = 4;
                break;
            case "RECONNECT":
                status = 5;
                break;
        }
        switch (status) {
            case 0:
                notifyEngaged(activity, caller_id, socket_id);
                break;
            case 1:
                handleCallDisconnected(activity, intent);
                break;
            case 3:
                handleCallEngaged(activity);
                break;
            case 2:
                handleCallBusy(activity, intent);
                break;
            case 4:
                handleCallAttended(activity, intent);
                break;
            case 5:
                updateSocketIdIfCaller(caller_id, intent);
                break;
        }
    }

    public static void setCurrentCallUser(String currentCallUser) {
        CallManager.currentCallUser = currentCallUser;
    }

    public static void setVideoEngaged(boolean videoEngaged) {
        CallManager.videoEngaged = videoEngaged;
    }

    public static String getSocketId() {
        return socketId;
    }

    /**
     * Synchronized and null-checked, so repeated calls unregister once and then do nothing;
     * clearing the field lets a later registration start fresh.
     */
    public static synchronized void unregisterCallDisconnectReceiver(Activity activity) {
        if (callDisconnectReceiver != null) {
            activity.unregisterReceiver(callDisconnectReceiver);
            callDisconnectReceiver = null;
        }
    }

    /**
     * Only a disconnect from the current caller shows the toast and ends the call; others are
     * ignored. The caller_id extra must be present.
     */
    private static void handleCallDisconnected(Activity activity, Intent intent) {
        String currentUser = CallManager.getCallerId();
        String endedCaller = intent.getStringExtra("caller_id");
        if (endedCaller.equals(currentUser)) {
            Toast.makeText(activity.getApplicationContext(),
                    activity.getString(R.string.msg_call_disconnected), Toast.LENGTH_SHORT).show();
            if (activity instanceof AudioCallActivity) {
                ((AudioCallActivity) activity).finishCall();
            } else if (activity instanceof VideoCallActivity) {
                ((VideoCallActivity) activity).finishCall();
            }
        }
    }

    public static void setSocketId(String socketId) {
        CallManager.socketId = socketId;
    }

    public static void setAudioEngaged(boolean audioEngaged) {
        CallManager.audioEngaged = audioEngaged;
    }

    public static String getCallerId() {
        return callerId;
    }

    public static synchronized void unregisterDisconnectReceiver(Activity activity) {
        if (disconnectReceiver != null) {
            activity.unregisterReceiver(disconnectReceiver);
            disconnectReceiver = null;
        }
    }

    /**
     * A busy status from the current caller ends the call with a toast. One whose caller_id equals
     * the stored sender_user_jid closes the screen without a toast, and any other is ignored.
     */
    private static void handleCallBusy(Activity activity, Intent intent) {
        String callerUser = CallManager.getCallerId();
        String callerId = intent.getStringExtra("caller_id");
        if (callerId.equals(callerUser)) {
            Toast.makeText(activity.getApplicationContext(),
                    activity.getString(R.string.msg_call_busy), Toast.LENGTH_SHORT).show();
            if (activity instanceof AudioCallActivity) {
                ((AudioCallActivity) activity).finishCall();
            } else if (activity instanceof VideoCallActivity) {
                ((VideoCallActivity) activity).finishCall();
            }
        } else {
            String senderUser = PreferenceStore.instance.getString("sender_user_jid");
            if (callerId.equals(senderUser)) {
                activity.finish();
            }
        }
    }

    public static void setCallerDevice(String callerDevice) {
        CallManager.callerDevice = callerDevice;
    }

    public static void setTelephonyCallActive(boolean telephonyCallActive) {
        CallManager.telephonyCallActive = telephonyCallActive;
    }

    /**
     * Unlike the disconnect and busy cases, there is no caller check: any ENGAGED status ends the
     * call shown.
     */
    private static void handleCallEngaged(Activity activity) {
        Toast.makeText(activity.getApplicationContext(),
                activity.getString(R.string.call_engaged), Toast.LENGTH_SHORT).show();
        if (activity instanceof AudioCallActivity) {
            ((AudioCallActivity) activity).finishCall();
        } else if (activity instanceof VideoCallActivity) {
            ((VideoCallActivity) activity).finishCall();
        }
    }

    /**
     * An ATTEND naming the account stored under sender_user_jid closes this screen; otherwise the
     * caller_device extra is stored.
     */
    private static void handleCallAttended(Activity activity, Intent intent) {
        String attendedCaller = intent.getStringExtra("caller_id");
        String senderUser = PreferenceStore.instance.getString("sender_user_jid");
        if (attendedCaller.equals(senderUser)) {
            activity.finish();
        } else {
            String callerDevice = intent.getStringExtra("caller_device");
            CallManager.setCallerDevice(callerDevice);
        }
    }

    public static void setCallerId(String callerId) {
        CallManager.callerId = callerId;
    }

    public static void setCallMuted(boolean callMuted) {
        CallManager.callMuted = callMuted;
    }

    public static boolean isCallConnected() {
        return callConnected;
    }

    public static boolean isVideoEngaged() {
        return videoEngaged;
    }

    public static boolean isAudioEngaged() {
        return audioEngaged;
    }

    public static boolean isTelephonyCallActive() {
        return telephonyCallActive;
    }

    public static boolean isCallMuted() {
        return callMuted;
    }

}
