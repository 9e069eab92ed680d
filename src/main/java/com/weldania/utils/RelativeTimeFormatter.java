/*
 * Turns a microsecond timestamp into a relative phrase such as "5 minutes ago" with the time
 * appended, using minute resolution and switching to an absolute date after a week.
 */
package com.weldania.utils;

import android.content.Context;
import android.text.format.DateUtils;

public class RelativeTimeFormatter {

    public String formatRelative(Context context, long messageTime) {

        CharSequence string = DateUtils.getRelativeDateTimeString(context, messageTime/1000, DateUtils.MINUTE_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, 0);
        return string.toString();
    }

}
