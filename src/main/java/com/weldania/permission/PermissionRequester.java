/*
 * Requests a set of runtime permissions one at a time. setPermissions, and usually setCallback,
 * must be called before start, which queues the map's ids in order. Each id counts as granted
 * below API 23 or when already held. Otherwise it gets a rationale dialog when the system asks for
 * one, or goes straight to the system dialog, whose answer must be passed back through
 * onRequestPermissionsResult. Every outcome goes through onPermissionHandled, which removes the id
 * and moves to the next one. Once the queue is empty, onAllGranted is called only if every id was
 * granted; otherwise onDenied is called.
 */
package com.weldania.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import com.weldania.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class PermissionRequester {
    private Activity activity;
    private LinkedHashMap<Integer, PermissionInfo> permissions;
    private PermissionCallback callback;
    /**
     * totalCount is the queue size at start, and completedCount counts only granted or skipped
     * ids; comparing the two decides the final callback.
     */
    private int totalCount = 0;
    private int completedCount = 0;
    /**
     * Ids still to handle, with the one in progress at the head. The list also identifies which
     * result codes belong to this requester.
     */
    private ArrayList<Integer> pendingRequests = new ArrayList<>();

    public PermissionRequester(Activity activity) {
        this.activity = activity;
    }

    private void requestPermission(final int id) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            skipPermission(id);
            return;
        }
        // The id must be a key of the permissions map, or this throws NullPointerException.
        PermissionInfo permissionInfo = permissions.get(id);
        String permission = permissionInfo.permission;
        if (isGranted(permission)) {
            skipPermission(id);
            return;
        }
        if (shouldShowRationale(permission)) {
            // On the rationale dialog, the positive button leads to the system request, and the
            // negative button marks the id denied without asking the system.
            showRationale(activity, id, (dialogInterface, i) -> onRationaleResponse(id, dialogInterface, i));
            return;
        }
        requestSystemPermission(id);
    }

    private void onRationaleResponse(int id, DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            requestSystemPermission(id);
        } else {
            denyPermission(id);
        }
        // The dialog is dismissed only after the answer is dispatched, which may already have
        // started the next request.
        dialog.dismiss();
    }

    private void showRationale(Activity context, int id, DialogInterface.OnClickListener listener) {
        PermissionInfo permissionInfo = permissions.get(id);
        android.support.v7.app.AlertDialog locationDisabledDialog = new android.support.v7.app.AlertDialog.Builder(context).create();
        locationDisabledDialog.setTitle(permissionInfo.title);
        locationDisabledDialog.setMessage(permissionInfo.message);
        // Both buttons share one listener, and onRationaleResponse tells them apart by the button
        // constant.
        locationDisabledDialog.setButton(DialogInterface.BUTTON_POSITIVE, permissionInfo.positiveLabel, listener);
        locationDisabledDialog.setButton(DialogInterface.BUTTON_NEGATIVE, permissionInfo.negativeLabel, listener);
        locationDisabledDialog.setCancelable(false);
        locationDisabledDialog.show();
    }

    private boolean isGranted(String permission) {
        return android.support.v4.content.ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestSystemPermission(int id) {
        String permission = permissions.get(id).permission;
        // The map id doubles as the request code so the answer can be matched later. For a null
        // permission nothing is requested, and no answer will arrive for this id.
        if (permission != null) {
            android.support.v4.app.ActivityCompat.requestPermissions(activity, new String[]{permission}, id);
        }
    }

    /**
     * The system dialog's answer for a request made here; the queue then goes on. Other request
     * codes are not this requester's.
     */
    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        if (!pendingRequests.contains(requestCode)) {
            return;
        }
        // Each request carries a single permission, so only the first result is read. An empty
        // result array counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            skipPermission(requestCode);
        } else {
            denyPermission(requestCode);
        }
    }

    private boolean shouldShowRationale(String permission) {
        return android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    private void onPermissionHandled(int currentId) {
        // Removal goes through the iterator so the list can change during traversal; every copy of
        // the id is dropped.
        Iterator iterator = pendingRequests.iterator();
        while (iterator.hasNext()) {
            Integer id = (Integer) iterator.next();
            if (id.equals(currentId)) {
                iterator.remove();
            }
        }
        // Continue with the next pending request, or report the result once none are left
        if (!pendingRequests.isEmpty()) {
            requestPermission(pendingRequests.get(0));
            return;
        }
        if (callback != null) {
            // For example, fine location granted and coarse denied gives 1 completed out of 2
            // total, so onDenied is called.
            if (totalCount == completedCount) {
                callback.onAllGranted();
            } else {
                callback.onDenied();
            }
        }
    }

    /**
     * Counts the id as granted before moving on.
     */
    private void skipPermission(int id) {
        completedCount++;
        onPermissionHandled(id);
    }

    /**
     * Moves on without counting, which makes the final comparison fail.
     */
    private void denyPermission(int id) {
        onPermissionHandled(id);
    }

    public void start() {
        // A second call appends the keys again without clearing the list. An empty map starts
        // nothing and invokes neither callback.
        pendingRequests.addAll(permissions.keySet());
        totalCount = pendingRequests.size();
        completedCount = 0;
        if (!pendingRequests.isEmpty()) {
            requestPermission(pendingRequests.get(0));
        }
    }

    public void setCallback(PermissionCallback callback) {
        this.callback = callback;
    }

    public void setPermissions(Map<Integer, PermissionInfo> permissions) {
        // Any Map that is not a LinkedHashMap throws ClassCastException here. The cast keeps the
        // key order that start relies on.
        this.permissions = (LinkedHashMap) permissions;
    }

    public static class PermissionInfo {
        String permission;
        String title;
        String message;
        String positiveLabel;
        String negativeLabel;

        /**
         * Default button labels are read through the application context, so this constructor
         * works without an Activity.
         */
        public PermissionInfo(String permission, String title, String message) {
            this(permission, title, message, StringResources.getString(R.string.string_okay), StringResources.getString(R.string.string_cancel));
        }

        PermissionInfo(String permission, String title, String message, String positiveLabel, String negativeLabel) {
            this.permission = permission;
            this.title = title;
            this.message = message;
            this.positiveLabel = positiveLabel;
            this.negativeLabel = negativeLabel;
        }
    }

    public interface PermissionCallback {
        void onAllGranted();

        void onDenied();
    }
}
