/*
 * Replays one stored run on a map. onCreate reads the "time" extra, sets up the map, then starts
 * GetLocationTask with that value. The task loads the MotionModel rows saved with that time in id
 * order on a background thread and turns them into map points. Back on the main thread it puts the
 * start marker on the first point and the stop marker on the last, draws a line through all of
 * them, and moves the camera to the last point; an empty result draws nothing.
 */
package com.dormelio.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapOptions;
import com.amap.api.maps2d.CameraUpdateFactory;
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
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * @brief 运动轨迹显示。
 */
public class MotionViewerActivity extends AppCompatActivity {

    public static final String TAG = MotionViewerActivity.class.getSimpleName();
    public static final boolean DEBUG = true;

    private Context mContext;

    private Resources mRes;

    @BindView(R.id.iv_left)
    ImageView ivLeft;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * @brief 地图相关。
     */
    private MapView mMapView;
    private AMap mAMap;
    private Marker mStartMarker;
    private Marker mStopMarker;
    private Polyline mPolyline;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (DEBUG) Log.i(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_motion_viewer);
        ButterKnife.bind(this);
        mContext = this.getApplicationContext();
        mRes = getResources();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        initSystemBarColor();

        Bundle bundle = this.getIntent().getExtras();
        // getLong returns 0 when "time" is absent, so the query then selects the rows whose time
        // is 0.
        if (DEBUG) Log.i(TAG, "bundle(\"time\") = " + bundle.getLong("time"));

        initView();
        // initMap runs before the task starts, so mAMap exists by the time onPostExecute draws.
        initMap(savedInstanceState);

        // 读取所选记录的轨迹
        new GetLocationTask().execute(bundle.getLong("time"));

    }


    @Override
    protected void onResume() {
        if (DEBUG) Log.i(TAG, "onResume()");
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        if (DEBUG) Log.i(TAG, "onPause()");
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        if (DEBUG) Log.i(TAG, "onDestroy()");
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * @brief get location from database task.
     */
    public class GetLocationTask extends AsyncTask<Long, Void, List<LatLng>> {

        @Override
        protected List<LatLng> doInBackground(Long ... params) {
            // The time value is joined into the condition, and ordering by id returns the points
            // in the order the line connects them.
            List<MotionModel> track = DataSupport.where("time = " + params[0]).order("id ASC").find(MotionModel.class);
            Log.d(TAG, "GetLocationTask() - size = " + track.size());

            List<LatLng> locationList = new ArrayList<>();
            for (int i = 0; i < track.size(); i++) {
                LatLng location = new LatLng(track.get(i).getLat(), track.get(i).getLng());
                locationList.add(location);
            }

            return locationList;
        }

        /**
         * Runs on the main thread, so the map can be changed here.
         */
        @Override
        protected void onPostExecute(List<LatLng> locationList) {
            // 没有轨迹点时不绘制
            if (locationList.isEmpty()) {
                return;
            }

            // 显示起始点Marker
            createStartMarker(locationList.get(0));

            // 显示终点Marker
            createStopMarker(locationList.get(locationList.size() - 1));

            // 轨迹
            createPolyline(locationList);

            // 摄像机移动至当前位置
            CameraPosition cameraPosition = new CameraPosition(locationList.get(locationList.size() - 1),
                                                                              18f, 30f, 0f);
            // Zoom 18 with a 30-degree tilt, centred on the run's last point.
            mAMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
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
        tintManager.setTintColor(Color.parseColor("#ea5e30"));
    }

    private void initView() {
        if (DEBUG) Log.i(TAG, "initView()");

        tvTitle.setText(mRes.getString(R.string.motion_tracking_history));
        // Title and back arrow are both set to white here.
        tvTitle.setTextColor(getResources().getColor(R.color.white));

        ivLeft.setImageResource(R.drawable.arrow_left_white);

        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Unlike the tracking screen, no location source is set and the my-location layer is not
     * enabled.
     */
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
        locationStyle.strokeWidth(0);
        locationStyle.strokeColor(Color.alpha(0));
        locationStyle.radiusFillColor(Color.alpha(0));
        mAMap.setMyLocationStyle(locationStyle);
    }

    /**
     * @brief 地图显示START Marker。
     *
     * @param pos
     */
    private void createStartMarker(LatLng pos) {
        if (DEBUG) Log.i(TAG, "createStartMarker()");

        mStartMarker = mAMap.addMarker(new MarkerOptions()
                .position(pos)
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.motion_tracking_marker_start))));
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
     * @brief 绘制轨迹。
     *
     * @param list
     */
    private void createPolyline(List<LatLng> list) {
        if (DEBUG) Log.i(TAG, "createPolyline()");

        // A run with a single point gets both markers on that point but no line.
        if (list.size() >= 2) {
            mPolyline = mAMap.addPolyline(new PolylineOptions()
                    .addAll(list)
                    .width(20)
                    .color(Color.argb(255, 255, 128, 0)));
        }
    }
}
