/*
 * Owns the page stack, the link to BluetoothLeService and the band-state display. init registers
 * for five service broadcasts, starts and binds the service, pushes the home page and may ask for
 * permissions. onDestroy releases the dialog, the receiver and the binding in turn. Pages move
 * with pushFragment and popFragment and reach the band through connectToBLE, disconnectFromBLE,
 * stopReconnect and getConnectedDevice. Those do nothing, or return null, until the binding
 * completes. The broadcasts drive the ongoing notification, the syncing dialog and the deferred
 * manual sync.
 */
package com.dormelio.activity;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.FragmentTransaction;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dormelio.R;
import com.dormelio.fragment.HomePageFragment;
import com.dormelio.fragment.NotificationSettingsFragment;
import com.dormelio.fragment.SettingFragment;
import com.dormelio.service.BluetoothLeService;
import com.dormelio.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts every page in one container with a fragment stack of its own (home at the bottom), binds
 * BluetoothLeService and hands the pages' band requests to it, shows the band's connection state
 * in an ongoing notification and the syncing dialog.
 */
public class MainActivity extends BaseActivity {
    /**
     * The channel id is used only on Android O and later, in updateNotification.
     */
    private static final String CHANNEL_ID = "band_state";
    /**
     * A fixed id makes each updateNotification replace the previous notification instead of adding
     * one.
     */
    private static final int NOTIFICATION_ID = 1;
    /**
     * This code matches neither page code checked in onRequestPermissionsResult, so the start-up
     * result is handled only by super.
     */
    private static final int PERMISSION_REQUEST_CODE_START = 1320;

    /**
     * Set when a sync was asked for while the band was not connected; the sync starts once the
     * link is ready.
     */
    public static boolean isManualSync;

    /**
     * The last entry is the visible page and the first is the home page pushed in init. push and
     * pop keep this list in step with the FragmentManager transactions they commit.
     */
    private final List<Fragment> fragmentStack = new ArrayList<>();
    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected. The forwarding
     * methods check it before calling.
     */
    private BluetoothLeService bluetoothLeService;
    private MaterialDialog syncingDialog;

    /**
     * Binding is asynchronous, so the auto-connect waits here until the service object is
     * available.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Robolectric hands a null binder unless the host registered the service.
            if (!(service instanceof BluetoothLeService.LocalBinder)) {
                return;
            }
            bluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            // An empty address means no band was saved. A manual disconnect keeps the app from
            // reconnecting on its own at start-up.
            String address = (String) SPUtils.get(mContext, "target_address", "");
            boolean manualDisconnect = (boolean) SPUtils.get(mContext, "manual_disconnect", false);
            if (!address.equals("") && !manualDisconnect) {
                bluetoothLeService.connect(address);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bluetoothLeService = null;
        }
    };

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.dormelio.ACTION_GATT_CONNECTED")) {
                updateNotification(BluetoothProfile.STATE_CONNECTED);
            } else if (action.equals("com.dormelio.ACTION_GATT_DISCONNECTED")) {
                // A lost link also closes any open syncing dialog.
                updateNotification(BluetoothProfile.STATE_DISCONNECTED);
                dismissSyncingDialog();
            } else if (action.equals("com.dormelio.ACTION_SET_TIME_SUCCESSFUL")) {
                if (isManualSync) {
                    // The flag is cleared before the broadcast, so a later successful time set
                    // does not start a second sync.
                    isManualSync = false;
                    sendBroadcast(new Intent("com.dormelio.ACTION_START_MANUAL_SYNC"));
                }
            } else if (action.equals("com.dormelio.ACTION_SHOW_SYNCING_DIALOG")) {
                // Any earlier dialog is closed first, so the field never loses its reference to
                // one still on screen.
                dismissSyncingDialog();
                syncingDialog = new MaterialDialog.Builder(MainActivity.this)
                        .content(R.string.syncing)
                        .progress(true, 0)
                        .show();
            } else if (action.equals("com.dormelio.ACTION_SYNC_END")) {
                dismissSyncingDialog();
            }
        }
    };

    public static void startMainActivity(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    @Override
    protected int getResourceId() {
        return R.layout.activity_main;
    }

    @Override
    protected void init() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dormelio.ACTION_GATT_CONNECTED");
        filter.addAction("com.dormelio.ACTION_GATT_DISCONNECTED");
        filter.addAction("com.dormelio.ACTION_SET_TIME_SUCCESSFUL");
        filter.addAction("com.dormelio.ACTION_SHOW_SYNCING_DIALOG");
        filter.addAction("com.dormelio.ACTION_SYNC_END");
        // The receiver is registered before the service is started and bound, so broadcasts sent
        // after the first connect reach it.
        registerReceiver(receiver, filter);

        Intent service = new Intent(this, BluetoothLeService.class);
        // The service is started as well as bound, so unbindService in onDestroy does not stop it.
        startService(service);
        bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);

        // current is null because the stack is still empty and nothing needs hiding.
        pushFragment(null, HomePageFragment.newInstance());

        // The band scan and run tracking need location, the camera and the logs write to storage;
        // a refusal leaves those as they are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            // Coarse location is requested along with the two permissions checked above.
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE_START);
        }
    }

    /**
     * Hides the page on top and shows next above it.
     */
    public void pushFragment(Fragment current, Fragment next) {
        pushFragment(R.id.main_container, current, next);
    }

