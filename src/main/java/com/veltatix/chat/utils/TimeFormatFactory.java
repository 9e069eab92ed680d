/*
 * Picks a time pattern: 12 gives "hh:mm aa" or "h:mm aa", and any other value "HH:mm" or "H:mm",
 * zero-padded only when currentHour is below 10.
 */
package com.veltatix.chat.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeFormatFactory {

    public SimpleDateFormat createTimeFormat(int userTimeFormat, int currentHour) {
        return userTimeFormat == 12 ? (currentHour < 10) ? new SimpleDateFormat("hh:mm aa", Locale.getDefault()) : new SimpleDateFormat("h:mm aa", Locale.getDefault()) : (currentHour < 10) ? new SimpleDateFormat("HH:mm", Locale.getDefault()) : new SimpleDateFormat("H:mm", Locale.getDefault());
    }
}
