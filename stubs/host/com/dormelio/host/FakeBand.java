/*
 * Stand-in for the wristband device (model MS1001): a BLE peripheral on Robolectric's Bluetooth
 * shadows. It shows up in LE scans, takes the app's GATT connection, answers BluetoothLeService's
 * frames from the state set on it, and keeps what the app wrote to it in plain fields.
 */
package com.dormelio.host;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.dormelio.service.BluetoothLeService.*;
import static org.robolectric.Shadows.shadowOf;

public class FakeBand {
    public static final String NAME = "MS1001";
    /** Gap between two frames the band sends. */
    public static final long FRAME_MS = 10;

    /** A stored state record; the band hands it over (and forgets it) during a sync. */
    public static class Record {
        public final long baseTime;
        public final int mins, state, steps, hr, longsit, takePic;

        public Record(long baseTime, int mins, int state, int steps, int hr, int longsit, int takePic) {
            this.baseTime = baseTime;
            this.mins = mins;
            this.state = state;
            this.steps = steps;
            this.hr = hr;
            this.longsit = longsit;
            this.takePic = takePic;
        }
    }

    public final String address;

    // State the test or the start sets.
    public String firmwareVersion = "41.60.00.00";
    /** The version the band reports after a complete firmware update. */
    public String updateVersion = "41.61.00.00";
    public int batteryPercentage = 80;
    public int batteryStatus = 3;
    public int steps;
    public int activityState = 1;
    public int heartRate = 72;
    public int systolic = 120;
    public int diastolic = 80;
    public final List<Record> records = new ArrayList<>();

    // What the app wrote.
    public long time;
    /** sex, age, height, weight, target_steps, target_sleep, unit (1 = miles), long_sit, long_sit_time,
     *  lift_to_view, time_format, vibrate, measure. */
    public final Map<String, Integer> settings = new LinkedHashMap<>();
    /** {hour, minute, weekday mask}. */
    public final List<int[]> alarms = new ArrayList<>();
    /** "call:number", "offhook", "idle", "sms:text", "app:package:text", "alarm". */
    public final List<String> alerts = new ArrayList<>();
    public int finds;
    public int restores;
    public int connections;
    public byte[] firmware;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothDevice device;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notifyChar;
    private boolean notifying;
    private ByteArrayOutputStream ota;
    private int otaSize;

    public FakeBand(String address) {
        this.address = address;
    }

