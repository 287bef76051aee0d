/*
 * Schedules and cancels single-shot alarm broadcasts to AlarmClockReceiver, one per alarm id.
 * startAlarmClock reads the hour, minutes and repeat string from an AlarmModel. It asks
 * calculateNextTime for the next firing instant in epoch milliseconds and registers that as an
 * RTC_WAKEUP alarm. Each call schedules one firing only. cancelAlarmClock finds the same
 * PendingIntent again through the same receiver class and request code.
 */
package com.dormelio.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dormelio.model.AlarmModel;
import com.dormelio.receiver.AlarmClockReceiver;

import java.util.Calendar;

public class AlarmUtils {
    /**
     * 开启一个闹钟
     */
    public static void startAlarmClock(Context context, AlarmModel alarmModel) {
        Intent i = new Intent(context, AlarmClockReceiver.class);//Receiver class to be invoked when the alarm fires
        i.putExtra("id", alarmModel.getId());
        // The alarm id, narrowed to int, is the request code, so cancelAlarmClock must be given
        // the same id to match this PendingIntent. FLAG_UPDATE_CURRENT replaces the extras when
        // the same alarm is scheduled again.
        PendingIntent pi = PendingIntent.getBroadcast(context, (int) alarmModel.getId(), i, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Hour and minutes are stored as strings and parsed here; a non-numeric value throws
        // NumberFormatException before anything is scheduled.
        long triggerAtTime = calculateNextTime(Integer.parseInt(alarmModel.getHour()), Integer.parseInt(alarmModel.getMinutes()), alarmModel.getRepeat_time());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, set may be delivered late, so setExact is used to fire at the
            // computed minute.
            am.setExact(AlarmManager.RTC_WAKEUP, triggerAtTime, pi);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, triggerAtTime, pi);
        }
    }

    /**
     * 关闭一个闹钟
     */
    public static void cancelAlarmClock(Context context, int id) {
        AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmClockReceiver.class);
        // This Intent carries no id extra, but PendingIntent matching ignores extras, so receiver
        // class plus request code still finds the alarm set by startAlarmClock.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mAlarmManager.cancel(pendingIntent);
    }

    /**
     * 计算闹钟的下一次执行时间
     */
    public static long calculateNextTime(int hour, int minutes, String repeat_time) {
        long oneWeek = 7 * 24 * 3600 * 1000;
        long now = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long time = calendar.getTimeInMillis();
        // Repeat days arrive as semicolon-separated numbers, each raised by one, so 0 maps to
        // Calendar.SUNDAY and 6 to SATURDAY.
        if (!(repeat_time == null || repeat_time.length() == 0)) {
            String repeat[] = repeat_time.split(";");
            long nextTime = 0;
            for (String s : repeat) {
                // Setting DAY_OF_WEEK moves to that weekday within the calendar's current week,
                // which may lie in the past; such a time is pushed one week ahead and the smallest
                // candidate wins. Example: on a Wednesday at noon with repeat "1;5" at 08:00,
                // Monday becomes next Monday, Friday stays this week, and Friday is returned.
                calendar.set(Calendar.DAY_OF_WEEK, Integer.parseInt(s) + 1);
                time = calendar.getTimeInMillis();
                if (time <= now)
                    time = time + oneWeek;
                if (nextTime == 0)
                    nextTime = time;
                else
                    nextTime = Math.min(time, nextTime);
            }
            return nextTime;
        } else {
            // Without repeat days the alarm is today at the given time if that is still ahead,
            // otherwise tomorrow; a time equal to now also moves to tomorrow.
            if (time > now) {
                return time;
            } else {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                return calendar.getTimeInMillis();
            }
        }
    }
}
