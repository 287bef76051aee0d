/*
 * Shows a map that follows the device and, while recording, stores each successful location fix as
 * one run and draws its route. onCreate binds the views, sets up the map with this activity as its
 * location source, then starts a location client that reports every 2000 ms to onLocationChanged.
 * The start button toggles recording: starting clears the last route and markers, restarts a
 * one-second Timer and stamps mTime, while stopping places a stop marker and cancels the timer.
 * During a run each fix is saved as a MotionModel keyed by mTime, appended to mList and redrawn as
 * a polyline, and each timer tick shows the elapsed time and the distance summed over mList.
 */
package com.dormelio.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapOptions;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.dormelio.R;
import com.dormelio.model.MotionModel;
import com.dormelio.service.BluetoothLeService;
import com.dormelio.utils.SPUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @brief 跑步轨迹追踪。
 */
public class MotionTrackingActivity extends AppCompatActivity implements AMapLocationListener, LocationSource {

    public static final String TAG = MotionTrackingActivity.class.getSimpleName();
    public static final boolean DEBUG = true;

    /**
     * Always equal to DEBUG, because and-ing a boolean with true leaves it unchanged.
     */
    public static final boolean MOTION_TRACKING_ENABLED =
            DEBUG & true;

    /**
     * Application context, used to start MotionRecordsActivity and to read the user height
     * preference.
     */
    private Context mContext;

    private Resources mRes;

    @BindView(R.id.button_motion_tracking_back)
    Button btnBack;
    @BindView(R.id.button_motion_tracking_records)
    Button btnRecords;

    @BindView(R.id.button_motion_tracking_start)
    Button btnStart;
    @BindView(R.id.textView_motion_tracking_dist)
    TextView tvDist;
    @BindView(R.id.textView_motion_tracking_duration)
    TextView tvDuration;

    /**
     * Set when a run starts so the first fix afterwards places the start marker; cleared once that
     * marker exists.
     */
    private boolean isFirstLocation = false;
    /**
     * Gates saving and drawing in onLocationChanged; while false, fixes only move the camera and
     * the location dot.
     */
    private boolean isRecording = false;

    /**
     * @brief 地图相关。
     */
    private MapView mMapView;
    private AMap mAMap;
    /**
     * Supplied by the map through activate and cleared by deactivate; each successful fix is
     * forwarded to it so the map draws the location dot.
     */
    private OnLocationChangedListener mListener;
    private AMapLocationClient mLocationClient;
    private Marker mStartMarker;
    private Marker mStopMarker;
    private Polyline mPolyline;

    /**
     * Route points of the current or last run, in arrival order; cleared only when a new run
     * starts, so the line and stop marker remain after stopping.
     */
    private List<LatLng> mList = new ArrayList<>();
    private Timer mTimer;
    /**
     * Seconds since the run started, incremented on the timer's thread.
     */
    private int mSec;

    /**
     * Start time of the current run in milliseconds, written into every saved point so all rows of
     * one run share it; reset to 0 on stop.
     */
    private long mTime;
    /**
     * Step count when the run started, the baseline that getDistance(int) subtracts from the
     * latest count.
     */
    private int mSteps;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (DEBUG) Log.i(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_motion_tracking);
        ButterKnife.bind(this);
        mContext = this.getApplicationContext();
        mRes = getResources();
        // FLAG_TRANSLUCENT_STATUS exists from KitKat on, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        initSystemBarColor();

