/*
 * Drives MainActivity under Robolectric from the menu (iv_left) into Settings and its band rows,
 * with a FakeBand answering over the shadowed Bluetooth adapter. The tests check rows, dialogs,
 * toasts, notifications and the values SPUtils stores. The helpers all read the view of the
 * fragment that top returns: rows is its RecyclerView of found or bound bands, rowText reads that
 * list's first child, and pull fires the refresh listener directly. Waits are sized with idle to
 * the 12 s scan or to the service's reconnect delay, so later assertions depend on the earlier
 * steps having finished.
 */
package com.dormelio.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dormelio.R;
import com.dormelio.TestApp;
import com.dormelio.activity.MainActivity;
import com.dormelio.host.FakeBand;
import com.dormelio.service.BluetoothLeService;
import com.dormelio.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.dormelio.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Settings' band rows: my device (scan, bind, unbind, forget), find band, rows that wait for the link. */
@RunWith(RobolectricTestRunner.class)
public class BandSettingsTest {

    /**
     * Reads through the fragment that top returns, so it throws a NullPointerException if that
     * page currently has no view.
     */
    private static View view(MainActivity main, int id) {
        return top(main).getView().findViewById(id);
    }

    /** A user's tap; Settings drops taps that come within 300 ms (of real time) of the last one. */
    private static void tap(MainActivity main, int id) {
        TestApp.tap(main, id);
    }

    private static RecyclerView rows(MainActivity main) {
        return (RecyclerView) view(main, R.id.recyclerView);
    }

    private static String rowText(MainActivity main, int id) {
        // getChildAt(0) is the first laid-out row view, not adapter position 0 in general; the
        // callers expect a single band, so the two are the same row.
        return ((TextView) rows(main).getChildAt(0).findViewById(id)).getText().toString();
    }

    /** What SwipeRefreshLayout does at the end of a pull: it calls the listener set on it. */
    private static void pull(MainActivity main) {
        // mListener is private in SwipeRefreshLayout, so it is fetched by reflection and called
        // without any drag gesture; idle(10) then lets the work the listener posts run.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(view(main, R.id.refresh), "mListener").onRefresh();
        idle(10);
    }

