/*
 * Funnels many entry points into four android.util.Log levels. The debug-style names go through d,
 * the verbose and info names through their own methods, and every Throwable variant through
 * error(tag, e). Variants without a tag log under the fixed TAG.
 */
package com.weldania.utils;

import android.util.Log;

/**
 * The app's one log. Each call goes to android.util.Log at the level its name gives.
 */
public class Logger2 {

    private static final String TAG = "Watsup";

    public static void d(String tag, String message) {
        // String.valueOf turns a null message into the text "null" before it is logged.
        Log.d(tag, String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        d(tag, message);
    }

    public static void logDebug(String tag, String message) {
        d(tag, message);
    }

    public static void log(String tag, String message) {
        d(tag, message);
    }

    public static void verbose(String tag, String message) {
        Log.v(tag, String.valueOf(message));
    }

    public static void logVerbose(String tag, String message) {
        verbose(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void logInfo(String tag, String message) {
        info(tag, message);
    }

    public static void logWarning(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    /**
     * Logs at error level with no stack trace; the Throwable overloads include one.
     */
    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void error(String tag, Throwable e) {
        // The log line is the throwable's toString, and passing e as well adds its stack trace.
        Log.e(tag, String.valueOf(e), e);
    }

    public static void e(String tag, Throwable e) {
        error(tag, e);
    }

    public static void log(String tag, Throwable e) {
        error(tag, e);
    }

    public static void logError(String tag, Throwable e) {
        error(tag, e);
    }

    public static void logErrorWithTag(String tag, Throwable e) {
        error(tag, e);
    }

    public static void logException(String tag, Throwable e) {
        error(tag, e);
    }

    public static void logTaggedException(String tag, Throwable e) {
        error(tag, e);
    }

    /**
     * Logged under TAG, so these entries can be filtered apart from the tagged calls.
     */
    public static void log(Throwable e) {
        error(TAG, e);
    }

    public static void logError(Throwable e) {
        error(TAG, e);
    }

    public static void logException(Throwable e) {
        error(TAG, e);
    }
}
