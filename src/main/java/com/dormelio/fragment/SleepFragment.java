/*
 * Shows one night's sleep summary from stored band state records and keeps it current. Two
 * background tasks chain together. GetTodayTask adds up sleep, restless time and wake-ups for the
 * window around today's midnight, and its onPostExecute fills the labels and progress rings, then
 * starts GetWeekTask for the seven nights of the current week. updateSleep starts that chain, and
 * the receiver calls it whenever a sync ends, data is cleared or an action changes. A target-sleep
 * change only rescales the rings and redraws the goal and quality text from the totals already
 * held.
 */
package com.dormelio.fragment;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.dormelio.R;
import com.dormelio.activity.MainActivity;
import com.dormelio.model.StateModel;
import com.dormelio.utils.SPUtils;
import com.dormelio.utils.SleepUtils;
import com.dormelio.utils.TextUtils;
import com.dormelio.view.HeartbeatView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.litepal.crud.DataSupport;

/**
 * The totals sleepTime, restlessTime, awakeCnt and weekSleepTime are written on an AsyncTask
 * worker thread and read afterwards in onPostExecute on the UI thread.
 */
public class SleepFragment extends BaseFragment {

    public static final String TAG = "SleepFragment";

    public static final boolean DEBUG = true;

    public static final int IDLE_SLEEP_TIME = 4;

    public static final int NEGATIVE_SLEEP_TIME = 3;

    public static final int POSITIVE_SLEEP_TIME = 9;

    @BindView(R.id.cbTest)
    CheckBox cbTest;