    /**
     * Bluetooth starts off, so opening my device sends ACTION_REQUEST_ENABLE. A refusal toasts
     * ble_turn_on_fail, and a pull sends the request again. Only RESULT_OK with the adapter on
     * starts a scan, which lists the band as unbound. Tapping that row binds the band: its address
     * and name are stored, manual_disconnect is cleared, and the syncing dialog shows until the
     * sync that follows closes it.
     */
    @Test
    public void myDeviceAsksForBluetoothScansAndBindsTheBand() {
        FakeBand band = new FakeBand(BAND).start();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Switched off before the activity starts, so the first visit to my device finds Bluetooth
        // disabled.
        shadowOf(adapter).setEnabled(false);
        MainActivity main = startMain();
        tap(main, R.id.iv_left);
        tap(main, R.id.rl_mine);

        // refused, then asked again by a pull, then accepted: the scan starts
        ShadowActivity.IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.intent.getAction());
        // receiveResult matches the recorded intent to its request code and delivers the cancel to
        // the activity.
        shadowOf(main).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        idle(10);
        assertEquals(main.getString(R.string.ble_turn_on_fail), ShadowToast.getTextOfLatestToast());
        pull(main);
        ask = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.intent.getAction());
        // Enabled before RESULT_OK arrives, so the adapter is on by the time the page handles the
        // accepted request.
        shadowOf(adapter).setEnabled(true);
        shadowOf(main).receiveResult(ask.intent, Activity.RESULT_OK, null);
        idle(100);
        // idle(100) first gives the scan time to start, so the advertisement has a callback to
        // reach.
        band.advertise();
        idle(100);
        assertEquals("Sleep Band", rowText(main, R.id.device_name));
        assertEquals(main.getString(R.string.unbound), rowText(main, R.id.tv_status));

        // the scan ends after 12 s; a pull scans again
        idle(12000);
        // An empty callback list means every scan callback was stopped, here by the 12 s timeout
        // alone.
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
        pull(main);
        // Read straight after the pull and before any advertisement, so the pull must have emptied
        // the previous results.
        assertEquals(0, rows(main).getAdapter().getItemCount());
        band.advertise();
        idle(100);
        assertEquals("Sleep Band " + BAND, rowText(main, R.id.device_name) + " " + rowText(main, R.id.device_address));

        // A click on an unbound row starts the bind.
        rows(main).getChildAt(0).performClick();
        idle(10);
        Dialog syncing = ShadowDialog.getLatestDialog();
        assertTrue(syncing.isShowing());
        assertEquals(main.getString(R.string.syncing), ((TextView) syncing.findViewById(R.id.md_content)).getText().toString());
        // These three values are already written while the dialog shows and before idle(200), so
        // the bind is saved before the connection completes.
        assertEquals(BAND, SPUtils.get(app(), "target_address", ""));
        assertEquals(FakeBand.NAME, SPUtils.get(app(), "target_name", ""));
        assertEquals(false, SPUtils.get(app(), "manual_disconnect", true));
        idle(200);
        // One connection: the bind connected once, with no retry.
        assertEquals(1, band.connections);
        assertTrue(main.getConnectionState());
        // Still a single row after binding, and it now reads bound.
        assertEquals(1, rows(main).getAdapter().getItemCount());
        assertEquals(main.getString(R.string.bound), rowText(main, R.id.tv_status));
        // the dialog closes with the sync that follows the bind
        assertEquals(1, sent("com.dormelio.ACTION_SYNC_END").size());
        assertFalse(syncing.isShowing());
    }

    /**
     * Four other devices, named MS1020, Phone, MS1022 and MSX5, are fed by hand to every
     * registered scan callback, and then the band advertises twice. The expected list holds
     * display names rather than the advertised ones: it leaves out the device named Phone and
     * shows the band once. h1000dp gives a screen tall enough for each row to have a laid-out
     * child to read.
     */
    @Test
    @Config(qualifiers = "h1000dp")
    public void scanListsOnlyBandsEachOnceUnderTheirDisplayNames() {
        FakeBand band = new FakeBand(BAND).start();
        MainActivity main = startMain();
        tap(main, R.id.iv_left);
        tap(main, R.id.rl_mine);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        String[] names = {"MS1020", "Phone", "MS1022", "MSX5"};
        for (int i = 0; i < names.length; i++) {
            // Addresses ending 0 to 3, one per name, so each device is distinct from the others.
            BluetoothDevice other = adapter.getRemoteDevice("C0:00:00:00:00:0" + i);
            shadowOf(other).setName(names[i]);
            // The callback list is copied, so a callback that stops the scan while handling a
            // result does not change the list being iterated.
            for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
                // -70 is the RSSI; with an empty scan record, the device name is all the page has
                // to go by.
                scan.onLeScan(other, -70, new byte[0]);
            }
        }
        band.advertise();
        // The repeat advertisement must not add a second row for the band.
        band.advertise();
        idle(100);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows(main).getChildCount(); i++) {
            shown.add(((TextView) rows(main).getChildAt(i).findViewById(R.id.device_name)).getText().toString());
        }
        assertEquals(Arrays.asList("Sleep Band 2", "CB608", "X5", "Sleep Band"), shown);
    }

    /**
     * Settings and the search page are detached, which destroys their views but keeps the
     * fragments. While they are detached, broadcasts and the scan timeout arrive, and the
     * receivers must touch no missing view. Once both pages are reattached, a new scan lists the
     * band, and a disconnect again updates the row, showing the receivers are live.
     */
    @Test
    public void pagesWhoseViewIsDestroyedTakeLinkNewsAndScanEndThenComeBack() {
        FakeBand band = new FakeBand(BAND).start();
        MainActivity main = startMain();
        tap(main, R.id.iv_left);
        Fragment settings = top(main);
        tap(main, R.id.rl_mine);
        Fragment search = top(main);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // With Bluetooth on, opening my device starts the scan at once.
        assertFalse(shadowOf(adapter).getLeScanCallbacks().isEmpty());

        // views destroyed, pages kept (as a back stack keeps them): a disconnect, an upgrade
        // check and the scan's end reach no view
        main.getSupportFragmentManager().beginTransaction().detach(search).detach(settings).commitNow();
        app().sendBroadcast(new Intent("com.dormelio.ACTION_GATT_DISCONNECTED"));
        app().sendBroadcast(new Intent("com.dormelio.ACTION_CHK_UPGRADE"));
        // 12 s lets the scan time out while the page has no view; the empty list shows the stop
        // still ran.
        idle(12000);
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());

        main.getSupportFragmentManager().beginTransaction().attach(settings).attach(search).commitNow();
        // Gives the reattached search page time to start scanning again before the band
        // advertises.
        idle(100);
        band.advertise();
        idle(100);
        assertEquals("Sleep Band", rowText(main, R.id.device_name));
        app().sendBroadcast(new Intent("com.dormelio.ACTION_GATT_DISCONNECTED"));
        idle(10);
        assertEquals(main.getString(R.string.unbound), rowText(main, R.id.tv_status));
    }

    private static int icon(MainActivity main) {
        // Compares by the resource id the battery drawable was created from, read through its
        // shadow.
        return shadowOf(((ImageView) view(main, R.id.iv_battery)).getDrawable()).getCreatedFromResId();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) view(main, id)).getText().toString();
    }

    /**
     * Once startMain returns, the saved band's firmware version, both addresses and its battery
     * status are already in SPUtils. The bound row shows the firmware and battery and disables
     * pull-to-refresh. A dropped link blanks the firmware but keeps the row bound until the
     * service reconnects. A tap on the connected row unbinds it and turns refresh back on.
     */
    @Test
    public void connectedBandShowsFirmwareAndBatteryAndUnbindsOnTap() {
        FakeBand band = bandSaved();
        band.batteryPercentage = 45;
        // Status 1 is shown as batt_state_charging and 2 as batt_state_charged, as the assertions
        // below check.
        band.batteryStatus = 1;
        MainActivity main = startMain();
        assertEquals("41.60.00.00", SPUtils.get(app(), "firmware_version", ""));
        assertEquals(BAND, SPUtils.get(app(), "dev_info_addr", ""));
        assertEquals(BAND, SPUtils.get(app(), "data_address", ""));
        assertEquals(1, SPUtils.get(app(), "batt_status", 0));
        tap(main, R.id.iv_left);
        tap(main, R.id.rl_mine);
        assertEquals("Sleep Band", rowText(main, R.id.device_name));
        assertEquals(main.getString(R.string.bound), rowText(main, R.id.tv_status));
        assertEquals("Firmware : 41.60.00.00", text(main, R.id.tv_Version));
        assertEquals(main.getString(R.string.batt_state_charging), text(main, R.id.tv_BatteryState));
        assertEquals(R.drawable.battery_14, icon(main));
        // Refresh is off while a band is bound, so a pull cannot start a scan.
        assertFalse(view(main, R.id.refresh).isEnabled());

        // out of range: the row stays bound while the service reconnects, then the band's answers show
        band.dropLink();
        idle(10);
        // The firmware text clears as soon as the link drops, while the status still reads bound.
        assertEquals("", text(main, R.id.tv_Version));
        assertEquals(main.getString(R.string.bound), rowText(main, R.id.tv_status));
        band.batteryPercentage = 95;
        band.batteryStatus = 2;
        // One reconnect delay plus 100 ms is enough for the service's own reconnect (the second
        // connection) and for the page to show the new battery answer: 95 and status 2.
        idle(BluetoothLeService.RECONNECT_DELAY_MS + 100);
        assertEquals(2, band.connections);
        assertEquals(main.getString(R.string.batt_state_charged), text(main, R.id.tv_BatteryState));
        assertEquals(R.drawable.battery_11, icon(main));
        assertEquals(95, SPUtils.get(app(), "batt_percentage", 0));
        assertEquals("Firmware : 41.60.00.00", text(main, R.id.tv_Version));

        rows(main).getChildAt(0).performClick();
        // Two reconnect delays pass, yet connections stays at 2, so the unbind also stopped the
        // service from reconnecting.
        idle(BluetoothLeService.RECONNECT_DELAY_MS * 2);
        assertEquals(true, SPUtils.get(app(), "manual_disconnect", false));
        assertEquals("", SPUtils.get(app(), "target_address", ""));
        assertEquals("", SPUtils.get(app(), "target_name", ""));
        assertFalse(main.getConnectionState());
        assertEquals(2, band.connections);
        assertEquals(main.getString(R.string.unbound), rowText(main, R.id.tv_status));
        assertTrue(view(main, R.id.refresh).isEnabled());

        // ll_back leaves the band page for Settings.
        tap(main, R.id.ll_back);
        assertEquals(SettingFragment.class.getName(), main.getCurrentFragment());
    }

    /**
     * The link drops before Settings opens, so the row reads bound while nothing is connected. A
     * tap then forgets the band without reconnecting, and a band_disconnected notification is
     * posted.
     */
    @Test
    public void savedBandNotConnectedIsForgottenOnTap() {
        FakeBand band = bandSaved();
        MainActivity main = startMain();
        band.dropLink();
        tap(main, R.id.iv_left);
        tap(main, R.id.rl_mine);
        assertEquals(main.getString(R.string.bound), rowText(main, R.id.tv_status));
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears earlier notifications so that index 0 below is the one raised after the tap.
        notifications.cancelAll();

        rows(main).getChildAt(0).performClick();
        idle(BluetoothLeService.RECONNECT_DELAY_MS * 2);
        // Still one connection after two reconnect delays: forgetting stopped any reconnect.
        assertEquals(1, band.connections);
        assertEquals(true, SPUtils.get(app(), "manual_disconnect", false));
        assertEquals("", SPUtils.get(app(), "target_address", ""));
        assertEquals(main.getString(R.string.unbound), rowText(main, R.id.tv_status));
        assertTrue(view(main, R.id.refresh).isEnabled());
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(main.getString(R.string.band_disconnected), shadowOf(shown).getContentText());
    }

    /**
     * With vibration off, find band first offers the vibration setting, and positive opens
     * NotificationSettingsFragment without finding. Once sb_shock is on, the row finds at once and
     * toasts search_success. With the link down, a single tap reconnects and then finds.
     */
    @Test
    public void findBandOffersVibrationSettingThenFindsTheBand() {
        FakeBand band = bandSaved();
        MainActivity main = startMain();
        tap(main, R.id.iv_left);
        tap(main, R.id.rl_search);
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.open_vibrate), ask.getContentView().getText().toString());
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        idle(10);
        assertEquals(NotificationSettingsFragment.class.getName(), main.getCurrentFragment());
        assertEquals(0, band.finds);

        ((CompoundButton) view(main, R.id.sb_shock)).setChecked(true);
        tap(main, R.id.ll_back);
        tap(main, R.id.rl_search);
        assertEquals(1, band.finds);
        assertEquals(main.getString(R.string.search_success), ShadowToast.getTextOfLatestToast());

        // band out of range: the row reconnects first, then finds
        band.dropLink();
        idle(10);
        // No idle follows the tap, yet both counts have moved, so the reconnect comes before this
        // second find.
        tap(main, R.id.rl_search);
        assertEquals(2, band.connections);
        assertEquals(2, band.finds);
    }

    /**
     * With the link down, the features row toasts syncing and stays on Settings. It then opens
     * FeaturesFragment by itself once the service reconnects. After another drop, the alarm row
     * reconnects and opens AlarmFragment within the tap.
     */
    @Test
    public void settingsOpensDeferredRowsOnceTheLinkIsReady() {
        FakeBand band = bandSaved();
        MainActivity main = startMain();
        tap(main, R.id.iv_left);
        band.dropLink();
        idle(10);
        view(main, R.id.rl_features).performClick();
        assertEquals(main.getString(R.string.syncing), ShadowToast.getTextOfLatestToast());
        assertEquals(SettingFragment.class.getName(), main.getCurrentFragment());
        // 200 ms covers the reconnect; the deferred page then opens without a second click.
        idle(200);
        assertEquals(2, band.connections);
        assertEquals(FeaturesFragment.class.getName(), main.getCurrentFragment());

        main.onBackPressed();
        band.dropLink();
        idle(10);
        tap(main, R.id.rl_alarm);
        // The third connection is made for the alarm row before its page opens.
        assertEquals(3, band.connections);
        assertEquals(AlarmFragment.class.getName(), main.getCurrentFragment());
    }
}
