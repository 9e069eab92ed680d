package com.veltatix.chat.views;

import android.app.ProgressDialog;
import android.content.Context;

import com.veltatix.chat.watsup.R;

/**
 * Spinner dialog with the "please wait" text that blocks the screen while a request runs.
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
        setMessage(context.getString(R.string.dlg_wait_please));
        setIndeterminate(true);
        // Only hideLoading closes it; back and outside touches do not.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void showLoading() {
        if (!isShowing()) {
            show();
        }
    }

    /**
     * Safe to call when the dialog is already closed.
     */
    public void hideLoading() {
        if (isShowing()) {
            dismiss();
        }
    }
}
