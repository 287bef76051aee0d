/*
 * Holds one GATT link to a wristband, turns app broadcasts into command frames and turns the
 * band's notifications into stored records and broadcasts. connect() opens the link, and every
 * GATT callback is posted to the main thread. onStateChange starts service discovery, and
 * onServices enables notifications and queues the first requests. Outgoing frames go through
 * enqueue and writeNext, one write in flight at a time, each advanced by the previous write's
 * callback. Incoming frames pass a length check in onFrame and are dispatched by command byte.
 * endLink tears everything down and schedules a reconnect unless mStopped or the manual_disconnect
 * preference says not to. The static connection state and last-step fields are shared with other
 * code.
 */
package com.dormelio.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.util.Log;

import com.dormelio.model.AlarmModel;
import com.dormelio.model.BloodPressureModel;
import com.dormelio.model.HeartRateModel;
import com.dormelio.model.StateModel;
import com.dormelio.receiver.AlarmClockReceiver;
import com.dormelio.utils.SPUtils;

import org.litepal.crud.DataSupport;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * The app's side of the wristband link: one GATT service with a write and a notify
 * characteristic. A frame is a command byte and its payload; the band answers a request with a
 * frame that starts with the same command byte. Multi-byte numbers are big-endian.
 * GATT callbacks are handed to the main thread, so all link state is touched on one thread.
 */
public class BluetoothLeService extends Service {
    private static final String TAG = "BluetoothLeService";

