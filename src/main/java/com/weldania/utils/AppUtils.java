/*
 * Static helpers with no state apart from one shared Gson, which gson hands out so that every
 * caller serializes alike. The timestamp helpers feed the message builders: both builders stamp
 * times in microseconds, and buildCallMessage stores its CallMessage as JSON in the body through
 * that same Gson. buildStaticMapUrl uses urlEncode for its marker and its key.
 */
package com.weldania.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;
import com.weldania.ChatApplication;
import com.weldania.model.Message;
import com.weldania.models.CallMessage;
import com.weldania.models.MessageDetail;
import com.weldania.service.ChatService;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * Shared helpers used across the app: null-safe strings, the app's Gson, toolbar and keyboard
 * set-up, URL coding, message times in microseconds, notification and call-log messages, the
 * static-map URL and chat service checks.
 */
public class AppUtils {

    private static final Gson GSON = new Gson();

    public static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    public static boolean isNotEmpty(Collection<?> items) {
        return items != null && !items.isEmpty();
    }

    public static Gson gson() {
        return GSON;
    }

    /**
     * Shows the title and the up arrow; the arrow goes up when the activity handles it and back
     * otherwise. Callers set the toolbar as support action bar first.
     */
    public static void setupToolbar(final AppCompatActivity activity, Toolbar toolbar, ActionBar actionBar, String title) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(title);
        // When onSupportNavigateUp returns false, the press falls back to onBackPressed, so the
        // arrow still acts when there is no up navigation.
        toolbar.setNavigationOnClickListener(v -> {
            if (!activity.onSupportNavigateUp()) {
                activity.onBackPressed();
            }
        });
    }

    /**
     * Does nothing when no view is given, since there is no window to take the keyboard from.
     */
    public static void hideKeyboard(Context context, View view) {
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static String urlDecode(String value) {
        try {
            // UTF-8 is a charset every Java runtime must support, so this catch only satisfies the
            // checked exception; if it ran, the input would come back unchanged.
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger2.logError(e);
            return value;
        }
    }

    public static String urlEncode(String value) {
        // This is form encoding, so spaces become "+"; "color:red|1,2" becomes
        // "color%3Ared%7C1%2C2".
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger2.logError(e);
            return value;
        }
    }

    /**
     * Message times are microseconds: 1,500 ms gives "1500000".
     */
    public static String currentTimestampMicros() {
        // The clock counts in milliseconds, so the last three digits are always 000.
        return String.valueOf(System.currentTimeMillis() * 1000);
    }

    /**
     * Brings a server time in seconds, milliseconds or microseconds to microseconds, judged by its
     * size: "1573202759" and "1573202759071" both give "1573202759000000" or "1573202759071000".
     * A null or empty time gives the current time.
     */
    public static String toMicrosTimestamp(String timestamp) {
        if (timestamp == null || timestamp.trim().isEmpty()) {
            return currentTimestampMicros();
        }
        // Text that is not a whole number makes Long.parseLong throw NumberFormatException, and
        // nothing here catches it.
        long value = Long.parseLong(timestamp.trim());
        // Values below 10^11 count as seconds: 1573202759 times 1,000,000 gives 1573202759000000.
        if (value < 100_000_000_000L) {
            value *= 1_000_000L;
        } else if (value < 100_000_000_000_000L) {
            // Values below 10^14 count as milliseconds: 1573202759071 times 1000 gives
            // 1573202759071000. Anything larger is taken as microseconds and kept as it is.
            value *= 1000L;
        }
        return String.valueOf(value);
    }

    /**
     * An incoming "notification" message for the chat jid, dated at time (now when null).
     */
    public static Message buildNotificationMessage(String jid, String text, String time) {
        // MessageNotifier fills in the other fields, and only the time is replaced here.
        Message message = MessageNotifier.createNotificationMessage(jid, text);
        message.setMsgTime(toMicrosTimestamp(time));
        return message;
    }

    /**
     * A "call_notification" message in the chat with chatUser, sent by this user unless the call
     * came in.
     */
    public static Message buildCallMessage(String chatUser, CallMessage callMessage) {
        MessageDetail detail = new MessageDetail();
        detail.setMessageType("call_notification");
        detail.setCall(callMessage);

        Message message = new Message();
        // Each call takes a new message id from the application.
        message.setMid(ChatApplication.getInstance().generateMessageId());
        message.setChatUser(chatUser);
        message.setChatType("chat");
        message.setMsgType("call_notification");
        // Any inOutType other than "incoming_call", null included, marks the message as sent by
        // this user.
        message.setIsSender(!"incoming_call".equals(callMessage.getInOutType()));
        message.setMsgTime(currentTimestampMicros());
        // The body is the MessageDetail as JSON, so readers of call messages parse it under the
        // same field names.
        message.setMsgBody(gson().toJson(detail));
        return message;
    }

    /**
     * A Google static-map image centred on the point with a marker on it. The key is the Maps key
     * from the manifest meta-data, left out when there is none.
     */
    public static String buildStaticMapUrl(double latitude, double longitude) {
        // Locale.US keeps the decimal point a dot, and %f gives six decimals: 51.5 and -0.12
        // become "51.500000,-0.120000".
        String point = String.format(Locale.US, "%f,%f", latitude, longitude);
        // Only the marker value is encoded, because it holds "|" and ":"; the centre goes into the
        // URL as it is.
        String url = "https://maps.googleapis.com/maps/api/staticmap?center=" + point
                + "&zoom=15&size=400x250&scale=2&markers=" + urlEncode("color:red|" + point);
        String key = null;
        try {
            Context context = ChatApplication.getContext();
            // Meta-data is only filled when GET_META_DATA is requested; without that flag
            // info.metaData is null.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                key = info.metaData.getString("com.google.android.geo.API_KEY");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // After a failed lookup the key stays null, and the URL is returned without it.
            Logger2.logError(e);
        }
        return key == null ? url : url + "&key=" + urlEncode(key);
    }

    public static String digitsOnly(String value) {
        // Removes every character that is not a digit: "+44 (20) 7946" gives "44207946".
        return value.replaceAll("[^0-9]", "");
    }

    /**
     * Numbers are stored as E.164 digits without the plus ("442079460000"); this gives the
     * dialable "+442079460000". Empty and already prefixed numbers stay as they are.
     */
    public static String formatPhoneNumber(String number) {
        if (number.isEmpty() || number.startsWith("+")) {
            return number;
        }
        return "+" + number;
    }

    public static void startChatService(Context context) {
        // Starting a service that is already running only delivers another start command to it.
        context.startService(new Intent(context, ChatService.class));
    }

    public static boolean isServiceRunning(Context context, String serviceClassName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service. The match is on the fully qualified
        // class name, as getClassName returns it.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo service : services) {
            if (serviceClassName.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
