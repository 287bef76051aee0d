/*
 * Checks AlarmUtils.calculateNextTime against next(), an independent day-by-day walk. It uses
 * times one hour ahead of now and one hour behind, which covers both "later today" and "already
 * passed". The day lists include one-shot, single-day, wrapping and all-week cases. A second test
 * schedules two saved alarms, cancels one by id, and inspects the remaining RTC_WAKEUP broadcast.
 */
package com.dormelio.utils;

import android.app.AlarmManager;
import android.content.Context;

import com.dormelio.model.AlarmModel;
import com.dormelio.receiver.AlarmClockReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPendingIntent;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static com.dormelio.TestApp.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmUtilsTest {

    @Test
    public void nextTriggerIsTheFirstChosenDayAtThatTimeAfterNow() {
        long now = System.currentTimeMillis();
        // DAY_OF_WEEK minus 1 gives 0 for Sunday through 6 for Saturday, the numbering the day
        // strings use.
        int today = cal(now).get(Calendar.DAY_OF_WEEK) - 1;
        // The first shift puts the alarm one hour after now and the second one hour before; the
        // reference walk handles either case, including the one where the hour crosses midnight.
        for (long shift : new long[]{3600_000L, -3600_000L}) {
            Calendar at = cal(now + shift);
            int h = at.get(Calendar.HOUR_OF_DAY), m = at.get(Calendar.MINUTE);
            // One-shot: later today, or tomorrow once the time has passed.
            assertEquals(next(now, h, m, "0;1;2;3;4;5;6"), AlarmUtils.calculateNextTime(h, m, ""));
            // A null day list must behave like an empty one: once, at the next matching time.
            assertEquals(next(now, h, m, "0;1;2;3;4;5;6"), AlarmUtils.calculateNextTime(h, m, null));
            // "6;0" spans Saturday to Sunday, and today's number alone must give today or the same
            // day a week later.
            for (String days : new String[]{"1;3", "0", "6;0", String.valueOf(today), "0;1;2;3;4;5;6"}) {
                assertEquals(days + " " + h + ":" + m, next(now, h, m, days), AlarmUtils.calculateNextTime(h, m, days));
            }
        }
    }

    @Test
    public void startAndCancelReachTheAlarmManagerWithTheAlarmsId() {
        AlarmModel wake = alarm("7", "30", "1;3");
        // An empty day string makes this a one-shot alarm.
        AlarmModel nap = alarm("13", "05", "");
        AlarmUtils.startAlarmClock(app(), wake);
        AlarmUtils.startAlarmClock(app(), nap);
        ShadowAlarmManager manager = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        assertEquals(2, manager.getScheduledAlarms().size());

        // Cancelling by nap's id must leave only wake scheduled.
        AlarmUtils.cancelAlarmClock(app(), (int) nap.getId());
        List<ShadowAlarmManager.ScheduledAlarm> left = manager.getScheduledAlarms();
        assertEquals(1, left.size());
        assertEquals(AlarmManager.RTC_WAKEUP, left.get(0).getType());
        assertEquals(AlarmUtils.calculateNextTime(7, 30, "1;3"), left.get(0).getTriggerAtMs());
        ShadowPendingIntent operation = shadowOf(left.get(0).operation);
        assertTrue(operation.isBroadcastIntent());
        // The request code and the "id" extra both carry the alarm's id. The matching request code
        // lets cancelAlarmClock reach this PendingIntent from the id alone.
        assertEquals(wake.getId(), operation.getRequestCode());
        assertEquals(AlarmClockReceiver.class.getName(), operation.getSavedIntent().getComponent().getClassName());
        assertEquals(wake.getId(), operation.getSavedIntent().getLongExtra("id", -1));
    }

    private static AlarmModel alarm(String hour, String minutes, String days) {
        AlarmModel alarm = new AlarmModel();
        alarm.setHour(hour);
        alarm.setMinutes(minutes);
        alarm.setRepeat_time(days);
        alarm.setStatus("open");
        // Saving assigns the id that both the request code and the extra rely on.
        alarm.save();
        return alarm;
    }

    private static Calendar cal(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar;
    }

    /** Walks day by day from today to the first chosen weekday (0 = Sunday) whose h:m is after now. */
    private static long next(long now, int h, int m, String days) {
        List<String> chosen = Arrays.asList(days.split(";"));
        Calendar day = cal(now);
        day.set(Calendar.HOUR_OF_DAY, h);
        day.set(Calendar.MINUTE, m);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        // Advances while the candidate is not strictly after now or its weekday is not listed. For
        // example, with now on Monday at 10:00, 09:00 and days "1;3": Monday 09:00 has passed and
        // Tuesday is not listed, so the walk ends on Wednesday 09:00.
        while (day.getTimeInMillis() <= now || !chosen.contains(String.valueOf(day.get(Calendar.DAY_OF_WEEK) - 1))) {
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return day.getTimeInMillis();
    }
}