    public static final UUID SERVICE_UUID = UUID.fromString("0000fee0-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_UUID = UUID.fromString("0000fee1-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_UUID = UUID.fromString("0000fee2-0000-1000-8000-00805f9b34fb");
    /**
     * The standard Client Characteristic Configuration descriptor; writing
     * ENABLE_NOTIFICATION_VALUE to it makes the band send notify frames.
     */
    public static final UUID CCC_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    // App -> band (answer, if any, in brackets).
    public static final byte CMD_SET_TIME = 0x01;       // year-2000, month, day, hour, minute, second [0x01]
    public static final byte CMD_FIRMWARE = 0x02;       // [0x02, version in ASCII]
    public static final byte CMD_BATTERY = 0x03;        // [0x03, percentage, status 1 charging / 2 charged / 3 not charging]
    public static final byte CMD_PROFILE = 0x04;        // sex, age, height cm, weight kg, target steps (4), target sleep h, unit 0 km / 1 miles
    public static final byte CMD_LONG_SIT = 0x05;       // on, minutes
    public static final byte CMD_DISPLAY = 0x06;        // lift to view, time format
    public static final byte CMD_VIBRATE = 0x07;        // on
    public static final byte CMD_ALARM = 0x08;          // count, index, hour, minute, weekday mask (bit 0 = Sunday); count 0 clears
    public static final byte CMD_ALARM_RING = 0x09;     // no payload
    public static final byte CMD_CALL = 0x0A;           // 1 ringing + number, 2 off hook, 0 idle
    public static final byte CMD_SMS = 0x0B;            // text
    public static final byte CMD_APP_NOTICE = 0x0C;     // package length, package, text
    public static final byte CMD_FIND = 0x0D;           // [0x0D]
    public static final byte CMD_MEASURE = 0x0E;        // on; the band then reports CMD_HEART_RATE and CMD_BLOOD_PRESSURE
    public static final byte CMD_RESTORE = 0x0F;        // [0x0F]
    public static final byte CMD_SYNC = 0x10;           // [CMD_RECORD ...] then [CMD_SYNC_END]
    public static final byte CMD_RECORD = 0x11;         // base time s (4), mins (2), state, steps (4), hr, longsit, takePic
    public static final byte CMD_SYNC_END = 0x12;
    public static final byte CMD_OTA_START = 0x30;      // image size (4)
    public static final byte CMD_OTA_DATA = 0x31;       // up to OTA_CHUNK bytes of the image
    public static final byte CMD_OTA_END = 0x32;        // [CMD_FIRMWARE frame with the new version]
    // Band -> app, unasked.
    public static final byte CMD_STEPS = 0x20;          // state, today's steps (4)
    public static final byte CMD_HEART_RATE = 0x21;     // bpm
    public static final byte CMD_BLOOD_PRESSURE = 0x22; // systolic, diastolic
    public static final byte CMD_CAMERA_KEY = 0x23;     // no payload

    /**
     * With the command byte, each OTA_DATA frame is at most 20 bytes, which fits one write under
     * the default ATT MTU of 23.
     */
    public static final int OTA_CHUNK = 19;
    public static final long RECONNECT_DELAY_MS = 3000;

    /**
     * Public and static, so other code reads it directly. It goes CONNECTING in connect(),
     * CONNECTED only after the band service is found, and DISCONNECTED in endLink.
     */
    public static int sConnectionState = BluetoothProfile.STATE_DISCONNECTED;
    /**
     * These two fields are always set together by noteSteps, so the time says which day the step
     * total belongs to.
     */
    private static long sLastSteps;
    private static long sLastStepsTime;

    private final IBinder mBinder = new LocalBinder();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Frames waiting for the write characteristic. mWriting is true while one GATT write is
     * outstanding and its callback has not yet arrived.
     */
    private final LinkedList<byte[]> mQueue = new LinkedList<>();
    private BluetoothGatt mGatt;
    private BluetoothGattCharacteristic mWriteChar;
    private String mAddress;
    private boolean mWriting;
    /**
     * True from startSync until CMD_SYNC_END arrives or the link ends, and guards against sending
     * a second CMD_SYNC.
     */
    private boolean mSyncing;
    /**
     * When true, endLink does not schedule a reconnect. connect() resets it once an address is
     * accepted.
     */
    private boolean mStopped;

    /**
     * Reads mAddress when it runs, so it retries whichever address was connected last.
     */
    private final Runnable mReconnect = () -> connect(mAddress);

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    /** The last step total the band reported today, 0 if none yet. */
    public static long getTodayLastSteps() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        // Example: a report made at 23:50 falls before today's midnight once the day changes, so 0
        // is returned until the band reports again.
        return sLastStepsTime >= today.getTimeInMillis() ? sLastSteps : 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sConnectionState = BluetoothProfile.STATE_DISCONNECTED;
        IntentFilter filter = new IntentFilter();
        // Each name gets the "com.dormelio.ACTION_" prefix, so these must match the case labels in
        // mReceiver exactly.
        for (String action : new String[]{"REQUEST_RECONNECT", "START_MANUAL_SYNC", "FIND_WRISTBAND",
                "SET_PROFILE", "TARGET_STEPS_CHANGED", "SET_LONGSIT", "SET_DISPLAY", "SET_VIBRATE",
                "SET_SMART_ALARM", "INCOMING_RINGING", "INCOMING_OFFHOOK", "INCOMING_IDLE", "RECV_SMS",
                "RECV_NOTIFICATION", "SET_BLOOD_OXYGEN_TEST", "RESTORE_FACTORY", "OTA_CONFIRMED"}) {
            filter.addAction("com.dormelio.ACTION_" + action);
        }
        filter.addAction(AlarmClockReceiver.ALARM_ON);
        registerReceiver(mReceiver, filter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mReceiver);
        // Set before endLink so the teardown does not post a reconnect; the handler is then
        // emptied of any pending reconnect or callback.
        mStopped = true;
        mHandler.removeCallbacksAndMessages(null);
        if (mGatt != null) endLink();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public boolean connect(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Returns false and leaves the current link untouched when Bluetooth is off or no address
        // is given.
        if (adapter == null || !adapter.isEnabled() || address == null || address.isEmpty()) return false;
        mHandler.removeCallbacks(mReconnect);
        if (mGatt != null) {
            // The same address keeps the existing link, whether it is still connecting or already
            // connected.
            if (address.equals(mAddress)) return true;
            // Marks the old link as stopped so its teardown does not schedule a reconnect to the
            // old address.
            mStopped = true;
            endLink();
        }
        mStopped = false;
        mAddress = address;
        sConnectionState = BluetoothProfile.STATE_CONNECTING;
        // autoConnect is false, so this is a direct attempt; the result arrives through mCallback.
        mGatt = adapter.getRemoteDevice(address).connectGatt(this, false, mCallback);
        return true;
    }

    /** The user's disconnect: close the link and do not reconnect. */
    public void disconnect() {
        mStopped = true;
        mHandler.removeCallbacks(mReconnect);
        if (mGatt != null) endLink();
    }

    /** Stops reconnecting, including an attempt that has not connected yet. */
    public void stopReconnect() {
        mStopped = true;
        mHandler.removeCallbacks(mReconnect);
        // A link that is already CONNECTED is kept; only pending or in-progress attempts are
        // dropped.
        if (mGatt != null && sConnectionState != BluetoothProfile.STATE_CONNECTED) endLink();
    }

    public BluetoothDevice getConnectedDevice() {
        return mGatt != null && sConnectionState == BluetoothProfile.STATE_CONNECTED ? mGatt.getDevice() : null;
    }

    /**
     * These callbacks arrive off the main thread. Each is posted to mHandler, and the gatt ==
     * mGatt checks drop callbacks from a link that endLink has already closed.
     */
    private final BluetoothGattCallback mCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            mHandler.post(() -> onStateChange(gatt, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            mHandler.post(() -> onServices(gatt));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            mHandler.post(() -> { if (gatt == mGatt) writeNext(); });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            mHandler.post(() -> { if (gatt == mGatt) writeNext(); });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Copied here, so the posted frame keeps these bytes even if the characteristic's
            // value is replaced before the main thread runs.
            final byte[] frame = characteristic.getValue().clone();
            mHandler.post(() -> { if (gatt == mGatt) onFrame(frame); });
        }
    };

    private void onStateChange(BluetoothGatt gatt, int newState) {
        if (gatt != mGatt) return;
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            // The state stays CONNECTING until onServices confirms the band service.
            gatt.discoverServices();
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            // A drop during connecting or after connecting both go through endLink, which may
            // schedule a retry.
            endLink();
        }
    }

