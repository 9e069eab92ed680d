package com.veltatix.chat.utils;

public class DurationFormatter2 {

    /**
     * Formats as zero-padded MM:SS. For example, 45 gives "00:45" and 125 gives "02:05". From 100
     * minutes upward the minutes take three digits.
     */
    public String formatSeconds(int seconds) {

        String duration;
        if (seconds >= 60) {
            int minutes = (int) (seconds / 60);
            int second_after_minutes = (int) (seconds % 60);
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
