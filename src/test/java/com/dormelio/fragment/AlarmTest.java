/*
 * Drives alarms end to end: AddAlarmActivity takes a time, name and repeat days, and the test
 * checks the AlarmModel row, the list row, the AlarmManager schedule through Robolectric's shadow,
 * and the alarms the FakeBand holds. MainActivity is kept through its controller so it can be
 * paused while AddAlarmActivity runs and resumed after, which is when the list should show the
 * change. Repeat days are indexes 0 to 6 from Sunday, stored as a semicolon-joined string and sent
 * to the band as a bit mask.
 */
package com.dormelio.fragment;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dormelio.R;
import com.dormelio.TestApp;
import com.dormelio.activity.AddAlarmActivity;
import com.dormelio.activity.MainActivity;
import com.dormelio.host.FakeBand;
import com.dormelio.host.HostServices;
import com.dormelio.model.AlarmModel;
import com.dormelio.service.BluetoothLeService;
import com.dormelio.utils.AlarmUtils;
import com.dormelio.utils.SPUtils;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.dormelio.TestApp.app;
import static com.dormelio.TestApp.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    /**
     * Set by openAlarms and used by every helper below; each test calls it first.
     */
    private FakeBand band;
    private ActivityController<MainActivity> mainCtl;
    private MainActivity main;

    /** As TestApp.startMain, keeping the controller: MainActivity pauses under AddAlarmActivity. */
    private void openAlarms() {
        band = TestApp.bandSaved();
        SPUtils.put(app(), "first_use", false);
        HostServices.register(BluetoothLeService.class);
        mainCtl = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainCtl.get();
        idle(500);
        // The left icon, then the alarm entry, leads to AlarmFragment.
        tap(R.id.iv_left);
        tap(R.id.rl_alarm);
        assertEquals(AlarmFragment.class.getName(), main.getCurrentFragment());
    }

    private void tap(int id) {
        TestApp.tap(main, id);
    }

    private static ShadowAlarmManager alarmManager() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    private RecyclerView list() {
        RecyclerView list = TestApp.top(main).getView().findViewById(R.id.recyclerView);
        // A RecyclerView creates child views only after measure and layout, so it is laid out at
        // 1080×1920 on each call to show rows for the current data.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private View row(int index) {
        return list().getChildAt(index);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Fills AddAlarmActivity (started by the last tap) and saves; repeat days 0 = Sunday. */
    private void saveAlarm(int hour, int minute, String name, int... days) {
        // Takes the next started intent, so each saveAlarm must follow exactly one tap that starts
        // AddAlarmActivity.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(AddAlarmActivity.class.getName(), started.getComponent().getClassName());
        // Paused first, as MainActivity would be under a newly started screen.
        mainCtl.pause();
        AddAlarmActivity add = Robolectric.buildActivity(AddAlarmActivity.class, started).setup().get();
        TimePicker time = add.findViewById(R.id.timePicker);
        time.setCurrentHour(hour);
        time.setCurrentMinute(minute);
        ((EditText) add.findViewById(R.id.edt_name)).setText(name);
        LinearLayout week = add.findViewById(R.id.ll_week);
        // All seven boxes are cleared first, so the saved days of an edited alarm don't carry
        // over.
        for (int i = 0; i < 7; i++) ((CheckBox) week.getChildAt(i)).setChecked(false);
        for (int day : days) ((CheckBox) week.getChildAt(day)).setChecked(true);
        add.findViewById(R.id.tv_right).performClick();
        assertTrue(add.isFinishing());
        // Resumed and idled so the list reloads before the caller reads it.
        mainCtl.resume();
        idle(200);
    }

    @Test
    public void alarmAddedListedScheduledSentEditedSwitchedOffAndDeleted() {
        openAlarms();
        tap(R.id.tv_right);
        saveAlarm(7, 30, "Run", 1, 3);

        assertEquals(1, list().getChildCount());
        assertEquals("07:30", text(row(0), R.id.tv_alarm_time));
        // Days 1 and 3 show as "Mon Wed".
        assertEquals("Mon Wed", text(row(0), R.id.tv_alarm_repeat));
        List<AlarmModel> rows = DataSupport.findAll(AlarmModel.class);
        assertEquals(1, rows.size());
        AlarmModel alarm = rows.get(0);
        assertEquals("1;3", alarm.getRepeat_time());
        assertEquals("open", alarm.getStatus());
        assertEquals(1, alarmManager().getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm scheduled = alarmManager().peekNextScheduledAlarm();
        // The trigger time must equal calculateNextTime for the same hour, minute and days.
        assertEquals(AlarmUtils.calculateNextTime(7, 30, "1;3"), scheduled.getTriggerAtMs());
        // The PendingIntent carries the row's id under "id".
        assertEquals(alarm.getId(), shadowOf(scheduled.operation).getSavedIntent().getLongExtra("id", -1));
        assertEquals("Run", text(row(0), R.id.tv_alarm_name));
        assertEquals(1, band.alarms.size());
        // Bit 1 for Monday plus bit 3 for Wednesday: 2 + 8 = 10, 0b1010.
        assertArrayEquals(new int[]{7, 30, 0b1010}, band.alarms.get(0));

        // Clicking the row opens the editor; saving must update that same row, not add one.
        row(0).performClick();
        idle(100);
        saveAlarm(8, 5, "Walk", 0);
        rows = DataSupport.findAll(AlarmModel.class);
        assertEquals(1, rows.size());
        assertEquals(alarm.getId(), rows.get(0).getId());
        assertEquals("08:05", text(row(0), R.id.tv_alarm_time));
        assertEquals("Sun", text(row(0), R.id.tv_alarm_repeat));
        assertEquals(AlarmUtils.calculateNextTime(8, 5, "0"), alarmManager().getScheduledAlarms().get(0).getTriggerAtMs());
        assertEquals(1, band.alarms.size());
        // Sunday alone is bit 0, so the mask is 0b1 and the band still holds one alarm.
        assertArrayEquals(new int[]{8, 5, 0b1}, band.alarms.get(0));

        ((SwitchButton) row(0).findViewById(R.id.sb_alarm)).setChecked(false);
        // Switching off sets status "close", cancels the schedule and removes the band's alarm;
        // switching on restores both.
        idle(100);
        assertEquals("close", DataSupport.find(AlarmModel.class, alarm.getId()).getStatus());
        assertEquals(0, alarmManager().getScheduledAlarms().size());
        assertEquals(0, band.alarms.size());
        ((SwitchButton) row(0).findViewById(R.id.sb_alarm)).setChecked(true);
        idle(100);
        assertEquals(1, alarmManager().getScheduledAlarms().size());
        assertEquals(1, band.alarms.size());

        // Long click, then confirm, deletes the row, its schedule and its band alarm.
        row(0).performLongClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle(100);
        assertEquals(0, DataSupport.findAll(AlarmModel.class).size());
        assertEquals(0, list().getChildCount());
        assertEquals(0, alarmManager().getScheduledAlarms().size());
        assertEquals(0, band.alarms.size());
    }

    @Test
    public void firedRepeatingAlarmIsRescheduledOneShotGoesOffAndBandRings() {
        openAlarms();
        tap(R.id.tv_right);
        // Every day of the week; the second alarm has no days and so repeats on none.
        saveAlarm(6, 0, "Daily", 0, 1, 2, 3, 4, 5, 6);
        tap(R.id.tv_right);
        saveAlarm(22, 15, "Once");
        assertEquals(2, alarmManager().getScheduledAlarms().size());
        // No repeat days give a mask of 0.
        assertArrayEquals(new int[]{22, 15, 0}, band.alarms.get(1));

        // Fires both scheduled alarms.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarmManager().getScheduledAlarms()) {
            alarmManager().fireAlarm(alarm);
        }
        idle(100);

        // Only the repeating alarm is scheduled again, for its next time; the one-shot's status is
        // no longer "open" and its switch is off.
        assertEquals(1, alarmManager().getScheduledAlarms().size());
        assertEquals(AlarmUtils.calculateNextTime(6, 0, "0;1;2;3;4;5;6"),
                alarmManager().peekNextScheduledAlarm().getTriggerAtMs());
        List<AlarmModel> rows = DataSupport.findAll(AlarmModel.class);
        assertEquals("open", rows.get(0).getStatus());
        assertTrue(!"open".equals(rows.get(1).getStatus()));
        assertTrue(((SwitchButton) row(0).findViewById(R.id.sb_alarm)).isChecked());
        assertTrue(!((SwitchButton) row(1).findViewById(R.id.sb_alarm)).isChecked());
        // The band is alerted once per fired alarm.
        assertEquals(2, band.alerts.size());
        assertEquals("alarm", band.alerts.get(0));

        row(1).performClick();
        idle(100);
        // Saving the one-shot again without change reopens it and schedules it once more.
        saveAlarm(22, 15, "Once");
        assertEquals("open", DataSupport.findAll(AlarmModel.class).get(1).getStatus());
        assertEquals(2, alarmManager().getScheduledAlarms().size());
        assertTrue(((SwitchButton) row(1).findViewById(R.id.sb_alarm)).isChecked());
    }
}
