/*
 * Formats a microsecond epoch as a clock time, choosing a 12- or 24-hour pattern from the device
 * setting through pickTimeFormat.
 */
package com.weldania.utils;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeFormatter {



    public String formatTime(Context context, long epoch) {
        Date date = new Date(epoch / 1000);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        // HOUR_OF_DAY is 0–23 here, unlike the HOUR that DateLabelFormatter passes to
        // pickTimeFormat.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int twentyFourHour = 12;

        if (DateFormat.is24HourFormat(context)) {
            twentyFourHour = 24;
        }
        SimpleDateFormat sdf2 = pickTimeFormat(twentyFourHour, hour);
        return sdf2.format(date.getTime());
    }



    /**
     * twentyFourHour must be exactly 12 to select the am/pm patterns; any other value selects
     * 24-hour ones. An hour below 10 gets a two-digit hour field, so 9:05 becomes "09:05" or
     * "09:05 AM", while 18:05 becomes "18:05".
     */
    public SimpleDateFormat pickTimeFormat(int twentyFourHour, int hour) {
        SimpleDateFormat sdf2 = null;
        if (twentyFourHour == 12) {  // 12-hour clock
            if (hour < 10) {
                sdf2 = new SimpleDateFormat("hh:mm aa", Locale.getDefault());
            } else {
                sdf2 = new SimpleDateFormat("h:mm aa", Locale.getDefault());
            }
        } else {  //24-hour clock
            if (hour < 10) {
                sdf2 = new SimpleDateFormat("HH:mm", Locale.getDefault());
            } else {
                sdf2 = new SimpleDateFormat("H:mm", Locale.getDefault());
            }
        }
        return sdf2;
    }


}