        initView();
        // initMap runs before initLocation so mAMap exists, and the map has this activity as
        // location source, before the client can deliver a fix.
        initMap(savedInstanceState);
        initLocation();
    }

    /**
     * @brief 方法必须重写
     */
    @Override
    protected void onResume() {
        if (DEBUG) Log.i(TAG, "onResume()");
        super.onResume();
        // The map view must receive the activity's lifecycle calls to render and release
        // correctly.
        mMapView.onResume();
    }

    /**
     * @brief 方法必须重写
     */
    @Override
    protected void onPause() {
        if (DEBUG) Log.i(TAG, "onPause()");
        super.onPause();
        mMapView.onPause();
    }

    /**
     * @brief 方法必须重写
     */
    @Override
    protected void onDestroy() {
        if (DEBUG) Log.i(TAG, "onDestroy()");
        super.onDestroy();
        // The location client is created in onCreate, so it is never null here; destroying it
        // stops further callbacks into this activity, as cancelling a running timer stops its
        // updates.
        if (mTimer != null) {
            // stopTimer dereferences mTimer, so it is only called when a run is still ticking.
            stopTimer();
        }
        mLocationClient.onDestroy();
        mMapView.onDestroy();
    }

    /**
     * @brief 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map view keep its own state across recreation.
        mMapView.onSaveInstanceState(outState);
    }


    /**
     * @brief 定位回调函数。
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (DEBUG) Log.i(TAG, "onLocationChanged() - " + aMapLocation.getErrorCode());
        // Failed fixes are dropped entirely: nothing is saved and the camera does not move.
        if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {

            // 显示系统小蓝点
            mListener.onLocationChanged(aMapLocation);

            // 获取当前位置经纬度
            LatLng pos = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            if (DEBUG) Log.i(TAG, "lat = " + pos.latitude);
            if (DEBUG) Log.i(TAG, "lng = " + pos.longitude);

            // 移动地图至当前位置
            CameraPosition cameraPosition = new CameraPosition(pos, 18f, 0f, 0f);
            // Recentres on every fix at zoom 18 with no tilt or bearing, whether or not a run is
            // active.
            mAMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

            if (isRecording) {
                // 初次获得点
                if (isFirstLocation) {
                    // Clearing the flag first keeps the start marker to one per run; the remove
                    // call clears any leftover marker.
                    isFirstLocation = false;
                    removeStartMarker();
                    createStartMarker(pos);
                }

                // Each fix is saved at once as its own row with steps set to -1;
                // MotionViewerActivity later reloads the rows whose time matches mTime.
                MotionModel track = new MotionModel();
                track.setTime(mTime);
                track.setLat(pos.latitude);
                track.setLng(pos.longitude);
                track.setSteps(-1);
                track.save();

                // 将位置加入数组中做轨迹绘制
                mList.add(pos);

                // 绘制轨迹
                createPolyline(mList);
            }
        }
    }

    /**
     * @brief 设置半透明状态栏。
     *
     * @param on 是否开启。
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * @brief 设置顶部和底部颜色。
     *
     */
    private void initSystemBarColor() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        // One colour tints both the status bar and the navigation bar.
        tintManager.setTintColor(Color.parseColor("#ea5e30"));
    }

    private void initView() {

        if (DEBUG) Log.i(TAG, "initView()");

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnRecords.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, MotionRecordsActivity.class));
            }
        });

        // One button both starts and stops a run, depending on isRecording.
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 已经点击开始按钮，正在记录数据
                if (isRecording) {
                    if (DEBUG) Log.i(TAG, "Stop recording.");
                    isRecording = false;
                    isFirstLocation = false;
                    mTime = 0;
                    mSteps = 0;

                    // A stop marker needs at least two points; with zero or one point none is
                    // drawn, and with points A and B it goes on B.
                    if (mList.size() > 1) {
                        LatLng pos = mList.get(mList.size() - 1);
                        removeStopMarker();
                        createStopMarker(pos);
                    }

                    // The start branch creates the timer before setting isRecording, so mTimer is
                    // not null here.
                    stopTimer();
                    btnStart.setText(mRes.getString(R.string.motion_tracking_start));
                }
                // 开始记录数据
                else {
                    if (DEBUG) Log.i(TAG, "Start recording.");

                    // 清空上次记录
                    mList.clear();

                    // 清除maker
                    removeStartMarker();
                    removeStopMarker();

                    // 清楚上次轨迹
                    removePolyLine();

                    // 重置计时器
                    createTimer();
                    // The new timer first fires after 1000 ms, so this reset lands before the
                    // first increment.
                    mSec = 0;
                    tvDuration.setText("00:00");
                    tvDist.setText("0.00");

                    // 更状态
                    btnStart.setText(mRes.getString(R.string.motion_tracking_stop));
                    // mTime is set before isRecording becomes true, so no fix is saved with an
                    // older key.
                    mTime = System.currentTimeMillis();
                    // Snapshot of today's step count as the run's baseline, narrowed to int.
                    mSteps = (int) BluetoothLeService.getTodayLastSteps();

                    // 置标志位
                    isFirstLocation = true;
                    // Flags are set last, after every reset, so fixes count toward this run only
                    // once it is fully prepared.
                    isRecording = true;
                }
            }
        });
    }

    private void initMap(Bundle savedInstanceState) {
        if (DEBUG) Log.i(TAG, "initMap()");

        // 获取地图
        mMapView = findViewById(R.id.amap);
        mMapView.onCreate(savedInstanceState); // 一定要写在setContentView()方法之后

        mAMap = mMapView.getMap();

        // 修改Logo位置
        mAMap.getUiSettings().setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_RIGHT);

        // 禁用缩放键
        mAMap.getUiSettings().setZoomControlsEnabled(false);

        // 设置定位点
        MyLocationStyle locationStyle = new MyLocationStyle();
        // Refresh interval of the location dot, matching the client's 2000 ms interval.
        locationStyle.interval(2000);
        locationStyle.strokeWidth(0);
        // Color.alpha(0) yields 0, a fully transparent colour, so the accuracy circle is hidden
        // along with its zero-width outline.
        locationStyle.strokeColor(Color.alpha(0));
        locationStyle.radiusFillColor(Color.alpha(0));
        mAMap.setMyLocationStyle(locationStyle);
        // With this activity as source, the map calls activate with the listener that
        // onLocationChanged forwards fixes to.
        mAMap.setLocationSource(this);
        mAMap.setMyLocationEnabled(true);
    }

    private void initLocation() {
        if (DEBUG) Log.i(TAG, "initLocation()");

        // 更新设置
        final AMapLocationClientOption option = new AMapLocationClientOption();
        // High-accuracy mode with a 2000 ms interval sets how often onLocationChanged runs.
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        // 更新间隔
        option.setInterval(2000);

        // 启动定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(this);
        mLocationClient.setLocationOption(option);
        // Location keeps running until onDestroy calls mLocationClient.onDestroy.
        mLocationClient.startLocation();
    }

    /**
     * @brief 地图显示START Marker。
     *
     * @param pos
     */
    private void createStartMarker(LatLng pos) {
        if (DEBUG) Log.i(TAG, "createStartMarker()");

        // Decodes the marker bitmap again on each call; the returned marker is kept so
        // removeStartMarker can take it off.
        mStartMarker = mAMap.addMarker(new MarkerOptions()
                .position(pos)
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.motion_tracking_marker_start))));
    }

    /**
     * @brief 地图移除START Marker。
     *
     */
    private void removeStartMarker() {
        if (DEBUG) Log.i(TAG, "removeStartMarker()");
        // Null-checked and then nulled, so removing twice or before any marker exists does
        // nothing.
        if (mStartMarker != null) {
            mStartMarker.remove();
            mStartMarker = null;
        }
    }

    /**
     * @brief 地图显示STOP Marker。
     *
     * @param pos
     */
    private void createStopMarker(LatLng pos) {
        if (DEBUG) Log.i(TAG, "createStopMarker()");

        mStopMarker = mAMap.addMarker(new MarkerOptions()
                .position(pos)
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.motion_tracking_marker_stop))));
    }

    /**
     * @brief 地图移除STOP Marker。
     *
     */
    private void removeStopMarker() {
        if (DEBUG) Log.i(TAG, "removeStopMarker()");
        if (mStopMarker != null) {
            mStopMarker.remove();
            mStopMarker = null;
        }
    }

    /**
     * @brief 绘制轨迹。
     *
     * @param list
     */
    private void createPolyline(List<LatLng> list) {
        if (DEBUG) Log.i(TAG, "createPolyline()");

        // A line needs two points; with fewer, any earlier line is left as it is. Each call
        // replaces the whole line with one built from every point.
        if (list.size() >= 2) {
            removePolyLine();
            mPolyline = mAMap.addPolyline(new PolylineOptions()
                    .addAll(list)
                    .width(20)
                    .color(Color.argb(255, 255, 128, 0)));
        }
    }

    /**
     * @brief 移除上次轨迹。
     *
     */
    private void removePolyLine() {
        if (DEBUG) Log.i(TAG, "removePolyLine()");

        if (mPolyline != null) {
            mPolyline.remove();
            mPolyline = null;
        }
    }

    /**
     * @description 启动计时器。
     *
     */
    private void createTimer() {
        if (DEBUG) Log.i(TAG, "createTimer()");

        // Cancels any earlier timer so only one ever increments mSec.
        if (mTimer != null) {
            stopTimer();
            mTimer = null;
        }

        mTimer = new Timer();
        // First tick after 1000 ms, then one per second until cancelled.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mSec++;

                Log.d(TAG, "mSec = " + mSec);

                // Views may only be changed on the main thread, so the display update is posted
                // there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Minutes and seconds from mSec, e.g. 125 gives "02:05"; minutes are not
                        // capped, so 3725 gives "62:05".
                        tvDuration.setText(String.format("%02d", mSec / 60) + ":" + String.format("%02d", mSec % 60));
                        // Kilometres to two decimals, e.g. 1234.5 m gives "1.23".
                        tvDist.setText(String.format("%01.2f", getDistance(mList)));
                    }
                });
            }
        }, 1000, 1000);
    }

    /**
     * description 停止更新VIEW。
     *
     */
    private void stopTimer() {
        if (DEBUG) Log.i(TAG, "stopTimer()");
        // A cancelled Timer cannot be rescheduled, so the field is cleared and createTimer builds
        // a new one.
        mTimer.cancel();
        mTimer = null;
    }

    /**
     * Sums the straight-line metres between consecutive points and returns kilometres; segments of
     * 300 m and 450 m give 0.75, and zero or one point gives 0.
     */
    private float getDistance(List<LatLng> points) {
        if (points.size() <= 1) {
            return 0;
        } else {
            float dist = 0;
            for (int i = 0; i < (points.size() - 1); i++) {
                dist += AMapUtils.calculateLineDistance(points.get(i), points.get(i + 1));
            }
            return dist / 1000;
        }
    }

    /**
     * Estimates kilometres from steps taken since sSteps: height in cm times 0.01 gives metres,
     * times 0.41 per step, times 0.001 for km. With the default height 168 and 1000 steps: 1.68 ×
     * 1000 × 0.41 × 0.001 = 0.6888.
     */
    private float getDistance(int sSteps) {

        // 运动步数 = 最新步数 - 开始时步数
        int latestSteps = (int) BluetoothLeService.getTodayLastSteps();
        // 获取用户身高
        int demoHeight = (Integer) SPUtils.get(mContext, "user_height", 168);
        // 运动路程 = 身高 * 步幅系数 * 步数
        return demoHeight * 0.01f * (latestSteps - sSteps) * 0.41f * 0.001f;
    }

    // LocationSource 接口
    // ----------

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // Called by the map once the my-location layer is enabled; the stored listener receives
        // every successful fix.
        mListener = onLocationChangedListener;

    }

    @Override
    public void deactivate() {
        // After this, mListener is null until the map activates the source again.
        mListener = null;
    }
}
