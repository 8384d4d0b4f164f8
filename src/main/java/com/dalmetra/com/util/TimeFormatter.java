package com.dalmetra.com.util;

import java.util.Locale;

/** Formats a duration in seconds as m:ss, or h:mm:ss from an hour on. */
public final class TimeFormatter {

    public static String format(int seconds) {
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        int secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%d:%02d", minutes, secs);
    }
}
