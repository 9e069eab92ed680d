/*
 * Shows a material dialog with a single OK button as a fragment. show packs the content and a
 * cancelable flag into the arguments and adds the fragment with state loss allowed. onCreateDialog
 * reads the content, and buildDialog builds the dialog and locks it against back presses and
 * outside touches when it may not be cancelled.
 */
package com.veltatix.chat.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.afollestad.materialdialogs.MaterialDialog;
import com.veltatix.chat.watsup.R;

public class MessageDialog extends DialogFragment {
    private static final String TAG = "a";
    private String content;
    private MaterialDialog.ButtonCallback listener;

    public static void show(FragmentManager fragmentManager, String message, boolean cancelable, MaterialDialog.ButtonCallback listener) {
        MessageDialog dialog = new MessageDialog();
        Bundle bundle = new Bundle();
        bundle.putString("content", message);
        bundle.putBoolean("cancelable", cancelable);
        dialog.setArguments(bundle);
        dialog.setListener(listener);
        fragmentManager.beginTransaction().add(dialog, MessageDialog.TAG).commitAllowingStateLoss();
    }

    /**
     * Consuming the BACK key keeps the dialog from closing on back, and outside touches are turned
     * off too, so only the OK button or dismissal in code closes it.
     */
    private void lockDialog(MaterialDialog dialog) {
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return (keyCode == KeyEvent.KEYCODE_BACK); //Override default behavior of BACK button
            }
        });
        dialog.setCanceledOnTouchOutside(false);
    }

    private MaterialDialog buildDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this.getActivity())
                .positiveText(R.string.dlg_ok)
                .callback(this.listener);
        if (!TextUtils.isEmpty(this.content)) {
            builder.content(this.content);
        }
        MaterialDialog dialog = builder.build();
        // The flag is read from the arguments at build time; a missing key yields false, which
        // locks the dialog.
        boolean cancelable = this.getArguments().getBoolean("cancelable");
        if (!cancelable) {
            lockDialog(dialog);
        }
        return dialog;
    }

    public void setListener(MaterialDialog.ButtonCallback listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        this.content = this.getArguments().getString("content");
        return buildDialog();
    }
}
