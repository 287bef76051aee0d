/*
 * Checks the sport page, page 0 of the home screen, and the sport detail it opens, using step
 * records written with Home.row and preferences set through SPUtils before MainActivity starts.
 * The first test then adds records and changes the goal and unit, sending a broadcast after each
 * change and checking the reloaded texts and rings. The other two click the page's frame and read
 * day, week and month pages of the detail's pagers, found by index.
 */
package com.dormelio.fragment;

import android.support.v4.app.Fragment;

import com.dormelio.R;
import com.dormelio.activity.MainActivity;
import com.dormelio.model.StateModel;
import com.dormelio.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static com.dormelio.TestApp.app;
import static com.dormelio.TestApp.idle;
import static com.dormelio.TestApp.top;
import static com.dormelio.fragment.Home.HOUR;
import static com.dormelio.fragment.Home.MIN;
import static com.dormelio.fragment.Home.day;
import static com.dormelio.fragment.Home.row;
import static com.dormelio.fragment.Home.text;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SportPagesTest {
    private static final SimpleDateFormat YMD = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Callers pass bare numbers and the unit; the helper adds " steps", " kcal" and the labels,
     * and uses the unit in both distance texts.
     */
    private static void assertSport(Fragment sport, String today, String level, String status, String distance,
                                    String unit, String calories, String weekSteps, String weekDistance) throws Exception {
        assertEquals(today + " steps", text(sport, R.id.tv_count));
        assertEquals(level, text(sport, R.id.tv_level));
        assertEquals(status, text(sport, R.id.tv_bottom_right_num));
        assertEquals(distance + " ", text(sport, R.id.tv_bottom_left_num));
        assertEquals(unit, text(sport, R.id.tv_bottom_left_num_unit));
        assertEquals(calories + " kcal", text(sport, R.id.tv_bottom_center_num));
        assertEquals("This week " + weekSteps + " steps", text(sport, R.id.tv_center_right));
        assertEquals("This week " + weekDistance + " " + unit, text(sport, R.id.tv_center_left));
    }

    @Test
    public void sportPageShowsTodayAndThisWeekAndReloads() throws Exception {
        int monday = Home.sinceMonday();
        row(day(monday + 1, 10 * HOUR), 1, 7000);              // last week's Sunday
        // On a Monday there is no earlier day this week, so the record goes one day ahead instead.
        row(day(monday == 0 ? -1 : monday, 10 * HOUR), 2, 2100); // another day of this week
        row(day(0, 30 * MIN), 1, 1200);
        row(day(0, 90 * MIN), 1, 3456);
        row(day(0, 2 * HOUR), 3, 9000);                           // sleep, not steps
        row(day(0, 3 * HOUR), 1, 0);                              // counter reset: last non-zero counts
        row("C0:11:22:33:44:66", day(0, 150 * MIN), 1, 9999);    // another band
        SPUtils.put(app(), "target_steps", 4000);
        MainActivity main = Home.start();
        Fragment sport = Home.page(main, 0);
        // 3456 is the last non-zero count among the first band's step records; the week adds the
        // 2100 record for 5556. 2.07 km and 138.24 kcal match 3456 × 0.6 m and 3456 × 0.04 kcal,
        // and 3.33 km matches 5556 × 0.6 m.
        assertSport(sport, "3456", "Almost there", "Missed", "2.07", "km", "138.24", "5556", "3.33");
        assertEquals("Daily goal: 4000 steps", text(sport, R.id.tv_bottom_des));
        assertEquals("3456/4000", Home.ring(sport, R.id.circleProgressBar_large));
        assertEquals("3456/4000", Home.ring(sport, R.id.progressBar_small));

        // A state 2 record counts as steps too: 4123 passes the 4000 goal, and the week becomes
        // 4123 + 2100 = 6223.
        row(day(0, 4 * HOUR), 2, 4123);
        Home.send("ACTION_SYNC_END");
        assertSport(sport, "4123", "Goal achieved", "Achieved", "2.47", "km", "164.92", "6223", "3.73");

        // Only distances change with the unit; steps and calories stay.
        SPUtils.put(app(), "unit", "miles");
        Home.send("ACTION_UNIT_CHANGED");
        assertSport(sport, "4123", "Goal achieved", "Achieved", "1.53", "mi", "164.92", "6223", "2.31");

        SPUtils.put(app(), "target_steps", 8000);
        Home.send("ACTION_TARGET_STEPS_CHANGED");
        assertEquals("Daily goal: 8000 steps", text(sport, R.id.tv_bottom_des));
        assertEquals("Halfway", text(sport, R.id.tv_level));
        assertEquals("4123/8000", Home.ring(sport, R.id.circleProgressBar_large));

        // 6500 × 0.04 = 260 kcal and 6500 + 2100 = 8600 steps this week.
        row(day(0, 5 * HOUR), 1, 6500);
        Home.send("ACTION_ACTION_CHANGED");
        assertSport(sport, "6500", "Almost there", "Missed", "2.41", "mi", "260", "8600", "3.19");

        row(day(0, 6 * HOUR), 1, 7000);
        // The count is expected to update even though this broadcast goes through
        // Home.sendDetached.
        Home.sendDetached(sport, "ACTION_SYNC_END");
        assertEquals("7000 steps", text(sport, R.id.tv_count));

        DataSupport.deleteAll(StateModel.class);
        Home.send("ACTION_CLEAR_DATA");
        // The unit preference survives the clear, so the zero distances still read in "mi".
        assertSport(sport, "0", "On the go", "Missed", "0", "mi", "0", "0", "0");
    }

    @Test
    public void sportRingOpensDayWeekAndMonthHistory() {
        // Days back to last week's Monday, seven more than to this week's.
        int lastMonday = Home.sinceMonday() + 7;
        row(day(0, 30 * MIN), 1, 1200);
        row(day(0, 90 * MIN), 1, 3456);
        row(day(lastMonday, 10 * HOUR + 20 * MIN), 2, 700);
        Calendar before = Calendar.getInstance();
        before.add(Calendar.MONTH, -2);
        // One noon record on each of two days two months back, the only data in that month.
        for (int[] dayAndSteps : new int[][]{{7, 900}, {25, 800}}) {
            before.set(Calendar.DAY_OF_MONTH, dayAndSteps[0]);
            before.set(Calendar.HOUR_OF_DAY, 12);
            row(before.getTimeInMillis(), 1, dayAndSteps[1]);
        }
        MainActivity main = Home.start();
        Home.page(main, 0).getView().findViewById(R.id.frame).performClick();
        idle(500);
        assertEquals(SportDetail2Fragment.class.getName(), main.getCurrentFragment());
        assertEquals("Sport detail", text(top(main), R.id.tv_title));

        Fragment today = Home.tabPage(main, R.id.rb_day, "day", 364);
        assertEquals("Today", text(today, R.id.tv_child_title));
        // Day charts have 24 hourly slots holding each hour's rise of the cumulative count: 1200
        // at 00:30, then 3456 − 1200 = 2256 at 01:30.
        assertEquals(Home.only(24, 0, 1200, 1, 2256), Home.chart(today, R.id.lineChart));
        assertEquals("Total 3456 steps", text(today, R.id.tv_count));
        // 3456 of the default 8000-step goal is 43.2%, shown as 43%.
        assertEquals("43%", text(today, R.id.tv_percent));
        Fragment older = Home.tabPage(main, R.id.rb_day, "day", 364 - lastMonday);
        assertEquals(Home.only(24, 10, 700), Home.chart(older, R.id.lineChart));
        assertEquals("Total 700 steps", text(older, R.id.tv_count));

        Fragment week = Home.tabPage(main, R.id.rb_week, "month", 47);
        assertEquals("This week", text(week, R.id.tv_child_title));
        assertEquals(Home.only(7, Home.sinceMonday(), 3456), Home.chart(week, R.id.lineChart));
        assertEquals("Total 3456 steps", text(week, R.id.tv_count));
        Fragment lastWeek = Home.tabPage(main, R.id.rb_week, "month", 46);
        // Slot 0 is Monday, where the 700-step record sits.
        assertEquals(Home.only(7, 0, 700), Home.chart(lastWeek, R.id.lineChart));
        // The expected range runs from last Monday to six days later, last Sunday.
        assertEquals(YMD.format(day(lastMonday, 0)) + "~" + YMD.format(day(lastMonday - 6, 0)), text(lastWeek, R.id.tvTime));

        Fragment month = Home.tabPage(main, R.id.rb_month, "year", 21);
        assertEquals(Home.only(6, 1, 900, 4, 800), Home.chart(month, R.id.lineChart));
        // 900 + 800 = 1700.
        assertEquals("Total 1700 steps", text(month, R.id.tv_count));

        main.onBackPressed();
        idle(500);
        assertEquals(HomePageFragment.class.getName(), main.getCurrentFragment());
    }

    @Test
    public void sportMonthPageUsesItsOwnMonthsDays() {
        Calendar month = Calendar.getInstance();
        int back = 0;
        // Steps back a month at a time until a month's length differs from the current month's, so
        // a page that used today's month length would fail the percent check; back counts the
        // steps.
        do {
            month.add(Calendar.MONTH, -1);
            back++;
        } while (month.getActualMaximum(Calendar.DAY_OF_MONTH) == Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH));
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int d = 1; d <= 15; d++) {                          // half the month at the 8000 goal
            month.set(Calendar.DAY_OF_MONTH, d);
            month.set(Calendar.HOUR_OF_DAY, 12);
            row(month.getTimeInMillis(), 1, 8000);
        }
        MainActivity main = Home.start();
        Home.page(main, 0).getView().findViewById(R.id.frame).performClick();
        idle(500);
        // The year pager's page for a month back months ago is 23 − back.
        Fragment page = Home.tabPage(main, R.id.rb_month, "year", 23 - back);
        // Fifteen goal days over the month's days, truncated by integer division: 50% for 30 days,
        // 1500 / 31 = 48% for 31, 53% for 28.
        assertEquals(1500 / days + "%", text(page, R.id.tv_percent));
        // The expected range ends on that month's own last day.
        assertEquals(new SimpleDateFormat("yyyy-MM-01~yyyy-MM-" + days).format(month.getTime()), text(page, R.id.tv_time));
    }
}
