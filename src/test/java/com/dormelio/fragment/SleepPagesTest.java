/*
 * Checks the sleep page, page 1 of the home screen, against band state records seeded with
 * Home.row before MainActivity starts. The first test reads the page's texts and rings, then
 * changes the sleep goal in SPUtils or deletes and re-adds rows, sending a broadcast after each
 * change and expecting the page to reload. The other two click the page's frame to open
 * SleepDetailFragment, then check that its tabs survive activity recreation and that its night,
 * week and month pages show the seeded history.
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static com.dormelio.TestApp.app;
import static com.dormelio.TestApp.idle;
import static com.dormelio.TestApp.top;
import static com.dormelio.fragment.Home.HOUR;
import static com.dormelio.fragment.Home.MIN;
import static com.dormelio.fragment.Home.day;
import static com.dormelio.fragment.Home.row;
import static com.dormelio.fragment.Home.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SleepPagesTest {

    /**
     * Last night, as the band reports it (each record's state lasts until the next record): awake
     * before sleep, 1 h restless, 3 h deep, a wake-up, 3 h deep, 0.5 h restless, then the morning's
     * steps and wake-ups after the night, which must not count.
     */
    private static void lastNight() {
        // Each state lasts until the next record, so the night counts 1 h restless (23:00 to
        // 00:00), 3 h deep, a 10-minute wake-up, 3 h deep and 0.5 h restless: 6 h deep plus 1.5 h
        // restless gives the 7.5 h and the one awakening the tests expect.
        long midnight = day(0, 0);
        row(midnight - 2 * HOUR, 4, 0);
        row(midnight - HOUR, 5, 0);
        row(midnight, 3, 0);
        row(midnight + 3 * HOUR, 4, 0);
        row(midnight + 3 * HOUR + 10 * MIN, 3, 0);
        row(midnight + 6 * HOUR + 10 * MIN, 5, 0);
        row(midnight + 6 * HOUR + 40 * MIN, 4, 0);
        row(midnight + 7 * HOUR + 30 * MIN, 1, 300);
        row(midnight + 8 * HOUR, 4, 0);
        row(midnight + 8 * HOUR + 30 * MIN, 4, 0);
        long lastSunday = day(Home.sinceMonday() + 1, 0);         // a night of last week
        // Two hours of deep sleep from last Sunday's midnight: outside this week's 7.5 h, but
        // shown on last Sunday's night page and in last week's chart.
        row(lastSunday, 3, 0);
        row(lastSunday + 2 * HOUR, 4, 0);
    }

    /**
     * Callers pass bare figures; the helper adds " h", " times" and the label words.
     */
    private static void assertSleep(Fragment sleep, String total, String level, String goal, String deep,
                                    String restless, String awake, String week) {
        assertEquals(total, text(sleep, R.id.tv_count));
        assertEquals(level, text(sleep, R.id.tv_level));
        assertEquals("Daily goal " + goal, text(sleep, R.id.tv_center_right));
        assertEquals(deep + " h", text(sleep, R.id.tv_bottom_left_num));
        assertEquals(restless + " h", text(sleep, R.id.tv_bottom_center_num));
        assertEquals(awake + " times", text(sleep, R.id.tv_bottom_right_num));
        assertEquals("This week " + week + " h", text(sleep, R.id.tv_center_left));
    }

    @Test
    public void sleepPageShowsLastNightAndThisWeekAndReloads() throws Exception {
        lastNight();
        MainActivity main = Home.start();
        Fragment sleep = Home.page(main, 1);
        // Under the default 8 h goal, 7.5 h reads "Almost there" and "not reached".
        assertSleep(sleep, "7 h 30 min", "Almost there", "not reached", "6", "1.5", "1", "7.5");
        assertEquals("Daily goal: 8 hours", text(sleep, R.id.tv_bottom_des));
        assertEquals("7000/8000", Home.ring(sleep, R.id.circleProgressBar_large));
        assertEquals("7000/8000", Home.ring(sleep, R.id.progressBar_small));

        // The goal is stored first and only read back after the broadcast; at 7 h the same 7.5 h
        // reaches it.
        SPUtils.put(app(), "target_sleep", 7);
        Home.send("ACTION_TARGET_SLEEP_CHANGED");
        assertEquals("Daily goal: 7 hours", text(sleep, R.id.tv_bottom_des));
        assertSleep(sleep, "7 h 30 min", "Goal achieved", "reached", "6", "1.5", "1", "7.5");
        assertEquals("7000/7000", Home.ring(sleep, R.id.circleProgressBar_large));

        // The rows are deleted before ACTION_CLEAR_DATA is sent, so the reload finds nothing and
        // every figure drops to zero.
        DataSupport.deleteAll(StateModel.class);
        Home.send("ACTION_CLEAR_DATA");
        assertSleep(sleep, "0 h 0 min", "On the go", "not reached", "0", "0", "0", "0");
        lastNight();
        Home.send("ACTION_SYNC_END");
        assertSleep(sleep, "7 h 30 min", "Goal achieved", "reached", "6", "1.5", "1", "7.5");
        // The strict "<" keeps the midnight record, so only earlier records go, among them the
        // 23:00 restless hour: 7.5 − 1 = 6.5 h and 1.5 − 1 = 0.5 h restless, with deep time and
        // the awakening unchanged.
        DataSupport.deleteAll(StateModel.class, "recvTime < ?", String.valueOf(day(0, 0)));
        Home.send("ACTION_ACTION_CHANGED");
        assertSleep(sleep, "6 h 30 min", "Almost there", "not reached", "6", "0.5", "1", "6.5");

        SPUtils.put(app(), "target_sleep", 6);
        // The assertions expect the 6 h goal to show as reached even though this broadcast goes
        // through Home.sendDetached.
        Home.sendDetached(sleep, "ACTION_TARGET_SLEEP_CHANGED");
        assertSleep(sleep, "6 h 30 min", "Goal achieved", "reached", "6", "0.5", "1", "6.5");
    }

    @Test
    public void sleepDetailKeepsItsTabsWhenRecreated() {
        MainActivity main = Home.start();
        Home.page(main, 1).getView().findViewById(R.id.frame).performClick();
        idle(500);
        Home.tabPage(main, R.id.rb_week, "month", 47);
        // The ActivityController is read from the shadow's private "controller" field so this same
        // activity can be recreated as on a configuration change.
        ActivityController<MainActivity> controller = ReflectionHelpers.getField(shadowOf(main), "controller");
        controller.recreate();
        idle(500);
        int tabs = 0, shown = 0;
        for (Fragment page : controller.get().getSupportFragmentManager().getFragments()) {
            // Only SleepDetailFragment's child fragments are counted; any other page contributes
            // an empty list.
            for (Fragment tab : page instanceof SleepDetailFragment ? page.getChildFragmentManager().getFragments() : new ArrayList<Fragment>()) {
                tabs++;
                shown += tab.isHidden() ? 0 : 1;
            }
        }
        // Two tabs with one visible means recreation restored the tabs without doubling them or
        // showing them all.
        assertEquals(2, tabs);
        assertEquals(1, shown);
    }

    @Test
    public void sleepRingOpensNightWeekAndMonthHistory() {
        lastNight();
        Calendar before = Calendar.getInstance();
        before.add(Calendar.MONTH, -2);
        before.set(Calendar.DAY_OF_MONTH, 10);
        before.set(Calendar.HOUR_OF_DAY, 1);
        // The 10th two months back: 90 minutes of state 5 from 01:00 up to a state 4 record, that
        // is 1.5 h restless and the only data that month.
        row(before.getTimeInMillis(), 5, 0);
        row(before.getTimeInMillis() + 90 * MIN, 4, 0);
        MainActivity main = Home.start();
        Home.page(main, 1).getView().findViewById(R.id.frame).performClick();
        idle(500);
        assertEquals(SleepDetailFragment.class.getName(), main.getCurrentFragment());
        assertEquals("Sleep details", text(top(main), R.id.tv_title));

        // Day page 364 holds last night; 364 − sinceMonday − 1 reaches last Sunday's page.
        Fragment night = Home.tabPage(main, R.id.rb_day, "day", 364);
        assertEquals("07:30:00", text(night, R.id.tv_sleep));
        assertFigures(night, "6", "1.5", "1");
        List<Integer> bars = Home.chart(night, R.id.barChart);
        // The counts fit one bar per minute: 460 spans 23:00 to 06:40, 360 are the deep minutes,
        // and 100 the 60 + 10 + 30 minutes of restless sleep and the wake-up.
        assertEquals(460, bars.size());
        assertEquals(360, java.util.Collections.frequency(bars, 8));
        assertEquals(100, java.util.Collections.frequency(bars, 5));
        Fragment olderNight = Home.tabPage(main, R.id.rb_day, "day", 364 - Home.sinceMonday() - 1);
        assertEquals("02:00:00", text(olderNight, R.id.tv_sleep));
        assertFigures(olderNight, "2", "0", "0");

        Fragment week = Home.tabPage(main, R.id.rb_week, "month", 47);
        assertEquals("07:30:00", text(week, R.id.tv_sleep));
        assertFigures(week, "6", "1.5", "1");
        // Week charts have seven slots, Monday first: today's night lands in slot sinceMonday and
        // last Sunday's in slot 6.
        assertEquals(Home.only(7, Home.sinceMonday(), 8), Home.chart(week, R.id.barChart));
        Fragment lastWeek = Home.tabPage(main, R.id.rb_week, "month", 46);
        assertEquals(Home.only(7, 6, 2), Home.chart(lastWeek, R.id.barChart));

        // The year pager's index is 23 minus the months back, as the sport month test also uses,
        // so 21 is two months ago and holds only the 1.5 h restless night.
        Fragment month = Home.tabPage(main, R.id.rb_month, "year", 21);
        assertFigures(month, "0", "1.5", "0");
        assertEquals("01:30:00", text(month, R.id.tv_sleep));
        assertEquals(Home.only(6, 1, 2), Home.chart(month, R.id.barChart));

        top(main).getView().findViewById(R.id.ll_back).performClick();
        idle(500);
        assertEquals(HomePageFragment.class.getName(), main.getCurrentFragment());
    }

    private static void assertFigures(Fragment page, String deep, String restless, String awake) {
        assertEquals(deep + " h", text(page, R.id.tv_bottom_left_num));
        assertEquals(restless + " h", text(page, R.id.tv_bottom_center_num));
        assertEquals(awake + " times", text(page, R.id.tv_bottom_right_num));
    }
}
