/*
 * Wraps either an Activity or a Fragment, chosen by the constructor, and uses whichever is set for
 * both checks and requests; the fragment wins when it is present. A check passes only when every
 * permission in its set is granted. requestPermissions always asks for the full conference set,
 * even when only the call permissions are missing.
 */
package com.weldania.xylink.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

/**
 * The permissions of the video conference: camera, microphone and phone state to start it, camera
 * and microphone to place a call. A request made through a fragment answers to the fragment's
 * onRequestPermissionsResult, under request code 100.
 */
public class PermissionHelper {

    private static final int REQUEST_PERMISSIONS = 100;

    private static final String[] CONFERENCE_PERMISSIONS = {
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE};
    private static final String[] CALL_PERMISSIONS = {
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    private Activity activity;
    private Fragment fragment;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public PermissionHelper(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Goes through the fragment's activity, which is null while the fragment is detached, so
     * checks must run only while it is attached.
     */
    private Context getContext() {
        return fragment != null ? fragment.getActivity() : activity;
    }

    /**
     * Returns at the first missing permission; an empty array would count as granted.
     */
    private boolean hasAll(String[] permissions) {
        Context context = getContext();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public boolean hasPermissions() {
        return hasAll(CONFERENCE_PERMISSIONS);
    }

    public void requestPermissions() {
        if (fragment != null) {
            fragment.requestPermissions(CONFERENCE_PERMISSIONS, REQUEST_PERMISSIONS);
        } else {
            ActivityCompat.requestPermissions(activity, CONFERENCE_PERMISSIONS, REQUEST_PERMISSIONS);
        }
    }

    /**
     * READ_PHONE_STATE is not part of this check, so a call can be placed with only camera and
     * microphone granted.
     */
    public boolean hasCallPermission() {
        return hasAll(CALL_PERMISSIONS);
    }
}
