/*
 * Shows the band's heart rate from stored HeartRateModel rows. init sets up the rings, the list
 * and the test checkbox, calls updateHeartRate once, and then registers a receiver that runs the
 * refresh again on sync, new-measurement and clear-data broadcasts. updateHeartRate reads the band
 * address from SP data_address. It fills the number and both rings from the newest row, lists
 * today's rows newest first through MeasureAdapter, and picks the level text and warning from that
 * same newest reading. The receiver registered in init is unregistered in onDestroy, so these two
 * calls must stay paired.
 */
package com.dormelio.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.dormelio.R;
import com.dormelio.model.HeartRateModel;
import com.dormelio.utils.SPUtils;
import com.dormelio.view.HeartbeatView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.litepal.crud.DataSupport;

/**
 * Heart rate page of the home pager: the latest reading of the band in SP data_address, today's
 * readings, a warning outside 60..100 bpm, and cbTest to start or stop a measurement.
 */
public class HeartRateFragment extends BaseFragment {

    public static final String TAG = "HeartRateFragment";

    /**
     * The normal range includes both ends: 60 and 100 read as normal, 59 as low and 101 as high.
     */
    private static final int HR_LOW = 60;
    private static final int HR_HIGH = 100;
    /**
     * Full scale of the rings, in bpm.
     */
    private static final int HR_MAX = 200;

    @BindView(R.id.cbTest)
    CheckBox cbTest;
    @BindView(R.id.circleProgressBar_large)
    CircleProgressBar circleProgressBarLarge;
    @BindView(R.id.frame)
    FrameLayout frame;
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
    @BindView(R.id.tv_level)
    TextView tvLevel;
    @BindView(R.id.tv_time)
    TextView tvTime;

    /**
     * Created once with the fragment; each refresh swaps its rows instead of creating a new
     * adapter.
     */
    private final MeasureAdapter adapter = new MeasureAdapter();

