/*
 * Exercises the link to a simulated band through MainActivity and BluetoothLeService: connecting
 * at start, the notification that follows the link state, reconnecting after a drop, syncing
 * stored records into the sport and sleep pages, and live step reports. TestApp helpers start the
 * screen against a saved FakeBand at address BAND and return captured broadcasts by action;
 * FakeBand counts connections and holds the records it will hand over. AsyncTasks run inline and a
 * static step timestamp in the service is reset around each test, since static fields outlive a
 * single test.
 */
package com.dormelio.activity;

import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.dormelio.R;
import com.dormelio.fragment.SleepFragment;
import com.dormelio.fragment.SportFragment;
import com.dormelio.host.FakeBand;
import com.dormelio.model.StateModel;
import com.dormelio.service.BluetoothLeService;
import com.dormelio.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

import static com.dormelio.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The band link as MainActivity and the home page run it. */
@RunWith(RobolectricTestRunner.class)
public class BandLinkTest {
    /**
     * Action names of the service's broadcasts, matched against what sent() has captured.
     */
    private static final String CONNECTED = "com.dormelio.ACTION_GATT_CONNECTED";
    private static final String DISCONNECTED = "com.dormelio.ACTION_GATT_DISCONNECTED";
    private static final String SYNC_END = "com.dormelio.ACTION_SYNC_END";

    @Before
    public void pagesLoadAtOnce() {
        // Runs each AsyncTask on the calling thread at once, so page data is loaded by the time
        // assertions read the views.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Each test is a fresh app process: no step total of another test's band is carried over. */
    @Before
    @After
    public void freshProcess() {
        // Set by field name through reflection, so renaming the field in BluetoothLeService breaks
        // this only at run time.
        ReflectionHelpers.setStaticField(BluetoothLeService.class, "sLastStepsTime", 0L);
    }

    private static String notice(MainActivity main) {
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads only the first notification posted, so the assertions hold only while the link
        // status stays in that one notification.
        return shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentText().toString();
    }

    /**
     * Midnight today plus the given hours; a negative hour reaches back, so todayAt(-1) is 23:00
     * yesterday.
     */
    private static long todayAt(int hour) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis() + hour * 3600000L;
    }

    private static String pageText(MainActivity main, Class<? extends Fragment> page, int id) {
        // Searches only the top fragment's child fragments, where the pager's pages sit; returns
        // null if no page of that type is attached.
        for (Fragment f : top(main).getChildFragmentManager().getFragments()) {
            if (page.isInstance(f)) return ((TextView) f.getView().findViewById(id)).getText().toString();
        }
        return null;
    }

