/*
 * Formats epoch milliseconds or dates as text with SimpleDateFormat, using the device's default
 * locale and time zone.
 */
package com.lantelor.gtrs.mylibrary.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeUtils {

    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String millis2String(long millis, String pattern) {
        return date2String(new Date(millis), pattern);
    }

    public static String date2String(Date date, String pattern) {
        // A new formatter is built per call, because a SimpleDateFormat holds mutable state and is
        // not thread-safe to share.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static long getNowMills() {
        return System.currentTimeMillis();
    }

    /**
     * Now as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getNowString() {
        // The current wall-clock time, formatted in the default time zone.
        return millis2String(getNowMills(), DEFAULT_PATTERN);
    }
}
