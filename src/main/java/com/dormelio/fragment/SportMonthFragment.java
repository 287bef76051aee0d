/*
 * Shows one month of step history: per-day step readings are loaded from stored StateModel rows,
 * folded into six day-range points for a line chart, and summarised as a goal ring, a step total,
 * and distance and calorie tiles. init runs the steps in a fixed order. initCacheData fills
 * monthStepsArray, monthSteps, monthRange and monthValues, and initCenterView, initChart and
 * initBottom only read those fields, so the loader must run first. The month shown comes from the
 * position argument: 23 is the current month and each lower value is one month earlier. Views are
 * bound in onCreateView and released in onDestroyView.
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
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.EntryXComparator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.litepal.crud.DataSupport;

public class SportMonthFragment extends BaseFragment {

    @BindView(R.id.lineChart)
    LineChart lineChart;
    @BindView(R.id.tv_advice)
    TextView tvAdvice;
    @BindView(R.id.iv_warning)
    ImageView ivWarning;
    @BindView(R.id.tv_warning_status)
    TextView tvWarningStatus;
    @BindView(R.id.ll_wanring)
    LinearLayout llWanring;
    @BindView(R.id.llRight)
    LinearLayout llRight;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.seekbar)
    CircularSeekBar seekbar;
    @BindView(R.id.tv_percent)
    TextView tvPercent;
    @BindView(R.id.tv_des)
    TextView tvDes;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.tv_child_title)
    TextView tvChildTitle;
    Unbinder unbinder;
    @BindView(R.id.tvTarget)
    TextView tvTarget;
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

    /**
     * One slot per calendar day of the shown month, holding that day's step reading; its length is
     * the divisor for the average goal percentage.
     */
    private float[] monthStepsArray;
    /**
     * Daily step goal; each day's steps are divided by it to get that day's goal percentage.
     */
    private int TARGET_STEPS;
    /**
     * Sum of every daily reading of the month; feeds the total text and the distance and calorie
     * estimates.
     */
    private float monthSteps;
    /**
     * Device address that stored StateModel rows must match to be counted.
     */
    private String address = "";
    /**
     * Six chart points with x from 0 to 5, one per day range labelled in initXAxis; initCacheData
     * only loads data while this list is empty.
     */
    private ArrayList<Entry> monthValues = new ArrayList<>();
    /**
     * Month index from the arguments: 23 is the current month, 22 the one before, and so on.
     */
    private int position = 0;
    /**
     * First-to-last-day text for the shown month, built in initCacheData and shown in tvTime.
     */
    private String monthRange = "";
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd 00:00:00", Locale.CHINA);

    @Override
    protected int getResourceId() {
        return R.layout.fragment_sport_detail_child;
    }

    @Override
    protected void init() {
        // The cast needs the stored preference to be an Integer; when nothing is stored the
        // default of 8000 is used.
        TARGET_STEPS = (int) SPUtils.get(getContext(), "target_steps", 8000);
        address = (String) SPUtils.get(getContext(), "data_address", "");
        // Without the EXTRA argument the position falls back to 0.
        position = getArguments().getInt(EXTRA, 0);
        lineChart.setNoDataText("");
        lineChart.invalidate();
        // Must run before the three view builders below, which read the arrays and totals it
        // fills.
        initCacheData();
        initCenterView();
        initChart();
        initBottom();
    }

    private void initChart() {
        lineChart.setTouchEnabled(false);
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);
        lineChart.setPinchZoom(true);
        Description description = new Description();
        description.setEnabled(false);
        lineChart.setDescription(description);
        lineChart.setDrawGridBackground(false);
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setDrawGridLines(false);
        LimitLine ll1 = new LimitLine(10f, "Index 10");
        ll1.setLineWidth(10f);
        ll1.enableDashedLine(10f, 10f, 0f);
        ll1.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_BOTTOM);
        ll1.setTextSize(10f);
        initXAxis();

        YAxis leftAxis = lineChart.getAxis(YAxis.AxisDependency.LEFT);
        leftAxis.setAxisMinValue(0);
        leftAxis.setAxisLineColor(getResources().getColor(R.color.transparent));
        // Rounds the y maximum up to the next whole thousand above the highest bucket. For
        // example, a top of 12345 gives 12345 / 1000 = 12, so the maximum is 13000. A top of
        // exactly 5000 gives 6000, and an all-zero month gives 1000.
        int maxSteps = 0;
        for (int i = 0; i < monthValues.size(); i++) {
            float value = monthValues.get(i).getY();
            if (value > maxSteps) {
                maxSteps = (int) value;
            }
        }
        leftAxis.setAxisMaximum((maxSteps / 1000 + 1) * 1000);

        // With the count forced, labels sit at 0, the midpoint and the maximum, for example 0,
        // 6500 and 13000.
        leftAxis.setLabelCount(3, true);
        leftAxis.setDrawZeroLine(true);
        leftAxis.setTextColor(Color.parseColor("#94B1E5"));
        // Truncates axis values to whole steps for display.
        leftAxis.setValueFormatter((value, axis) -> (int) value + "");

        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setDrawAxisLine(true);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawLabels(false);
        rightAxis.setTextColor(Color.parseColor("#94B1E5"));
        rightAxis.setAxisLineColor(getResources().getColor(R.color.transparent));

        Legend l = lineChart.getLegend();
        l.setEnabled(false);

        // Runs after the axes are configured so the first render uses them.
        setData();
        lineChart.animateX(100);

    }

    /**
     * Puts monthValues into the chart. If a data set already exists, its values are replaced and
     * the chart is notified; otherwise a new styled data set is created.
     */
    private void setData() {
        if (monthValues != null) {
            // Keeps the points ordered by x so the line is drawn left to right.
            Collections.sort(monthValues, new EntryXComparator());
            if (lineChart.getData() != null && lineChart.getData().getDataSetCount() > 0) {
                ((LineDataSet) lineChart.getData().getDataSetByIndex(0)).setValues(monthValues);
                lineChart.getData().notifyDataChanged();
                lineChart.notifyDataSetChanged();
            } else {
                LineDataSet lineDataSet = new LineDataSet(monthValues, "DataSet 1");
                lineDataSet.setDrawValues(false);
                lineDataSet.setColor(Color.parseColor("#BECCE6"));//BECCE6
                lineDataSet.setCircleColor(Color.WHITE);
                lineDataSet.setCircleColorHole(Color.parseColor("#94B1E5"));
                lineDataSet.setLineWidth(2f);
                lineDataSet.setDrawCircleHole(true);
                lineDataSet.setDrawCircles(true);
                lineDataSet.setCircleRadius(5f);
                lineDataSet.setCircleHoleRadius(2f);
                lineDataSet.setValueTextSize(9f);
                List<ILineDataSet> dataSets = new ArrayList<>();
                dataSets.add(lineDataSet);
                LineData lineData = new LineData(dataSets);
                lineChart.setData(lineData);


            }
        }
    }

    private void initXAxis() {
        XAxis xAxis = lineChart.getXAxis();
        xAxis.enableGridDashedLine(10f, 10f, 0f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(false);
        xAxis.setTextColor(Color.parseColor("#94B1E5"));
        xAxis.setTextSize(8);
        // Labels match the buckets built in initCacheData: index 0 covers days 1-5 and index 5
        // covers day 30 onward.
        String[] finalStr = {"1-5", "6-11", "12-17", "18-23", "24-29", getString(R.string.month_end)};
        xAxis.setAxisMaximum(5);
        xAxis.setLabelCount(5);
        // Any x outside the six labels shows as an empty string.
        xAxis.setValueFormatter((value, axis) -> {
            int index = (int) value;
            return index < finalStr.length ? finalStr[index] : "";
        });
    }

    /**
     * Fills the ring, the percent text, the range and total texts, and the month title.
     */
    private void initCenterView() {
        // Each day adds at most 100 points. With a goal of 8000, 6000 steps adds 75, and 10000
        // steps gives 125, which is capped to 100.
        int totalPercent = 0;
        for (float step : monthStepsArray) {
            int temp = (int) (step / TARGET_STEPS * 100);
            totalPercent += temp < 100 ? temp : 100;
        }
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        // The sum is divided by the day count of the month shown (one array slot per day). For the
        // current month, days not yet reached still count in the divisor.
        totalPercent = totalPercent / monthStepsArray.length;
        tvDes.setText(getString(R.string.month_reach_goal));
        tvTime.setText(monthRange);
        if (Locale.getDefault().getLanguage().equals("pl")) {
            tvCount.setText("Suma kroków " + (int) monthSteps);
        } else {
            tvCount.setText(getString(R.string.total) + " " + (int) monthSteps + " " + getString(R.string.steps));
        }
        // The shown percent and the ring progress are capped at 100.
        String percent = (totalPercent >= 100 ? 100 : totalPercent) + "%";
        // The start and end indices cover only the trailing "%" character of the text.
        tvPercent.setText(TextUtils.changeTextSizeAndColor(percent, 13, getResources().getColor(R.color.gray), percent.length() - 1, ((totalPercent >= 100 ? 100 : totalPercent) + "%").length()));
        seekbar.setMax(100);
        seekbar.setProgress((totalPercent >= 100 ? 100 : totalPercent));
        seekbar.setLockEnabled(true);
        seekbar.setIsTouchEnabled(false);
        // Positions 23 and 22 get fixed titles; other positions get a month name.
        if (position == 23) {
            tvChildTitle.setText(getString(R.string.this_month));
        } else if (position == 22) {
            tvChildTitle.setText(getString(R.string.last_month));
        } else {
            // Steps back 23 minus position months, so position 20 names the month three before the
            // current one.
            calendar.add(Calendar.MONTH, -(24 - position - 1));
            int currentMonth = calendar.get(Calendar.MONTH);
            switch (currentMonth) {
                case Calendar.JANUARY:
                    tvChildTitle.setText(getString(R.string.january));
                    break;
                case Calendar.FEBRUARY:
                    tvChildTitle.setText(getString(R.string.february));
                    break;
                case Calendar.MARCH:
                    tvChildTitle.setText(getString(R.string.march));
                    break;
                case Calendar.APRIL:
                    tvChildTitle.setText(getString(R.string.april));
                    break;
                case Calendar.MAY:
                    tvChildTitle.setText(getString(R.string.may));
                    break;
                case Calendar.JUNE:
                    tvChildTitle.setText(getString(R.string.june));
                    break;
                case Calendar.JULY:
                    tvChildTitle.setText(getString(R.string.july));
                    break;
                case Calendar.AUGUST:
                    tvChildTitle.setText(getString(R.string.august));
                    break;
                case Calendar.SEPTEMBER:
                    tvChildTitle.setText(getString(R.string.september));
                    break;
                case Calendar.OCTOBER:
                    tvChildTitle.setText(getString(R.string.october));
                    break;
                case Calendar.NOVEMBER:
                    tvChildTitle.setText(getString(R.string.november));
                    break;
                case Calendar.DECEMBER:
                    tvChildTitle.setText(getString(R.string.december));
                    break;
            }
        }
    }

    /**
     * Builds the per-day readings, the total and the six bucket points for the shown month. It
     * does nothing when monthValues already holds data.
     */
    private void initCacheData() {
        if (monthValues == null || monthValues.size() <= 0) {
            /*
             * 月数据
             * 确认有多少天
             */
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            //时分秒清零
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            // The offset is +1 for position 23, 0 for 22 and -2 for 20. Setting DATE to 0 on the
            // next line then rolls back to the last day of the previous month. The calendar ends
            // on the last day of the month 23 minus position months before the current one. The
            // month before's last day is reached even when the month add clamps the day, as on the
            // 31st.
            calendar.add(Calendar.MONTH, position + 2 - 24);
            calendar.set(Calendar.DATE, 0);
            // yyyy, MM and dd come from the calendar, while "01", "-" and "~" are literal, so a
            // 30-day month gives "year-month-01~year-month-30".
            monthRange = new SimpleDateFormat("yyyy-MM-01~yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());
            //有几天
            int days = calendar.get(Calendar.DATE);
            if (position != 23) {
                days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            }
            monthStepsArray = new float[days];
            for (int i = 0; i < days; i++) {
                // Each window runs from the start of day i+1 to the same time one day later; after
                // the last day the calendar moves into the next month and the loop ends.
                calendar.set(Calendar.DATE, i + 1);
                long starTime = calendar.getTimeInMillis();
                calendar.add(Calendar.DATE, 1);
                long endTime = calendar.getTimeInMillis();
                // The address is bound through the placeholder and the times are concatenated as
                // epoch milliseconds. BETWEEN includes both ends, and rows come back oldest first.
                List<StateModel> models = DataSupport.where("recvTime BETWEEN " + starTime + " AND " + endTime + " AND address=? AND (State=1 OR State=2)", address).order("recvTime ASC").find(StateModel.class);
                if (models.size() < 1) {
                    monthSteps += 0;
                    monthStepsArray[i] = 0f;
                } else {
                    // The day's value is the latest row's steps, not a sum. If that latest value
                    // is 0, the loop walks back to the nearest earlier row with positive steps. If
                    // there is none, the day stays 0.
                    int lastSteps = models.get(models.size() - 1).getSteps();
                    if (lastSteps == 0) {
                        for (int j = models.size() - 1; j > 0; j--) {
                            if (models.get(j - 1).getSteps() > lastSteps) {
                                lastSteps = models.get(j - 1).getSteps();
                                break;
                            }
                        }
                    }
                    monthSteps += lastSteps;
                    monthStepsArray[i] = lastSteps;
                }
            }
            // Buckets the days as 1-5, 6-11, 12-17, 18-23, 24-29 and 30 onward. For example, day
            // 12 goes into value[2]. In a 28- or 29-day month value[5] stays 0. Each running sum
            // is truncated to int.
            int[] value = new int[6];
            for (int i = 0; i < monthStepsArray.length; i++) {
                int index = i + 1;
                if (index <= 5) {
                    value[0] = (int) (value[0] + monthStepsArray[i]);
                } else if (index <= 11) {
                    value[1] = (int) (value[1] + monthStepsArray[i]);
                } else if (index <= 17) {
                    value[2] = (int) (value[2] + monthStepsArray[i]);
                } else if (index <= 23) {
                    value[3] = (int) (value[3] + monthStepsArray[i]);
                } else if (index <= 29) {
                    value[4] = (int) (value[4] + monthStepsArray[i]);
                } else {
                    value[5] = (int) (value[5] + monthStepsArray[i]);
                }
            }
            for (int i = 0; i < 6; i++) {
                monthValues.add(new Entry(i, value[i]));
            }
        }
    }

    /**
     * Builds one entry per day from the start of the current month up to today by summing
     * SportModel counts over SQLite datetime windows offset from the start of the month.
     */
    private void initCacheData_Old() {
        if (monthValues == null || monthValues.size() <= 0) {
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            String time = sdf.format(calendar.getTime());
            int days = calendar.get(Calendar.DAY_OF_MONTH);
            monthStepsArray = new float[days];
            for (int i = 0; i < days; i++) {
                float step = DataSupport.where("received_time between datetime('" + time + "' , 'start of month' , '+" + i + " day') and datetime('" + time + "' , 'start of month', '+" + (i + 1) + " day')").sum(SportModel.class, "count", float.class);
                monthStepsArray[i] = step;
                monthSteps += step;
                monthValues.add(new Entry(i, step));
            }
        }
    }

    /**
     * Fills the three bottom tiles: distance, calories and whether the monthly goal was achieved.
     */
    private void initBottom() {
        llWanring.setVisibility(View.GONE);
        ivBottomLeft.setImageResource(R.drawable.ring);
        ivBottomRight.setImageResource(R.drawable.star);
        ivBottomCenter.setImageResource(R.drawable.hot);

        String distanceUnit = (String) SPUtils.get(getContext(), "unit", "kilometers");
        // Any stored unit other than exactly "kilometers" shows miles.
        tvBottomLeftNumUnit.setText(android.text.TextUtils.equals(distanceUnit, "kilometers") ? " km" : " mi");
        String target = getString(R.string.missed);
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        String esti_distacne = android.text.TextUtils.equals(distanceUnit, "kilometers") ? SportCalculateUtils.kmCount(getContext(), monthSteps) : SportCalculateUtils.milesCount(getContext(), monthSteps);
        String esti_calories = SportCalculateUtils.calorieCount(getContext(), monthSteps);
        int totalPercent = 0;
        for (float step : monthStepsArray) {
            int temp = (int) (step / TARGET_STEPS * 100);
            totalPercent += temp < 100 ? temp : 100;
        }
        // Because each day is capped at 100 and the sum is divided by the day count, the average
        // reaches 100 only when every day met the goal.
        totalPercent = totalPercent / monthStepsArray.length;
        if (totalPercent >= 100) {
            target = getString(R.string.achieved);
        }
        if (android.text.TextUtils.equals(distanceUnit, "kilometers")) {
            tvBottomLeftNum.setText(esti_distacne);
        } else {
            tvBottomLeftNum.setText(esti_distacne);
        }
        tvBottomBottomDes.setText(getString(R.string.distance));
        // The span passed covers the last five characters of the calorie text.
        tvBottomCenterNum.setText(TextUtils.changeTextSizeAndColor(esti_calories, 13, getResources().getColor(R.color.gray), esti_calories.length() - 5, esti_calories.length()));
        tvBottomCenterDes.setText(getString(R.string.calories_burned));
        tvBottomRightNum.setText(target);

        // For the Polish locale a fixed Polish label replaces the string resource.
        if (Locale.getDefault().getLanguage().equals("pl")) {
            tvBottomRightDes.setText("Cel aktywności");
        } else {
            tvBottomRightDes.setText(getString(R.string.month_reach_goal));
        }
    }

    /**
     * Stores the month position under EXTRA; init reads it back from the arguments.
     */
    public static SportMonthFragment newInatance(int position) {
        SportMonthFragment sportMonthFragment = new SportMonthFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA, position);
        sportMonthFragment.setArguments(bundle);
        return sportMonthFragment;
    }

    /**
     * Binds the annotated fields to the view returned by the base class; the returned Unbinder is
     * kept for onDestroyView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Releases the bound views; a second unbind on the same binder throws IllegalStateException.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