    private void onServices(BluetoothGatt gatt) {
        if (gatt != mGatt) return;
        BluetoothGattService service = gatt.getService(SERVICE_UUID);
        if (service == null) {
            Log.w(TAG, mAddress + " has no band service");
            // A device without the band service is not retried.
            mStopped = true;
            endLink();
            return;
        }
        mWriteChar = service.getCharacteristic(WRITE_UUID);
        BluetoothGattCharacteristic notify = service.getCharacteristic(NOTIFY_UUID);
        gatt.setCharacteristicNotification(notify, true);
        BluetoothGattDescriptor ccc = notify.getDescriptor(CCC_UUID);
        ccc.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        // The descriptor write is the first operation; its callback starts the frame queue.
        mWriting = true;
        gatt.writeDescriptor(ccc);
        // The address is saved only after the band service is confirmed on this device.
        sConnectionState = BluetoothProfile.STATE_CONNECTED;
        SPUtils.put(this, "data_address", mAddress);
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence +1; the year is sent as an offset from 2000 to fit
        // one byte.
        enqueue(frame(CMD_SET_TIME, now.get(Calendar.YEAR) - 2000, now.get(Calendar.MONTH) + 1,
                now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE),
                now.get(Calendar.SECOND)));
        enqueue(frame(CMD_FIRMWARE));
        enqueue(frame(CMD_BATTERY));
        sendBroadcast(new Intent("com.dormelio.ACTION_GATT_CONNECTED"));
    }

    /** Closes the link, ends a running sync, and reconnects unless stopped or disconnected by hand. */
    private void endLink() {
        // Callers guarantee mGatt is non-null. Both values are captured before the fields are
        // cleared, and mGatt is nulled first so late callbacks from this gatt are ignored.
        BluetoothGatt gatt = mGatt;
        boolean wasSyncing = mSyncing;
        mGatt = null;
        mWriteChar = null;
        // Frames queued for this link are discarded, not carried over to the next connection.
        mQueue.clear();
        mWriting = false;
        mSyncing = false;
        sConnectionState = BluetoothProfile.STATE_DISCONNECTED;
        gatt.disconnect();
        gatt.close();
        // A sync cut off by the link ending still reports its end, so a waiting screen is
        // released.
        if (wasSyncing) sendSyncEnd();
        sendBroadcast(new Intent("com.dormelio.ACTION_GATT_DISCONNECTED"));
        if (!mStopped && !(Boolean) SPUtils.get(this, "manual_disconnect", false)) {
            mHandler.postDelayed(mReconnect, RECONNECT_DELAY_MS);
        }
    }

    // One write outstanding at a time; the next goes out on the write callback.
    private void enqueue(byte[] frame) {
        // Frames sent with no write characteristic, before onServices or after endLink, are logged
        // and lost.
        if (mWriteChar == null) {
            Log.w(TAG, "no link, frame 0x" + Integer.toHexString(frame[0]) + " dropped");
            return;
        }
        mQueue.add(frame);
        // When a write is in flight, the frame waits; the write callback's writeNext sends it.
        if (!mWriting) writeNext();
    }

    private void writeNext() {
        // Each poll removes a frame. A write the stack rejects is logged and skipped, and the loop
        // tries the next one; the loop stops when one write is accepted or the queue is empty.
        mWriting = false;
        while (!mWriting && !mQueue.isEmpty()) {
            mWriteChar.setValue(mQueue.poll());
            mWriting = mGatt.writeCharacteristic(mWriteChar);
            if (!mWriting) Log.w(TAG, "write failed");
        }
    }

    /**
     * Each int keeps only its low 8 bits; for example, frame(CMD_VIBRATE, 300) yields {0x07,
     * 0x2C}.
     */
    private static byte[] frame(byte cmd, int... payload) {
        byte[] frame = new byte[payload.length + 1];
        frame[0] = cmd;
        for (int i = 0; i < payload.length; i++) frame[i + 1] = (byte) payload[i];
        return frame;
    }

    /**
     * Appends the text's UTF-8 bytes after the header; null text adds nothing.
     */
    private static byte[] withText(byte[] head, String text) {
        if (text == null) text = "";
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        byte[] frame = Arrays.copyOf(head, head.length + bytes.length);
        System.arraycopy(bytes, 0, frame, head.length, bytes.length);
        return frame;
    }

    /**
     * Reads big-endian unsigned bytes; for example, bytes 0x01 0x2C with length 2 give 300. With
     * length 4, a set top bit comes out as a negative int.
     */
    private static int num(byte[] frame, int offset, int length) {
        int value = 0;
        for (int i = offset; i < offset + length; i++) value = (value << 8) | (frame[i] & 0xFF);
        return value;
    }

    /**
     * Shortest accepted frame for each command. CMD_RECORD needs 1+4+2+1+4+1+1+1 = 15 bytes, and
     * any command not listed maps to MAX_VALUE, so onFrame ignores it.
     */
    private static int minLength(byte cmd) {
        switch (cmd) {
            case CMD_SET_TIME: case CMD_FIND: case CMD_RESTORE: case CMD_SYNC_END: case CMD_CAMERA_KEY:
                return 1;
            case CMD_FIRMWARE: case CMD_HEART_RATE:
                return 2;
            case CMD_BATTERY: case CMD_BLOOD_PRESSURE:
                return 3;
            case CMD_STEPS:
                return 6;
            case CMD_RECORD:
                return 15;
            default:
                return Integer.MAX_VALUE;
        }
    }

    private void onFrame(byte[] f) {
        // The empty check comes first, so f[0] is only read on a non-empty frame.
        if (f.length == 0 || f.length < minLength(f[0])) {
            Log.w(TAG, "frame ignored: " + Arrays.toString(f));
            return;
        }
        switch (f[0]) {
            case CMD_SET_TIME:
                sendBroadcast(new Intent("com.dormelio.ACTION_SET_TIME_SUCCESSFUL"));
                break;
            case CMD_FIRMWARE:
                // Every byte after the command byte is the version text.
                String version = new String(f, 1, f.length - 1, StandardCharsets.US_ASCII);
                SPUtils.put(this, "firmware_version", version);
                SPUtils.put(this, "dev_info_addr", mAddress);
                sendBroadcast(new Intent("com.dormelio.ACTION_READ_FIRMWARE_VERSION").putExtra("firmware_version", version));
                break;
            case CMD_BATTERY:
                SPUtils.put(this, "batt_percentage", num(f, 1, 1));
                SPUtils.put(this, "batt_status", num(f, 2, 1));
                sendBroadcast(new Intent("com.dormelio.ACTION_READ_BATTERY")
                        .putExtra("batt_percentage", num(f, 1, 1)).putExtra("batt_status", num(f, 2, 1)));
                break;
            case CMD_FIND:
                sendBroadcast(new Intent("com.dormelio.ACTION_FIND_WRISTBAND_SUCCESSFUL"));
                break;
            case CMD_RESTORE:
                // Only records of the current band's address are removed.
                DataSupport.deleteAll(StateModel.class, "address = ?", mAddress);
                DataSupport.deleteAll(HeartRateModel.class, "address = ?", mAddress);
                DataSupport.deleteAll(BloodPressureModel.class, "address = ?", mAddress);
                sLastSteps = 0;
                sendBroadcast(new Intent("com.dormelio.ACTION_CLEAR_DATA"));
                break;
            case CMD_RECORD:
                // The masking keeps a 4-byte seconds value unsigned before converting it to
                // milliseconds. For example, base 1000 s and mins 5 give a receive time of
                // 1,000,000 + 300,000 = 1,300,000 ms.
                long base = (num(f, 1, 4) & 0xFFFFFFFFL) * 1000L;
                int mins = num(f, 5, 2);
                StateModel record = new StateModel(1, 0, 0, 0, mins, num(f, 7, 1), num(f, 8, 4),
                        num(f, 12, 1), num(f, 13, 1), num(f, 14, 1));
                record.setBaseTime(base);
                record.setRecvTime(base + mins * 60000L);
                record.setAddress(mAddress);
                record.save();
                // Older history replayed during a sync does not overwrite a newer step total.
                if (record.getSteps() > 0 && record.getRecvTime() >= sLastStepsTime) {
                    noteSteps(record.getSteps(), record.getRecvTime());
                }
                break;
            case CMD_SYNC_END:
                mSyncing = false;
                sendSyncEnd();
                break;
            case CMD_STEPS:
                long now = System.currentTimeMillis();
                // Live step reports are stamped with the phone's current time.
                StateModel current = new StateModel(1, 1, 0, 0, 0, num(f, 1, 1), num(f, 2, 4), 0, 0, 0);
                current.setBaseTime(now);
                current.setRecvTime(now);
                current.setAddress(mAddress);
                current.save();
                noteSteps(current.getSteps(), now);
                sendActionChanged();
                break;
            case CMD_HEART_RATE:
                Parcel empty = Parcel.obtain();
                HeartRateModel heartRate = new HeartRateModel(empty);
                empty.recycle();
                heartRate.setHeartRate(num(f, 1, 1));
                // The receive time is the phone's clock when the frame arrived, not a time from
                // the band.
                heartRate.setReceive_time(nowText());
                heartRate.setAddress(mAddress);
                heartRate.save();
                sendActionChanged();
                break;
            case CMD_BLOOD_PRESSURE:
                BloodPressureModel pressure = new BloodPressureModel();
                pressure.setSystolic(num(f, 1, 1));
                pressure.setDiastolic(num(f, 2, 1));
                pressure.setReceive_time(nowText());
                pressure.setAddress(mAddress);
                pressure.save();
                sendActionChanged();
                break;
            case CMD_CAMERA_KEY:
                sendBroadcast(new Intent("com.dormelio.ACTION_TAKE_PHOTO"));
                break;
        }
    }

    private static void noteSteps(int steps, long time) {
        sLastSteps = steps;
        sLastStepsTime = time;
    }

    private static String nowText() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private void sendActionChanged() {
        // The steps extra is 0 when the last report is not from today.
        sendBroadcast(new Intent("com.dormelio.ACTION_ACTION_CHANGED").putExtra("steps", (int) getTodayLastSteps()));
    }

    private void sendSyncEnd() {
        sendBroadcast(new Intent("com.dormelio.ACTION_SYNC_END").putExtra("steps", (int) getTodayLastSteps()));
    }

    private void startSync() {
        // With no link, the end is reported at once, so a requester waiting for it is not left
        // hanging; a request during a running sync is ignored.
        if (mWriteChar == null) {
            sendSyncEnd();
        } else if (!mSyncing) {
            mSyncing = true;
            enqueue(frame(CMD_SYNC));
        }
    }

    private int spInt(String key, int defaultValue) {
        return (Integer) SPUtils.get(this, key, defaultValue);
    }

    private void sendProfile() {
        // Defaults apply when a preference is unset. The step target is split big-endian, so 8000
        // goes out as 0x00 0x00 0x1F 0x40; the unit byte is 1 only for "miles".
        int steps = spInt("target_steps", 8000);
        enqueue(frame(CMD_PROFILE, spInt("user_sex", 0), spInt("user_age", 20), spInt("user_height", 168),
                spInt("user_weight", 55), steps >> 24, steps >> 16, steps >> 8, steps, spInt("target_sleep", 8),
                "miles".equals(SPUtils.get(this, "unit", "kilometers")) ? 1 : 0));
    }

    private void sendAlarms() {
        List<AlarmModel> alarms = DataSupport.where("status = ?", "open").find(AlarmModel.class);
        // With no open alarms, a count of 0 tells the band to clear its alarms.
        if (alarms.isEmpty()) enqueue(frame(CMD_ALARM, 0));
        for (int i = 0; i < alarms.size(); i++) {
            AlarmModel alarm = alarms.get(i);
            int days = 0;
            String repeat = alarm.getRepeat_time();
            if (repeat != null && !repeat.isEmpty()) {
                // Each day number sets one bit; for example, "1;3" gives (1<<1)|(1<<3) = 10.
                for (String day : repeat.split(";")) days |= 1 << Integer.parseInt(day);
            }
            // Every frame carries the total count and its own index, so the band can tell when the
            // list is complete.
            enqueue(frame(CMD_ALARM, alarms.size(), i, Integer.parseInt(alarm.getHour()),
                    Integer.parseInt(alarm.getMinutes()), days));
        }
    }

    /** Sends the downloaded firmware image (SP ota_file_path) in chunks. */
    private void sendFirmware() {
        // With no link, the image is not even read.
        if (mWriteChar == null) return;
        String path = (String) SPUtils.get(this, "ota_file_path", "");
        byte[] image;
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            // The whole image is read into memory; a read error is logged and nothing is queued.
            image = new byte[(int) file.length()];
            file.readFully(image);
        } catch (IOException e) {
            Log.e(TAG, "cannot read firmware " + path, e);
            return;
        }
        int size = image.length;
        enqueue(frame(CMD_OTA_START, size >> 24, size >> 16, size >> 8, size));
        // All chunks are queued up front and leave one write at a time. For example, a 40-byte
        // image gives data frames of 19, 19 and 2 bytes, and then OTA_END.
        for (int offset = 0; offset < size; offset += OTA_CHUNK) {
            byte[] chunk = new byte[Math.min(OTA_CHUNK, size - offset) + 1];
            chunk[0] = CMD_OTA_DATA;
            System.arraycopy(image, offset, chunk, 1, chunk.length - 1);
            enqueue(chunk);
        }
        enqueue(frame(CMD_OTA_END));
    }

    private void reconnectTarget() {
        String target = (String) SPUtils.get(this, "target_address", "");
        // Nothing happens if no target is stored or the user disconnected by hand.
        if (!target.isEmpty() && !(Boolean) SPUtils.get(this, "manual_disconnect", false)) connect(target);
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The cases must match the action names registered in onCreate.
            switch (intent.getAction()) {
                case "com.dormelio.ACTION_REQUEST_RECONNECT":
                    reconnectTarget();
                    break;
                case "com.dormelio.ACTION_START_MANUAL_SYNC":
                    startSync();
                    break;
                case "com.dormelio.ACTION_FIND_WRISTBAND":
                    enqueue(frame(CMD_FIND));
                    break;
                case "com.dormelio.ACTION_SET_PROFILE":
                case "com.dormelio.ACTION_TARGET_STEPS_CHANGED":
                    sendProfile();
                    break;
                case "com.dormelio.ACTION_SET_LONGSIT":
                    // The on/off flag comes from the intent; the minutes come from the preference,
                    // defaulting to 60.
                    enqueue(frame(CMD_LONG_SIT, intent.getBooleanExtra("long_sit", false) ? 1 : 0, spInt("long_sit_time", 60)));
                    break;
                case "com.dormelio.ACTION_SET_DISPLAY":
                    enqueue(frame(CMD_DISPLAY, spInt("display_lift_to_view", 0), spInt("display_time_format", 0)));
                    break;
                case "com.dormelio.ACTION_SET_VIBRATE":
                    enqueue(frame(CMD_VIBRATE, intent.getBooleanExtra("message_shock", false) ? 1 : 0));
                    break;
                case "com.dormelio.ACTION_SET_SMART_ALARM":
                    sendAlarms();
                    break;
                case AlarmClockReceiver.ALARM_ON:
                    enqueue(frame(CMD_ALARM_RING));
                    break;
                case "com.dormelio.ACTION_INCOMING_RINGING":
                    // The number follows as UTF-8; a missing number sends just {0x0A, 0x01}.
                    enqueue(withText(frame(CMD_CALL, 1), intent.getStringExtra("incoming_number")));
                    break;
                case "com.dormelio.ACTION_INCOMING_OFFHOOK":
                    enqueue(frame(CMD_CALL, 2));
                    break;
                case "com.dormelio.ACTION_INCOMING_IDLE":
                    enqueue(frame(CMD_CALL, 0));
                    break;
                case "com.dormelio.ACTION_RECV_SMS":
                    // Without has_content, only the command byte is sent.
                    enqueue(withText(frame(CMD_SMS), intent.getBooleanExtra("has_content", false)
                            ? intent.getStringExtra("push_content") : ""));
                    break;
                case "com.dormelio.ACTION_RECV_NOTIFICATION":
                    String app = intent.getStringExtra("app");
                    // The layout is the command byte, a byte from app.length() (cut to its low 8
                    // bits by frame), the app text, and then the notice text.
                    enqueue(withText(withText(frame(CMD_APP_NOTICE, app.length()), app), intent.getStringExtra("text")));
                    break;
                case "com.dormelio.ACTION_SET_BLOOD_OXYGEN_TEST":
                    // Turns band-side measurement on or off; results come back as heart-rate and
                    // blood-pressure frames.
                    enqueue(frame(CMD_MEASURE, intent.getBooleanExtra("blood_pressure_test", false) ? 1 : 0));
                    break;
                case "com.dormelio.ACTION_RESTORE_FACTORY":
                    enqueue(frame(CMD_RESTORE));
                    break;
                case "com.dormelio.ACTION_OTA_CONFIRMED":
                    // Reads the image path from preferences and queues the whole transfer.
                    sendFirmware();
                    break;
            }
        }
    };
}
