/*
 * Shows the permission prompt as a ConfirmDialog titled with the app name, with cancel and
 * open-settings buttons and the caller's message, after a 500 ms delay. Button presses go to the
 * caller's callback.
 */
package com.veltatix.chat.utils;

import android.support.v4.app.FragmentManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.veltatix.chat.dialogs.ConfirmDialog;
import com.veltatix.chat.watsup.R;
import com.weldania.ChatApplication;

public class DialogUtils {

    public static void showPermissionDialog(FragmentManager fm, String msg,
                                            MaterialDialog.ButtonCallback callback) {
        ConfirmDialog.showDelayed(fm, ChatApplication.getInstance().getString(R.string.app_name), msg, ChatApplication.getInstance().getString(R.string.dlg_cancel),
                ChatApplication.getInstance().getString(R.string.dlg_open_app_settings), callback, 500L);
    }
}
