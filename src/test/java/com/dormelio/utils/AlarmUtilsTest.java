package com.dormelio.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AlarmUtilsTest {

    /** The first hour:minute after now on one of the days (0 = Sunday; none = any day), day by day. */
    private static long expected(long now, int hour, int minute, Integer... days) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(now);
        day.set(Calendar.HOUR_OF_DAY, hour);
        day.set(Calendar.MINUTE, minute);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        while (day.getTimeInMillis() <= now
                || days.length > 0 && !Arrays.asList(days).contains(day.get(Calendar.DAY_OF_WEEK) - 1)) {
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return day.getTimeInMillis();
    }

    @Test
    public void nextTimeIsTheFirstChosenDayAndTimeAfterNow() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            for (int shift : new int[]{-2, 2}) {
                Calendar at = Calendar.getInstance();
                at.add(Calendar.MINUTE, shift);
                int h = at.get(Calendar.HOUR_OF_DAY), m = at.get(Calendar.MINUTE);
                int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
                int yesterday = (today + 6) % 7, tomorrow = (today + 1) % 7;
                long now = System.currentTimeMillis();
                assertEquals(expected(now, h, m), AlarmUtils.calculateNextTime(h, m, ""));
                assertEquals(expected(now, h, m, today), AlarmUtils.calculateNextTime(h, m, "" + today));
                assertEquals(expected(now, h, m, yesterday), AlarmUtils.calculateNextTime(h, m, "" + yesterday));
                assertEquals(expected(now, h, m, tomorrow, yesterday),
                        AlarmUtils.calculateNextTime(h, m, tomorrow + ";" + yesterday));
            }
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
