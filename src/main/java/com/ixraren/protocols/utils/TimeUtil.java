package com.ixraren.protocols.utils;

import java.util.Locale;

/**
 * Time text conversions.
 */
public class TimeUtil {

    /**
     * Seconds as "HH:mm:ss", e.g. 3725 gives "01:02:05".
     */
    public static String secToTime(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * "HH:mm:ss" (optionally with ".mmm", or fewer fields) as whole seconds, e.g. "00:01:30.500" gives
     * 90; text that is no time gives 0.
     */
    public static int getSeconds(String time) {
        int seconds = 0;
        try {
            String[] parts = time.trim().split(":");
            for (String part : parts) {
                seconds = seconds * 60 + (int) Double.parseDouble(part);
            }
        } catch (RuntimeException e) {
            return 0;
        }
        return seconds;
    }
}
