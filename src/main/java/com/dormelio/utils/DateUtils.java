/*
 * Formats today and the bounds of the current week and month as yyyy-MM-dd strings, all through
 * one shared static formatter.
 */
package com.dormelio.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    //得到今天的日期
    public static String getTodayDate() {
        return sdf.format(new Date());
    }

    // 获取当前周的第一天
    public static String getFirstDayOfWeek() {
        Calendar calendar = Calendar.getInstance();
        // Stepping back DAY_OF_WEEK minus one days always lands on Sunday, since Calendar.SUNDAY
        // is 1; on a Wednesday (4) it moves back 3 days.
        calendar.add(Calendar.DAY_OF_MONTH, -calendar.get(Calendar.DAY_OF_WEEK) + 1);
        return sdf.format(calendar.getTime());
    }

    // 获取当前周的最后一天
    public static String getLastDayOfWeek() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -calendar.get(Calendar.DAY_OF_WEEK) + 1);
        // Six single-day steps from that Sunday reach Saturday; add rolls across month and year
        // ends.
        for (int i = 0; i < 6; i++) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return sdf.format(calendar.getTime());
    }

    // 获取当月第一天
    public static String getFirstDayOfMonth() {
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.add(Calendar.MONTH, 0);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return sdf.format(calendar.getTime());
    }

    //获取当月的最后一天
    public static String getLastDayOfMonth() {
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        // getActualMaximum gives this month's real length, such as 28 or 29 for February.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return sdf.format(calendar.getTime());
    }
}
