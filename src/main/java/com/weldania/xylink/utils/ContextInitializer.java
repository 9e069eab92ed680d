/*
 * Static holder filled by initialize. Because it takes getApplicationContext, an Activity passed
 * in is not itself retained.
 */
package com.weldania.xylink.utils;

import android.content.Context;

/**
 * Keeps the application context for the conference code, which runs outside any one screen.
 */
public final class ContextInitializer {

    private static Context context;

    private ContextInitializer() {
    }

    public static void initialize(Context appContext) {
        context = appContext.getApplicationContext();
    }
}
