/*
 * Shows or hides the soft keyboard through the activity's InputMethodManager.
 */
package com.veltatix.chat.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Keyboard util
 */

public class KeyboardUtils {

    public static void showKeyboard(Activity activity) {
        InputMethodManager keyboard = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (keyboard != null) {
            // This toggles the keyboard, so calling it while the keyboard is already shown can
            // hide it instead.
            keyboard.toggleSoftInput(0, 1);
        }
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // only hide when a view has focus:
        View currentView = activity.getCurrentFocus();
        // Hiding needs the window token of the focused view. With no focused view, nothing is
        // hidden.
        if (currentView != null) {
            inputManager.hideSoftInputFromWindow(currentView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
