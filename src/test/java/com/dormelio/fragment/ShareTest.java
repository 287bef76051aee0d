/*
 * Checks the share card, opened from the home measuring pages or pushed with sport and sleep
 * figures, and sharing it to installed apps. Cards are opened through ShareFragment.newInstance
 * with a type and an int array of figures; page, progress and text come from HeartPagesTest.
 * freshProcess resets a static step timestamp in BluetoothLeService before and after each test.
 * synced builds a band with a night of sleep records and today's steps, and the install helper
 * registers packages with or without an image send filter.
 */
package com.dormelio.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.View;

import com.dormelio.R;
import com.dormelio.activity.MainActivity;
import com.dormelio.host.FakeBand;
import com.dormelio.service.BluetoothLeService;
import com.dormelio.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import static com.dormelio.TestApp.*;
import static com.dormelio.fragment.HeartPagesTest.page;
import static com.dormelio.fragment.HeartPagesTest.progress;
import static com.dormelio.fragment.HeartPagesTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The share card: opened from the measuring pages or with sport and sleep figures, and shared to other apps. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private static ShareFragment open(MainActivity main, String type, int[] extra) {
        // Pushed above the current top, so the new card is then the top fragment.
        main.pushFragment(top(main), ShareFragment.newInstance(type, extra));
        idle(100);
        return (ShareFragment) top(main);
    }

    private static void click(View view) {
        view.performClick();
        idle(100);
    }

    @Test
    public void cardsShowTheReadingsAndFigures() {
        FakeBand band = bandSaved();
        MainActivity main = startMain();
        // Before any measurement the heart-rate card shows "-/-".
        click(page(main, 2, HeartRateFragment.class).findViewById(R.id.barChart));
        View card = top(main).getView();
        assertTrue(top(main) instanceof ShareFragment);
        assertEquals("-/-", text(card, R.id.tv_count));
        assertEquals(main.getString(R.string.current_hr), text(card, R.id.tv_target));
        click(card.findViewById(R.id.ll_back));
        assertEquals(HomePageFragment.class.getName(), main.getCurrentFragment());

        band.measure();
        idle(100);
        // On the blood-pressure page, ll_back opens the share card.
        click(page(main, 3, BloodPressureFragment.class).findViewById(R.id.ll_back));
        card = top(main).getView();
        assertEquals("120/80", text(card, R.id.tv_count));
        assertEquals(main.getString(R.string.current_blood_pressure), text(card, R.id.tv_target));
        main.onBackPressed();
        idle(100);
        click(page(main, 2, HeartRateFragment.class).findViewById(R.id.barChart));
        assertEquals("72", text(top(main).getView(), R.id.tv_count));
        main.onBackPressed();
        idle(100);

        SPUtils.put(app(), "target_steps", 10000);
        // The sport card's extra is the step count, set against the 10000 goal stored above.
        card = open(main, ShareFragment.TYPE_SPORT, new int[]{5000}).getView();
        assertEquals("5000 steps", text(card, R.id.tv_count));
        assertEquals("Daily goal\n10000 steps", text(card, R.id.tv_target));
        assertEquals(5000, progress(card, R.id.progress_bar_parent));
        // The progress bar's max is private, so it is read by reflection.
        assertEquals(10000, (int) ReflectionHelpers.getField(card.findViewById(R.id.progress_bar_parent), "max"));
        assertEquals("3", text(card, R.id.tv_bottom_left_num));
        assertEquals(" km", text(card, R.id.tv_bottom_left_num_unit));
        assertEquals("200 kcal", text(card, R.id.tv_bottom_center_num));
        main.onBackPressed();
        // The unit preference is read when the card opens: 2000 steps show 0.74 mi.
        SPUtils.put(app(), "unit", "miles");
        card = open(main, ShareFragment.TYPE_SPORT, new int[]{2000}).getView();
        assertEquals("0.74", text(card, R.id.tv_bottom_left_num));
        assertEquals(" mi", text(card, R.id.tv_bottom_left_num_unit));
        main.onBackPressed();

        // The sleep extra is deep milliseconds, light milliseconds and the wake count. 3 h + 4.5 h
        // gives "7 h 30 min", and the progress uses whole hours, 7.
        card = open(main, ShareFragment.TYPE_SLEEP, new int[]{3 * 3600000, 4 * 3600000 + 1800000, 2}).getView();
        assertEquals("7 h 30 min", text(card, R.id.tv_count));
        assertEquals(7, progress(card, R.id.progress_bar_parent));
        assertEquals("3 h", text(card, R.id.tv_bottom_left_num));
        assertEquals("4.5 h", text(card, R.id.tv_bottom_center_num));
        assertEquals("2 times", text(card, R.id.tv_bottom_right_num));
        assertEquals(main.getString(R.string.awake), text(card, R.id.tv_bottom_right_des));
        main.onBackPressed();
        idle(100);
        assertEquals(HomePageFragment.class.getName(), main.getCurrentFragment());
    }

    /** Each test is a fresh app process: no step total of the synced band is carried over. */
    @Before
    @After
    public void freshProcess() {
        // Without this reset, a step total from an earlier test's synced band would carry over.
        ReflectionHelpers.setStaticField(BluetoothLeService.class, "sLastStepsTime", 0L);
    }

    /** Home after the band's sync: 4321 steps today; last night 5 h deep, 2 h 10 min light, one wake-up. */
    private static MainActivity synced() {
        // AsyncTasks run inline, so the sync's database work finishes within idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        FakeBand band = bandSaved();
        // from 23:00: light, deep at 00:10, awake at 04:10, deep at 04:20, light at 05:20, up at 06:20
        int[][] minuteAndState = {{0, 5}, {70, 3}, {250, 4}, {260, 3}, {380, 5}, {440, 1}};
        for (int[] r : minuteAndState) {
            band.records.add(new FakeBand.Record(Home.day(0, -Home.HOUR), r[0], r[1], 0, 60, 0, 0));
        }
        // The steps record is stamped now, or today at 09:00 if that is later.
        band.records.add(new FakeBand.Record(Math.max(System.currentTimeMillis(), Home.day(0, 9 * Home.HOUR)), 0, 2, 4321, 90, 0, 0));
        MainActivity main = startMain();
        click(top(main).getView().findViewById(R.id.iv_righ));
        return main;
    }

    @Test
    public void homeSharesTheSportPage() {
        MainActivity main = synced();
        click(top(main).getView().findViewById(R.id.tv_right));
        View card = top(main).getView();
        assertTrue(top(main) instanceof ShareFragment);
        assertEquals("4321 steps", text(card, R.id.tv_count));
        // 4321 steps give 2.59 in distance and 172.84 kcal.
        assertEquals("2.59", text(card, R.id.tv_bottom_left_num));
        assertEquals("172.84 kcal", text(card, R.id.tv_bottom_center_num));
    }

    @Test
    public void homeSharesTheSleepPageToAnApp() {
        install("com.tencent.mobileqq", false);
        MainActivity main = synced();
        page(main, 1, SleepFragment.class);
        click(top(main).getView().findViewById(R.id.tv_right));
        ShareFragment card = (ShareFragment) top(main);
        assertEquals("7 h 10 min", text(card.getView(), R.id.tv_count));
        assertEquals("5 h", text(card.getView(), R.id.tv_bottom_left_num));
        // 130 light minutes / 60 = 2.167, shown as 2.17 h.
        assertEquals("2.17 h", text(card.getView(), R.id.tv_bottom_center_num));
        assertEquals("1 times", text(card.getView(), R.id.tv_bottom_right_num));
        assertEquals("com.tencent.mobileqq", share(main, card, R.id.ll_qq).getPackage());
    }

    private static void install(String pkg, boolean sends) {
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        pm.installPackage(info);
        if (sends) {
            ComponentName share = new ComponentName(pkg, pkg + ".Share");
            pm.addActivityIfNotPresent(share);
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            try {
                filter.addDataType("image/*");
            } catch (IntentFilter.MalformedMimeTypeException e) {
                // The type is a fixed literal, so the exception is turned into a test failure.
                throw new AssertionError(e);
            }
            pm.addIntentFilterForActivity(share, filter);
        }
    }

    /** Shares the card through one row; returns the app started with the image, or null. */
    private static Intent share(MainActivity main, ShareFragment card, int row) {
        // Cleared so that a null result proves this row started nothing.
        shadowOf(app()).clearNextStartedActivities();
        click(card.getView().findViewById(row));
        return shadowOf(main).getNextStartedActivity();
    }

    /** The snapshot is released once the share service reports, whatever the outcome. */
    private static void released(ShareFragment card) {
        // Checked after every share row, whether or not an app was started.
        assertFalse(card.rlCenter.isDrawingCacheEnabled());
        assertNull(ReflectionHelpers.getField(card, "bitmap"));
    }

    @Test
    public void cardGoesToTheInstalledApps() {
        install("com.tencent.mobileqq", false);
        install("com.sina.weibo", false);
        install("com.twitter.android", true);
        MainActivity main = startMain();
        ShareFragment card = open(main, ShareFragment.TYPE_SPORT, new int[]{1200});

        // The first two packages have no send filter; the intent is still addressed to them by
        // package.
        Intent qq = share(main, card, R.id.ll_qq);
        assertEquals(Intent.ACTION_SEND, qq.getAction());
        assertEquals("com.tencent.mobileqq", qq.getPackage());
        assertNotNull(qq.getParcelableExtra(Intent.EXTRA_STREAM));
        released(card);
        assertEquals("com.sina.weibo", share(main, card, R.id.ll_weibo).getPackage());
        released(card);
        // The next two rows name packages that are not installed, so nothing starts.
        assertNull(share(main, card, R.id.ll_wechat));
        released(card);
        assertNull(share(main, card, R.id.ll_wechat_circle));
        released(card);

        // A package with a send filter is started by explicit component, carrying the image
        // stream.
        Intent twitter = share(main, card, R.id.ll_twitter);
        assertEquals(Intent.ACTION_SEND, twitter.getAction());
        assertEquals("com.twitter.android", twitter.getComponent().getPackageName());
        assertNotNull(twitter.getParcelableExtra(Intent.EXTRA_STREAM));
        assertNull(share(main, card, R.id.ll_whatsapp));
        // The last row starts nothing until its package is installed with a send filter.
        install("com.whatsapp", true);
        assertEquals("com.whatsapp", share(main, card, R.id.ll_whatsapp).getComponent().getPackageName());
    }
}
