/*
 * Shows today's step count, distance, calories and goal status, plus this week's step and distance
 * totals, all read from stored StateModel records for the saved device address. init sets up
 * labels and the progress maximum from the saved target, starts a load and registers the broadcast
 * receiver. Every load goes through updateSport, which starts GetTodayTask; when that finishes on
 * the main thread it fills today's views and starts GetWeekTask for the Monday-to-Sunday totals.
 * The tasks, the receiver and the draw methods share steps, address, weekStepsCount and the static
 * TARGET_STEPS. Both task completions return early once getView is null, because onDestroyView
 * unbinds the views.
 */
package com.dormelio.fragment;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.dormelio.activity.MotionTrackingActivity;
import com.dormelio.model.StateModel;
import com.dormelio.utils.SPUtils;
import com.dormelio.utils.SportCalculateUtils;
import com.dormelio.view.HeartbeatView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.litepal.crud.DataSupport;

/**
 * 主页fragment  - 异步任务获取数据，判断周日期范围
 */

public class SportFragment extends BaseFragment {

    @BindView(R.id.cbTest)
    CheckBox cbTest;
    @BindView(R.id.tv_level)
    TextView tvLevel;
    @BindView(R.id.circleProgressBar_large)
    CircleProgressBar circleProgressBarLarge;
    @BindView(R.id.iv_warning)
    ImageView ivWarning;
    @BindView(R.id.tv_warning_status)
    TextView tvWarningStatus;
    @BindView(R.id.tv_advice)
    TextView tvAdvice;
    @BindView(R.id.llDes)
    LinearLayout llDes;
    @BindView(R.id.ll_wanring)
    LinearLayout llWanring;
    @BindView(R.id.frame)
    FrameLayout frame;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.tv_count_des)
    TextView tvCountDes;
    @BindView(R.id.iv_count)
    ImageView ivCount;
    @BindView(R.id.iv_center_left)
    ImageView ivCenterLeft;
    @BindView(R.id.tv_center_left)
    TextView tvCenterLeft;
    @BindView(R.id.iv_center_right)
    ImageView ivCenterRight;
    @BindView(R.id.tv_center_right)
    TextView tvCenterRight;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.iv_bottom_left)
    ImageView ivBottomLeft;
    @BindView(R.id.tv_bottom_left_num)
    TextView tvBottomLeftNum;
    @BindView(R.id.tv_bottom_bottom_des)
    TextView tvBottomBottomDes;
    @BindView(R.id.tv_bottom_left_num_unit)
    TextView tvBottomLeftNumUnit;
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
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.ringView)
    HeartbeatView ringView;
    @BindView(R.id.llCircleInfo)
    LinearLayout llCircleInfo;
    @BindView(R.id.progressBar_small)
    CircleProgressBar progressBarSmall;
    @BindView(R.id.iv_bottom_flag)
    ImageView ivBottomFlag;
    @BindView(R.id.tv_bottom_des)
    TextView tvBottomDes;
    @BindView(R.id.llBottomContainer)
    LinearLayout llBottomContainer;
    @BindView(R.id.llBottomContent)
    LinearLayout llBottomContent;
    @BindView(R.id.llRight)
    LinearLayout llRight;
    @BindView(R.id.llTopContainer)
    LinearLayout llTopContainer;
    @BindView(R.id.iv_sync)
    ImageView ivSync;
    @BindView(R.id.button_motion_tracking)
    Button buttonMotionTracking;
    /**
     * The load in progress or last finished; updateSport reuses this slot so only one today-load
     * runs at a time.
     */
    private GetTodayTask todayTask;
    /**
     * Only the latest progress animation is kept here, so onDestroy can cancel only that one.
     */
    private ValueAnimator animator;
    /**
     * Device address used to filter records; updateSport reloads it from preferences before each
     * load, and both tasks read it in the background.
     */
    private String address = "";
    /**
     * Week total written by GetWeekTask in the background and read in its main-thread completion;
     * each run resets it to 0 before summing.
     */
    private int weekStepsCount;

    private boolean isResume = false; //onResume后播放一次进度动画
    Unbinder unbinder;
    /**
     * All five actions added in setIntentFilter are handled here, and each one ends in a reload or
     * a redraw of the views.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(TAG, "action = " + action);
            // The extra's steps value (0 if absent) only holds until the load that updateSport
            // starts finishes, because that load sets steps from the database.
            if (action.equals("com.dormelio.ACTION_SYNC_END")) {
                steps = intent.getIntExtra("steps", 0);
                Log.i(TAG, "ACTION_SYNC_END - steps = " + steps);
                updateSport();
            } else if (action.equals("com.dormelio.ACTION_UNIT_CHANGED")) {
                // The unit label changes at once, and the reload then recomputes the today and
                // week distances in the new unit.
                final String unit = (String) SPUtils.get(getContext(), "unit", "kilometers");
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvBottomLeftNumUnit.setText(TextUtils.equals(unit, "kilometers") ? "km" : "mi");
                    }
                });
                updateSport();
            } else if (action.equals("com.dormelio.ACTION_TARGET_STEPS_CHANGED")) {

                // The work is posted to run later, and the view check runs inside the Runnable
                // because the view may be gone by then.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() == null) {
                            return;
                        }
                        // The static target is shared by all instances, and it is reread here so
                        // the level, label and both progress maxima use the new goal.
                        TARGET_STEPS = (int) SPUtils.get(getContext(), "target_steps", 8000);

                        // This label always uses the localized strings, even in the Polish locale,
                        // where initView writes a fixed text.
                        tvBottomDes.setText(getString(R.string.day_reach_goal) + ": " + TARGET_STEPS + " " + getString(R.string.steps));
                        setTodayQuality();
                        // The maxima must be set before updateProgress, because the bars fill as
                        // steps divided by max.
                        progressBarSmall.setMax(TARGET_STEPS);
                        circleProgressBarLarge.setMax(TARGET_STEPS);
                        updateProgress();
                    }
                });

            } else if (action.equals("com.dormelio.ACTION_ACTION_CHANGED")) {
                // As with sync end, this value is replaced when the reload finishes.
                steps = intent.getIntExtra("steps", 0);
                Log.i(TAG, "ACTION_ACTION_CHANGED - steps = " + steps);
                updateSport();
            } else if (action.equals("com.dormelio.ACTION_CLEAR_DATA")) {
                // No steps extra is read here, so steps keeps its value until the reload sets it
                // from whatever records remain.
                updateSport();
            }
        }
    };
    /**
     * Today's step count; set from broadcast extras and by GetTodayTask, and read by the draw
     * methods, updateProgress and getSteps.
     */
    private int steps = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in init, which runs once per created view, so no broadcast
        // reaches the handlers while the views are unbound.
        getContext().unregisterReceiver(receiver);
        unbinder.unbind();
    }

    @Override
    protected int getResourceId() {
        return R.layout.fragment_main;
    }

    public static final boolean DEBUG = true;
    public static final String TAG = "SportFragment";

    /**
     * Daily goal, 8000 until a saved "target_steps" value is read; the same static field is shared
     * by every instance of this fragment.
     */
    private static int TARGET_STEPS = 8000;

    /**
     * Order matters here: views are configured first, then the first load starts, and only then
     * are broadcasts accepted, so no handler runs before the labels and maxima are set.
     */
    @Override
    protected void init() {
        initView();
        updateSport();
        getContext().registerReceiver(receiver, setIntentFilter());
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume()");
        super.onResume();

        // The flag makes the next finished today-load animate the bars from 0; that load then
        // clears the flag.
        isResume = true;

        // The date label is refreshed on every resume, so it moves to the new day even if the
        // fragment stayed alive across midnight.
        tvTime.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()));

    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy()");
        super.onDestroy();

        // Stops the last progress animation so it no longer updates the bars after the fragment is
        // destroyed.
        if (animator != null) {
            animator.cancel();
        }
    }

    public static SportFragment newInstance() {
        return new SportFragment();
    }

    /**
     * The action list must match the branches in the receiver's onReceive; an action left out here
     * would never reach it.
     */
    private static IntentFilter setIntentFilter() {
        Log.i(TAG, "setIntentFilter()");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dormelio.ACTION_SYNC_END");
        intentFilter.addAction("com.dormelio.ACTION_UNIT_CHANGED");
        intentFilter.addAction("com.dormelio.ACTION_TARGET_STEPS_CHANGED");
        intentFilter.addAction("com.dormelio.ACTION_ACTION_CHANGED");
        intentFilter.addAction("com.dormelio.ACTION_CLEAR_DATA");
        return intentFilter;
    }

    /**
     * 初始化View
     */
    private void initView() {
        Log.i(TAG, "initView()");

        // An int is expected under this key, because the result is cast to int.
        TARGET_STEPS = (int) SPUtils.get(getContext(), "target_steps", 8000);

        ivCount.setImageResource(R.drawable.step);
        tvCountDes.setText(getString(R.string.today_steps));

        ivCenterLeft.setImageResource(R.drawable.location);    //this week distance
        ivCenterRight.setImageResource(R.drawable.step); //this week steps

        ivBottomLeft.setImageResource(R.drawable.ring);
        tvBottomBottomDes.setText(getString(R.string.distance));

        ivBottomCenter.setImageResource(R.drawable.hot);
        tvBottomCenterDes.setText(getString(R.string.calories_burned));

        ivBottomRight.setImageResource(R.drawable.star);

        recyclerView.setVisibility(View.GONE);

        llWanring.setVisibility(View.GONE);
        ivBottomFlag.setImageResource(R.drawable.flag);

        // The Polish locale uses fixed strings, and its goal label leaves out the steps word.
        if (Locale.getDefault().getLanguage().equals("pl")) {
            tvBottomRightDes.setText("Cel aktywności");
            tvBottomDes.setText("Cel aktywności" + ": " + TARGET_STEPS);
        } else {
            tvBottomRightDes.setText(getString(R.string.day_reach_goal));
            tvBottomDes.setText(getString(R.string.day_reach_goal) + ": " + TARGET_STEPS + " " + getString(R.string.steps));
        }

        // Any saved value other than "kilometers" shows the miles label.
        String unit = (String) SPUtils.get(getContext(), "unit", "kilometers");
        tvBottomLeftNumUnit.setText(TextUtils.equals(unit, "kilometers") ? "km" : "miles");

        // Both bars share the step goal as their maximum, so progress is passed as a raw step
        // count.
        progressBarSmall.setMax(TARGET_STEPS);
        circleProgressBarLarge.setMax(TARGET_STEPS);

        // The sync icon is hidden, yet onClick still handles its id.
        ivSync.setVisibility(View.GONE);
        buttonMotionTracking.setVisibility(View.VISIBLE);

    }

    /**
     * 设置热量信息
     * @param steps
     */
    private void setTodayCalorie(int steps) {
        String text = SportCalculateUtils.calorieCount(getContext(), steps);
        // The last five characters of the calculated text are drawn at size 13 in gray, so the
        // text must be at least five characters long.
        tvBottomCenterNum.setText(com.dormelio.utils.TextUtils.changeTextSizeAndColor(text, 13, getResources().getColor(R.color.gray), text.length() - 5, text.length()));
    }

    /**
     * 设置距离信息
     * @param steps
     */
    private void setTodayDistance(int steps) {
        String unit = (String) SPUtils.get(getContext(), "unit", "kilometers");
        tvBottomLeftNumUnit.setText(TextUtils.equals(unit, "kilometers") ? "km" : "mi");
        // The unit label and the number are chosen from the same preference read, so they always
        // agree.
        if (TextUtils.equals(unit, "kilometers"))tvBottomLeftNum.setText(SportCalculateUtils.kmCount(getContext(),steps) + " ");
        else tvBottomLeftNum.setText(SportCalculateUtils.milesCount(getContext(), steps) + " ");
    }

    /**
     * 设置步数信息
     * @param steps
     */
    private void setTodaySteps(int steps) {

        // Like the other Polish branches, the steps word is fixed here instead of coming from
        // resources.
        if (Locale.getDefault().getLanguage().equals("pl")) {
            String text = steps + " Kroków";
            // The styled range begins one character before the word, so the space between it and
            // the number is styled too.
            tvCount.setText(com.dormelio.utils.TextUtils.changeTextSizeAndColor(text, 13, getResources().getColor(R.color.white_half), text.length() - "Kroków".length() - 1, text.length()));
        } else {
            String text = steps + " " + getString(R.string.steps);
            // Example: 4200 steps with the word "steps" gives "4200 steps" (length 10), and the
            // range 10-5-1=4 to 10 styles " steps" while the number keeps its own look.
            tvCount.setText(com.dormelio.utils.TextUtils.changeTextSizeAndColor(text, 13, getResources().getColor(R.color.white_half), text.length() - getString(R.string.steps).length() - 1, text.length()));
        }
    }

    /**
     * 设置评分信息， 并判断是否达标
     */
    private void setTodayQuality() {
        String level = "-/-";
        // Float division, truncated: 6500 of 8000 gives 81.25, which becomes 81, so the level is
        // "almost" and the status is missed. With a target of 0, any positive steps cast Infinity
        // to Integer.MAX_VALUE, while 0 steps cast NaN to 0.
        int percent = (int) (steps * 100.0f / TARGET_STEPS);

        // The five ranges cover every int, from below 50 to 120 and up, so exactly one level is
        // chosen.
        if (percent < 50) level = getString(R.string.on_the_go);
        else if (percent < 80 && percent >= 50) level = getString(R.string.halfway);
        else if (percent >= 80 && percent < 100) level = getString(R.string.almost);
        else if (percent >= 100 && percent < 120) level = getString(R.string.goal_achieved);
        else if (percent >= 120) level = getString(R.string.exceeded_goal);

        // Achieved exactly when percent reaches 100, the same point where the level switches to
        // goal achieved.
        String status = (percent >=100) ? getString(R.string.achieved) : getString(R.string.missed);
        tvBottomRightNum.setText(status);

        tvLevel.setText(level);
    }

    /**
     * Returns the latest count, which may come from a broadcast extra and not yet from a finished
     * load.
     */
    public int getSteps() {
        return steps;
    }

    private void updateSport() {
        // The address is refreshed even when no new task starts, so a task that is still running
        // reads the new value if it has not queried yet.
        address = (String) SPUtils.get(getContext(), "data_address", "");
        Log.i(TAG, "updateSport() - address = " + address);
        // A request that arrives while a task is RUNNING is dropped, and the running task's result
        // is shown instead.
        if (todayTask == null) {
            todayTask = new GetTodayTask();
            todayTask.execute();
        } else if (todayTask.getStatus() != AsyncTask.Status.RUNNING) {
            // An AsyncTask can execute only once, so a finished or pending task is replaced by a
            // new instance.
            todayTask = null;
            todayTask = new GetTodayTask();
            todayTask.execute();
        }
    }

    private void updateProgress() {

        // Posting to the bar runs the animation on the UI thread after the pending layout work.
        progressBarSmall.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The animation always runs from 0 to the current steps, whatever the bars
                    // showed before.
                    animator = ValueAnimator.ofInt(0, steps);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int value = (int) animation.getAnimatedValue();
                            // The animation can outlive the views, so each frame checks that both
                            // bars are still bound.
                            if (progressBarSmall != null && circleProgressBarLarge != null) {
                                progressBarSmall.setProgress(value);
                                circleProgressBarLarge.setProgress(value);
                            }
                        }
                    });
                    animator.setRepeatCount(0);
                    // 1500 ms for the full sweep, whatever the step count.
                    animator.setDuration(1500);
                    animator.start();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads today's latest step count from the database off the main thread, then in onPostExecute
     * fills today's views and chains GetWeekTask.
     */
    public class GetTodayTask extends AsyncTask<Void, Void, Void> {
        /** Today's count found by the query, handed to steps on the main thread. */
        private int todaySteps;

        @Override
        protected Void doInBackground(Void... params) {

            // Dates are formatted and parsed in the default time zone, so the window runs from
            // local midnight to 23:59:59.
            String DateString = new SimpleDateFormat("yyyy/MM/dd").format(new Date(System.currentTimeMillis()));
            String endDataseries = DateString + " 23:59:59";
            // If parsing fails, both ends stay 0 and the query window is 0 to 0.
            long startTime = 0L;
            long endTime = 0L;
            try {
                Date startdate = new SimpleDateFormat("yyyy/MM/dd").parse(DateString);
                Date enddate = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(endDataseries);
                startTime = startdate.getTime();
                endTime = enddate.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // BETWEEN includes both ends. Only the address is bound as a parameter, and ascending
            // recvTime puts the newest record last.
            List<StateModel> state = DataSupport.where("recvTime BETWEEN " + startTime + " AND " + endTime + " AND address=? AND (State=1 OR State=2)", address).order("recvTime ASC").find(StateModel.class);

            todaySteps = 0;
            if (state.size() != 0) {
                // The newest record's count is taken as the day's total.
                int tempSteps = state.get(state.size() - 1).getSteps();
                // If the newest count is 0, the loop walks back to the closest earlier record with
                // a positive count: [120, 340, 0] gives 340, and [0, 0] stays 0.
                if (tempSteps == 0) {
                    for (int i = state.size() - 1; i > 0; i--) {
                        if (state.get(i - 1).getSteps() > tempSteps) {
                            tempSteps = state.get(i - 1).getSteps();
                            break;
                        }
                    }
                }
                todaySteps = tempSteps;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            steps = todaySteps;
            // The view may be gone by now; init loads again when it comes back.
            if (getView() == null) {
                return;
            }

            // Every today view is drawn from the same steps value, so the number, distance,
            // calories and level agree.
            setTodaySteps(steps);
            setTodayDistance(steps);
            setTodayCalorie(steps);
            setTodayQuality();

            // Setting progress directly shows the value at once; the animation below then replays
            // it from 0 only after a resume.
            progressBarSmall.setProgress(steps);
            circleProgressBarLarge.setProgress(steps);

            // Only the first load after onResume animates, so later refreshes from broadcasts
            // don't restart the sweep.
            if (isResume) {
                updateProgress();
                isResume = false;
            }

            /**
             * 计算周步数，并更新UI
             */
            new GetWeekTask().execute();


        }
    }

    /**
     * Sums one value per day for Monday through Sunday of the current week, using the same per-day
     * pick as GetTodayTask, then writes the week labels.
     */
    public class GetWeekTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            // Hour, minute and second are reset so each day's window begins at midnight.
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            calendar.set(Calendar.HOUR_OF_DAY, 00);
            calendar.set(Calendar.MINUTE, 00);
            calendar.set(Calendar.SECOND, 00);
            int day_week = calendar.get(Calendar.DAY_OF_WEEK);
            // Sunday (1) goes back six days to Monday; any other day adds MONDAY (2) minus the
            // day, so Wednesday (4) adds -2.
            if (day_week == Calendar.SUNDAY) {
                calendar.add(Calendar.DAY_OF_MONTH, -6);
            } else {
                calendar.add(Calendar.DAY_OF_MONTH, Calendar.MONDAY - day_week);
            }
            weekStepsCount = 0;
            // Days later in the week than today have no records yet and add nothing.
            for (int i = 0; i < 7; i++) {
                long startTime = calendar.getTimeInMillis();
                // Each window is 86,400,000 ms, which fits in an int.
                long endTime = startTime + 24 * 60 * 60 * 1000;
                List<StateModel> state = DataSupport.where("recvTime BETWEEN " + startTime + " AND " + endTime + " AND address=? AND (State=1 OR State=2)", address).order("recvTime ASC").find(StateModel.class);

                if (state.size() != 0) {
                    int tempSteps = state.get(state.size() - 1).getSteps();
                    if (tempSteps == 0) {
                        for (int j = state.size() - 1; j > 0; j--) {
                            if (state.get(j - 1).getSteps() > tempSteps) {
                                tempSteps = state.get(j - 1).getSteps();
                                break;
                            }
                        }
                    }
                    // Days with no records are skipped, so they add 0.
                    weekStepsCount = weekStepsCount + tempSteps;
                }
                // Moves to the next midnight for the following window.
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The week totals are only written while the view exists; a later load will draw them
            // again.
            if (getView() == null) {
                return;
            }

            // The Polish locale uses fixed label texts; other locales build the same values from
            // string resources.
            if (Locale.getDefault().getLanguage().equals("pl")) {

                tvCenterRight.setText("Kroki w tym tygodniu " + weekStepsCount);

                // The unit is reread here, so the week distance follows a unit change made while
                // the task was running.
                String unit = (String) SPUtils.get(getContext(), "unit", "kilometers");
                if (TextUtils.equals(unit, "kilometers")) {
                    tvCenterLeft.setText("Dyst. w tym tyg. " + SportCalculateUtils.kmCount(getContext(), weekStepsCount) + " km");
                } else {
                    tvCenterLeft.setText("Dyst. w tym tyg. " + SportCalculateUtils.milesCount(getContext(), weekStepsCount) + " mi");
                }

            } else {

                tvCenterRight.setText(getString(R.string.this_week) + " " + weekStepsCount + " " + getString(R.string.steps));

                String unit = (String) SPUtils.get(getContext(), "unit", "kilometers");
                if (TextUtils.equals(unit, "kilometers")) {
                    tvCenterLeft.setText(getString(R.string.this_week) + " " + SportCalculateUtils.kmCount(getContext(), weekStepsCount) + " km");
                } else {
                    tvCenterLeft.setText(getString(R.string.this_week) + " " + SportCalculateUtils.milesCount(getContext(), weekStepsCount) + " mi");
                }
            }
        }


    }

    /**
     * The shared handler acts only when the main activity reports HomePageFragment as its current
     * fragment, so taps from any other screen are ignored.
     */
    @OnClick({R.id.frame, R.id.iv_sync, R.id.button_motion_tracking})
    public void onClick(View view) {
        if (mainActivity.getCurrentFragment().equals(HomePageFragment.class.getName())) {
            switch (view.getId()) {
                case R.id.frame:
                    pushFragment(SportDetail2Fragment.newInsatnce());
                    break;
                case R.id.iv_sync:
                    // A saved manual disconnect blocks syncing and shows a toast asking the user
                    // to bind a device first.
                    boolean isDisConnect = (boolean) SPUtils.get(getContext(), "manual_disconnect", false);
                    if (isDisConnect) {
                        Toast.makeText(getContext(), getString(R.string.bind_device_first), Toast.LENGTH_SHORT).show();
                    } else {
                        // When already connected, a broadcast starts the sync; when not connected,
                        // the code connects to the saved device instead.
                        if (mainActivity.getConnectionState()) {
                            getContext().sendBroadcast(new Intent("com.dormelio.ACTION_START_MANUAL_SYNC"));
                        } else {
                            // Nothing happens if no device address is saved.
                            String defaultBondedDevice = (String) SPUtils.get(getContext(), "target_address", "");
                            if (!defaultBondedDevice.equalsIgnoreCase("")) {
                                // The flag is set before connecting, so the connection attempt is
                                // marked as a manual sync.
                                MainActivity.isManualSync = true;
                                mainActivity.connectToBLE(defaultBondedDevice);
                            }
                        }
                    }
                    break;
                case R.id.button_motion_tracking:
                    startActivity(new Intent(getActivity(), MotionTrackingActivity.class));
                    break;
            }
        }
    }
}
