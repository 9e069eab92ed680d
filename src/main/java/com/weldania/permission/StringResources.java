/*
 * Resolves string resources through the ChatApplication context, for callers such as
 * PermissionInfo that have no Context of their own.
 */
package com.weldania.permission;

import android.content.Context;

import com.weldania.ChatApplication;

public class StringResources {
    private static Context getAppContext() {
        return ChatApplication.getContext();
    }

    public static String getString(int resId) {
        return getAppContext().getString(resId);
    }
}
