/*
 * Formats call durations and chat message times. The static helpers turn milliseconds, or a pair
 * of microsecond timestamps, into "mm:ss" or "hh:mm:ss" text. For chat times, formatChatTime first
 * runs formatTime, which fills the instance fields, and then labels the time as today, yesterday,
 * or with day and month. Those fields are overwritten on every call, so one instance should not be
 * shared across threads.
 */
package com.veltatix.chat.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.DateFormat;

import com.weldania.utils.Logger2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DateFormatter {

    private Date messageDate;
    private long timeSeconds;
    private String formattedTime;

    @SuppressLint("DefaultLocale")
    public static String formatDuration(long millis) {

        if (millis == 0) return "00:00";

        // From one hour (3,600,000 ms) up, hours are shown, so 3,725,000 ms gives "01:02:05"; each
        // lower unit is the total less the whole larger units.
        if (millis >= 3600000) {
            return String.format("%02d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(millis),
                    TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                    TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
        } else {
            // Below an hour the hours term is 0, so 125,000 ms gives 2 minutes and 125 - 120 = 5
            // seconds, "02:05".
            return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
        }
    }

    @SuppressLint("DefaultLocale")
    public static String formatDurationBetween(String startTime, String endTime) {
        try {
            long start = Long.parseLong(startTime);
            long end = Long.parseLong(endTime);
            if (start == 0 || end == 0) return "00:00";
            long diff = end - start;
            return formatDuration(diff / 1000);
        } catch (Exception e) {
            Logger2.logError(e);
            return "00:00";
        }
    }

    /**
     * Treats time as microseconds, since dividing by 1000 gives the milliseconds passed to Date.
     * The pattern comes from the device's 12/24-hour setting and the current hour on the 12-hour
     * clock (0-11), which selects zero-padded hours when it is below 10.
     */
    private void formatTime(Context context, long time) {
        int userTimeFormat = DateFormat.is24HourFormat(context) ? 24 : 12;
        timeSeconds = time / 1000;
        messageDate = new Date(timeSeconds);

        Calendar now = Calendar.getInstance();
        int currentHour = now.get(Calendar.HOUR);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(messageDate);
        formattedTime = new TimeFormatFactory().createTimeFormat(userTimeFormat, currentHour).format(messageDate.getTime());
    }

    public String formatChatTime(Context context, long time) {
        formatTime(context, time);
        SimpleDateFormat monthDateFormat = new SimpleDateFormat(" dd MMM", Locale.getDefault());
        String date = monthDateFormat.format(messageDate.getTime());
        if (isSameDay(timeSeconds, "today")) {
            return "today, " + formattedTime;
        } else if (isSameDay(timeSeconds, "yesterday")) {
            return "yesterday, " + formattedTime;
        } else {
            return date + ", " + formattedTime;
        }
    }

    /**
     * Brings both dates to midnight by formatting to yyyy/MM/dd and parsing back, then compares
     * them; messageTime is in milliseconds. Only the tag "yesterday" moves the reference back a
     * day, and any other tag compares with today. A parse failure is logged and returns false.
     */
    public boolean isSameDay(final long messageTime, final String tag) {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        final Calendar cal = Calendar.getInstance();
        if (tag.equals("yesterday")) {
            cal.add(Calendar.DATE, -1);
        }
        try {
            Date yesterdayDate = sdf.parse(sdf.format(cal.getTime()));
            Date date = sdf.parse(sdf.format(new Date(messageTime)));
            return yesterdayDate.equals(date);
        } catch (ParseException e) {
            Logger2.logError(e);
        }

        return false;
    }

}