    /**
     * containerId lets a page fill a container other than main_container. The page still joins the
     * same stack, so popFragment removes it.
     */
    public void pushFragment(int containerId, Fragment current, Fragment next) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // current may be a page inside the top one (a pager's page), so the top itself is hidden.
        if (!fragmentStack.isEmpty()) {
            ft.hide(fragmentStack.get(fragmentStack.size() - 1));
        }
        // The tag is the page's class name, so two pages of the same class share a tag.
        ft.add(containerId, next, next.getClass().getName());
        // commitAllowingStateLoss avoids the exception a plain commit throws after
        // onSaveInstanceState. The transaction runs later, but the list below is updated at once.
        ft.commitAllowingStateLoss();
        fragmentStack.add(next);
    }

    /**
     * Removes the page on top and shows the one below; the home page is never popped.
     */
    public void popFragment() {
        // A single entry is the home page, so nothing is removed.
        if (fragmentStack.size() < 2) {
            return;
        }
        Fragment top = fragmentStack.remove(fragmentStack.size() - 1);
        getSupportFragmentManager().beginTransaction()
                .remove(top)
                .show(fragmentStack.get(fragmentStack.size() - 1))
                .commitAllowingStateLoss();
    }

    /**
     * Class name of the page on top.
     */
    public String getCurrentFragment() {
        // Only valid once init has pushed the home page. An empty stack throws.
        return fragmentStack.get(fragmentStack.size() - 1).getClass().getName();
    }

    @Override
    public void onBackPressed() {
        // With only the home page left, back falls through to the default behaviour.
        if (fragmentStack.size() > 1) {
            popFragment();
        } else {
            super.onBackPressed();
        }
    }

    public boolean getConnectionState() {
        // This reads a static field of the service, so it answers even before the binding
        // completes.
        return BluetoothLeService.sConnectionState == BluetoothProfile.STATE_CONNECTED;
    }

    public void connectToBLE(String address) {
        // Calls made before the service is bound are dropped without notice.
        if (bluetoothLeService != null) {
            bluetoothLeService.connect(address);
        }
    }

    public void disconnectFromBLE() {
        if (bluetoothLeService != null) {
            bluetoothLeService.disconnect();
        }
    }

    public void stopReconnect() {
        if (bluetoothLeService != null) {
            bluetoothLeService.stopReconnect();
        }
    }

    public BluetoothDevice getConnectedDevice() {
        return bluetoothLeService == null ? null : bluetoothLeService.getConnectedDevice();
    }

    /**
     * Shows the band's connection state (BluetoothProfile.STATE_*) in one ongoing notification.
     */
    public void updateNotification(int state) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created on every call. Creating a channel whose id already exists
            // does not add a second one.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        // Any state other than STATE_CONNECTED, such as STATE_CONNECTING, shows the disconnected
        // text.
        String text = getString(state == BluetoothProfile.STATE_CONNECTED
                ? R.string.band_connected : R.string.band_disconnected);
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ring)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(text)
                .setOngoing(true)
                .build());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The pages ask through this activity, so their answers are handed on here.
        if (requestCode == SettingFragment.PERMISSION_REQUEST_CODE_CAMERA && SettingFragment.instance != null) {
            SettingFragment.instance.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (requestCode == NotificationSettingsFragment.PERMISSION_REQUEST_CODE_PHONE_STATE
                && NotificationSettingsFragment.instance != null) {
            NotificationSettingsFragment.instance.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void dismissSyncingDialog() {
        // The field is cleared so a second call does nothing.
        if (syncingDialog != null) {
            syncingDialog.dismiss();
            syncingDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity goes away, and the receiver and binding are
        // released before super.onDestroy.
        dismissSyncingDialog();
        unregisterReceiver(receiver);
        unbindService(serviceConnection);
        super.onDestroy();
    }
}
