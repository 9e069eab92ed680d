package com.weldania.ui;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts for messages shown to the user.
 */
public class Toaster {

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
