/*
 * Runs the BLE service against a FakeBand peer under Robolectric. setUp starts a band at one
 * address, creates the service, connects it and idles the main looper so the connection, time set
 * and band reads finish before any test body runs. Each test then drives the band or broadcasts
 * the manual-sync action, idles again, and checks three things: the StateModel rows stored by
 * LitePal, the broadcasts captured through TestApp.sent, and the static connection state.
 */
package com.dormelio.service;

import android.app.Application;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;

import com.dormelio.host.FakeBand;
import com.dormelio.model.StateModel;
import com.dormelio.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;

import static com.dormelio.TestApp.idle;
import static com.dormelio.TestApp.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BluetoothLeServiceTest {
    /**
     * One address serves as the fake band's own address, as the key the stored rows are queried
     * by, and as the value expected in data_address.
     */
    private static final String ADDRESS = "C0:11:22:33:44:55";
    private static final String SYNC = "com.dormelio.ACTION_START_MANUAL_SYNC";
    private static final String SYNC_END = "com.dormelio.ACTION_SYNC_END";
    private static final String DISCONNECTED = "com.dormelio.ACTION_GATT_DISCONNECTED";

    private Application app;
    private FakeBand band;
    private BluetoothLeService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        band = new FakeBand(ADDRESS).start();
        service = Robolectric.buildService(BluetoothLeService.class).create().get();
        service.connect(ADDRESS);
        // Fifty milliseconds of idling lets the connect handshake settle, so that the tests can
        // expect exactly one connected broadcast and one time-set broadcast.
        idle(50);
    }

    /**
     * Returns today at hour:00:00.000 in the default time zone, so todayAt(8) is this morning's
     * 08:00 in epoch milliseconds.
     */
    private static long todayAt(int hour) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, hour);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    private List<StateModel> rows() {
        // Oldest recvTime first, so index 1 is the later of two records.
        return DataSupport.where("address=?", ADDRESS).order("recvTime ASC").find(StateModel.class);
    }

    @Test
    public void connectsReadsBandAndSyncs() {
        assertEquals(1, sent("com.dormelio.ACTION_GATT_CONNECTED").size());
        assertEquals(1, sent("com.dormelio.ACTION_SET_TIME_SUCCESSFUL").size());
        assertEquals("41.60.00.00", SPUtils.get(app, "firmware_version", ""));
        assertEquals(80, SPUtils.get(app, "batt_percentage", 0));
        assertEquals(ADDRESS, SPUtils.get(app, "data_address", ""));

        band.records.add(new FakeBand.Record(todayAt(8), 0, 1, 300, 70, 0, 0));
        // This record's offset of 30 is stored as minutes: its recvTime becomes 08:00 plus 30 ×
        // 60000 ms, and the sync-end broadcast carries its 1500 steps, not the 1800 sum of both
        // records.
        band.records.add(new FakeBand.Record(todayAt(8), 30, 2, 1500, 95, 0, 1));
        app.sendBroadcast(new Intent(SYNC));
        idle(100);

        List<StateModel> rows = rows();
        assertEquals(2, rows.size());
        assertEquals(todayAt(8) + 30 * 60000L, rows.get(1).getRecvTime());
        assertEquals(1500, rows.get(1).getSteps());
        assertEquals(1, rows.get(1).getIsSync());
        assertEquals(1500, sent(SYNC_END).get(0).getIntExtra("steps", 0));
    }

    @Test
    public void ignoresUnparseableFrames() {
        // An unknown command byte and a CMD_RECORD frame too short to parse must store nothing and
        // keep the link up, while the camera key press still reaches the app.
        band.sendRaw(new byte[]{0x7F, 1, 2});
        band.sendRaw(new byte[]{BluetoothLeService.CMD_RECORD, 1, 2});
        band.pressCameraKey();
        idle(50);

        assertEquals(0, rows().size());
        assertEquals(1, sent("com.dormelio.ACTION_TAKE_PHOTO").size());
        assertEquals(BluetoothProfile.STATE_CONNECTED, BluetoothLeService.sConnectionState);
    }

    @Test
    public void linkLostMidSyncEndsSyncAndNextSyncGetsTheRest() {
        // Five records at 07:00, one minute apart, with steps 0, 100, 200, 300 and 400.
        for (int i = 0; i < 5; i++) band.records.add(new FakeBand.Record(todayAt(7), i, 1, 100 * i, 0, 0, 0));
        app.sendBroadcast(new Intent(SYNC));
        // Idling for only 25 ms stops the transfer part way. idle(0) then delivers the disconnect
        // callbacks.
        idle(25);
        band.dropLink();
        idle(0);

        assertEquals(1, sent(DISCONNECTED).size());
        assertEquals(1, sent(SYNC_END).size());
        int firstPart = rows().size();
        // A count between 1 and 4 proves that the link dropped mid-transfer and that the rows
        // already received were kept.
        assertTrue(firstPart > 0 && firstPart < 5);

        // Waiting past RECONNECT_DELAY_MS lets the service reconnect on its own, which the band
        // counts as a second connection.
        idle(BluetoothLeService.RECONNECT_DELAY_MS + 50);
        assertEquals(2, band.connections);
        app.sendBroadcast(new Intent(SYNC));
        idle(100);
        // Five rows in total shows that the second sync fetched only the rest, with no duplicates
        // of the rows stored earlier.
        assertEquals(5, rows().size());
        assertEquals(2, sent(SYNC_END).size());
    }

    @Test
    public void noReconnectAfterManualDisconnect() {
        service.disconnect();
        // Twice the reconnect delay leaves ample room for an automatic reconnect, so a count still
        // at 1 shows that a manual disconnect suppresses it.
        idle(BluetoothLeService.RECONNECT_DELAY_MS * 2);

        assertEquals(1, sent(DISCONNECTED).size());
        assertEquals(1, band.connections);
        assertEquals(BluetoothProfile.STATE_DISCONNECTED, BluetoothLeService.sConnectionState);
    }
}
