/*
 * Turns a last-seen age in seconds into a localized "last seen" status. 0 means online and -1
 * gives an empty string; any other value is subtracted from now and rendered as relative time by
 * DateUtils.
 */
package com.veltatix.chat.utils;

import android.content.Context;
import android.text.format.DateUtils;

import com.veltatix.chat.watsup.R;

import java.util.Calendar;

public class LastSeenFormatter {

    public String formatLastSeen(Context context, long lastSeen) {
        if (lastSeen == 0) return context.getString(R.string.title_online);
        if (lastSeen == -1) return "";

        Calendar lastSeenCal = Calendar.getInstance();
        lastSeenCal.add(Calendar.SECOND, (int) -lastSeen);
        String timeAgoString = DateUtils.getRelativeTimeSpanString(context, lastSeenCal.getTimeInMillis(), true).toString();
        Calendar curCal = Calendar.getInstance();

        if (timeAgoString.contains("at")) {
            String time = timeAgoString.substring(timeAgoString.length() - 2, timeAgoString.length());
            String date = timeAgoString.substring(0, timeAgoString.length() - 2);
            timeAgoString = date + time;
        } else {
            // Calendar.DATE is the day of the month, so this compares day numbers, for example 15
            // minus 14 is 1.
            if (curCal.get(Calendar.DATE) - lastSeenCal.get(Calendar.DATE) == 1)
                timeAgoString = context.getString(R.string.title_on_yesterday);
        }
        return String.format(context.getString(R.string.status_last_seen), timeAgoString);
    }

}
