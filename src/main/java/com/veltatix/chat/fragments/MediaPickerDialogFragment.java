/*
 * Shows a list dialog of media sources and routes each choice to a file picker, the host's camera
 * or video capture. When the matching permission is missing, it requests that permission instead.
 * The permission and picker helpers are created in the constructor, so each instance has its own.
 * show() pops the back stack and adds this dialog as a new back-stack entry, and the back key pops
 * the stack again.
 */
package com.veltatix.chat.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.veltatix.chat.activities.CaptureVideoActivity;
import com.veltatix.chat.activities.CreateMomentActivity;
import com.veltatix.chat.utils.ImageFiles;
import com.veltatix.chat.utils.chatui.PermissionHelper;
import com.veltatix.chat.watsup.R;
import com.weldania.utils.MediaPicker;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaPickerDialogFragment extends DialogFragment {

    /**
     * Wraps this fragment to check and request the file, storage and camera permissions that the
     * three choices need.
     */
    private PermissionHelper mediaHelper;
    private MediaPicker locationHelper;

    public MediaPickerDialogFragment() {
        locationHelper = new MediaPicker();
        mediaHelper = new PermissionHelper(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        getArguments().getInt("requestCode");
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        // The item order comes from this array resource, and the switch below acts on positions 0,
        // 1 and 2 in that same order.
        String[] mediaArray = getResources().getStringArray(R.array.array_moment_media_picker);
        List<String> list = new ArrayList<String>(Arrays.asList(mediaArray));

        builder.title(R.string.dlg_choose_media_from);
        builder.items(list.toArray(new String[list.size()]));
        builder.itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                // When a permission is missing, only the request is made; the chosen action
                // doesn't run on that tap.
                switch (position) {
                    case 0:
                        if (mediaHelper.hasFilePermission()) {
                            locationHelper.openFilePicker(getActivity());
                        } else {
                            mediaHelper.requestFilePermission();
                        }
                        break;
                    case 1:
                        // This option casts getActivity() to CreateMomentActivity, so only that activity can
                        // host the dialog for this choice.
                        if (mediaHelper.hasStoragePermission()) {
                            ((CreateMomentActivity) getActivity()).openCamera();
                        } else {
                            mediaHelper.requestStoragePermission();
                        }
                        break;
                    case 2:
                        if (mediaHelper.hasCameraPermission()) {
                            // A new camera file is created, and its absolute path is passed to
                            // CaptureVideoActivity with request code 102.
                            File file = ImageFiles.createCameraFile();
                            CaptureVideoActivity.startForResult(getActivity(), file.getAbsolutePath(), 102);
                        } else {
                            mediaHelper.requestCameraPermission();
                        }
                        break;
                }
            }
        });
        MaterialDialog dialog = builder.build();
        // Touches outside the dialog don't dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // On back, getFragmentManager().popBackStack() runs first. Returning false still lets the default back
                // handling proceed.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                        && getFragmentManager() != null) {
                    getFragmentManager().popBackStack();
                }
                return false;
            }
        });
        return dialog;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // manager.popBackStack() runs before this dialog is added under the given tag in a new transaction.
        manager.popBackStack();
        FragmentTransaction transaction = manager.beginTransaction();
        // Adding the dialog to the back stack lets the back-key handler above remove it with
        // popBackStack().
        transaction.addToBackStack(null);
        transaction.add(this, tag);
        transaction.commit();
    }
}
