/*
 * Builds the page in init, then rebuilds it from LitePal on each broadcast it receives. Every
 * rebuild reads readings for the band address saved under data_address: the newest one for the
 * rings and headline, and today's, newest first, for the list. The test checkbox and the broadcast
 * filter both come from HeartRateFragment's statics, and the list uses its adapter. The receiver
 * registered in init is unregistered in onDestroy.
 */
package com.dormelio.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.dormelio.R;
import com.dormelio.model.BloodPressureModel;
import com.dormelio.utils.SPUtils;
import com.dormelio.view.HeartbeatView;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Blood pressure page of the home pager: the latest reading of the band in SP data_address,
 * today's readings, a warning when high (>= 140/90) or low (< 90/60), and cbTest to start or stop
 * a measurement. The large ring shows the systolic, the small one the diastolic value.
 */
public class BloodPressureFragment extends BaseFragment {

    public static final String TAG = "BloodPressureFragment";

    /**
     * Full scale of the rings, in mmHg.
     */
    private static final int BP_MAX = 200;

    @BindView(R.id.cbTest)
    CheckBox cbTest;
    @BindView(R.id.circleProgressBar_large)
    CircleProgressBar circleProgressBarLarge;
    @BindView(R.id.iv_bottom_flag)
    ImageView ivBottomFlag;
    @BindView(R.id.iv_count)
    ImageView ivCount;
    @BindView(R.id.iv_sync)
    ImageView ivSync;
    @BindView(R.id.llBottom)
    LinearLayout llBottom;
    @BindView(R.id.llCircleInfo)
    LinearLayout llCircleInfo;
    @BindView(R.id.llDes)
    LinearLayout llDes;
    @BindView(R.id.ll_wanring)
    LinearLayout llWanring;
    @BindView(R.id.progressBar_small)
    CircleProgressBar progressBarSmall;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.ringView)
    HeartbeatView ringView;
    @BindView(R.id.tv_bottom_des)
    TextView tvBottomDes;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.tv_count_des)
    TextView tvCountDes;
    @BindView(R.id.tv_time)
    TextView tvTime;

    /**
     * Each row is a two-string array: time of day, then the reading's text.
     */
    private final HeartRateFragment.MeasureAdapter adapter = new HeartRateFragment.MeasureAdapter();

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // ACTION_SYNC_END, ACTION_ACTION_CHANGED (a new measurement is stored before it) or
            // ACTION_CLEAR_DATA (a factory restore deleted the band's readings).
            updateBloodPressure();
        }
    };

    public static BloodPressureFragment newInstance() {
        return new BloodPressureFragment();
    }

    @Override
    protected int getResourceId() {
        return R.layout.fragment_blood_pressure;
    }

    @Override
    protected void init() {
        tvCountDes.setText(getString(R.string.current_blood_pressure));
        ivBottomFlag.setImageResource(R.drawable.flag);
        tvBottomDes.setText(getString(R.string.bp_normal_range));
        // This page has no sync action, so the sync icon is hidden.
        ivSync.setVisibility(View.GONE);
        circleProgressBarLarge.setMax(BP_MAX);
        progressBarSmall.setMax(BP_MAX);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        cbTest.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                HeartRateFragment.sendTestBroadcast(getContext(), isChecked);
            }
        });

        // The page is filled once before the receiver is registered. Later changes come through
        // the broadcasts.
        updateBloodPressure();
        getContext().registerReceiver(receiver, HeartRateFragment.setIntentFilter());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getContext().unregisterReceiver(receiver);
    }

    private void updateBloodPressure() {
        // With no band saved the address is "", so only readings stored with an empty address
        // match.
        String address = (String) SPUtils.get(getContext(), "data_address", "");
        // today is the date prefix of receive_time, so the LIKE pattern today% selects the same
        // day's readings.
        String today = HeartRateFragment.today();
        tvTime.setText(today);

        // findLast returns the row with the highest id, or null when the band has no readings.
        // Null gives "-/-" and empty rings.
        BloodPressureModel last = DataSupport.where("address=?", address).findLast(BloodPressureModel.class);
        tvCount.setText(last == null ? "-/-" : last.toString());
        circleProgressBarLarge.setProgress(last == null ? 0 : last.getSystolic());
        progressBarSmall.setProgress(last == null ? 0 : last.getDiastolic());

        List<BloodPressureModel> models = DataSupport.where("address=? AND receive_time LIKE ?", address, today + "%")
                .order("id DESC").find(BloodPressureModel.class);
        List<String[]> rows = new ArrayList<>();
        for (BloodPressureModel model : models) {
            // The date prefix is cut off. A receive_time of today + " 08:30" becomes "08:30".
            rows.add(new String[]{model.getReceive_time().substring(today.length()).trim(), model.toString()});
        }
        adapter.setRows(rows);

        // Without a reading, the warning is hidden and the method returns before any thresholds
        // are tested.
        if (last == null) {
            llWanring.setVisibility(View.GONE);
            return;
        }
        // 145/85 is high on the systolic value. 100/55 is low on the diastolic value. 85/95 is
        // both, and the high advice wins.
        boolean high = last.getSystolic() >= 140 || last.getDiastolic() >= 90;
        boolean low = last.getSystolic() < 90 || last.getDiastolic() < 60;
        if (high || low) {
            TextView tvAdvice = llWanring.findViewById(R.id.tv_advice);
            tvAdvice.setText(getString(high ? R.string.bp_advice_high : R.string.bp_advice_low));
            llWanring.setVisibility(View.VISIBLE);
        } else {
            llWanring.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.ll_back)
    public void onClick(View view) {
        // Only while the home page is on top, like the other home pages.
        if (mainActivity.getCurrentFragment().equals(HomePageFragment.class.getName())) {
            pushFragment(ShareFragment.newInstance(ShareFragment.TYPE_BLOODPRESSURE, null));
        }
    }
}
