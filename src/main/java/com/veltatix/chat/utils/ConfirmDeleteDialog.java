/*
 * Shows a Yes/No dialog asking to confirm a deletion and calls the registered listener only when
 * Yes is tapped. The listener is read at click time, so setListener may be called before or after
 * show. With no listener, Yes just closes the dialog.
 */
package com.veltatix.chat.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.veltatix.chat.watsup.R;
import com.weldania.utils.Logger2;

public class ConfirmDeleteDialog {
    private Context context;
    private ConfirmListener listener;
    @FunctionalInterface
    public interface ConfirmListener {
        void onConfirm();
    }

    public ConfirmDeleteDialog(Context context) {
        this.context = context;
    }

    private static void dismissDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    /**
     * Dismisses before calling onConfirm, so the dialog is already gone when the callback runs.
     */
    private void onYesClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (listener != null) {
            listener.onConfirm();
        }
    }

    public void show() {
        try {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, R.style.AlertDialogStyle);
            dialogBuilder.setMessage(context.getString(R.string.msg_status_delete));

            dialogBuilder.setPositiveButton(context.getString(R.string.action_yes), this::onYesClicked);
            dialogBuilder.setNegativeButton(context.getString(R.string.action_no), ConfirmDeleteDialog::dismissDialog);

            AlertDialog alertDialog = dialogBuilder.create();
            // Not cancelable, so only the Yes and No buttons close it.
            alertDialog.setCancelable(false);
            alertDialog.show();
        } catch (Exception ex) {
            // A failure while building or showing is logged and swallowed, leaving no dialog and
            // no callback.
            Logger2.logError("Watsup",ex);
        }
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

}
