/*
 * Shows a two-button material dialog as a fragment. Every static entry point ends in showConfirm,
 * which packs title, content, cancelable flag and button labels into the fragment arguments and
 * adds the fragment. onCreateDialog reads those arguments back into fields, and buildDialog turns
 * the fields into the dialog. The button callback is not in the arguments; it is set on the
 * instance before it is added.
 */
package com.veltatix.chat.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.veltatix.chat.watsup.R;
import com.weldania.ChatApplication;

public class ConfirmDialog extends DialogFragment {
    private static final String TAG = "d";
    private String content;
    private MaterialDialog.ButtonCallback listener;
    private String title;
    private boolean outsideDismiss = true;
    private String positiveText;
    private String negativeText;

    public ConfirmDialog() {
    }

    /**
     * Resolves all four string resources through the application instance, then hands them to
     * showConfirm unchanged.
     */
    public static void showByResources(final FragmentManager fragmentManager, int titleId, int contentId, int positiveRes, int negativeRes, boolean cancelable, MaterialDialog.ButtonCallback listener) {
        String title = ChatApplication.getInstance().getString(titleId);
        String content = ChatApplication.getInstance().getString(contentId);
        String positive = ChatApplication.getInstance().getString(positiveRes);
        String negative = ChatApplication.getInstance().getString(negativeRes);
        ConfirmDialog.showConfirm(fragmentManager, title, content, cancelable, positive, negative, listener);
    }

    public static void showContent(final FragmentManager fragmentManager, String content, MaterialDialog.ButtonCallback listener) {
        // Passes null for the title and both labels, so buildDialog shows only the content with
        // the default OK and Cancel buttons, and the dialog can be cancelled.
        ConfirmDialog.showConfirm(fragmentManager, null, content, true, null, null, listener);
    }

    /**
     * The Handler is bound to the calling thread's Looper, so this must be called on a thread that
     * has one; showConfirm then runs there after duration milliseconds, always with cancelable
     * true.
     */
    public static void showDelayed(final FragmentManager fragmentManager, final String title, final String content, final String positive, final String negative, final MaterialDialog.ButtonCallback listener, long duration) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ConfirmDialog.showConfirm(fragmentManager, title, content, true, positive, negative, listener);
            }
        }, duration);
    }

    /**
     * Every value except the listener goes into the bundle under the keys that onCreateDialog
     * reads; the listener goes straight onto the new instance.
     */
    public static void showConfirm(final FragmentManager fragmentManager, String title, String content, boolean cancelable, String positive, String negative, MaterialDialog.ButtonCallback listener) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        bundle.putBoolean("outSideDismiss", cancelable);
        bundle.putString("positiveText", positive);
        bundle.putString("negativeText", negative);
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setListener(listener);
        dialog.setArguments(bundle);
        // commitAllowingStateLoss lets the dialog be added even after the host has saved its
        // state, where a plain commit would throw.
        fragmentManager.beginTransaction().add(dialog, TAG).commitAllowingStateLoss();
    }

    public static void showContentOptional(final FragmentManager fm, String content, boolean cancelable, MaterialDialog.ButtonCallback listener) {
        // Same as showContent, except the caller chooses whether the dialog can be cancelled.
        ConfirmDialog.showConfirm(fm, null, content, cancelable, null, null, listener);
    }

    /**
     * Null or empty title and content are simply left out, while empty button labels fall back to
     * dlg_ok and dlg_cancel, so both buttons are always shown.
     */
    private MaterialDialog buildDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this.getActivity()).callback(listener);
        if (!TextUtils.isEmpty(this.title)) {
            builder.title(this.title);
        }
        if (!TextUtils.isEmpty(this.positiveText)) {
            builder.positiveText(this.positiveText);
        } else {
            builder.positiveText(R.string.dlg_ok);
        }
        if (!TextUtils.isEmpty(this.negativeText)) {
            builder.negativeText(this.negativeText);
        } else {
            builder.negativeText(R.string.dlg_cancel);
        }
        if (!TextUtils.isEmpty(this.content)) {
            builder.content(this.content);
        }
        // The same flag that onCreateDialog passes to the fragment's setCancelable also goes to
        // the MaterialDialog.
        builder.cancelable(this.outsideDismiss);

        return builder.build();
    }

    public void setListener(MaterialDialog.ButtonCallback listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // All values come from the arguments, so getArguments must be non-null; showConfirm always
        // sets them.
        this.title = this.getArguments().getString("title");
        this.content = this.getArguments().getString("content");
        // getBoolean yields false when the key is missing, which would make the dialog
        // non-cancelable.
        this.outsideDismiss = this.getArguments().getBoolean("outSideDismiss");
        this.positiveText = this.getArguments().getString("positiveText");
        this.negativeText = this.getArguments().getString("negativeText");
        // The fragment's own cancelable flag decides whether back and outside touches cancel it,
        // so it is set before the dialog is built.
        this.setCancelable(this.outsideDismiss);

        return buildDialog();
    }
}
