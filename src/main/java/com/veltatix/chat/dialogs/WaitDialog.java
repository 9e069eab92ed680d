/*
 * Shows a blocking, indeterminate progress dialog as a fragment under a fixed tag. newInstance
 * stores a string resource id in the arguments and createDefault uses the standard wait message.
 * show adds one dialog only while none is registered under the tag. onCreateDialog builds a
 * non-cancelable ProgressDialog from the stored id, and hide dismisses every WaitDialog held by
 * the manager.
 */
package com.veltatix.chat.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.veltatix.chat.watsup.R;

public class WaitDialog extends DialogFragment {
    private static final String TAG = "b";

    public static WaitDialog newInstance(int messageId) {
        Bundle args = new Bundle();
        args.putInt("message_id", messageId);
        WaitDialog fragment = new WaitDialog();
        fragment.setArguments(args);

        return fragment;
    }

    public static void show(FragmentManager fm) {
        // Repeated calls while a dialog is registered under the tag add nothing, so waits don't
        // stack.
        if (fm.findFragmentByTag(TAG) == null) {
            WaitDialog fragment = WaitDialog.createDefault();
            fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        }

    }

    public static WaitDialog createDefault() {
        return WaitDialog.newInstance(R.string.dlg_wait_please);
    }

    /**
     * Pending adds are run first, so a dialog shown in the same step is found. Every dialog found
     * is dismissed; with none shown this does nothing.
     */
    public static void hide(FragmentManager fm) {
        // The pending-transaction flush is skipped once the manager is destroyed.
        if (!fm.isDestroyed()) {
            fm.executePendingTransactions();
        }
        for (Fragment fragment : fm.getFragments()) {
            if (fragment instanceof WaitDialog) {
                ((WaitDialog) fragment).dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog progressDialog = new ProgressDialog(this.getActivity());
        // The argument must be a string resource id; both newInstance and createDefault store one.
        progressDialog.setMessage(this.getString(this.getArguments().getInt("message_id")));
        progressDialog.setIndeterminate(true);
        // With cancelling, outside touches and back all blocked, the dialog closes only through
        // hide or other dismissal in code.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return (keyCode == KeyEvent.KEYCODE_BACK); //Override default behavior of BACK button
            }
        });
        return progressDialog;
    }
}
