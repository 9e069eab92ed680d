/*
 * Chooses the thread by comparing the current looper with the main one. On the main thread the
 * toast shows at once; from any other thread it is posted and appears after show has returned.
 */
package com.weldania.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts for messages shown to the user. Callers on background threads (the REST clients'
 * network callbacks) get their toast shown on the main thread.
 */
public class Toaster {

    public static void show(Context context, String message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
        }
    }
}
