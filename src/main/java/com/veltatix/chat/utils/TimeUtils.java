/*
 * Time helpers: the current epoch seconds and a relative-time phrase.
 */
package com.veltatix.chat.utils;

import android.text.format.DateUtils;

import com.weldania.utils.Logger2;

public class TimeUtils {

    private static long MILLIS_PER_SECOND = 1000;

    public static long nowSeconds() {
        return
                System.currentTimeMillis() / MILLIS_PER_SECOND;
    }

    public static String getRelativeTime(long previousTime, long currentTime) {
        String relativeTime = "";
        try {
            long MINUTE = 60 * 1000;// 60 * 1000 milliseconds
            // Both times are in milliseconds, and minutes is the smallest unit shown. If the call
            // throws, an empty string is returned.
            relativeTime = DateUtils.getRelativeTimeSpanString(previousTime, currentTime, MINUTE).toString();
        } catch (Exception e) {
            Logger2.logError(e);
        }
        return relativeTime;
    }
}
