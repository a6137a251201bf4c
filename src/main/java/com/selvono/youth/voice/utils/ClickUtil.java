/*
 * One process-wide timestamp debounces clicks for every caller at once, and the method is
 * synchronized.
 */
package com.selvono.youth.voice.utils;

import android.os.SystemClock;

/**
 * Drops repeated taps: a click within MIN_INTERVAL ms of the last accepted one counts as fast.
 */
public class ClickUtil {
    private static final long MIN_INTERVAL = 500;
    /**
     * Starting at -500 means a first click, even at elapsed time 0, gives 0 - (-500) = 500, which
     * is not under 500, so it is accepted.
     */
    private static long lastClickTime = -MIN_INTERVAL;

    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