    /**
     * Registered without a handler, so onReceive runs on the main thread and can update the views
     * in updateHeartRate directly.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // ACTION_SYNC_END, ACTION_ACTION_CHANGED (a new measurement is stored before it) or
            // ACTION_CLEAR_DATA (a factory restore deleted the band's readings).
            updateHeartRate();
        }
    };

    public static HeartRateFragment newInstance() {
        return new HeartRateFragment();
    }

    @Override
    protected int getResourceId() {
        return R.layout.fragment_heart_rate;
    }

    @Override
    protected void init() {
        tvCountDes.setText(getString(R.string.current_hr));
        ivBottomFlag.setImageResource(R.drawable.flag);
        tvBottomDes.setText(getString(R.string.hr_normal_range));
        ivSync.setVisibility(View.GONE);
        // Both rings share the 0..200 scale, so a reading of 100 fills half of each.
        circleProgressBarLarge.setMax(HR_MAX);
        progressBarSmall.setMax(HR_MAX);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Every change of checked state, whether from a tap or from setChecked, sends one start or
        // stop broadcast.
        cbTest.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sendTestBroadcast(getContext(), isChecked);
            }
        });

        // Fills the page before the receiver is registered, so the first screen does not wait for
        // a broadcast.
        updateHeartRate();
        getContext().registerReceiver(receiver, setIntentFilter());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in init; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        getContext().unregisterReceiver(receiver);
    }

    /**
     * Builds a new filter on every call; all three actions lead to the same full refresh.
     */
    static IntentFilter setIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dormelio.ACTION_SYNC_END");
        intentFilter.addAction("com.dormelio.ACTION_ACTION_CHANGED");
        intentFilter.addAction("com.dormelio.ACTION_CLEAR_DATA");
        return intentFilter;
    }

    /**
     * Starts (true) or stops (false) a measurement on the band.
     */
    static void sendTestBroadcast(Context context, boolean start) {
        Intent intent = new Intent("com.dormelio.ACTION_SET_BLOOD_OXYGEN_TEST");
        intent.putExtra("blood_pressure_test", start);
        context.sendBroadcast(intent);
    }

    /**
     * Today as the date prefix of receive_time ("yyyy-MM-dd HH:mm:ss").
     */
    static String today() {
        // The pattern yields a 10-character date that must match how receive_time begins, because
        // updateHeartRate uses it as a LIKE prefix and strips that many characters from each row.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    private void updateHeartRate() {
        // Readings of other bands stay in the table, but both queries below filter them out by
        // this address.
        String address = (String) SPUtils.get(getContext(), "data_address", "");
        String today = today();
        tvTime.setText(today);

        // LitePal's findLast returns the row with the highest id, which is treated as the latest
        // reading; it returns null when this address has none.
        HeartRateModel last = DataSupport.where("address=?", address).findLast(HeartRateModel.class);
        // With no reading, the rings get 0, the number shows '-/-' and the level is cleared below.
        int rate = last == null ? 0 : last.getHeartRate();
        tvCount.setText(last == null ? "-/-" : String.valueOf(rate));
        circleProgressBarLarge.setProgress(rate);
        progressBarSmall.setProgress(rate);

        // The pattern today + '%' keeps only rows whose receive_time starts with today's date;
        // ordering by id DESC puts the newest first.
        List<HeartRateModel> models = DataSupport.where("address=? AND receive_time LIKE ?", address, today + "%")
                .order("id DESC").find(HeartRateModel.class);
        List<String[]> rows = new ArrayList<>();
        for (HeartRateModel model : models) {
            // Cuts the date prefix and the space after it, so 'yyyy-MM-dd HH:mm:ss' becomes
            // 'HH:mm:ss' in column 0, with the bpm as text in column 1.
            rows.add(new String[]{model.getReceive_time().substring(today.length()).trim(), String.valueOf(model.getHeartRate())});
        }
        adapter.setRows(rows);

        // Level and warning follow the same last reading as the number, not today's list. For
        // example, 58 shows the low level and low advice with the warning visible, while 72 shows
        // normal and hides the warning.
        if (last == null) {
            tvLevel.setText("");
            llWanring.setVisibility(View.GONE);
        } else if (rate >= HR_LOW && rate <= HR_HIGH) {
            tvLevel.setText(getString(R.string.hr_level_normal));
            llWanring.setVisibility(View.GONE);
        } else {
            boolean high = rate > HR_HIGH;
            tvLevel.setText(getString(high ? R.string.hr_level_high : R.string.hr_level_low));
            // The advice view sits inside the warning layout and is not a bound field, so it is
            // looked up there on each refresh.
            TextView tvAdvice = llWanring.findViewById(R.id.tv_advice);
            tvAdvice.setText(getString(high ? R.string.hr_advice_high : R.string.hr_advice_low));
            llWanring.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tapping the chart opens the share card for heart rate.
     */
    @OnClick(R.id.barChart)
    public void onClick(View view) {
        // Only while the home page is on top, like the other home pages.
        if (mainActivity.getCurrentFragment().equals(HomePageFragment.class.getName())) {
            pushFragment(ShareFragment.newInstance(ShareFragment.TYPE_HEART, null));
        }
    }

    /**
     * Rows of time and value for the heart rate and blood pressure lists.
     */
    static class MeasureAdapter extends RecyclerView.Adapter<MeasureAdapter.Holder> {
        /**
         * Each row holds [time, value]; the list starts empty, so getItemCount returns 0 before
         * the first setRows.
         */
        private List<String[]> rows = new ArrayList<>();

        /**
         * Keeps the caller's list itself rather than copying it and redraws every row;
         * updateHeartRate passes a fresh list each time.
         */
        void setRows(List<String[]> rows) {
            this.rows = rows;
            notifyDataSetChanged();
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_measure, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            // Column 0 goes to the time view and column 1 to the value view.
            holder.tvTime.setText(rows.get(position)[0]);
            holder.tvValue.setText(rows.get(position)[1]);
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }

        /**
         * Caches the two text views of item_measure so that binding does not search the row again.
         */
        static class Holder extends RecyclerView.ViewHolder {
            final TextView tvTime;
            final TextView tvValue;

            Holder(View itemView) {
                super(itemView);
                tvTime = itemView.findViewById(R.id.tv_measure_time);
                tvValue = itemView.findViewById(R.id.tv_measure_value);
            }
        }
    }
}
