/*
 * Each has/request pair works on one permission list, built per Android version by the static
 * helpers. Requests go through the fragment or the activity, whichever the helper was made with.
 * hasAll is true only when every permission in the list is granted, so one refusal counts the
 * whole group as missing. The request codes tell the answers apart in the caller's
 * onRequestPermissionsResult. The static methods stand apart: a single-permission request with an
 * explanation dialog, a lookup in a request's result arrays, and shortcuts to system settings
 * screens.
 */
package com.veltatix.chat.utils.chatui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.veltatix.chat.watsup.R;

/**
 * Checks and requests the runtime permissions of one screen. Made for a fragment, it asks through
 * the fragment, so the answer reaches the fragment's onRequestPermissionsResult, and it looks up
 * the fragment's activity only when used, so it can be made before the fragment is attached.
 */
public class PermissionHelper {

    /**
     * Request code sent with each group; the caller compares it in onRequestPermissionsResult to
     * know which group was answered.
     */
    private static final int REQUEST_PUSH = 23;
    private static final int REQUEST_CONTACTS = 2000;
    private static final int REQUEST_STORAGE = 2001;
    private static final int REQUEST_FILE = 2002;
    private static final int REQUEST_CAMERA = 2003;
    private static final int REQUEST_AUDIO = 2004;
    private static final int REQUEST_VIDEO = 2005;
    private static final int REQUEST_LOCATION = 2006;
    private static final int REQUEST_CALL = 2007;

    /**
     * Only one of the two fields is set, by whichever constructor was used.
     */
    private Activity activity;
    private Fragment fragment;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public PermissionHelper(Fragment fragment) {
        this.fragment = fragment;
    }

    private Context getContext() {
        // For a fragment this is null until it is attached, so the has methods need an attached
        // fragment.
        return fragment != null ? fragment.getActivity() : activity;
    }

    private boolean hasAll(String... permissions) {
        Context context = getContext();
        for (String permission : permissions) {
            // Stops at the first permission not granted.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void request(int requestCode, String... permissions) {
        if (fragment != null) {
            fragment.requestPermissions(permissions, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    /**
     * Photos and videos on the device. From Android 13 on, the shared storage permissions are
     * replaced by the media ones.
     */
    private static String[] storagePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        }
        // Before that both read and write are asked, and hasStoragePermission is false if either
        // is refused.
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    private static String[] filePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 on, files need the same media permissions as storage.
            return storagePermissions();
        }
        // Before that, reading alone is asked for files.
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    /**
     * What the push service needs: the phone state, and from Android 13 on the right to post
     * notifications.
     */
    private static String[] pushPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS};
        }
        return new String[]{Manifest.permission.READ_PHONE_STATE};
    }

    public boolean hasPermissions() {
        // Checks only the push list, despite the general name.
        return hasAll(pushPermissions());
    }

    public void requestPermissions() {
        request(REQUEST_PUSH, pushPermissions());
    }

    public boolean hasStoragePermission() {
        return hasAll(storagePermissions());
    }

    public void requestStoragePermission() {
        request(REQUEST_STORAGE, storagePermissions());
    }

    public boolean hasFilePermission() {
        return hasAll(filePermissions());
    }

    public void requestFilePermission() {
        request(REQUEST_FILE, filePermissions());
    }

    public boolean hasCameraPermission() {
        return hasAll(Manifest.permission.CAMERA);
    }

    public void requestCameraPermission() {
        request(REQUEST_CAMERA, Manifest.permission.CAMERA);
    }

    public boolean hasAudioPermission() {
        return hasAll(Manifest.permission.RECORD_AUDIO);
    }

    public void requestAudioPermission() {
        request(REQUEST_AUDIO, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Recording a video takes both the camera and the microphone.
     */
    public boolean hasVideoPermission() {
        return hasAll(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    public void requestVideoPermission() {
        request(REQUEST_VIDEO, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    public boolean hasContactsPermission() {
        return hasAll(Manifest.permission.READ_CONTACTS);
    }

    public void requestContactsPermission() {
        request(REQUEST_CONTACTS, Manifest.permission.READ_CONTACTS);
    }

    public boolean hasLocationPermission() {
        // Checks fine location alone; a grant of coarse location only does not satisfy it.
        return hasAll(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public void requestLocationPermission() {
        request(REQUEST_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public boolean hasCallPermission() {
        return hasAll(Manifest.permission.CALL_PHONE);
    }

    public void requestCallPermission() {
        request(REQUEST_CALL, Manifest.permission.CALL_PHONE);
    }

    /**
     * Asks for one permission. When the user has refused it before, an explanation comes first;
     * declining there closes the activity if finishActivity is true.
     */
    public static void requestPermission(final Activity activity, final int requestId,
                                         final String permission, final boolean finishActivity) {
        // True only after an earlier refusal without "don't ask again"; on a first request or
        // after a permanent refusal it is false and the system dialog is asked for directly.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            // Not cancelable, so the user must choose OK or Cancel. OK sends the request with
            // requestId to the activity's onRequestPermissionsResult, and Cancel applies
            // finishActivity.
            new AlertDialog.Builder(activity, R.style.AlertDialogStyle)
                    .setTitle(R.string.title_permission_req)
                    .setMessage(R.string.permission_required_toast)
                    .setPositiveButton(android.R.string.ok, (dialog, which) ->
                            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestId))
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                        if (finishActivity) {
                            activity.finish();
                        }
                    })
                    .setCancelable(false)
                    .show();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestId);
        }
    }

    /**
     * True when the result of a request grants the given permission.
     */
    public static boolean isPermissionGranted(String[] permissions, int[] grantResults, String permission) {
        // Finds the permission's own index, since the result arrays follow the order of the
        // request; the bound on both lengths covers empty arrays from an interrupted request. A
        // permission that is not listed gives false. Example: permissions {CAMERA, RECORD_AUDIO}
        // with results {GRANTED, DENIED} gives true for CAMERA and false for RECORD_AUDIO.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (permission.equals(permissions[i])) {
                return grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        return false;
    }

    /**
     * Opens the system list where the app can be exempted from battery optimisation (Android 6
     * and later).
     */
    public static void openBatterySettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        startSettings(context, intent);
    }

    /**
     * Opens the app's notification settings; before Android 8 the app details screen, which holds
     * them.
     */
    public static void openNotificationSettings(Context context) {
        Intent intent;
        // The notification screen takes the package as EXTRA_APP_PACKAGE; the details screen takes
        // it as a package: URI instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
        }
        startSettings(context, intent);
    }

    private static void startSettings(Context context, Intent intent) {
        // Starts the screen with the given context and adds no flags, so from an activity it opens
        // in the caller's task.
        context.startActivity(intent);
    }
}
