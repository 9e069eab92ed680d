/*
 * Turns second counts into zero-padded clock strings. formatDuration gives MM:SS under one hour
 * and HH:MM:SS up to 99 hours, using twoDigits for padding. formatSeconds is an instance variant
 * that pads by itself and always gives minutes:seconds, with minutes going past 59.
 */
package com.veltatix.chat.utils;

/**
 * Utility class for formatting duration in seconds to MM:SS or HH:MM:SS format.
 */
public class DurationFormatter {

    /**
     * Formats duration in seconds to MM:SS or HH:MM:SS.
     * Non-positive durations return "00:00"; durations of 100 hours or more return "99:59:59".
     */
    public static String formatDuration(int totalSeconds) {
        if (totalSeconds <= 0) {
            return "00:00";
        }

        int minutes = totalSeconds / 60;
        int seconds;
        
        // Under one hour, for example 125 gives minutes 2 and seconds 5, so "02:05".
        if (minutes < 60) {
            seconds = totalSeconds % 60;
            return twoDigits(minutes) + ":" + twoDigits(seconds);
        } else {
            int hours = minutes / 60;
            // For example 360000 seconds gives 100 hours, so the fixed cap is returned.
            if (hours > 99) {
                return "99:59:59";
            }
            minutes = minutes % 60;
            // For example 3725: minutes 62, hours 1, minutes 2, seconds 3725-3600-120 = 5, so
            // "01:02:05".
            seconds = totalSeconds - (hours * 3600) - (minutes * 60);
            return twoDigits(hours) + ":" + twoDigits(minutes) + ":" + twoDigits(seconds);
        }
    }

    public static String twoDigits(int num) {
        // Only 0 to 9 gets a leading zero; negatives and values of two or more digits are returned
        // as they are.
        if ((num >= 0) && (num < 10)) {
            return "0" + Integer.toString(num);
        } else {
            return "" + num;
        }
    }

    public String formatSeconds(int seconds) {

        String duration;
        // Minutes are never turned into hours: 3725 gives "62:05", while 45 takes the else branch
        // and gives "00:45".
        if (seconds >= 60) {
            int minutes = seconds / 60;
            int second_after_minutes = seconds % 60;
            if (minutes < 10 && second_after_minutes < 10)
                duration = "0"+minutes + ":" + "0"+second_after_minutes;
            else if ((minutes < 10 && second_after_minutes >= 10))
                duration = "0"+minutes + ":" + second_after_minutes;
            else if (minutes >= 10 && second_after_minutes < 10)
                duration = minutes + ":" + "0"+second_after_minutes;
            else
                duration = minutes + ":" + second_after_minutes;
        } else {
            if (seconds < 10)
                duration ="00:0"+ seconds;
            else
                duration ="00:"+ seconds;
        }
        return duration;
    }
}
