/*
 * Wraps AlertDialog.Builder so each screen passes labels and a DIALOG_TYPE, then gets one callback
 * per button press through onButton. Each show call builds a fresh dialog from the context given
 * at construction. The listeners and the stored action are shared by every dialog this object
 * shows, so they must be set before showing.
 */
package com.veltatix.chat.views;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.veltatix.chat.watsup.R;

/**
 * The app's confirmation and option dialogs. Button dialogs report to the DialogListener, or, for
 * DIALOG_TRIPLE, to the OptionListener; option lists report the chosen row to the DialogListener.
 * The caller can store the action being confirmed with setAction and read it back when the answer
 * arrives.
 */
public class CommonAlertDialog {

    /**
     * DIALOG_SINGLE shows only the positive button, DIALOG_DUAL the positive and negative ones and
     * DIALOG_TRIPLE adds the extra (neutral) button.
     */
    public enum DIALOG_TYPE {
        DIALOG_SINGLE,
        DIALOG_DUAL,
        DIALOG_TRIPLE
    }

    /**
     * Held only for the caller; this class stores it and never reads it.
     */
    public enum DialogAction {
        DELETE_CHAT,
        CLEAR_CONVERSATION,
        STATUS_BUSY,
        UNBLOCK,
        CAMERA,
        GALLERY,
        SAVE_STICKER
    }

    public interface DialogListener {
        /**
         * isPositive is true for the positive button and false for the negative one.
         */
        void onDialogResult(DIALOG_TYPE type, boolean isPositive);

        /**
         * The row chosen in an option list, counted from 0. Listeners that show no option list
         * need not implement it.
         */
        default void onItemSelected(int position) {
        }
    }

    public interface OptionListener {
        /**
         * buttonId is BUTTON_NEGATIVE, BUTTON_POSITIVE or BUTTON_EXTRA.
         */
        void onDialogButtonClicked(DIALOG_TYPE type, int buttonId);
    }

    /**
     * Values passed as buttonId to the OptionListener. onButton also compares against
     * BUTTON_POSITIVE to build isPositive.
     */
    public static final int BUTTON_NEGATIVE = 0;
    public static final int BUTTON_POSITIVE = 1;
    public static final int BUTTON_EXTRA = 2;

    private final Context context;
    private DialogListener dialogListener;
    private OptionListener optionListener;
    /**
     * Not cleared when a dialog closes; it stays until the next setAction.
     */
    private DialogAction action;

    public CommonAlertDialog(Context context) {
        this.context = context;
    }

    public void setDialogListener(DialogListener listener) {
        this.dialogListener = listener;
    }

    public void setOptionListener(OptionListener listener) {
        this.optionListener = listener;
    }

    public void setAction(DialogAction action) {
        this.action = action;
    }

    public DialogAction getAction() {
        return action;
    }

    /**
     * The extra label is empty, so no neutral button appears, even for DIALOG_TRIPLE.
     */
    public void showDialog(String message, String positive, String negative, DIALOG_TYPE type) {
        showDialogWithExtra(message, positive, negative, "", type);
    }

    /**
     * A button with an empty label is left out, so for example ("", "OK") shows a single OK
     * button that reports a negative answer. Back and outside touches do not close the dialog, so
     * every close is reported.
     */
    public void showDialogWithExtra(String message, String positive, String negative, String extra,
                                    final DIALOG_TYPE type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogStyle);
        builder.setMessage(message);
        if (!TextUtils.isEmpty(positive)) {
            builder.setPositiveButton(positive, (dialog, which) -> onButton(dialog, type, BUTTON_POSITIVE));
        }
        // DIALOG_SINGLE drops the negative button whatever its label.
        if (type != DIALOG_TYPE.DIALOG_SINGLE && !TextUtils.isEmpty(negative)) {
            builder.setNegativeButton(negative, (dialog, which) -> onButton(dialog, type, BUTTON_NEGATIVE));
        }
        // Only DIALOG_TRIPLE with a non-empty extra label gets the neutral button.
        if (type == DIALOG_TYPE.DIALOG_TRIPLE && !TextUtils.isEmpty(extra)) {
            builder.setNeutralButton(extra, (dialog, which) -> onButton(dialog, type, BUTTON_EXTRA));
        }
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * An empty title shows the list without a title. Back or an outside touch closes it without a
     * report.
     */
    public void showOptions(String title, String[] options) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogStyle);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // which is the row index in options, 0 for the first entry.
        builder.setItems(options, (dialog, which) -> {
            dialog.dismiss();
            if (dialogListener != null) {
                dialogListener.onItemSelected(which);
            }
        });
        builder.show();
    }

    /**
     * With no listener set the button only closes the dialog.
     */
    private void onButton(DialogInterface dialog, DIALOG_TYPE type, int buttonId) {
        dialog.dismiss();
        // DIALOG_TRIPLE answers go only to the OptionListener and carry the button id. For the
        // other types, the answer collapses to true for positive and false for any other button.
        if (type == DIALOG_TYPE.DIALOG_TRIPLE) {
            if (optionListener != null) {
                optionListener.onDialogButtonClicked(type, buttonId);
            }
        } else if (dialogListener != null) {
            dialogListener.onDialogResult(type, buttonId == BUTTON_POSITIVE);
        }
    }
}
