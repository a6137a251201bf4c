/*
 * Static clock helpers that give the raw epoch milliseconds and a formatted local time string.
 */
package com.selvono.youth.voice.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The clock as the requests and the saved dates read it.
 */
public class TimeUtils {

    /** Milliseconds since 1970, sent as "ts" with every request. */
    public static long getTimestamp() {
        return System.currentTimeMillis();
    }

    /** Now as "yyyy-MM-dd HH:mm:ss" (DateUtils stores and compares these). */
    public static String getNowDateTime() {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
        // Locale.US keeps the digits ASCII, and the device's default time zone applies.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