    @BindView(R.id.iv_count)
    ImageView ivCount;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.tv_count_des)
    TextView tvCountDes;

    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.iv_bottom_flag)
    ImageView ivBottomFlag;
    @BindView(R.id.tv_bottom_des)
    TextView tvBottomDes;

    @BindView(R.id.llBottomContent)
    LinearLayout llBottomContent;
    @BindView(R.id.iv_bottom_left)
    ImageView ivBottomLeft;
    @BindView(R.id.tv_bottom_left_num)
    TextView tvBottomLeftNum;
    @BindView(R.id.tv_bottom_left_num_unit)
    TextView tvBottomLeftNumUnit;
    @BindView(R.id.tv_bottom_bottom_des)
    TextView tvBottomBottomDes;
    @BindView(R.id.iv_bottom_center)
    ImageView ivBottomCenter;
    @BindView(R.id.tv_bottom_center_num)
    TextView tvBottomCenterNum;
    @BindView(R.id.tv_bottom_center_des)
    TextView tvBottomCenterDes;
    @BindView(R.id.iv_bottom_right)
    ImageView ivBottomRight;
    @BindView(R.id.tv_bottom_right_num)
    TextView tvBottomRightNum;
    @BindView(R.id.tv_bottom_right_des)
    TextView tvBottomRightDes;

    @BindView(R.id.llBottomContainer)
    LinearLayout llBottomContainer;
    @BindView(R.id.llCircleInfo)
    LinearLayout llCircleInfo;
    @BindView(R.id.llTopContainer)
    LinearLayout llTopContainer;


    @BindView(R.id.llRight)
    LinearLayout llRight;
    @BindView(R.id.tv_level)
    TextView tvLevel;

    @BindView(R.id.llDes)
    LinearLayout llDes;
    @BindView(R.id.ll_wanring)
    LinearLayout llWanring;
    @BindView(R.id.iv_warning)
    ImageView ivWarning;
    @BindView(R.id.tv_warning_status)
    TextView tvWarningStatus;
    @BindView(R.id.tv_advice)
    TextView tvAdvice;
    @BindView(R.id.iv_center_left)
    ImageView ivCenterLeft;
    @BindView(R.id.tv_center_left)
    TextView tvCenterLeft;
    @BindView(R.id.iv_center_right)
    ImageView ivCenterRight;
    @BindView(R.id.tv_center_right)
    TextView tvCenterRight;


    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.iv_sync)
    ImageView ivSync;
    @BindView(R.id.circleProgressBar_large)
    CircleProgressBar circleProgressBarLarge;
    @BindView(R.id.progressBar_small)
    CircleProgressBar progressBarSmall;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.button_motion_tracking)
    Button buttonMotionTracking;

    @BindView(R.id.ringView)
    HeartbeatView ringView;

    @BindView(R.id.frame)
    FrameLayout frame;

    /**
     * Formats the date shown in tvTime, refreshed on every onResume.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    /**
     * 睡眠时间
     */
    private long sleepTime;

    /**
     * 不安稳睡眠
     */
    private long restlessTime;
    /**
     * 起夜次数
     */
    private int awakeCnt;

    private String address;

    /**
     * 目标睡眠
     */
    private static int TARGET_SLEEP = 8;

    /**
     * Prints at most two decimals with no trailing zeros, so 5,400,000 ms gives "1.5". The
     * separator follows the default locale, which is why callers turn a comma back into a dot.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.##");

    /**
     * Holds the last GetTodayTask started; updateSleep checks it so that at most one runs at a
     * time.
     */
    private GetTodayTask todayTask;
    /**
     * Week total, held in milliseconds while GetWeekTask sums it and in hours once that task
     * finishes.
     */
    private float weekSleepTime;

    /**
     * Set on every resume so that the next finished GetTodayTask animates the rings up from zero
     * once, then cleared.
     */
    private boolean isResume = false;

    /**
     * Formats a duration in milliseconds as a clock time. With the zone forced to GMT in init,
     * 27,000,000 ms prints as "07:30:00", so characters 0–2 are the hours and 3–5 the minutes.
     */
    private SimpleDateFormat millisFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);

    /**
     * Last ring animation started by updateProgress; each call replaces it with a new one.
     */
    private ValueAnimator animator;

    @Override
    protected int getResourceId() {
        return R.layout.fragment_main;
    }

    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binds the @BindView fields to this view; the unbind in onDestroyView must pair with it.
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in init, which runs once per created view, so no broadcast
        // reaches the handlers while the views are unbound.
        getContext().unregisterReceiver(receiver);
        // After unbinding, ButterKnife clears the bound view fields to null, which is why the
        // animator listener checks the progress bars for null.
        unbinder.unbind();
    }

    @Override
    protected void init() {

        // Must run before any millisFormat call. Otherwise a duration would be shifted by the
        // device's zone offset and parsed to the wrong hours.
        millisFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));

        initView();

        updateSleep();

        // Registered here and unregistered in onDestroyView. The pair must stay balanced, or
        // unregisterReceiver throws for a receiver that was never registered.
        getContext().registerReceiver(receiver, setIntentFilter());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Consumed by GetTodayTask.onPostExecute, so the animation plays once per resume.
        isResume = true;

        // Today's date is refreshed on each resume, so a fragment kept alive past midnight still
        // shows the current day.
        tvTime.setText(dateFormat.format(new Date()));
    }

    /**
     * 刷新广播
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        // Runs on the main thread, so it may touch views directly. Each action matches one filter
        // entry in setIntentFilter.
        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();
            if (DEBUG) {
                Log.i(TAG, "action = " + action);
            }

            // Sync end, action change and data clear all rerun the queries through updateSleep. A
            // target change skips them, since the stored totals stay valid and only their ratio to
            // the goal changes.
            if (action.equals("com.dormelio.ACTION_SYNC_END")) {
                // 数据同步完成
                updateSleep();
            } else if (action.equals("com.dormelio.ACTION_TARGET_SLEEP_CHANGED")) {
                // 目标睡眠改变
                TARGET_SLEEP = (int) SPUtils.get(getContext(), "target_sleep", 8);
                // Polish gets a fixed text in place of the day_reach_goal and hours_full strings;
                // the same branch appears in initView.
                if (Locale.getDefault().getLanguage().equals("pl")) {
                    tvBottomDes.setText("Cel: czas snu " + TARGET_SLEEP + " godz.");
                } else {
                    tvBottomDes.setText(getString(R.string.day_reach_goal) + ": " + TARGET_SLEEP + " " + getString(R.string.hours_full));
                }

                setTodayQuality();

                // The rings use thousandths of an hour, so an 8-hour goal gives a maximum of 8000
                // and 6 slept hours fill 6000/8000.
                progressBarSmall.setMax(TARGET_SLEEP * 1000);
                circleProgressBarLarge.setMax(TARGET_SLEEP * 1000);
                // Animates the rings from zero to the current hours under the new maximum.
                updateProgress();
            } else if (action.equals("com.dormelio.ACTION_ACTION_CHANGED")) {
                // Handled the same as a sync end: the day and week totals are recomputed.
                updateSleep();
            } else if (action.equals("com.dormelio.ACTION_CLEAR_DATA")) {
                // 清空数据
                updateSleep();
            }
        }
    };

    public static SleepFragment newInstance() {
        return new SleepFragment();
    }

    private void initView() {
        // Read from preferences before any label or ring maximum uses it. The default is 8 hours.
        TARGET_SLEEP = (int) SPUtils.get(getContext(), "target_sleep", 8);

        ivCount.setImageResource(R.drawable.moon_white);
        tvCountDes.setText(getString(R.string.today_sleep));

        ivCenterLeft.setImageResource(R.drawable.clock);
        ivCenterRight.setImageResource(R.drawable.moon);

        ivBottomLeft.setImageResource(R.drawable.sleep);
        tvBottomBottomDes.setText(getString(R.string.deep_sleep));

        ivBottomCenter.setImageResource(R.drawable.sleep_light);
        tvBottomCenterDes.setText(getString(R.string.restless));

        ivBottomRight.setImageResource(R.drawable.awake);
        tvBottomRightDes.setText(getString(R.string.awake));

        // The list and warning views in the shared layout play no part in the sleep screen and are
        // hidden.
        recyclerView.setVisibility(View.GONE);
        llWanring.setVisibility(View.GONE);
        ivBottomFlag.setImageResource(R.drawable.flag);
        if (Locale.getDefault().getLanguage().equals("pl")) {
            tvBottomDes.setText("Cel: czas snu " + TARGET_SLEEP + " godz.");
        } else {
            tvBottomDes.setText(getString(R.string.day_reach_goal) + ": " + TARGET_SLEEP + " " + getString(R.string.hours_full));
        }

        // Sets the ring maxima in thousandths of an hour, matching the hours*1000 progress values
        // set later.
        progressBarSmall.setMax(TARGET_SLEEP * 1000);
        circleProgressBarLarge.setMax(TARGET_SLEEP * 1000);

        ivSync.setVisibility(View.GONE);
    }

    /**
     * Lists the four actions the receiver handles. A new action needs an entry here and a branch
     * in onReceive.
     */
    private static IntentFilter setIntentFilter() {

        Log.i(TAG, "setIntentFilter()");

        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dormelio.ACTION_SYNC_END");
        intentFilter.addAction("com.dormelio.ACTION_ACTION_CHANGED");
        intentFilter.addAction("com.dormelio.ACTION_TARGET_SLEEP_CHANGED");
        intentFilter.addAction("com.dormelio.ACTION_CLEAR_DATA");

        return intentFilter;
    }

    /**
     * 今天睡眠时长
     */
    private void setTodaySleep(long time) {

        // Zero is special-cased to the same "00:00" layout, so the substring parsing below still
        // works.
        String hoursAndMinutes = null;
        if (time == 0) {
            hoursAndMinutes = "00:00";
        } else {
            // Produces HH:mm:ss, whose hour field runs 0–23; the durations fed in are one night's
            // total.
            hoursAndMinutes = millisFormat.format(time);
        }

        // Example: 27,000,000 ms gives "07:30:00", so hours is 7 and minutes is 30.
        int hours = Integer.parseInt(hoursAndMinutes.substring(0, 2));
        int minutes = Integer.parseInt(hoursAndMinutes.substring(3, 5));

        if (Locale.getDefault().getLanguage().equals("pl")) {
            final String content = hours + " godz. " + minutes + " min.";
            Spannable textSpan = new SpannableString(content);
            // The unit span starts right after the hour digits. One digit begins it at index 1 and
            // two digits at index 2, covering the space plus the unit word.
            if (hours < 10) {
                textSpan.setSpan(new AbsoluteSizeSpan(13, true), 1, "godz".length() + 1 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textSpan.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.white_half)), 1, getString(R.string.hours).length() + 1 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                textSpan.setSpan(new AbsoluteSizeSpan(13, true), 2, "godz".length() + 2 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textSpan.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.white_half)), 2, getString(R.string.hours).length() + 2 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Covers the space and the minutes unit at the end of the text. It is measured back
            // from the end, so the number of minute digits does not matter.
            textSpan.setSpan(new AbsoluteSizeSpan(13, true), content.length() - "min.".length() - 1, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textSpan.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.white_half)), content.length() - "min.".length() - 1, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            tvCount.setText(textSpan);
        } else {
            final String content = hours + " " + getString(R.string.hours) + " " + minutes + " " + getString(R.string.minutes);
            Spannable textSpan = new SpannableString(content);
            if (hours < 10) {
                textSpan.setSpan(new AbsoluteSizeSpan(13, true), 1, getString(R.string.hours).length() + 1 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textSpan.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.white_half)), 1, getString(R.string.hours).length() + 1 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                textSpan.setSpan(new AbsoluteSizeSpan(13, true), 2, getString(R.string.hours).length() + 2 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textSpan.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.white_half)), 2, getString(R.string.hours).length() + 2 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textSpan.setSpan(new AbsoluteSizeSpan(13, true), content.length() - getString(R.string.minutes).length() - 1, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textSpan.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.white_half)), content.length() - getString(R.string.minutes).length() - 1, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            tvCount.setText(textSpan);
        }

        // Only whole hours reach the rings; minutes are dropped, so 7h59m shows as 7000.
        progressBarSmall.setProgress(hours * 1000);
        circleProgressBarLarge.setProgress(hours * 1000);
    }

    /**
     * 深度睡眠时长
     */
    private void setTodaySleepHours(long time) {

        String content = null;
        if (Locale.getDefault().getLanguage().equals("pl")) {
            // Converts milliseconds to hours, so 5,400,000 ms prints as "1.5".
            content = decimalFormat.format(time / 3600000f) + "  godz.";
        } else {
            content = decimalFormat.format(time / 3600000f) + " " + getString(R.string.hours);
        }
        // Turns a locale comma into a dot, so "1,5" becomes "1.5"; the span offsets below assume
        // this text.
        content = content.replace(",",".");
        // The smaller grey style starts one character past the number, so it covers the unit text
        // after the space.
        tvBottomLeftNum.setText(TextUtils.changeTextSizeAndColor(content, 13, getResources().getColor(R.color.gray), decimalFormat.format(time / 3600000f).length() + 1, content.length()));
    }

    /**
     * 不安稳睡眠时长
     */
    private void setTodayRestlessHours(long time) {

        String content = null;
        if (Locale.getDefault().getLanguage().equals("pl")) {
            content = decimalFormat.format(time / 3600000f) + " godz.";
        } else {
            content = decimalFormat.format(time / 3600000f) + " " + getString(R.string.hours);
        }
        content = content.replace(",",".");
        tvBottomCenterNum.setText(TextUtils.changeTextSizeAndColor(content, 13, getResources().getColor(R.color.gray), decimalFormat.format(time / 3600000f).length() + 1, content.length()));
    }

    /**
     * 清醒次数
     */
    private void setTodayAwakeCnt(int cnt) {
        // Count of records in state 4 during the night window, shown with a grey unit after the
        // number.
        String content = cnt + " " + getString(R.string.count);
        tvBottomRightNum.setText(TextUtils.changeTextSizeAndColor(content, 13, getResources().getColor(R.color.gray), String.valueOf(cnt).length() + 1, content.length()));
    }

    private void setTodayQuality() {

        String status = "-/-";
        // Percent of the goal reached. The long divisions first truncate to whole hours: 7h59m
        // becomes 7, and 7*100/8 = 87.5 becomes 87, which falls in the "almost" band.
        int goalPercent = (int) ((sleepTime + restlessTime) / 1000 / 60 / 60 * 100.0f / TARGET_SLEEP);

        String quality = "-/-";
        if (goalPercent < 50) {
            quality = getString(R.string.on_the_go);
        } else if (goalPercent < 80 && goalPercent >= 50) {
            quality = getString(R.string.halfway);
        } else if (goalPercent >= 80 && goalPercent < 100) {
            quality = getString(R.string.almost);
        } else if (goalPercent >= 100 && goalPercent < 120) {
            quality = getString(R.string.goal_achieved);
        } else if (goalPercent >= 120) {
            quality = getString(R.string.exceeded_goal);
        }

        // Met or missed uses the same percentage, with the line at exactly 100.
        if (goalPercent >= 100) {
            status = getString(R.string.achieved_2);
        } else if (goalPercent < 100) {
            status = getString(R.string.missed_2);
        }

        if (Locale.getDefault().getLanguage().equals("pl")) {
            tvCenterRight.setText("Cel snu " + status);
        } else {
            tvCenterRight.setText(getString(R.string.day_reach_goal) + " " + status);
        }
        tvLevel.setText(quality);
    }

    private void setWeekSleepHours() {
        // weekSleepTime is already in hours here, since GetWeekTask divides the total by 3,600,000
        // before this runs.
        String hours = decimalFormat.format(weekSleepTime);
        hours = hours.replace(",",".");
        if (Locale.getDefault().getLanguage().equals("pl")) {
            tvCenterLeft.setText("Ten tydzień " + hours + " godz.");
        } else {
            tvCenterLeft.setText(getString(R.string.this_week) + " " + hours + " " + getString(R.string.hours));
        }
    }

    /**
     * 睡眠时间
     */
    public long getSleepTime() {
        return sleepTime;
    }

    /**
     * 不安稳睡眠
     */
    public long getRestlessTime() {
        return restlessTime;
    }

    /**
     * 起夜次数
     */
    public int getAwakeCnt() {
        return awakeCnt;
    }

    /**
     * 更新睡眠
     */
    private void updateSleep() {

        address = (String) SPUtils.get(getContext(), "data_address", "");

        if (DEBUG) {
            Log.i(TAG, "updateSleep() - address = " + address);
        }

        // Starts a query only when none is running. A request that arrives while one is running is
        // dropped, not queued, so it still sees the earlier result.
        if (todayTask == null) {
            todayTask = new GetTodayTask();
            todayTask.execute();
        } else {
            // A FINISHED AsyncTask cannot be executed again, so a fresh one is created each time.
            if (todayTask.getStatus() != AsyncTask.Status.RUNNING) {
                todayTask = null;
                todayTask = new GetTodayTask();
                todayTask.execute();
            }
        }
    }

    /**
     * 更新进度条
     */
    private void updateProgress() {

        // Posting to the bar's queue runs the animation on the UI thread after the pending layout
        // pass.
        progressBarSmall.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Uses the same whole-hour conversion as setTodaySleep, so the animation ends
                    // at the value already shown.
                    final String hoursAndMinutes = (sleepTime + restlessTime == 0) ? "00:00" : millisFormat.format(sleepTime + restlessTime);
                    final int hours = Integer.parseInt(hoursAndMinutes.substring(0, 2));

                    // Counts from 0 to hours*1000 over 1.5 s. A 6-hour night sweeps to 6000.
                    animator = ValueAnimator.ofInt(0, hours * 1000);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int currentValue = (int) animation.getAnimatedValue();//获取当前进度
                            // The views can be unbound while the animation is still running, so
                            // each frame checks them first.
                            if (progressBarSmall != null && circleProgressBarLarge != null) {
                                progressBarSmall.setProgress(currentValue);
                                circleProgressBarLarge.setProgress(currentValue);
                            }
                        }
                    });
                    animator.setRepeatCount(0);//动画重复次数
                    animator.setDuration(1500);//动画执行时间
                    animator.start();//开始动画

                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @OnClick({R.id.iv_sync, R.id.frame})
    public void onClick(View view) {

        // Clicks are handled only while mainActivity reports HomePageFragment's class name as the
        // current fragment.
        if (mainActivity.getCurrentFragment().equals(HomePageFragment.class.getName())) {
            switch (view.getId()) {
                case R.id.iv_sync:

                    // After a manual disconnect the user must bind a device again, so no sync or
                    // connect is tried.
                    final boolean manualDisconnect = (boolean) SPUtils.get(getContext(), "manual_disconnect", false);
                    if (manualDisconnect) {
                        Toast.makeText(getContext(), getString(R.string.bind_device_first), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // When connected, a sync request is broadcast. Its end comes back as
                    // ACTION_SYNC_END, which reloads the data here.
                    final boolean isConnected = mainActivity.getConnectionState();
                    if (isConnected) {
                        // 连接成功状态下，向手环发送同步数据
                        getContext().sendBroadcast(new Intent("com.dormelio.ACTION_START_MANUAL_SYNC"));
                    } else {
                        // 断开状态 进行连接
                        final String deviceAddress = (String) SPUtils.get(getContext(), "target_address", "");
                        // An empty saved address means no device to reach, so nothing happens.
                        // Otherwise the flag marks the connection as a manual sync.
                        if (!deviceAddress.equalsIgnoreCase("")) {
                            MainActivity.isManualSync = true;
                            mainActivity.connectToBLE(deviceAddress);
                        }
                    }
                    break;

                case R.id.frame:
                    pushFragment(SleepDetailFragment.newInstance());
                    break;
            }
        }
    }

    /**
     * 获取一周的数据
     */
    public class GetWeekTask extends AsyncTask<Void, Void, Void> {

        /**
         * Adds up the state-3 and state-5 time over the seven night windows from this week's
         * Monday to Sunday.
         */
        @Override
        protected Void doInBackground(Void... voids) {

            // 根据当前时间计算出本周的星期一
            Calendar weekMonday = Calendar.getInstance(Locale.CHINA);
            weekMonday.set(Calendar.HOUR_OF_DAY, 0);
            weekMonday.set(Calendar.MINUTE, 0);
            weekMonday.set(Calendar.SECOND, 0);
            // DAY_OF_WEEK is 1 for Sunday and 2 for Monday. On Wednesday (4) the calendar steps
            // back 2 days; on Sunday it steps back 6.
            int dayOfWeek = weekMonday.get(Calendar.DAY_OF_WEEK);
            // 本周星期天
            if (dayOfWeek == Calendar.SUNDAY) {
                weekMonday.add(Calendar.DAY_OF_MONTH, -6);
            } else {
                dayOfWeek = dayOfWeek - Calendar.MONDAY;
                weekMonday.add(Calendar.DAY_OF_MONTH, -dayOfWeek);
            }

            // Reset before summing so repeated runs do not pile onto the previous week total.
            weekSleepTime = 0;
            for (int i = 0; i < 7; i++) {

                // Each day's window runs from 21:00 the evening before (midnight minus 3 hours) to
                // 08:59 (midnight plus 9 hours minus one minute). The rows are sorted by time so
                // that neighbours can be paired.
                final List<StateModel> list = SleepUtils.filter(DataSupport
                        .where("recvTime BETWEEN ? AND ? AND address=?",
                                String.valueOf(weekMonday.getTimeInMillis() - 3 * 60 * 60 * 1000l),
                                String.valueOf(weekMonday.getTimeInMillis() + 9 * 60 * 60 * 1000l - 60000),
                                address)
                        .order("recvTime ASC")
                        .find(StateModel.class));
                // Each record's state covers the time until the next record. The last one has no
                // successor and adds nothing.
                for (int j = 0; j < list.size(); j++) {

                    if (j == list.size() - 1) {
                        break;
                    }

                    final int state = list.get(j).getState();
                    if (state == 3) {
                        weekSleepTime += (list.get(j + 1).getRecvTime() - list.get(j).getRecvTime());
                    } else if (state == 5) { // 睡眠不安稳
                        weekSleepTime += (list.get(j + 1).getRecvTime() - list.get(j).getRecvTime());
                    }
                }

                weekMonday.add(Calendar.DAY_OF_MONTH, 1);
            }
            // Converts the summed milliseconds into hours for setWeekSleepHours.
            weekSleepTime = weekSleepTime / 3600000f;

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The view may be gone by now; init loads again when it comes back.
            if (getView() == null) {
                return;
            }
            setWeekSleepHours();
        }
    }

    /**
     * 获取今天的数据
     */
    public class GetTodayTask extends AsyncTask<Void, Void, Void> {

        /**
         * Rebuilds the three totals from the records stored for the device in the address field.
         */
        @Override
        protected Void doInBackground(Void... voids) {

            if (DEBUG) {
                Log.i(TAG, "doInBackground - todayTask.getStatus() = " + getStatus());
            }

            // 今天零点
            Calendar calendar = Calendar.getInstance();
            // Seconds are zeroed but milliseconds are kept, so the window edges can carry the
            // current millisecond.
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);

            // Uses the same 21:00-to-08:59 window as each night of GetWeekTask. Example: for
            // midnight M the bounds are M − 10,800,000 and M + 32,340,000 ms.
            final List<StateModel> list = SleepUtils.filter(DataSupport
                    .where("recvTime BETWEEN ? AND ? AND address=?",
                            String.valueOf(calendar.getTimeInMillis() - 3 * 60 * 60 * 1000l),
                            String.valueOf(calendar.getTimeInMillis() + 9 * 60 * 60 * 1000l - 60000),
                            address)
                    .order("recvTime ASC")
                    .find(StateModel.class));
            // Reset before counting because the fields keep the previous run's values.
            sleepTime = 0;
            restlessTime = 0;
            awakeCnt = 0;
            // Durations come from the gap to the next record, so a single record, or none, gives
            // all zeros.
            for (int j = 0; j < list.size(); j++) {
                if (j == list.size() - 1) {
                    break;
                }

                // State 3 time goes to sleepTime and state 5 time to restlessTime. Each state-4
                // record adds one wake-up but no time.
                final int state = list.get(j).getState();
                if (state == 3) { // 正在睡眠
                    sleepTime += (list.get(j + 1).getRecvTime() - list.get(j).getRecvTime());
                } else if (state == 4) { // 醒来
                    awakeCnt += 1;

                    if (DEBUG) {
                        Log.i(TAG, "doInBackground - awakeCnt = " + awakeCnt);
                    }
                } else if (state == 5) { // 睡眠不安稳
                    restlessTime += (list.get(j + 1).getRecvTime() - list.get(j).getRecvTime());
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (DEBUG) {
                Log.i(TAG, "onPostExecute - todayTask.getStatus() = " + getStatus());
                Log.i(TAG, "onPostExecute - awakeCnt = " + awakeCnt);
            }
            if (getView() == null) {
                return;
            }

            // The headline total counts both sleep and restless time; setTodayQuality reads the
            // fields that were just set.
            setTodaySleep(sleepTime + restlessTime);
            setTodaySleepHours(sleepTime);
            setTodayRestlessHours(restlessTime);
            setTodayAwakeCnt(awakeCnt);

            // 设置睡眠质量
            setTodayQuality();

            // Sets the rings straight away. updateProgress below animates to the same value only
            // after a resume.
            final String hoursAndMinutes = (sleepTime + restlessTime == 0)?"00:00":  millisFormat.format(sleepTime+restlessTime);
            int hours = Integer.parseInt(hoursAndMinutes.substring(0,2));
            progressBarSmall.setProgress(hours * 1000);
            circleProgressBarLarge.setProgress(hours * 1000);

            // Without this flag, a broadcast-driven refresh updates the rings directly without
            // replaying the animation.
            if (isResume){
                updateProgress();
                isResume = false;
            }

            // Started only after today's totals are in place, so the week figure is refreshed
            // after every day refresh.
            new GetWeekTask().execute();
        }
    }
}
