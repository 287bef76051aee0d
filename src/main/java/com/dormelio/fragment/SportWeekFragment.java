/*
 * Shows one week of step data on a page: the average share of the daily step goal reached, the
 * week's total, a Monday-to-Sunday line chart, and distance, calories and goal status below. init
 * reads the goal, device address and page position, then calls initCacheData first, because it
 * fills weekValues, weekStepsArray, weekSteps and weekRange, which initCenterView, initChart and
 * initBottom all read. Each day's steps come from the newest matching StateModel record stored for
 * that day. The page position picks the week: 47 is the current week and each lower number goes
 * back seven days.
 */
package com.dormelio.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dormelio.R;
import com.dormelio.model.SportModel;
import com.dormelio.model.StateModel;
import com.dormelio.utils.SPUtils;
import com.dormelio.utils.SportCalculateUtils;
import com.dormelio.utils.TextUtils;
import com.dormelio.view.CircularSeekBar;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.EntryXComparator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.litepal.crud.DataSupport;

public class SportWeekFragment extends BaseFragment{
    @BindView(R.id.seekbar)
    CircularSeekBar seekbar;
    @BindView(R.id.tv_percent)
    TextView tvPercent;
    @BindView(R.id.tv_des)
    TextView tvDes;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.tv_child_title)
    TextView tvChildTitle;
    @BindView(R.id.tvTarget)
    TextView tvTarget;
    @BindView(R.id.tvTime)
    TextView tvTime;
    @BindView(R.id.lineChart)
    LineChart lineChart;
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
    @BindView(R.id.llRight)
    LinearLayout llRight;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.tv_warning_status)
    TextView tvWarningStatus;
    @BindView(R.id.iv_warning)
    ImageView ivWarning;
    @BindView(R.id.tv_advice)
    TextView tvAdvice;
    @BindView(R.id.ll_wanring)
    LinearLayout llWanring;

    /**
     * Page index from the arguments; the week shown starts 7 * (position - 47) days from this
     * week's Monday, so 47 is this week and 46 is last week.
     */
    private int position = 0;
    /**
     * Device address from preferences; only StateModel rows stored with this address are read.
     */
    private String address = "";
    /**
     * Daily step goal from preferences, 8000 if none is stored; each day's percentage is measured
     * against it.
     */
    private int TARGET_STEPS;    //目标步数
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd 00:00:00", Locale.CHINA);
    /**
     * Sum of the seven daily values, built up in initCacheData and used for the total, distance
     * and calories.
     */
    private float weekSteps; //周步数
    /**
     * One chart point per day, x 0 to 6 for Monday to Sunday and y the day's steps; it is filled
     * only while empty, so the sums are not counted twice.
     */
    private ArrayList<Entry> weekValues = new ArrayList<>();
    /**
     * Same daily steps by index, read to compute the capped daily percentages.
     */
    private float[] weekStepsArray;
    /**
     * Set to the Monday and Sunday as yyyy-MM-dd~yyyy-MM-dd and shown in tvTime.
     */
    private String weekRange = "";
    private Unbinder unbinder;

    @Override
    protected int getResourceId() {
        return R.layout.fragment_sport_detail_child;
    }

    @Override
    protected void init() {
        TARGET_STEPS = (int) SPUtils.get(getContext(), "target_steps", 8000);
        address = (String) SPUtils.get(getContext(), "data_address", "");
        // Reads the position stored by newInatance; it falls back to 0 if the key is absent.
        position = getArguments().getInt(EXTRA, 0);
        // An empty no-data text keeps the chart blank instead of showing the library's default
        // message before data is set.
        lineChart.setNoDataText("");
        lineChart.invalidate();
        initCacheData();
        initCenterView();
        initChart();
        initBottom();
    }


    /**
     * 初始化图表
     */
    private void initChart() {
        // With touch off the chart only displays; the drag, scale and pinch settings below take
        // effect only if touch is turned back on.
        lineChart.setTouchEnabled(false);

        // enable scaling and dragging
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);

        // if disabled, scaling can be done on x- and y-axis separately
        lineChart.setPinchZoom(true);


        Description description = new Description();
        description.setEnabled(false);
        lineChart.setDescription(description);

        lineChart.setDrawGridBackground(false);
        lineChart.getXAxis().setDrawGridLines(false);

        LimitLine ll = new LimitLine(10f, "Index 10");
        ll.setLineWidth(10f);
        ll.enableDashedLine(10, 10, 0);
        ll.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_BOTTOM);
        ll.setTextSize(10f);
        initXAxis();

        YAxis leftAxis = lineChart.getAxis(YAxis.AxisDependency.LEFT);
        leftAxis.setAxisMinValue(0f);
        leftAxis.setAxisLineColor(getResources().getColor(R.color.transparent));
        // The Y axis top is the largest daily value rounded up to the next thousand, so there is
        // always headroom: a max of 8450 gives 9000, an exact 8000 also gives 9000, and an empty
        // week gives 1000.
        int max = 0;
        for (int i = 0; i < weekValues.size(); i++) {
            float steps = weekValues.get(i).getY();
            if (steps > max) {
                max = (int) steps;
            }
        }
        leftAxis.setAxisMaximum((max / 1000 + 1) * 1000);
        // Forcing three labels spreads them evenly from 0 to the top, e.g. 0, 4500 and 9000.
        leftAxis.setLabelCount(3, true);
        leftAxis.setDrawZeroLine(true);
        leftAxis.setTextColor(Color.parseColor("#94B1E5"));
        // Labels drop any fraction so the axis shows whole step counts.
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return "" + (int) value;
            }
        });

        // The right axis gets no labels, no grid and a transparent line.
        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setDrawAxisLine(true);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawLabels(false);
        rightAxis.setTextColor(Color.parseColor("#94B1E5"));
        rightAxis.setAxisLineColor(getResources().getColor(R.color.transparent));

        Legend l = lineChart.getLegend();
        l.setEnabled(false);
        // The data is set after the axes are configured and before the short X animation that
        // draws the points.
        setData();

        lineChart.animateX(100);
    }

    /**
     * Loads weekValues into the chart. On the first call it builds a styled data set; if the chart
     * already holds data, it swaps the values into the first data set and notifies both the data
     * and the chart so they recalculate.
     */
    private void setData() {
        if (weekValues != null) {
            // Line data must be in ascending x order, so the entries are sorted by day index
            // first.
            Collections.sort(weekValues, new EntryXComparator());
            LineDataSet set1;
            if (lineChart.getData() != null &&
                    lineChart.getData().getDataSetCount() > 0) {
                set1 = (LineDataSet) lineChart.getData().getDataSetByIndex(0);
                set1.setValues(weekValues);
                lineChart.getData().notifyDataChanged();
                lineChart.notifyDataSetChanged();
            } else {
                // create a dataset
                set1 = new LineDataSet(weekValues, "DataSet 1");
                set1.setDrawValues(false);
                set1.setColor(Color.parseColor("#BECCE6"));
                set1.setCircleColor(Color.WHITE);
                set1.setCircleColorHole(Color.parseColor("#94B1E5"));
                set1.setLineWidth(2f);
                set1.setDrawCircleHole(true);
                set1.setDrawCircles(true);
                set1.setCircleRadius(5f);
                set1.setCircleHoleRadius(2f);
                set1.setValueTextSize(9f);
                List<ILineDataSet> dataSets = new ArrayList<>();
                dataSets.add(set1);
                LineData data = new LineData(dataSets);
                // set data
                lineChart.setData(data);
            }
        }
    }

    /**
     * Fixes the X axis to the range 0 through 6 and labels each value with a weekday name from
     * resources, Monday first, matching the day index used in weekValues.
     */
    private void initXAxis() {
        XAxis xAxis = lineChart.getXAxis();
        xAxis.enableGridDashedLine(10f, 10f, 0f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(false);
        xAxis.setTextColor(Color.parseColor("#94B1E5"));
        xAxis.setTextSize(8f);
        final String[] finalStr = new String[]{getString(R.string.mon), getString(R.string.tus), getString(R.string.wed),
                getString(R.string.thu), getString(R.string.fri), getString(R.string.sat),
                getString(R.string.sun)};
        xAxis.setLabelCount(6);
        xAxis.setAxisMaximum(6);
        xAxis.setAxisMinimum(0);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Values of 7 or more get an empty label; the cast truncates, so 2.5 shows
                // Wednesday's label.
                return value < finalStr.length ? finalStr[(int) value] : "";
            }
        });
    }

    /**
     * 初始化圆弧和时间显示
     */
    private void initCenterView() {
        // Each day adds its percentage of the goal, capped at 100, and the sum is divided by all
        // seven days, so days with no data count as 0: with a goal of 8000 and days of 4000, 8000
        // and 12000 steps, 50 + 100 + 100 = 250 and 250 / 7 = 35.
        int sumPer = 0;
        for (float f : weekStepsArray) {
            // With a goal of 0 the float division gives infinity for a day with steps, which casts
            // to the largest int and is capped to 100, while 0 / 0 gives NaN, which casts to 0.
            int per = (int) (f / TARGET_STEPS * 100);
            per = per >= 100 ? 100 : per;
            sumPer += per;
        }

        int weekPer = sumPer / 7;
        String weekstr = String.format(getString(R.string.week_reach_goal));
        tvDes.setText(weekstr);
        tvTime.setText(weekRange);
        String language = Locale.getDefault().getLanguage();
        // Polish gets a fixed sentence instead of the total and steps resource strings.
        if (language.equals("pl")) {
            tvCount.setText("Suma kroków " + (int) weekSteps);
        } else {
            tvCount.setText(getString(R.string.total) + " " + (int) weekSteps + " " + getString(R.string.steps));
        }
        String percentText = (weekPer >= 100 ? 100 : weekPer) + "%";
        int grayColor = getResources().getColor(R.color.gray);
        // The span covers only the trailing % sign, e.g. "35%" gives 2 to 3, so the sign is drawn
        // at size 13 in gray beside the number.
        int start = percentText.length() - 1;
        int end = ((weekPer >= 100 ? 100 : weekPer) + "%").length();

        tvPercent.setText(TextUtils.changeTextSizeAndColor(percentText, 13, grayColor, start, end));
        // The seek bar shows the same capped percentage out of 100 and is locked against touch, so
        // it only displays.
        seekbar.setMax(100);
        seekbar.setProgress(weekPer >= 100 ? 100 : weekPer);
        seekbar.setLockEnabled(true);
        seekbar.setIsTouchEnabled(false);

        if (position == 47) {//这一周
            tvChildTitle.setText(getString(R.string.this_week));
        } else if (position == 46) {//上一周
            tvChildTitle.setText(getString(R.string.last_week));
        } else {
            // For other pages the title is a date range, found by moving back to this week's
            // Monday and then by whole weeks, the same way initCacheData finds its start day.
            Calendar cal = Calendar.getInstance(Locale.CHINA);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            // DAY_OF_WEEK counts Sunday as 1 and Monday as 2, so Wednesday (4) steps back 2 days;
            // Sunday needs its own branch, since this formula would move it forward.
            int dayw = cal.get(Calendar.DAY_OF_WEEK);
            if (dayw == Calendar.SUNDAY) {//如果是周日
                cal.add(Calendar.DATE, -6);
            } else {
                cal.add(Calendar.DATE, -(dayw - Calendar.MONDAY));//当前时间到星期一
            }
            // For example, position 45 moves back 14 days, to the Monday two weeks before this
            // one.
            cal.add(Calendar.DATE, 7 * ((position + 1) - 48));//回退到过去页的星期一
            long starttime = cal.getTimeInMillis();
            // The end date is six calendar days on, so a daylight-saving change keeps it on Sunday.
            cal.add(Calendar.DATE, 6);
            tvChildTitle.setText(new SimpleDateFormat("yyyy.MM.dd").format(new Date(starttime)) + " - " + new SimpleDateFormat("yyyy.MM.dd").format(cal.getTime()));
        }
    }


    /**
     * 初始化缓存数据
     */
    private void initCacheData() {
        if (weekValues == null || weekValues.size() <= 0) {//值为空
            Calendar cal = Calendar.getInstance(Locale.CHINA);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            int dayw = cal.get(Calendar.DAY_OF_WEEK);
            if (dayw == Calendar.SUNDAY) {//如果是周日
                cal.add(Calendar.DATE, -6);
            } else {
                cal.add(Calendar.DATE, -(dayw - Calendar.MONDAY));//当前时间到星期一
            }
            cal.add(Calendar.DATE, 7 * ((position + 1) - 48));//回退到过去页的星期一
            // The week's Monday starts weekRange; the Sunday is appended after the day loop.
            weekRange = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(cal.getTime());
            weekStepsArray = new float[7];
            float dayStep;
            for (int i = 0; i < 7; i++) {
                // The day runs from local midnight to the next, 23 or 25 hours across a
                // daylight-saving change. BETWEEN includes both ends, so a record stamped exactly at
                // the next midnight is counted in both days.
                Calendar next = (Calendar) cal.clone();
                next.add(Calendar.DATE, 1);
                long endTime = next.getTimeInMillis();
                // Each day takes the StateModel rows for this address with State 1 or 2 inside the
                // day's window, oldest first, so the last row is the newest.
                List<StateModel> list = DataSupport.where("recvTime BETWEEN " + cal.getTimeInMillis() + " AND " + (endTime) + " AND address=? AND (" + "State=1 OR State=2)", address).order("recvTime ASC").find(StateModel.class);
                // A day with no rows still adds a zero point, so every index from 0 to 6 has an
                // entry.
                if (list.size() < 1) {
                    weekSteps += 0;
                    weekValues.add(new Entry(i, 0));
                    weekStepsArray[i] = 0;
                } else {
                    // The newest row's step count is taken as the day's total; the rows are not
                    // summed.
                    StateModel stateModel = list.get(list.size() - 1);
                    int steps = stateModel.getSteps();
                    if (steps == 0) {//最后一条步数为0时 取之前最近的非零步数
                        // The scan starts at the second-newest row and stops at the first count
                        // above zero; if none is found the day stays at 0. For example, counts
                        // 3000, 5200, 0 give 5200.
                        for (int j = list.size() - 1; j > 0; j--) {
                            if (list.get(j - 1).getSteps() > steps) {
                                steps = list.get(j - 1).getSteps();
                                break;
                            }
                        }
                    }
                    dayStep = steps;
                    weekSteps += dayStep;
                    weekValues.add(new Entry(i, dayStep));
                    weekStepsArray[i] = dayStep;
                }
                // Moving by a calendar day shifts the window start to the same clock time on the
                // next day.
                cal.add(Calendar.DATE, 1);
            }
            // The loop leaves cal on the next Monday, so one day back gives the Sunday that ends
            // the range.
            cal.add(Calendar.DATE, -1);
            weekRange += "~" + new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(cal.getTime());
        }
    }

    /**
     * Sums the count column of SportModel rows for each day instead of taking the last StateModel
     * record, and fills the same weekValues, weekStepsArray and weekSteps.
     */
    private void initCacheData_Old() {
        if (weekValues == null || weekValues.size() <= 0) {
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            int day_of_week = calendar.get(Calendar.DAY_OF_WEEK);//得到是星期几
            // Moves by whole weeks from today, then sets the weekday to Monday within that week.
            calendar.add(Calendar.DAY_OF_YEAR, 7 * ((position + 1) - 48));
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            int realCount = 7;
            // For the current week or later, the number of days is today's DAY_OF_WEEK value
            // (Sunday 1 to Saturday 7), so the array can be shorter than seven.
            if (position >= 47) {
                realCount = day_of_week;
            }
            weekStepsArray = new float[realCount];
            float dayStep;
            for (int i = 1; i <= realCount; i++) {
                long startTime = calendar.getTimeInMillis();
                // Day offsets are fixed 24-hour steps in milliseconds from the Monday, not
                // calendar days.
                long offsetOfDay = (i - 1) * 24 * 60 * 60 * 1000L;
                String right = " and datetime('" + (startTime + offsetOfDay + 24 * 60 * 60 * 1000) + "' , 'start of day')";
                String left = " between datetime('" + (calendar.getTimeInMillis() + offsetOfDay) + "' , 'start of day')";
                String sql = "received_time" + left + right;
                dayStep = DataSupport.where(sql).sum(SportModel.class, "count", float.class);
                weekStepsArray[i - 1] = dayStep;
                weekSteps += dayStep;
                weekValues.add(new Entry(i - 1, dayStep));
            }
        }
    }

    /**
     * 初始化底部
     */
    private void initBottom() {
        // The warning panel is hidden on the weekly page.
        llWanring.setVisibility(View.GONE);
        ivBottomLeft.setImageResource(R.drawable.ring);
        ivBottomRight.setImageResource(R.drawable.star);
        ivBottomCenter.setImageResource(R.drawable.hot);
        // The unit preference defaults to kilometers; any other stored value shows miles.
        String unit = (String) SPUtils.get(getContext(), "unit", "kilometers");
        tvBottomLeftNumUnit.setText(android.text.TextUtils.equals(unit, "kilometers") ? " km" : " mi");
        String weeksstr = getString(R.string.missed);
        String distance = "";
        if (android.text.TextUtils.equals(unit, "kilometers")) {
            distance = SportCalculateUtils.kmCount(getContext(), weekSteps);
        } else {
            distance = SportCalculateUtils.milesCount(getContext(), weekSteps);
        }

        String calorie = SportCalculateUtils.calorieCount(getContext(), weekSteps);
        // The status reads achieved only when the capped average reaches 100. Each day is capped
        // at 100, so this needs a sum of 700, which means all seven days at or above the goal.
        int sumPer = 0;
        for (float f : weekStepsArray) {
            int per = (int) (f / TARGET_STEPS * 100);
            per = per >= 100 ? 100 : per;
            sumPer += per;
        }
        if ((sumPer / 7) >= 100) {
            weeksstr = getString(R.string.achieved);
        }
        if (android.text.TextUtils.equals(unit, "kilometers")) {
            tvBottomLeftNum.setText(distance);
        } else {
            tvBottomLeftNum.setText(distance);
        }
        tvBottomBottomDes.setText(getString(R.string.distance));
        // The last five characters of the calorie text are drawn at size 13 in gray.
        int end = calorie.length();

        tvBottomCenterNum.setText(TextUtils.changeTextSizeAndColor(calorie, 13, getResources().getColor(R.color.gray), end - 5, end));
        tvBottomCenterDes.setText(getString(R.string.calories_burned));
        tvBottomRightNum.setText(weeksstr);
        //判断是否是波兰语言
        String language = Locale.getDefault().getLanguage();
        // Polish gets a fixed label instead of the resource string.
        if (language.equals("pl")) {
            tvBottomRightDes.setText("Cel aktywności");
        } else {
            tvBottomRightDes.setText(getString(R.string.week_reach_goal));
        }

    }

    /**
     * Creates the page for one week and stores position under BaseFragment.EXTRA, where init reads
     * it back; 47 is the current week.
     */
    public static SportWeekFragment newInatance(int position) {
        SportWeekFragment f = new SportWeekFragment();
        Bundle args = new Bundle();
        args.putInt(BaseFragment.EXTRA, position);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    /**
     * Unbinding sets the bound view fields to null; calling unbind a second time throws
     * IllegalStateException.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
