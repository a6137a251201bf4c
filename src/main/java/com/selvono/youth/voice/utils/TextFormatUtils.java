/*
 * String helpers: one removes every space character, the other turns a count of seconds into a
 * minutes-and-seconds clock string.
 */
package com.selvono.youth.voice.utils;

import java.util.Locale;

public class TextFormatUtils {

    public static String removeSpaces(String text) {
        if (text.contains(" ")) {
            String[] split = text.split(" ");
            StringBuilder result = new StringBuilder();
            for (int i = 0; i < split.length; i++) {
                result.append(split[i]);
            }
            return result.toString();
        } else {
            return text;
        }
    }


    public static String formatDuration(int duration) {
        // Whole hours are dropped. For 3725, 3725 % 3600 = 125 and 125 / 60 = 2 minutes, and 3725
        // % 60 = 5 seconds, giving "02:05".
        int minute = duration % 3600 / 60;
        int second = duration % 60;
        return String.format(Locale.CHINA, "%02d:%02d", minute, second);
    }
}
