/*
 * Stores timestamps in preferences and tests whether one falls within the last N hours. saveDate
 * writes TimeUtils.getNowDateTime under a key in one named preference file, getSavedDate reads it
 * back, and isWithinHours compares such a string with the current time.
 */
package com.selvono.youth.voice.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    static final private String KEY_DATE_PREFERENCE = "date_preferencr";

    /**
     * save current date under the given key
     */
    public static void saveDate(String key) {
        String nowDate = TimeUtils.getNowDateTime();
        AppPrefs.putStringPref(DateUtils.KEY_DATE_PREFERENCE, key, nowDate);
    }

    /**
     * get saved date
     */
    public static String getSavedDate(String key) {
        // A key that was never saved yields this fixed past timestamp, so isWithinHours on it
        // returns false for any small hour limit.
        String savedDate = "2017-12-26 12:45:24";
        String saved = AppPrefs.getStringPref(DateUtils.KEY_DATE_PREFERENCE, key, savedDate);
        return saved;
    }

    /**
     * 判断是否在当前时间的N小时内
     */
    public static boolean isWithinHours(Integer hour, String savedDate) throws Exception {
        double returnLong = 0;
        String nowDate = TimeUtils.getNowDateTime();
        // Single M and d also parse two-digit months and days; a string that doesn't parse throws
        // ParseException out of the method.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
        /* 日期相减得到相差的日期 */
        Date d1 = sdf.parse(savedDate);
        Date d2 = sdf.parse(nowDate);
        long diff = d2.getTime() - d1.getTime();
        // A saved time later than now returns false instead of counting as within range.
        if (diff < 0) {// 时差为负数
            return false;
        }
        // Milliseconds become fractional hours and the limit is inclusive: 90 minutes gives 1.5,
        // which is within 2 but not within 1.
        returnLong = diff * 1.0 / (1000 * 60 * 60);
        return returnLong <= hour;
    }

}
