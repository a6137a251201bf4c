/*
 * Each call reads the given context's display metrics afresh, so the values follow its current
 * orientation.
 */
package com.selvono.youth.voice.utils;

import android.content.Context;

/**
 * Screen size in pixels, from the display metrics of the given context.
 */
public class ScreenUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
