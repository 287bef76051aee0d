/*
 * Drives the profile, features and factory-restore pages the way a user would, with taps, switch
 * changes and number-picker dialogs. Each choice is then checked in three places: the SPUtils
 * preferences, the text on the home pages, and the settings recorded by the FakeBand. Every test
 * calls start() first, because the helpers read the band and main fields it sets. view, tap and
 * check always act on the fragment on top at the moment of the call, so after a tap opens a page
 * they reach that page. pick and dialog() always act on the most recently shown dialog.
 */
package com.dormelio.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dormelio.R;
import com.dormelio.TestApp;
import com.dormelio.activity.MainActivity;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dormelio.host.FakeBand;
import com.dormelio.model.BloodPressureModel;
import com.dormelio.model.HeartRateModel;
import com.dormelio.model.StateModel;
import com.dormelio.utils.SPUtils;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Calendar;

import static com.dormelio.TestApp.app;
import static com.dormelio.TestApp.idle;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ProfileFeaturesTest {
    /**
     * Band prepared by TestApp.bandSaved; got() reads the settings the app has sent to it.
     */
    private FakeBand band;
    private MainActivity main;

    /**
     * The band is saved before the activity starts. The tests rely on both fields being set before
     * any helper runs.
     */
    private void start() {
        band = TestApp.bandSaved();
        main = TestApp.startMain();
    }

    /** A view of the page on top. */
    private <T extends View> T view(int id) {
        // The top fragment is looked up again on every call, so the same id resolves on whichever
        // page is showing now.
        return TestApp.top(main).getView().findViewById(id);
    }

    private void tap(int id) {
        TestApp.tap(main, id);
    }

    /**
     * setChecked fires the switch's change listener just as a user toggle would. idle(100) then
     * runs the posted work, so assertions see the stored and sent results.
     */
    private void check(int id, boolean on) {
        ((CompoundButton) view(id)).setChecked(on);
        idle(100);
    }

    /** A setting the band received. */
    private int got(String key) {
        return band.settings.get(key);
    }

    /**
     * The default decides the boxed type returned: 0, 0f or "" here, matching the type each
     * assertion compares with.
     */
    private static Object sp(String key, Object defaultValue) {
        return SPUtils.get(app(), key, defaultValue);
    }

    private void openSettingsRow(int row) {
        // iv_left on the home page opens Settings; the row is then tapped on that page.
        tap(R.id.iv_left);
        tap(row);
    }

    private static Dialog dialog() {
        // Any dialog the app shows becomes the latest, so callers must read it right after the tap
        // that opened it.
        return ShadowDialog.getLatestDialog();
    }

    /** Sets the dialog's picker (by id) and confirms. */
    private static void pick(int pickerId, int value) {
        ((NumberPicker) dialog().findViewById(pickerId)).setValue(value);
        // NumberPicker.setValue does not fire the picker's change listener, so the chosen value is
        // expected to be read when tv_positive confirms.
        dialog().findViewById(R.id.tv_positive).performClick();
        idle(100);
    }

    private Fragment homePage(Class<?> type) {
        // The home pages are children of the HomePageFragment, which is found by its class-name
        // tag. The first child of the given type is returned, or null if there is none.
        for (Fragment f : main.getSupportFragmentManager().findFragmentByTag(HomePageFragment.class.getName())
                .getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        return null;
    }

    private static String str(int id) {
        return app().getString(id);
    }

    private String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void profileIsStoredShownOnHomePagesAndSentToBand() {
        // Covers the full path of a profile: stored as each field is confirmed, shown on the home
        // pages at once, and sent to the band only on leaving the page.
        start();
        openSettingsRow(R.id.rl_userinfo);
        Fragment page = TestApp.top(main);

        tap(R.id.rl_sex);
        ((CompoundButton) dialog().findViewById(R.id.rb_woman)).setChecked(true);
        // Choosing the woman option is stored as user_sex 1.
        dialog().findViewById(R.id.tv_positive).performClick();
        tap(R.id.rl_age);
        pick(R.id.numberPicker, 33);

        // Switching to feet first makes the height dialog show the two-picker feet layout.
        check(R.id.unit_height_foot, true);
        tap(R.id.rl_height);
        ((NumberPicker) dialog().findViewById(R.id.numberPicker_big)).setValue(5);
        // Big picker 5 and little picker 5 give the decimal value 5.05 ft, not 5 ft 5 in. The
        // centimetre value is 5.05 × 30.48 = 153.9, which rounds to 154.
        pick(R.id.numberPicker_little, 5);
        assertEquals("5.05 " + str(R.string.foot), text(page, R.id.tv_height));

        check(R.id.unit_weight_pounds, true);
        tap(R.id.rl_weight);
        // 150 lb is also stored in kilograms: 150 × 0.4536 = 68.04, which rounds to 68.
        pick(R.id.numberPicker, 150);
        tap(R.id.rl_target);
        // The picker index is not the goal itself: index 9 is stored as a target of 10000 steps.
        pick(R.id.numberPicker, 9);
        tap(R.id.rlSleep);
        pick(R.id.numberPicker, 7);
        check(R.id.unit_dist_miles, true);
        idle(100);

        assertEquals(1, sp("user_sex", 0));
        assertEquals(33, sp("user_age", 0));
        assertEquals(5.05f, (float) sp("user_height_foot", 0f), 0.0001f);
        assertEquals(154, sp("user_height", 0));
        assertEquals(150, sp("user_weight_pound", 0));
        // Both unit forms are kept, so switching units later needs no new input.
        assertEquals(68, sp("user_weight", 0));
        assertEquals(10000, sp("target_steps", 0));
        assertEquals(7, sp("target_sleep", 0));
        assertEquals("miles", sp("unit", ""));

        // The sport and sleep pages pick up the new goals and unit without a resync.
        Fragment sport = homePage(SportFragment.class);
        Fragment sleep = homePage(SleepFragment.class);
        assertEquals(str(R.string.day_reach_goal) + ": 10000 " + str(R.string.steps),
                text(sport, R.id.tv_bottom_des));
        assertEquals("mi", text(sport, R.id.tv_bottom_left_num_unit));
        assertEquals(str(R.string.day_reach_goal) + ": 7 " + str(R.string.hours_full),
                text(sleep, R.id.tv_bottom_des));

        // Leaving the profile page sends a single ACTION_SET_PROFILE; the miles unit reaches the
        // band as 1.
        tap(R.id.ll_back);
        assertEquals(1, TestApp.sent("com.dormelio.ACTION_SET_PROFILE").size());
        assertEquals(1, got("sex"));
        assertEquals(33, got("age"));
        assertEquals(154, got("height"));
        assertEquals(68, got("weight"));
        assertEquals(10000, got("target_steps"));
        assertEquals(7, got("target_sleep"));
        assertEquals(1, got("unit"));
    }

    @Test
    public void heightAndWeightKeepBothUnitsAndFeetOutOfRangeIsRefused() {
        start();
        openSettingsRow(R.id.rl_userinfo);
        Fragment page = TestApp.top(main);
        tap(R.id.rl_height);
        // 180 cm is stored as 180 / 30.48 = 5.9055 ft, shown rounded as 5.91.
        pick(R.id.numberPicker, 180);
        tap(R.id.rl_weight);
        // 70 kg is stored as 70 × 2.2046 = 154.3 lb, which rounds to 154.
        pick(R.id.numberPicker, 70);
        assertEquals(5.9055f, (float) sp("user_height_foot", 0f), 0.001f);
        assertEquals(154, sp("user_weight_pound", 0));

        check(R.id.unit_height_foot, true);
        check(R.id.unit_weight_pounds, true);
        assertEquals("5.91 " + str(R.string.foot), text(page, R.id.tv_height));
        assertEquals("154 " + str(R.string.pounds), text(page, R.id.tv_weight));

        tap(R.id.rl_height);
        // The stored 5.9055 ft opens the dialog at 5 and 91, the rounded hundredths.
        assertEquals(5, ((NumberPicker) dialog().findViewById(R.id.numberPicker_big)).getValue());
        assertEquals(91, ((NumberPicker) dialog().findViewById(R.id.numberPicker_little)).getValue());
        ((NumberPicker) dialog().findViewById(R.id.numberPicker_big)).setValue(8);
        pick(R.id.numberPicker_little, 50);
        // 8.50 ft is refused: the dialog stays open and the height stays 180 cm.
        assertEquals(true, dialog().isShowing());
        assertEquals(180, sp("user_height", 0));
        ((NumberPicker) dialog().findViewById(R.id.numberPicker_big)).setValue(1);
        pick(R.id.numberPicker_little, 95);
        // 1.95 ft is refused the same way.
        assertEquals(true, dialog().isShowing());
        ((NumberPicker) dialog().findViewById(R.id.numberPicker_big)).setValue(6);
        pick(R.id.numberPicker_little, 0);
        // 6.00 ft is accepted and closes the dialog; 6 × 30.48 = 182.88 rounds to 183 cm.
        assertEquals(false, dialog().isShowing());
        assertEquals(183, sp("user_height", 0));

        check(R.id.unit_height_cm, true);
        assertEquals("183 " + str(R.string.cm), text(page, R.id.tv_height));
    }

    @Test
    public void featuresReachBand() {
        start();
        openSettingsRow(R.id.rl_features);
        Fragment page = TestApp.top(main);
        // With the band's default firmware the time-format row is shown.
        assertEquals(View.VISIBLE, view(R.id.rl_timeFormat).getVisibility());

        check(R.id.sb_longsit, true);
        // Turning long-sit on opens a picker; index 1 gives 90 minutes and index 2 gives 120.
        pick(R.id.numberPicker, 1);
        assertEquals(1, got("long_sit"));
        assertEquals(90, got("long_sit_time"));
        tap(R.id.rl_longsit);
        pick(R.id.numberPicker, 2);
        assertEquals(120, got("long_sit_time"));
        assertEquals("120" + str(R.string.minutes), text(page, R.id.tv_longsit_time));
        check(R.id.sb_longsit, false);
        assertEquals(0, got("long_sit"));

        check(R.id.sb_liftarm, true);
        assertEquals(1, got("lift_to_view"));
        tap(R.id.rl_timeFormat);
        pick(R.id.numberPicker, 1);
        assertEquals(1, got("time_format"));
        // A time-format change resends lift_to_view with its current value, 1.
        assertEquals(1, got("lift_to_view"));
        check(R.id.sb_liftarm, false);
        assertEquals(0, got("lift_to_view"));
        assertEquals(1, got("time_format"));
    }

    @Test
    public void timeFormatRowFollowsFirmwareAndCancelledLongSitStaysOff() {
        start();
        tap(R.id.iv_left);
        // Each pair is a firmware version string and whether the time-format row should be visible
        // ("1") or gone ("0").
        String[][] cases = {{"31.60.00.00", "1"}, {"44.60.00.00", "1"}, {"42.60.00.00", "0"}, {"32.60.00.00", "0"}};
        for (String[] c : cases) {
            SPUtils.put(app(), "firmware_version", c[0]);
            tap(R.id.rl_features);
            int shown = view(R.id.rl_timeFormat).getVisibility();
            // The version is the assertion message, so a failure names the case.
            assertEquals(c[0], c[1].equals("1") ? View.VISIBLE : View.GONE, shown);
            tap(R.id.ll_back);
        }

        tap(R.id.rl_features);
        SwitchButton longSit = view(R.id.sb_longsit);
        longSit.setChecked(true);
        // Cancelling the interval dialog must undo the switch: it ends unchecked, is stored false
        // and is sent as 0.
        dialog().findViewById(R.id.tv_negative).performClick();
        idle(100);
        assertEquals(false, longSit.isChecked());
        assertEquals(false, sp("long_sit", true));
        assertEquals(0, got("long_sit"));
    }

    @Test
    public void restoreFactoryResetsBandDeletesItsRowsAndZeroesPages() {
        // AsyncTasks run inline, so synced rows and database writes are complete when idle
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        start();
        Calendar midnight = Calendar.getInstance();
        // The seconds field is set, but milliseconds are kept from now, so they are dropped below.
        midnight.set(midnight.get(Calendar.YEAR), midnight.get(Calendar.MONTH), midnight.get(Calendar.DATE), 0, 0, 0);
        // Starts at 23:00 the evening before today, at a whole-second time.
        long night = midnight.getTimeInMillis() / 1000 * 1000 - Home.HOUR;
        // 23:00 asleep, 04:00 restless, 05:00 asleep, 06:00 up; 1500 steps by 07:00
        int[][] records = {{0, 3, 0}, {300, 5, 0}, {360, 3, 0}, {420, 1, 0}, {480, 1, 1500}};
        // Each record is the night start, a minute offset, a state and a step count. From 23:00 to
        // 06:00 the expected sleep is 7 h 0 min.
        for (int[] r : records) band.records.add(new FakeBand.Record(night, r[0], r[1], r[2], 60, 0, 0));
        // A state row under another address, which restore must leave in place.
        StateModel other = new StateModel(1, 0, 0, 0, 0, 1, 999, 0, 0, 0);
        other.setRecvTime(night + 2 * Home.HOUR);
        other.setAddress("C0:99:99:99:99:99");
        other.save();
        // A manual sync pulls the records, and measure() adds one heart-rate reading (72) and a
        // blood-pressure reading (120/80).
        app().sendBroadcast(new Intent("com.dormelio.ACTION_START_MANUAL_SYNC"));
        band.measure();
        idle(200);
        Fragment sport = homePage(SportFragment.class);
        Fragment sleep = homePage(SleepFragment.class);
        assertEquals("1500 " + str(R.string.steps), text(sport, R.id.tv_count));
        assertEquals("7 " + str(R.string.hours) + " 0 " + str(R.string.minutes),
                text(sleep, R.id.tv_count));
        assertEquals(1, DataSupport.findAll(HeartRateModel.class).size());
        Fragment heart = homePage(HeartRateFragment.class);
        Fragment pressure = homePage(BloodPressureFragment.class);
        assertEquals("72", text(heart, R.id.tv_count));
        assertEquals("120/80", text(pressure, R.id.tv_count));

        openSettingsRow(R.id.rl_restore_factory);
        assertEquals(RestoreFragment.class.getName(), main.getCurrentFragment());
        ((MaterialDialog) dialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle(200);

        assertEquals(1, band.restores);
        assertEquals(SettingFragment.class.getName(), main.getCurrentFragment());
        // Only the rows of the band's own address are deleted; the other address keeps its row.
        assertEquals(0, DataSupport.where("address = ?", TestApp.BAND).find(StateModel.class).size());
        assertEquals(1, DataSupport.where("address = ?", "C0:99:99:99:99:99").find(StateModel.class).size());
        assertEquals(0, DataSupport.findAll(HeartRateModel.class).size());
        assertEquals(0, DataSupport.findAll(BloodPressureModel.class).size());
        assertEquals(1, TestApp.sent("com.dormelio.ACTION_CLEAR_DATA").size());
        assertEquals("0 " + str(R.string.steps), text(sport, R.id.tv_count));
        assertEquals("0 " + str(R.string.hours) + " 0 " + str(R.string.minutes),
                text(sleep, R.id.tv_count));
        // Both measuring pages fall back to "-/-" with an empty list.
        for (Fragment page : new Fragment[]{heart, pressure}) {
            assertEquals("-/-", text(page, R.id.tv_count));
            assertEquals(0, ((RecyclerView) page.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        }
    }

    @Test
    public void restoreCancelledLeavesBand() {
        start();
        openSettingsRow(R.id.rl_restore_factory);
        ((MaterialDialog) dialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        idle(200);
        assertEquals(0, band.restores);
        assertEquals(SettingFragment.class.getName(), main.getCurrentFragment());
    }
}
