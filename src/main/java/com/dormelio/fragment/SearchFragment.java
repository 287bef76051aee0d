/*
 * Shows a Bluetooth LE device list holding one of three things: the device MainActivity is linked
 * to, a saved target device, or the results of a 12-second scan for devices whose names contain
 * "MS". Pull-to-refresh and the enable-Bluetooth prompt start scans, onLeScan adds hits to
 * DeviceAdapter, and the delayed stopScanR ends the scan. Tapping a row either asks MainActivity
 * to connect or drops the saved target. The activity's broadcasts, caught by receiver, then update
 * the list, the firmware text and the battery icon. The shared-preference keys "target_name" and
 * "target_address" hold the chosen device, and pull-to-refresh is disabled while a linked device
 * or a full saved target is shown.
 */
package com.dormelio.fragment;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dormelio.R;
import com.dormelio.activity.MainActivity;
import com.dormelio.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BluetoothAdapter.LeScanCallback {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    @BindView(R.id.tv_left)
    TextView tvLeft;
    @BindView(R.id.iv_left)
    ImageView ivLeft;
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_center)
    ImageView ivCenter;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.iv_righ)
    ImageView ivRigh;
    @BindView(R.id.rl_background)
    RelativeLayout rlBackground;
    @BindView(R.id.tv_Version)
    TextView tvVersion;
    @BindView(R.id.tv_BatteryState)
    TextView tvBatteryState;
    @BindView(R.id.iv_battery)
    ImageView ivBattery;

    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Request code that onActivityResult matches to handle the user's answer to the
     * enable-Bluetooth prompt.
     */
    private static final int REQUEST_ENABLE_BT = 10010;
    /**
     * Scan length in milliseconds, 12 * 1000 = 12000; each scan start posts stopScanR this far
     * ahead.
     */
    private static final long SCAN_PERIOD = 12 * 1000;

    private DeviceAdapter mDeviceAdapter;
    @BindView(R.id.refresh)
    SwipeRefreshLayout refresh;

    /**
     * Set after a connect request from a row tap and cleared by either GATT broadcast; while true,
     * a tap on an unlinked row only stops the scan.
     */
    private boolean isConnecting = false;

    /**
     * When true, received actions, scan hits and filter setup are logged under TAG.
     */
    public static final boolean DEBUG = true;
    public static final String TAG = "SearchFragment";

    /**
     * Listens for the activity's GATT and device-info broadcasts. It is registered in init() and
     * unregistered in onDestroyView(), so it lives as long as the view. The disconnect branch
     * touches views directly and assumes it runs on the main thread.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (DEBUG) Log.i(TAG, "action = " + action);
            // On connect the list is rebuilt on the UI thread to hold only the linked device, so
            // later code can treat row 0 as that device.
            if (action.equals("com.dormelio.ACTION_GATT_CONNECTED")) {
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mainActivity.getConnectionState()) {
                            BluetoothDevice device = mainActivity.getConnectedDevice();
                            if (device != null) {
                                String deviceName = device.getName();
                                if (deviceName == null) {
                                    // The device object gave no name, so the saved target name is
                                    // shown instead.
                                    deviceName = (String) SPUtils.get(getContext(), "target_name", "");
                                }
                                mDeviceAdapter.clear();
                                mDeviceAdapter.addDevice(deviceName, device.getAddress(), true);
                                mDeviceAdapter.notifyDataSetChanged();
                                isConnecting = false;
                                // A linked device blocks new scans through pull-to-refresh.
                                refresh.setEnabled(false);
                            }
                        }
                    }
                });
            } else if (action.equals("com.dormelio.ACTION_GATT_DISCONNECTED")) {
                // Resource 0 clears the battery image; the version and battery texts are emptied
                // along with it.
                ivBattery.setImageResource(0);
                tvVersion.setText("");
                tvBatteryState.setText("");
                // Marks only row 0 as not connected, which matches the single-row list built on
                // connect.
                mDeviceAdapter.setToDisconnect();
                mDeviceAdapter.notifyDataSetChanged();
                isConnecting = false;
                // With no saved target address the user may scan again; a saved target keeps
                // pull-to-refresh disabled.
                if ((((String) SPUtils.get(SearchFragment.this.getContext(), "target_address", "")).equals(""))) {
                    refresh.setEnabled(true);
                } else {
                    refresh.setEnabled(false);

                }
            } else if (action.equals("com.dormelio.ACTION_READ_FIRMWARE_VERSION")) {
                showFirmwareVersion(intent.getStringExtra("firmware_version"));
            } else if (action.equals("com.dormelio.ACTION_READ_BATTERY")) {
                // Missing extras fall back to 90 percent and status 3, which shows the
                // not-charging text.
                showBatteryIcon(intent.getIntExtra("batt_percentage", 90), intent.getIntExtra("batt_status", 3));
            }
        }
    };
    /**
     * Handler bound to the looper of the thread that creates the fragment; it runs stopScanR once
     * SCAN_PERIOD has passed after a scan start.
     */
    public Handler stopScanH = new Handler();
    public Runnable stopScanR = new Runnable() {
        @Override
        public void run() {
            // Ends the scan and hides the refresh spinner.
            mBluetoothAdapter.stopLeScan(SearchFragment.this);
            refresh.setRefreshing(false);
        }
    };

    public SearchFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Fills the @BindView fields from the view returned by the base class.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the pending stop task, any running scan and the receiver with the view they
        // touch; init() starts them again when the view is made anew.
        stopScanH.removeCallbacks(stopScanR);
        if (mBluetoothAdapter != null) mBluetoothAdapter.stopLeScan(this);
        getContext().unregisterReceiver(receiver);
        unbinder.unbind();
    }

    @Override
    protected void init() {
        tvTitle.setText(getString(R.string.my_device));
        tvLeft.setText(getString(R.string.back));
        tvLeft.setTextColor(getResources().getColor(R.color.white));
        ivLeft.setImageResource(R.drawable.arrow_left_white);
        // initBluetooth must run before initView, which reads mBluetoothAdapter; without BLE the
        // adapter stays null and initView does not reach its scan branch.
        if (chkHasBLE()) {
            initBluetooth();
            // If Bluetooth is off, the enable prompt opens and its answer arrives in
            // onActivityResult.
            chkBluetoothEnable();
        }
        // The location check only warns; setup continues either way.
        if (!chkGPS()){
            Toast.makeText(getContext(), getString(R.string.request_enable_gps), Toast.LENGTH_SHORT).show();
        }
        initView();
        // Registered last, after mDeviceAdapter exists, because every branch of the receiver that
        // changes the list uses the adapter.
        getContext().registerReceiver(receiver, setIntentFilter());
    }

    private boolean chkHasBLE() {
        // Asks the package manager for the BLE system feature; a toast explains a false result.
        boolean hasBLE = mainActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
        if (!hasBLE) {
            Toast.makeText(getContext(), getString(R.string.device_not_support_ble), Toast.LENGTH_SHORT).show();
            return false;
        }else{
            return true;
        }
    }

    @OnClick(R.id.ll_back)
    public void onClick() {
        // Back button in the title bar; popFragment is inherited from the base class.
        popFragment();
    }

    private void initView() {
        mDeviceAdapter = new DeviceAdapter();
        mDeviceAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void OnItemClickListener(View view, int pos) {
                // The keys "DeviceName", "DeviceAddress" and "IsConnected" are written by
                // addDevice; the boolean cast expects the Boolean stored there.
                String deviceName = (String) mDeviceAdapter.getDevice(pos).get("DeviceName");
                String deviceAddress = (String) mDeviceAdapter.getDevice(pos).get("DeviceAddress");
                boolean isConnected = (boolean) mDeviceAdapter.getDevice(pos).get("IsConnected");
                // A linked row is unbound: "manual_disconnect" is set and the saved target
                // removed. After a 100 ms pause on this thread the activity drops the link, and
                // the disconnect broadcast then updates the list.
                if (isConnected) {
                    SPUtils.put(getContext(), "manual_disconnect", true);
                    SPUtils.remove(getContext(), "target_name");
                    SPUtils.remove(getContext(), "target_address");
                    SystemClock.sleep(100);
                    mainActivity.disconnectFromBLE();
                } else {
                    // Any tap on an unlinked row first stops the scan and its spinner.
                    mBluetoothAdapter.stopLeScan(SearchFragment.this);
                    refresh.setRefreshing(false);
                    // While a connect request is pending, the tap goes no further.
                    if (isConnecting == false) {

                        // With no saved target, the tapped device becomes the target, the syncing
                        // dialog is requested by broadcast and a connection starts.
                        if (((String) SPUtils.get(SearchFragment.this.getContext(), "target_address", "")).equals("")) {

                            getContext().sendBroadcast(new Intent("com.dormelio.ACTION_SHOW_SYNCING_DIALOG"));
                            SPUtils.put(getContext(), "manual_disconnect", false);
                            SPUtils.put(getContext(), "target_name", deviceName);
                            SPUtils.put(getContext(), "target_address", deviceAddress);
                            // The syncing dialog closes on the sync that starts once the link is ready.
                            MainActivity.isManualSync = true;
                            mainActivity.connectToBLE(deviceAddress);
                            // Blocks further taps until a GATT broadcast arrives; the pending stop
                            // task is dropped because the scan was already stopped above.
                            isConnecting = true;
                            refresh.setRefreshing(false);
                            stopScanH.removeCallbacks(stopScanR);
                        } else {
                            // A saved target that is not linked is dropped. Reconnect attempts
                            // stop, the notification shows disconnected, the row turns not
                            // connected and pull-to-refresh is allowed again.
                            mainActivity.stopReconnect();
                            mainActivity.updateNotification(BluetoothProfile.STATE_DISCONNECTED);
                            SPUtils.put(getContext(), "manual_disconnect", true);
                            SPUtils.remove(getContext(), "target_name");
                            SPUtils.remove(getContext(), "target_address");
                            mDeviceAdapter.setConnectionState(pos, false);
                            mDeviceAdapter.notifyDataSetChanged();
                            refresh.setEnabled(true);
                        }
                    }
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mDeviceAdapter);
        refresh.setOnRefreshListener(this);
        // Initial contents: a linked device is listed as connected; otherwise a saved target is
        // listed as not connected, or, with no target, a scan starts.
        if (mainActivity.getConnectionState()) {
            BluetoothDevice device = mainActivity.getConnectedDevice();
            if (device != null) {
                String deviceName = device.getName();
                String deviceAddress = device.getAddress();
                if (deviceName == null) {
                    // The device gave no name, so the row uses the saved target name.
                    mDeviceAdapter.addDevice((String) SPUtils.get(getContext(), "target_name", ""), deviceAddress, true);
                    // Cached firmware and battery values are shown only when they were stored for
                    // this same address under "dev_info_addr"; the battery defaults are 0 percent
                    // and status 3.
                    if (deviceAddress.equals(SPUtils.get(getContext(), "dev_info_addr", ""))){
                        String firmwareVersion = String.valueOf((String)SPUtils.get(getContext(),"firmware_version",""));
                        int batteryPercentage =(int)SPUtils.get(getContext(),"batt_percentage",0);
                        int batteryStatus =(int) SPUtils.get(getContext(),"batt_status",3);
                        showFirmwareVersion(firmwareVersion);
                        showBatteryIcon(batteryPercentage,batteryStatus);
                    }
                } else if (!deviceName.equals("") && !deviceName.isEmpty()) {
                    mDeviceAdapter.addDevice(deviceName, deviceAddress, true);
                    if (deviceAddress.equals(SPUtils.get(getContext(), "dev_info_addr", ""))){
                        String firmwareVersion = String.valueOf((String)SPUtils.get(getContext(),"firmware_version",""));
                        int batteryPercentage =(int)SPUtils.get(getContext(),"batt_percentage",0);
                        int batteryStatus =(int) SPUtils.get(getContext(),"batt_status",3);
                        showFirmwareVersion(firmwareVersion);
                        showBatteryIcon(batteryPercentage,batteryStatus);
                    }
                }
                // Pull-to-refresh is disabled whenever a device is linked, whether or not a row
                // was added.
                refresh.setEnabled(false);
            }
        } else {
            // With Bluetooth off or absent, the list stays empty until a later enable prompt or
            // refresh.
            if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
                String deviceName = (String) SPUtils.get(getContext(), "target_name", "");
                String deviceAddress = (String) SPUtils.get(getContext(), "target_address", "");
                // If either saved key is empty a scan runs; removing the old stop task first
                // leaves only one pending stop, so this scan gets the full 12 seconds.
                if (deviceName.equals("") || deviceAddress.equals("")) {
                    mBluetoothAdapter.startLeScan(this);
                    refresh.setRefreshing(true);
                    stopScanH.removeCallbacks(stopScanR);
                    stopScanH.postDelayed(stopScanR, SCAN_PERIOD);
                } else {
                    // With both keys set, the saved device is listed as not connected and
                    // pull-to-refresh is turned off.
                    mDeviceAdapter.addDevice(deviceName, deviceAddress, false);
                    refresh.setEnabled(false);
                }
            }
        }
    }

    private void showFirmwareVersion(final String fwVer) {
        // Runs on the UI thread, so it may be called from any thread; the text is the localized
        // label, " : " and the version.
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvVersion.setText(SearchFragment.this.getString(R.string.firmware_version) + " : " + fwVer);
            }
        });
    }

    /**
     * Status codes: 1 = charging, 2 = charged, 3 = not charging; any other code leaves the text
     * unchanged. Icons step every 20%, for example 45 gives battery_14 and 90 or more gives
     * battery_11. The percentage is saved under "batt_percentage".
     */
    private void showBatteryIcon(final int percentage, final int currentState) {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (currentState) {
                    case 1://charging
                        tvBatteryState.setText(getString(R.string.batt_state_charging));
                        break;
                    case 2://charged
                        tvBatteryState.setText(getString(R.string.batt_state_charged));
                        break;
                    case 3://not charging
                        tvBatteryState.setText(getString(R.string.batt_state_not_charging));
                        break;
                }
                // For example, 5 gives battery_16, 10 gives battery_15 and 70 gives battery_12; a
                // negative value also takes the first branch.
                if (percentage < 10) {
                    ivBattery.setImageResource(R.drawable.battery_16);
                } else if (percentage >= 10 && percentage < 30) {
                    ivBattery.setImageResource(R.drawable.battery_15);
                } else if (percentage >= 30 && percentage < 50) {
                    ivBattery.setImageResource(R.drawable.battery_14);
                } else if (percentage >= 50 && percentage < 70) {
                    ivBattery.setImageResource(R.drawable.battery_13);
                } else if (percentage >= 70 && percentage < 90) {
                    ivBattery.setImageResource(R.drawable.battery_12);
                } else if (percentage >= 90) {
                    ivBattery.setImageResource(R.drawable.battery_11);
                }
                // Stored after drawing, so initView can show the same level on a later visit.
                SPUtils.put(SearchFragment.this.getContext(), "batt_percentage", percentage);

            }
        });
    }


    private void chkBluetoothEnable() {

        // Prompts only when an adapter exists and is off; the result comes back under
        // REQUEST_ENABLE_BT.
        if (mBluetoothAdapter != null) if (!mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }
    }

    private void initBluetooth() {
        BluetoothManager bluetoothManager = (BluetoothManager) mainActivity.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
    }

    private boolean chkGPS() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // run at Android Versions less than M.
            return true;
        } else {
            // run at Version M or greater.
            LocationManager locationManager = (LocationManager) mainActivity.getSystemService(Context.LOCATION_SERVICE);
            // Either the GPS or the network provider being on is enough to pass.
            boolean gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            return (gps_enabled || network_enabled);
        }
    }

    /**
     * Each action added here must match a branch in receiver.onReceive to have any effect.
     */
    private static IntentFilter setIntentFilter() {
        if (DEBUG) Log.i(TAG, "setIntentFilter()");
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dormelio.ACTION_READ_FIRMWARE_VERSION");
        intentFilter.addAction("com.dormelio.ACTION_READ_BATTERY");
        intentFilter.addAction("com.dormelio.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.dormelio.ACTION_GATT_DISCONNECTED");
        return intentFilter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only REQUEST_ENABLE_BT is handled; other codes pass through after the super call.
        switch (requestCode) {
            case REQUEST_ENABLE_BT:
                if (resultCode == Activity.RESULT_OK) {
                    // Posted through the RecyclerView so the list and scan changes run on the main
                    // thread in the view's queue.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            mDeviceAdapter.clear();
                            mDeviceAdapter.notifyDataSetChanged();
                            // Once Bluetooth is on, the list is emptied and a 12-second scan
                            // starts, even when a target is saved.
                            mBluetoothAdapter.startLeScan(SearchFragment.this);
                            refresh.setRefreshing(true);
                            stopScanH.removeCallbacks(stopScanR);
                            stopScanH.postDelayed(stopScanR, SCAN_PERIOD);
                        }
                    });

                } else {
                    // When the user refuses, the list is emptied and any scan and spinner stop.
                    Toast.makeText(getContext(), getString(R.string.ble_turn_on_fail), Toast.LENGTH_SHORT).show();
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            mDeviceAdapter.clear();
                            mDeviceAdapter.notifyDataSetChanged();
                            refresh.setRefreshing(false);
                            mBluetoothAdapter.stopLeScan(SearchFragment.this);
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Pulls do nothing while the activity reports a link or when there is no adapter.
        if (!mainActivity.getConnectionState() && mBluetoothAdapter != null) {
            if (mBluetoothAdapter.isEnabled()) {
                mDeviceAdapter.clear();
                mDeviceAdapter.notifyDataSetChanged();
                String deviceName = (String) SPUtils.get(getContext(), "target_name", "");
                String deviceAddress = (String) SPUtils.get(getContext(), "target_address", "");
                // As in initView, a full saved target is listed instead of scanning, and further
                // pulls are disabled.
                if (!deviceName.equals("") && !deviceAddress.equals("")) {
                    mDeviceAdapter.addDevice(deviceName, deviceAddress, false);
                    refresh.setEnabled(false);
                } else {
                    mBluetoothAdapter.startLeScan(this);
                    refresh.setRefreshing(true);
                    stopScanH.removeCallbacks(stopScanR);
                    stopScanH.postDelayed(stopScanR, SCAN_PERIOD);
                }
            } else {
                // Bluetooth is off: the enable prompt opens, and onActivityResult starts the scan
                // on approval.
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            }
        }
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (DEBUG) Log.i(TAG, "onLeScan() from search - address = " + device.getAddress() + ", rssi = " + rssi);
        // Only named devices whose names contain "MS" are listed, for example "MS1001"; results
        // without a name are skipped.
        if (device.getName() != null && device.getName().contains("MS")) {
            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The list is changed on the UI thread that lays it out.
                    mDeviceAdapter.addDevice(device.getName(), device.getAddress(), false);
                    mDeviceAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    @Override
    protected int getResourceId() {
        // Layout id handed to the base class for this screen.
        return R.layout.fragment_search;
    }

    /**
     * Adapter over a list of maps, one per row, each with the keys "DeviceName", "DeviceAddress"
     * and "IsConnected". Rows are added, cleared in bulk or have their flag changed, and callers
     * must call notifyDataSetChanged themselves.
     */
    private class DeviceAdapter extends RecyclerView.Adapter<ViewHolder> {
        private ArrayList<HashMap<String, Object>> deviceList;
        private OnItemClickListener listener;

        public DeviceAdapter() {
            super();
            deviceList = new ArrayList<>();
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates item_device without attaching it; the RecyclerView attaches the row itself.
            return new ViewHolder(LayoutInflater.from(SearchFragment.this.getContext()).inflate(R.layout.item_device, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            String deviceName = (String) deviceList.get(position).get("DeviceName");
            String deviceAddress = (String) deviceList.get(position).get("DeviceAddress");
            boolean isConnected = (boolean) deviceList.get(position).get("IsConnected");
            // A null name falls back to the saved target name before the name mapping below.
            if (deviceName == null){
                deviceName = (String) SPUtils.get(getContext(), "target_name", "");
            }

            // Known model names map to fixed display names. Any other name drops its first two
            // characters, so "MSX5" shows "X5", and a name shorter than two characters shows the
            // saved target name.
            if (deviceName.equalsIgnoreCase("MS1001")) {
                holder.deviceName.setText(getString(R.string.device_name));
            }else if(deviceName.equalsIgnoreCase("MS1020")){
                holder.deviceName.setText(getString(R.string.device_name_2));
            }else if(deviceName.equalsIgnoreCase("MS1021")||deviceName.equalsIgnoreCase("F0")){
                holder.deviceName.setText("F0");
            }else if(deviceName.equalsIgnoreCase("MS1022")){
                holder.deviceName.setText("CB608");
            }else {
                String devName = (String)SPUtils.get(getContext(), "target_name", "");
                if (deviceName == null){
                    holder.deviceName.setText(devName);
                    }else {
                    if (deviceName.length()<2||deviceName.isEmpty()){
                        holder.deviceName.setText(devName);
                    }else {
                    holder.deviceName.setText(deviceName.substring(2, deviceName.length()));
                }
            }
        }
            holder.deviceAddress.setText(deviceAddress);
            // Status reads bound when the row is linked or its address equals the saved target
            // address. A saved but unlinked target shows bound in gray, and other rows show
            // unbound in gray.
            if (isConnected) {
                holder.tv_status.setText(getString(R.string.bound));
                holder.tv_status.setTextColor(isConnected ? Color.BLACK : Color.GRAY);
            } else {
                if (((String) SPUtils.get(SearchFragment.this.getContext(), "target_address", "")).equals(deviceAddress)) {
                    holder.tv_status.setText(getString(R.string.bound));
                    holder.tv_status.setTextColor(isConnected ? Color.BLACK : Color.GRAY);
                } else {
                    holder.tv_status.setText(getString(R.string.unbound));
                    holder.tv_status.setTextColor(Color.GRAY);
                }
            }
            // The listener receives the position captured at bind time; a new click listener is
            // set on each bind, so a rebind updates it.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.OnItemClickListener(v, position);
                    }
                }
            });

        }

        /**
         * 新增藍芽
         */
        public void addDevice(String deviceName, String deviceAddress, boolean isConnected) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("DeviceName", deviceName);
            map.put("DeviceAddress", deviceAddress);
            map.put("IsConnected", isConnected);
            // HashMap equality compares all three entries. The same name and address added twice
            // with false leave one row, but once with false and once with true leave two.
            if (!deviceList.contains(map)) {
                deviceList.add(map);
            }
        }
        public void setConnectionState(int position, boolean isConnected) {
            // Sets the row at position to not connected; a position out of range throws from
            // ArrayList.get.
            if (deviceList.get(position) != null) deviceList.get(position).put("IsConnected", false);
        }
        public void setToDisconnect() {
            // Changes only row 0, and an empty list is left as is.
            if (deviceList.size() > 0) deviceList.get(0).put("IsConnected", false);
        }
        public HashMap<String, Object> getDevice(int position) {
            return deviceList.get(position);
        }
        /**
         * Returns the list itself, so changes made through it alter the rows.
         */
        public ArrayList<HashMap<String, Object>> getAllDevice() {
            return deviceList;
        }
        public void clear() {
            deviceList.clear();
        }

        @Override
        public int getItemCount() {
            return deviceList.size();
        }
    }

    /**
     * Its fields are filled by the generated SearchFragment$ViewHolder_ViewBinding when
     * ButterKnife.bind runs in the constructor.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.device_name)
        TextView deviceName;
        @BindView(R.id.device_address)
        TextView deviceAddress;
        @BindView(R.id.tv_status)
        TextView tv_status;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Row tap callback with the tapped view and the adapter position.
     */
    interface OnItemClickListener {
        void OnItemClickListener(View v, int position);
    }
}