    /** Turns the phone's Bluetooth on and brings the band in range. */
    public FakeBand start() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(NAME);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
        return this;
    }

    /** One advertisement to every running LE scan. */
    public void advertise() {
        byte[] name = NAME.getBytes(StandardCharsets.US_ASCII);
        byte[] record = new byte[name.length + 2];
        record[0] = (byte) (name.length + 1);
        record[1] = 0x09;
        System.arraycopy(name, 0, record, 2, name.length);
        for (BluetoothAdapter.LeScanCallback scan :
                new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
            scan.onLeScan(device, -60, record);
        }
    }

    public void addSteps(int count) {
        steps += count;
        send(new byte[]{CMD_STEPS, (byte) activityState, (byte) (steps >> 24), (byte) (steps >> 16),
                (byte) (steps >> 8), (byte) steps});
    }

    /** Reports a heart rate and a blood pressure measurement. */
    public void measure() {
        send(new byte[]{CMD_HEART_RATE, (byte) heartRate});
        send(new byte[]{CMD_BLOOD_PRESSURE, (byte) systolic, (byte) diastolic});
    }

    public void pressCameraKey() {
        send(new byte[]{CMD_CAMERA_KEY});
    }

    /** Sends any frame, e.g. one the app cannot parse. */
    public void sendRaw(byte[] frame) {
        send(frame);
    }

    /** The band goes out of range. */
    public void dropLink() {
        if (gatt != null) shadowOf(gatt).notifyDisconnection(address);
    }

    private void accept(BluetoothGatt newGatt) {
        connections++;
        gatt = newGatt;
        BluetoothGattService service = new BluetoothGattService(SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        notifyChar = new BluetoothGattCharacteristic(NOTIFY_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notifyChar.addDescriptor(new BluetoothGattDescriptor(CCC_UUID, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notifyChar);
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notifyChar);
        app = shadow.getGattCallback();
        shadow.setGattCallback(new Link(app));
        handler.post(() -> shadow.notifyConnection(address));
    }

    /** Sits between the GATT shadow and the app's callback to see the link as the band. */
    private class Link extends BluetoothGattCallback {
        private final BluetoothGattCallback appCallback;

        Link(BluetoothGattCallback appCallback) {
            this.appCallback = appCallback;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (g == gatt && newState == BluetoothProfile.STATE_DISCONNECTED) {
                handler.removeCallbacksAndMessages(null);
                notifying = false;
            }
            appCallback.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            appCallback.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (g == gatt) {
                notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            }
            appCallback.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            if (g == gatt) receive(characteristic.getValue());
            appCallback.onCharacteristicWrite(g, characteristic, status);
        }
    }

    private void send(byte[] frame) {
        handler.postDelayed(() -> deliver(frame), FRAME_MS);
    }

    private void deliver(byte[] frame) {
        if (gatt == null || !notifying) return;
        notifyChar.setValue(frame);
        app.onCharacteristicChanged(gatt, notifyChar);
    }

    private void sendNextRecord() {
        if (records.isEmpty()) {
            deliver(new byte[]{CMD_SYNC_END});
            return;
        }
        Record r = records.remove(0);
        long s = r.baseTime / 1000;
        deliver(new byte[]{CMD_RECORD, (byte) (s >> 24), (byte) (s >> 16), (byte) (s >> 8), (byte) s,
                (byte) (r.mins >> 8), (byte) r.mins, (byte) r.state, (byte) (r.steps >> 24), (byte) (r.steps >> 16),
                (byte) (r.steps >> 8), (byte) r.steps, (byte) r.hr, (byte) r.longsit, (byte) r.takePic});
        handler.postDelayed(this::sendNextRecord, FRAME_MS);
    }

    private static int u(byte[] f, int i) {
        return f[i] & 0xFF;
    }

    private static String text(byte[] f, int from, int to) {
        return new String(f, from, to - from, StandardCharsets.UTF_8);
    }

    private void receive(byte[] f) {
        switch (f[0]) {
            case CMD_SET_TIME:
                Calendar clock = Calendar.getInstance();
                clock.clear();
                clock.set(2000 + f[1], f[2] - 1, f[3], f[4], f[5], f[6]);
                time = clock.getTimeInMillis();
                send(new byte[]{CMD_SET_TIME});
                break;
            case CMD_FIRMWARE:
                sendVersion();
                break;
            case CMD_BATTERY:
                send(new byte[]{CMD_BATTERY, (byte) batteryPercentage, (byte) batteryStatus});
                break;
            case CMD_PROFILE:
                settings.put("sex", u(f, 1));
                settings.put("age", u(f, 2));
                settings.put("height", u(f, 3));
                settings.put("weight", u(f, 4));
                settings.put("target_steps", u(f, 5) << 24 | u(f, 6) << 16 | u(f, 7) << 8 | u(f, 8));
                settings.put("target_sleep", u(f, 9));
                settings.put("unit", u(f, 10));
                break;
            case CMD_LONG_SIT:
                settings.put("long_sit", u(f, 1));
                settings.put("long_sit_time", u(f, 2));
                break;
            case CMD_DISPLAY:
                settings.put("lift_to_view", u(f, 1));
                settings.put("time_format", u(f, 2));
                break;
            case CMD_VIBRATE:
                settings.put("vibrate", u(f, 1));
                break;
            case CMD_ALARM:
                if (f[1] == 0 || f[2] == 0) alarms.clear();
                if (f[1] > 0) alarms.add(new int[]{u(f, 3), u(f, 4), u(f, 5)});
                break;
            case CMD_ALARM_RING:
                alerts.add("alarm");
                break;
            case CMD_CALL:
                alerts.add(f[1] == 1 ? "call:" + text(f, 2, f.length) : f[1] == 2 ? "offhook" : "idle");
                break;
            case CMD_SMS:
                alerts.add("sms:" + text(f, 1, f.length));
                break;
            case CMD_APP_NOTICE:
                int end = 2 + u(f, 1);
                alerts.add("app:" + text(f, 2, end) + ":" + text(f, end, f.length));
                break;
            case CMD_FIND:
                finds++;
                send(new byte[]{CMD_FIND});
                break;
            case CMD_MEASURE:
                settings.put("measure", u(f, 1));
                if (f[1] == 1) measure();
                break;
            case CMD_RESTORE:
                restores++;
                records.clear();
                steps = 0;
                settings.clear();
                alarms.clear();
                send(new byte[]{CMD_RESTORE});
                break;
            case CMD_SYNC:
                handler.postDelayed(this::sendNextRecord, FRAME_MS);
                break;
            case CMD_OTA_START:
                ota = new ByteArrayOutputStream();
                otaSize = u(f, 1) << 24 | u(f, 2) << 16 | u(f, 3) << 8 | u(f, 4);
                break;
            case CMD_OTA_DATA:
                ota.write(f, 1, f.length - 1);
                break;
            case CMD_OTA_END:
                if (ota.size() == otaSize) {
                    firmware = ota.toByteArray();
                    firmwareVersion = updateVersion;
                    sendVersion();
                }
                ota = null;
                break;
        }
    }

    private void sendVersion() {
        byte[] version = firmwareVersion.getBytes(StandardCharsets.US_ASCII);
        byte[] frame = new byte[version.length + 1];
        frame[0] = CMD_FIRMWARE;
        System.arraycopy(version, 0, frame, 1, version.length);
        send(frame);
    }
}
