/*
 * Drives the settings screen. Each row click pushes another fragment, asks for camera permission,
 * or talks to the wristband side through broadcasts, and a receiver registered while the view
 * exists reacts to the replies. When a row needs the band but no connection is up, the row id is
 * saved in pageSchedule and a reconnect is started; the time-set broadcast then replays that
 * navigation through chkPageSchedule(). Firmware checks go through Aliyun, whose static otaGetting
 * flag stops a new fetch until one of the three result dialogs is dismissed or the fragment is
 * destroyed. Click timing lives in static fields, so every instance shares it.
 */
package com.dormelio.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dormelio.R;
import com.dormelio.service.BluetoothLeService;
import com.dormelio.update.Aliyun;
import com.dormelio.utils.SPUtils;

public class SettingFragment extends BaseFragment {
    /**
     * Set by newInstance() to the most recently created instance; nothing in this class clears it.
     */
    public static SettingFragment instance;
    public static final boolean DEBUG = true;
    public static final String TAG = SettingFragment.class.getSimpleName();
    public static final int PERMISSION_REQUEST_CODE_CAMERA = 1321;
    /**
     * Time of the last find-success broadcast. It is static, so it throttles the success toast
     * across instances.
     */
    private static long TOAST_FIND_SUCCESS_TIME = 0;
    /**
     * Time of the last accepted row click, used by onClick() to drop repeats; shared by all
     * instances.
     */
    private static long CLICK_PAGE_TIME = 0;
    @BindView(R.id.iv_left)
    ImageView ivLeft;
    @BindView(R.id.tv_left)
    TextView tvLeft;
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_righ)
    ImageView ivRigh;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.rl_background)
    RelativeLayout rlBackground;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.rl_userinfo)
    RelativeLayout rlUserinfo;
    @BindView(R.id.rl_features)
    RelativeLayout rlFeatures;
    @BindView(R.id.rl_alarm)
    RelativeLayout rlAlarm;
    @BindView(R.id.rl_search)
    RelativeLayout rlSearch;
    @BindView(R.id.rl_notify)
    RelativeLayout rlNotify;
    @BindView(R.id.rl_third_party)
    RelativeLayout rlThirdParty;
    @BindView(R.id.rl_restore_factory)
    RelativeLayout rlRestoreFactory;
    @BindView(R.id.rl_upgrade)
    RelativeLayout rlUpgrade;
    @BindView(R.id.rl_photo)
    RelativeLayout rlPhoto;
    @BindView(R.id.tv_ota_state)
    TextView tvOtaState;
    @BindView(R.id.iv_ota_arrow)
    ImageView ivOtaArrow;
    @BindView(R.id.rl_version)
    RelativeLayout rlVersion;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    Unbinder unbinder;
    @BindView(R.id.rl_mine)
    RelativeLayout rlMine;
    /**
     * Left true only by onRequestPermissionsResult() after it pushes the photo page, because
     * onClick() resets it at its end. While true, the next click within 1000 ms of the last
     * accepted one is swallowed and the flag is cleared.
     */
    public static boolean isClickPhoto;
    /**
     * Id of the row waiting for a reconnection, or 0 when none is waiting; chkPageSchedule() reads
     * it and resets it.
     */
    private int pageSchedule = 0;
    private Aliyun aliyun;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(TAG, "action = " + action);
            if(action.equals("com.dormelio.ACTION_FIND_WRISTBAND_SUCCESSFUL")){
                // The toast shows only if more than 1000 ms passed since the previous success
                // broadcast, and the timestamp is updated on every broadcast, shown or not.
                // Broadcasts at 0, 800 and 1600 ms give one toast, because each gap is only 800
                // ms.
                if(System.currentTimeMillis() - TOAST_FIND_SUCCESS_TIME > 1000){
                    mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getContext(), getString(R.string.search_success), Toast.LENGTH_LONG).show();
                        }
                    });
                }
                TOAST_FIND_SUCCESS_TIME = System.currentTimeMillis();
            }
            else if(action.equals("com.dormelio.ACTION_CHK_DISPLAY")) {
                chkDisplay();
            }
            else if(action.equals("com.dormelio.ACTION_CHK_RESTORE")){
                // restore checks are not handled here
            }
            else if(action.equals("com.dormelio.ACTION_CHK_UPGRADE")){
                chkUpgrade();
            }
            else if(action.equals("com.dormelio.ACTION_SET_TIME_SUCCESSFUL")){
                chkPageSchedule();
            }
            else if(action.equals("com.dormelio.ACTION_OTA_SEARCHED")){
                // When chkOta() is true a download is attempted, subject to the battery check;
                // otherwise the already-latest dialog is shown.
                if(aliyun.chkOta()){
                    int battery = (int) SPUtils.get(mContext, "batt_status", 3);
                    int battPercentage = (int) SPUtils.get(mContext, "batt_percentage", 0);
                    // Low means under 50 percent with batt_status anything but 1. The defaults are
                    // 3 and 0, so with nothing stored this counts as low. For example, 40 percent
                    // with status 3 is low, while 40 percent with status 1 is not.
                    boolean isLowBatt = battPercentage < 50 && battery != 1;
                    if(isLowBatt) {
                        showLowBattDialog();
                    }
                    else {
                        aliyun.downloadOtaFile();
                    }
                }
                else {
                    showLatestDialog();
                }
            }
            else if(action.equals("com.dormelio.ACTION_OTA_REQUEST")){
                showOTAUpdateDialog();
            }
        }
    };

    @Override
    protected int getResourceId() {
        return R.layout.fragment_setting;
    }

    @Override
    protected void init() {
        // Registered here and unregistered in onDestroyView(), so the handlers that touch views
        // run only while the view exists.
        getContext().registerReceiver(receiver, setIntentFilter());
        tvTitle.setText(getString(R.string.settings));
        ivLeft.setImageResource(R.drawable.arrow_left_white);
        tvLeft.setText(getString(R.string.back));
        tvLeft.setTextColor(getResources().getColor(R.color.white));
        chkDisplay();
        chkUpgrade();

        // Shows the app's own versionName; if the package lookup fails, the field is blanked
        // instead.
        try {
            PackageManager packageManager = getContext().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getContext().getPackageName(), 0);
            String version = packageInfo.versionName;
            tvVersion.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            tvVersion.setText("");
        }
        // The OTA-searched branch of the receiver and the upgrade row both use aliyun, so they
        // rely on this assignment having run.
        aliyun = new Aliyun(mContext);
        aliyun.initOSSClient();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binds the @BindView fields and the @OnClick handler to the inflated view; the returned
        // Unbinder is released in onDestroyView().
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @OnClick({R.id.iv_left, R.id.rl_userinfo, R.id.rl_features,
            R.id.rl_alarm, R.id.rl_search,
            R.id.rl_notify, R.id.rl_third_party, R.id.rl_photo, R.id.rl_restore_factory, R.id.rl_version,R.id.rl_upgrade,R.id.rl_mine,R.id.rl_about_me})
    public synchronized void onClick(View view) {
        // Drops a click 1 to 299 ms after the last accepted one; a difference of 0 passes. For
        // example, with the last click at 1000, a click at 1200 gives 200 and is ignored, while
        // one at 1300 gives 300 and is accepted.
        if (System.currentTimeMillis() - CLICK_PAGE_TIME > 0 && System.currentTimeMillis() - CLICK_PAGE_TIME < 300){
            return;
        }
        if (isClickPhoto && System.currentTimeMillis() - CLICK_PAGE_TIME < 1000){
            isClickPhoto = false;
            return;
        }
        // Only accepted clicks reach this point, so swallowed clicks do not restart the window.
        CLICK_PAGE_TIME = System.currentTimeMillis();
        switch (view.getId()) {
            case R.id.iv_left:
                popFragment();
                break;
            case R.id.rl_about_me:
                pushFragment(AboutMeFragment.newInstance());
                Toast.makeText(getContext(), "\u5173\u4e8e\u6211\u4eec", Toast.LENGTH_SHORT).show();
                break;
            case R.id.rl_userinfo:
                pushFragment(UserInfoFragment.newInstance());
                break;
            case R.id.rl_features:
                // A manual disconnect blocks this row outright. If the band is disconnected and an
                // address is saved, the row id is remembered and a reconnect is started instead of
                // opening the page. With no saved address, the page opens anyway.
                if((Boolean)SPUtils.get(getContext(), "manual_disconnect", false)){
                    Toast.makeText(getContext(), getString(R.string.bind_device_first), Toast.LENGTH_LONG).show();
                }
                else {
                    if (!mainActivity.getConnectionState()) {
                        String address = (String) SPUtils.get(getContext(), "target_address", "");
                        if (!address.equalsIgnoreCase("")) {
                            Toast.makeText(getContext(), getString(R.string.syncing), Toast.LENGTH_LONG).show();
                            pageSchedule = R.id.rl_features;
                            mainActivity.connectToBLE(address);
                            break;
                        }
                    }
                    pushFragment(FeaturesFragment.newInstance());
                }
                break;
            case R.id.rl_alarm:
                // Same gating as the features row, ending in the alarm page.
                if((Boolean)SPUtils.get(getContext(), "manual_disconnect", false)){
                    Toast.makeText(getContext(), getString(R.string.bind_device_first), Toast.LENGTH_LONG).show();
                }
                else {
                    if (!mainActivity.getConnectionState()) {
                        String address = (String) SPUtils.get(getContext(), "target_address", "");
                        if (!address.equalsIgnoreCase("")) {
                            Toast.makeText(getContext(), getString(R.string.syncing), Toast.LENGTH_LONG).show();
                            pageSchedule = R.id.rl_alarm;
                            mainActivity.connectToBLE(address);
                            break;
                        }
                    }
                    pushFragment(AlarmFragment.newInstance());
                }
                break;
            case R.id.rl_search:
                // Searching needs a live connection and vibration enabled; with vibration off the
                // user is offered its setting. Without a connection it reconnects to the saved
                // address, or falls through to the "bind first" toast when no address is saved or
                // the user disconnected manually.
                if(!(Boolean)SPUtils.get(getContext(), "manual_disconnect", false)){
                    if (mainActivity.getConnectionState()) {
                        if (checkVibrateEnable()) {
                            getContext().sendBroadcast(new Intent("com.dormelio.ACTION_FIND_WRISTBAND"));
                        }
                        // This break runs whether or not vibration is enabled, so a connected band
                        // never reaches the bind-first toast.
                        break;
                    }
                    String address = (String) SPUtils.get(getContext(), "target_address", "");
                    if (!address.equalsIgnoreCase("")) {
                        Toast.makeText(getContext(), getString(R.string.syncing), Toast.LENGTH_LONG).show();
                        pageSchedule = R.id.rl_search;
                        mainActivity.connectToBLE(address);
                        break;
                    }
                }
                Toast.makeText(getContext(),getString(R.string.bind_device_first),Toast.LENGTH_LONG).show();
                break;
            case R.id.rl_notify:
                pushFragment(NotificationSettingsFragment.newInstance());
                break;
            case R.id.rl_photo:
                // Below Android M (API 23) this row does nothing. From M on, it opens the photo
                // page when CAMERA is already granted; otherwise it requests the permission under
                // PERMISSION_REQUEST_CODE_CAMERA.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Context context = getContext();
                    if(context.checkSelfPermission(Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED){
                        pushFragment(PhotoFragment.newInstance());
                        isClickPhoto = true;
                    }
                    else{
                        getActivity().requestPermissions(new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE_CAMERA);
                    }
                }
                break;
            case R.id.rl_third_party:
                pushFragment(ThirdPartyFragment.newInstance());
                break;
            case R.id.rl_restore_factory:
                pushFragment(RestoreFragment.newInstance());
                break;
            case R.id.rl_mine:
                pushFragment(SearchFragment.newInstance());
                break;
            case R.id.rl_upgrade:
                // Requires BluetoothLeService's static state to be STATE_CONNECTED. While
                // otaGetting is true, taps start no new fetch; the result dialogs clear the flag
                // on dismiss.
                if (BluetoothLeService.sConnectionState == BluetoothProfile.STATE_CONNECTED) {
                    if (!Aliyun.otaGetting) {
                        aliyun.getOTAFiles();
                    }
                }
                else {
                    Toast.makeText(getContext(), getString(R.string.bind_device_first), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.rl_version:
                // Sends a test request carrying the blood_pressure_test extra set to true.
                Intent intent = new Intent("com.dormelio.ACTION_SET_BLOOD_OXYGEN_TEST");
                intent.putExtra("blood_pressure_test", true);
                mContext.sendBroadcast(intent);
                break;
        }
        // Every accepted click reaches this line, including the photo row, so only the permission
        // callback leaves isClickPhoto true.
        isClickPhoto = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each granted CAMERA entry pushes the photo page and sets isClickPhoto, so one quick
        // follow-up click is swallowed.
        if(requestCode == PERMISSION_REQUEST_CODE_CAMERA){
            if(grantResults.length >0){
                for(int i = 0; i < grantResults.length; i++){
                    if(permissions[i].equals(Manifest.permission.CAMERA) && grantResults[i] == PackageManager.PERMISSION_GRANTED){
                        pushFragment(PhotoFragment.newInstance());
                        isClickPhoto = true;
                    }
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getContext().unregisterReceiver(receiver);
        // Unbinding nulls every @BindView field; the Unbinder throws if it is asked to unbind
        // twice.
        unbinder.unbind();
    }

    /**
     * Asks whether to install the offered firmware, and Update sends ACTION_OTA_CONFIRMED. Closing
     * the dialog in any way clears otaGetting, so the upgrade row works again.
     */
    private void showOTAUpdateDialog(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setMessage(R.string.fw_could_upgrade);
        alertDialog.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mContext.sendBroadcast(new Intent("com.dormelio.ACTION_OTA_CONFIRMED"));
            }
        });
        alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Aliyun.otaGetting = false;
            }
        });
        alertDialog.show();
    }

    /**
     * Tells the user the firmware is current; dismissing it clears otaGetting, like the other two
     * result dialogs.
     */
    private void showLatestDialog(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setMessage(R.string.fw_latest_version);
        alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Aliyun.otaGetting = false;
            }
        });
        alertDialog.show();
    }

    /**
     * Shown in place of the download when the battery check fails, so nothing is downloaded;
     * dismissing it clears otaGetting.
     */
    private void showLowBattDialog(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setMessage(R.string.low_battery_for_ota);
        alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Aliyun.otaGetting = false;
            }
        });
        alertDialog.show();
    }

    /**
     * Returns the stored message_shock setting, which is false when unset. When it is off, a
     * dialog also offers the notification settings page through its positive button, and callers
     * skip the find broadcast.
     */
    private boolean checkVibrateEnable(){
        boolean isEnable = (boolean) SPUtils.get(getContext(), "message_shock", false);
        if(!isEnable) {
            new MaterialDialog.Builder(getContext())
                    .content(getString(R.string.open_vibrate))
                    .positiveText(getString(R.string.yes))
                    .negativeText(getString(R.string.cancel))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            pushFragment(NotificationSettingsFragment.newInstance());
                        }
                    })
                    .show();
        }
        return isEnable;
    }

    private void chkDisplay(){
        boolean isKmd = (boolean)SPUtils.get(getContext(),"is_kmd", false);
    }

    /**
     * Shows the restore row only when has_restore is stored true; the preference is read on the
     * calling thread and only the visibility change is posted to the UI thread.
     */
    private void chkRestore(){
        boolean hasRestore = (boolean)SPUtils.get(getContext(), "has_restore",false);
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(hasRestore)
                    rlRestoreFactory.setVisibility(View.VISIBLE);
                else
                    rlRestoreFactory.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows the OTA badge when ota_available is stored true and hides it otherwise; only the
     * visibility change is posted to the UI thread.
     */
    private void chkUpgrade(){
        boolean available = (boolean)SPUtils.get(getContext(),"ota_available", false);
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int visible = View.GONE;
                if(available){
                    visible = View.VISIBLE;
                }
                tvOtaState.setVisibility(visible);
            }
        });
    }

    /**
     * Each call replaces the static instance with the newly created fragment.
     */
    public static Fragment newInstance() {
        instance = new SettingFragment();
        return instance;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy()");
        super.onDestroy();
        // Clears the OTA flag if the fragment goes away while a fetch or result dialog is still
        // pending, so a later screen can start a new fetch.
        if(Aliyun.otaGetting){
            Aliyun.otaGetting = false;
        }
        pageSchedule = 0;
    }

    /**
     * Lists the actions the receiver is registered for in init().
     */
    private static IntentFilter setIntentFilter(){
        Log.i(TAG, "setIntentFilter()");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dormelio.ACTION_FIND_WRISTBAND_SUCCESSFUL");
        intentFilter.addAction("com.dormelio.ACTION_CHK_DISPLAY");
        intentFilter.addAction("com.dormelio.ACTION_CHK_UPGRADE");
        intentFilter.addAction("com.dormelio.ACTION_SET_TIME_SUCCESSFUL");
        intentFilter.addAction("com.dormelio.ACTION_OTA_SEARCHED");
        intentFilter.addAction("com.dormelio.ACTION_OTA_REQUEST");
        return intentFilter;
    }

    /**
     * Runs after the band's time is set following a reconnect. If getCurrentFragment() still names
     * this class, it completes the navigation stored in pageSchedule, and the search case checks
     * vibration again first. In both branches the pending id is reset to 0, so a stored row is
     * replayed at most once.
     */
    private void chkPageSchedule(){
        if(mainActivity.getCurrentFragment().equals(SettingFragment.class.getName())) {
            switch (pageSchedule) {
                case R.id.rl_features:
                    pushFragment(FeaturesFragment.newInstance());
                    break;
                case R.id.rl_alarm:
                    pushFragment(AlarmFragment.newInstance());
                    break;
                case R.id.rl_search:
                    if(checkVibrateEnable()) {
                        getContext().sendBroadcast(new Intent("com.dormelio.ACTION_FIND_WRISTBAND"));
                    }
                    break;
                case R.id.rl_photo:
                    pushFragment(PhotoFragment.newInstance());
                    break;
                case R.id.rl_notify:
                    pushFragment(NotificationSettingsFragment.newInstance());
                    break;
            }
            pageSchedule = 0;
        }
        else {
            pageSchedule = 0;
        }
    }
}
