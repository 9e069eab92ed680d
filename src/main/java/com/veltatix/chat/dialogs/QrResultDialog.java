/*
 * Shows a scanned QR result as text in a custom layout, with a Close button and, when allowed, a
 * Copy button that puts the text on the clipboard. show stores the content and the copy flag in
 * the arguments. onCreateDialog reads them into fields, buildDialog builds the dialog, and
 * bindContent writes the text into the layout's view.
 */
package com.veltatix.chat.dialogs;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.veltatix.chat.watsup.R;
import com.weldania.ui.Toaster;

public class QrResultDialog extends DialogFragment {
    public static final String TAG = "c";
    private static final String ARG_CONTENT = "ARG_CONTENT";
    private static final String ARG_CAN_COPY = "ARG_CAN_COPY";

    private String content;
    private boolean canCopy;

    public QrResultDialog() {
    }

    public static void show(FragmentManager fm, String content, boolean canCopy) {
        QrResultDialog dialog = new QrResultDialog();
        Bundle bundle = new Bundle();
        bundle.putString(QrResultDialog.ARG_CONTENT, content);
        bundle.putBoolean(ARG_CAN_COPY, canCopy);
        dialog.setArguments(bundle);
        fm.beginTransaction().add(dialog, QrResultDialog.TAG).commitAllowingStateLoss();
    }

    private MaterialDialog buildDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this.getActivity())
                .title(R.string.scan_result)
                .customView(R.layout.dialog_qr_result, false)
                .negativeText(R.string.dlg_close)
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // onAny is called for every button; only the neutral one copies, and it
                        // exists only when canCopy is set, so Close runs no extra code here.
                        if (which == DialogAction.NEUTRAL) {
                            // getSystemService may return null; in that case nothing is copied and
                            // a toast says copying is not possible.
                            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            if (clipboard != null) {
                                // The clip is labelled with the scan_result string and carries the
                                // content field as plain text.
                                ClipData clip = ClipData.newPlainText(getString(R.string.scan_result), QrResultDialog.this.content);
                                clipboard.setPrimaryClip(clip);
                                Toaster.show(getContext(), getString(R.string.text_copied_to_clipboard));
                            } else {
                                Toaster.show(getContext(), getString(R.string.cannot_copy_to_clipboard));
                            }
                        }
                    }
                });
        // Without canCopy no neutral button is added, so the copy branch above can never run.
        if (canCopy) {
            builder.neutralText(R.string.action_copy);
        }

        MaterialDialog dialog = builder.build();

        // The custom view exists only once the dialog is built, so the text is bound after build.
        View root = dialog.getCustomView();
        bindContent(root);

        return dialog;
    }

    private void bindContent(View root) {
        // The dialog_qr_result layout must contain qr_result_edittext; without it findViewById
        // returns null and setText throws.
        TextView tvContent = (TextView) root.findViewById(R.id.qr_result_edittext);
        tvContent.setText(this.content);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = this.getArguments();
        this.content = bundle.getString(ARG_CONTENT);
        this.canCopy = bundle.getBoolean(ARG_CAN_COPY);
        return buildDialog();
    }
}