    private static void bluetooth(boolean on) {
        // Changes the adapter's state and announces it with the platform's state-change broadcast,
        // then idles so receivers run.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
        app().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF));
        idle(100);
    }

    @Test
    public void connectsAtStartSetsClockAndReconnectsUnlessUserDisconnected() {
        FakeBand band = bandSaved();
        // Start time cut to whole seconds, so a clock the band keeps to the second still passes
        // the lower bound, e.g. 1,700,000,000,789 ms becomes 1,700,000,000,000.
        long before = System.currentTimeMillis() / 1000 * 1000;
        MainActivity main = startMain();
        assertTrue(main.getConnectionState());
        assertEquals(BAND, main.getConnectedDevice().getAddress());
        assertEquals(1, sent(CONNECTED).size());
        assertEquals(1, sent("com.dormelio.ACTION_SET_TIME_SUCCESSFUL").size());
        assertTrue(band.time >= before && band.time <= System.currentTimeMillis());
        assertEquals(main.getString(R.string.band_connected), notice(main));

        band.dropLink();
        idle(10);
        assertEquals(1, sent(DISCONNECTED).size());
        assertEquals(main.getString(R.string.band_disconnected), notice(main));
        // One reconnect comes after RECONNECT_DELAY_MS; the extra 100 ms lets it finish, giving
        // two connections in all.
        idle(BluetoothLeService.RECONNECT_DELAY_MS + 100);
        assertEquals(2, band.connections);
        assertEquals(main.getString(R.string.band_connected), notice(main));

        // Bluetooth off drops the link and no reconnect can start; turning it on reconnects
        bluetooth(false);
        band.dropLink();
        // Twice the reconnect delay passes with Bluetooth off and the count stays at 2.
        idle(BluetoothLeService.RECONNECT_DELAY_MS * 2);
        assertEquals(2, band.connections);
        bluetooth(true);
        // Turning Bluetooth on reconnects within bluetooth()'s 100 ms idle, without waiting for
        // the reconnect delay.
        assertEquals(3, band.connections);
        assertTrue(main.getConnectionState());

        // after the user's disconnect neither a lost link nor Bluetooth coming on reconnects
        SPUtils.put(app(), "manual_disconnect", true);
        band.dropLink();
        idle(BluetoothLeService.RECONNECT_DELAY_MS * 2);
        bluetooth(true);
        // Neither the drop nor Bluetooth coming on adds a connection: the count stays at 3.
        assertEquals(3, band.connections);
        assertFalse(main.getConnectionState());
    }

    @Test
    public void syncIconSyncsBandRecordsIntoSportAndSleepPages() {
        FakeBand band = bandSaved();
        // last night: deep 23:00-02:00, restless 02:00-03:00, deep 03:00-06:00; then steps
        band.records.add(new FakeBand.Record(todayAt(-1), 0, 3, 0, 60, 0, 0));
        band.records.add(new FakeBand.Record(todayAt(-1), 180, 5, 0, 62, 0, 0));
        band.records.add(new FakeBand.Record(todayAt(3), 0, 3, 0, 58, 0, 0));
        band.records.add(new FakeBand.Record(todayAt(6), 0, 1, 0, 70, 0, 0));
        // a daytime record, outside last night's window whatever the time of day
        long day = Math.max(System.currentTimeMillis(), todayAt(9));
        band.records.add(new FakeBand.Record(day, 0, 2, 4321, 90, 0, 0));
        MainActivity main = startMain();
        assertTrue(main.getConnectionState());

        // iv_righ is the sync icon on the top fragment's view.
        top(main).getView().findViewById(R.id.iv_righ).performClick();
        idle(200);
        // All five records are stored under this band's address.
        assertEquals(5, DataSupport.where("address=?", BAND).find(StateModel.class).size());
        // The day's step count, 4321, comes from the single daytime record.
        assertEquals(4321, sent(SYNC_END).get(0).getIntExtra("steps", 0));
        assertEquals("4321 steps", pageText(main, SportFragment.class, R.id.tv_count));
        // 23:00 to 06:00 spans 7 h of sleep; the deep spans 23:00–02:00 and 03:00–06:00 add up to
        // the 6 h checked next.
        assertEquals("7 h 0 min", pageText(main, SleepFragment.class, R.id.tv_count));
        assertEquals("6 h", pageText(main, SleepFragment.class, R.id.tv_bottom_left_num));

        // saved but not connected: the icon connects, then syncs once the link is ready
        band.dropLink();
        idle(10);
        // A later record for the day with its time cut to whole seconds; the second sync reports
        // 5000, not 4321 + 5000, so the figure is not a sum of records.
        band.records.add(new FakeBand.Record(day / 1000 * 1000, 1, 2, 5000, 95, 0, 0));
        top(main).getView().findViewById(R.id.iv_righ).performClick();
        idle(200);
        // The click made the second connection, and the manual-sync flag is false again once the
        // sync ended.
        assertEquals(2, band.connections);
        assertFalse(MainActivity.isManualSync);
        assertEquals(5000, sent(SYNC_END).get(1).getIntExtra("steps", 0));
        assertEquals("5000 steps", pageText(main, SportFragment.class, R.id.tv_count));

        // after the user's disconnect the icon asks to bind first
        SPUtils.put(app(), "manual_disconnect", true);
        main.disconnectFromBLE();
        top(main).getView().findViewById(R.id.iv_righ).performClick();
        idle(BluetoothLeService.RECONNECT_DELAY_MS * 2);
        // Even after twice the reconnect delay there is no connection and no further sync end,
        // only the toast.
        assertEquals(main.getString(R.string.bind_device_first), ShadowToast.getTextOfLatestToast());
        assertEquals(2, band.connections);
        assertEquals(2, sent(SYNC_END).size());
    }

    @Test
    public void liveStepReportUpdatesSportPage() {
        FakeBand band = bandSaved();
        MainActivity main = startMain();
        // The band reports 500 steps while linked; the service's static total, the broadcast and
        // the sport page must all show it.
        band.addSteps(500);
        idle(50);
        assertEquals(500, BluetoothLeService.getTodayLastSteps());
        assertEquals(500, sent("com.dormelio.ACTION_ACTION_CHANGED").get(0).getIntExtra("steps", 0));
        assertEquals("500 steps", pageText(main, SportFragment.class, R.id.tv_count));
    }
}
