/*
 * Reads today's calendar fields and formats Unix-second timestamps as date text, using the default
 * locale and time zone.
 */
package com.belnotra.sysdk.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {
    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getCurrentMonth() {
        // Zero-based: January is 0, so the date strings built from this value carry months 0 to
        // 11.
        return Calendar.getInstance().get(Calendar.MONTH);
    }

    public static int getCurrentDay() {
        return Calendar.getInstance().get(Calendar.DATE);
    }

    public static String formatData(String dataFormat, String timeStamp) {
        // Empty, "0" or non-numeric input all give ""; otherwise the parsed seconds are formatted.
        if (!TextUtils.isEmpty(timeStamp) && !"0".equals(timeStamp)) {
            long timesamp = 0;
            try {
                timesamp = Long.valueOf(timeStamp);
            } catch (Exception e) {
                return "";
            }
            return formatData(dataFormat, timesamp);
        } else {
            return "";
        }
    }

    private static String formatData(String dataFormat, long timeStamp) {
        if (timeStamp == 0) {
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(dataFormat);
        // Input is in seconds, so it is scaled to milliseconds: 1700 becomes 1700000.
        return sdf.format(timeStamp * 1000);
    }

    public static boolean isToday(long creatTime) {
        Date now = new Date();
        // Both dates go through the same pattern, so equal text means the same calendar day in the
        // default time zone.
        SimpleDateFormat sf = new SimpleDateFormat("yyyMMdd");
        String nowDay = sf.format(now);
        String day = sf.format(new Date(creatTime * 1000L));
        return day.equals(nowDay);
    }
}
