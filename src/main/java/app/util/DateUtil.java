/*
 * Compares and shifts time strings in the yyyy-MM-dd HH:mm:ss pattern; a parse failure returns 0
 * or false instead of throwing, and shifting is left to the utilcode TimeUtils helper.
 */
package app.util;

import com.blankj.utilcode.util.TimeUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class DateUtil {
    public static long diffMillis(String startTime, String endTime) {
        long diff;

        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            final Date start = df.parse(startTime);
            final Date end = df.parse(endTime);

            // Positive when end is later than start; two times one hour apart give 3600000.
            diff = end.getTime() - start.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }

        return diff;
    }

    public static boolean isBefore(String targetTime, String compareTime){
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Only a strictly earlier time counts, so equal times return false, the same as a
            // parse failure.
            if (df.parse(targetTime).before(df.parse(compareTime))){
                return true;
            }
        } catch (ParseException e) {
            return false;
        }
        return false;
    }

    public static int randomOffset(int maxOffset, int fromTime) {
        Random random = new Random();
        // nextInt(11) yields 0 to 10, so the result lies in maxOffset-10..maxOffset; for example,
        // maxOffset 8 gives anything from -2 to 8.
        return maxOffset - random.nextInt(11);
    }

    public static String formatShifted(String inputTime, int realOffset, int startTime) {
        // The unit 3600 * 1000 ms is one hour, so inputTime moves by a whole number of hours.
        return TimeUtils.getString(inputTime, randomOffset(realOffset, startTime), 3600 * 1000);
    }

    public static String currentTime() {
        return TimeUtils.getNowString();
    }
}
