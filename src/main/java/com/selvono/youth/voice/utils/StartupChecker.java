/*
 * Keeps one boolean in a private preferences file and sets it to false the first time it is read.
 */
package com.selvono.youth.voice.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Tells the first start of the app after its install from the later ones.
 */
public class StartupChecker {

    /** True on the first call after the install, false on every later one. */
    public static boolean isFirstLaunch(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("startup", Context.MODE_PRIVATE);
        boolean first = prefs.getBoolean("first_launch", true);
        if (first) {
            // apply writes to disk later but updates the in-memory preferences at once, so a
            // second call in the same process already sees false.
            prefs.edit().putBoolean("first_launch", false).apply();
        }
        return first;
    }
}
