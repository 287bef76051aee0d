/*
 * Shows one day's step activity for a stored device address: a progress ring against the daily
 * goal, a 24-hour step chart, and tiles for distance, calories and goal status. The day comes from
 * the position argument, where 364 is today and each lower value is one day earlier. init reads
 * preferences and the argument first. initCacheData then fills dayValues and todaySteps from
 * LitePal StateModel rows. Only after that do the center, title, chart and bottom views render
 * from those two fields. Step values in the rows are cumulative counter readings, so each hourly
 * point is the difference between successive readings.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.litepal.crud.DataSupport;

/**
 * @描述: 天
 * @包名: com.dormelio.fragment
 */
public class SportDayFragment extends BaseFragment {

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
    @BindView(R.id.tvTarget)
    TextView tvTarget;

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
     * Daily step goal from preferences, 8000 by default; it is the denominator of the ring
     * percentage and the threshold of the goal tile.
     */
    private int TARGET_STEPS;
    /**
     * Step count shown for the day: the day's last nonzero cumulative reading, set by
     * getTodayLastSteps.
     */
    private float todaySteps;

    /**
     * Only rows whose address column equals this value are read.
     */
    private String address = "";//设备地址

    /**
     * One entry per hour (x = 0..23, y = steps gained in that hour), filled once by initCacheData;
     * a non-empty list skips reloading.
     */
    private ArrayList<Entry> dayValues = new ArrayList<>();
    Unbinder unbinder;
    /**
     * Day index: 364 is today and 363 yesterday, so the day offset is position - 364; e.g. 360
     * means four days ago.
     */
    private int position = 0;

    //日期格式化（时分秒固定为0）
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd 00:00:00", Locale.CHINA);


    @Override
    protected int getResourceId() {
        return R.layout.fragment_sport_detail_child;
    }

    @Override
    protected void init() {
        // SPUtils.get returns Object, so these casts rely on the stored values having the same
        // types as the defaults.
        TARGET_STEPS = (int) SPUtils.get(getContext(), "target_steps", 8000);
        address = (String) SPUtils.get(getContext(), "data_address", "");
        // Set by newInatance; a missing key yields 0, the oldest day in the range.
        position = getArguments().getInt(EXTRA, 0);

        // An empty no-data text keeps the chart blank rather than showing a placeholder message
        // before data is set.
        lineChart.setNoDataText("");
        lineChart.invalidate();

        // Must run before the view setup below, because those steps read dayValues and todaySteps.
        initCacheData();

        initCenterView();
        initChartView();
        initChart();
        initBottom();
    }

    private void initChartView() {

        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        // Shifts today by position - 364 days; e.g. position 362 gives two days ago.
        calendar.add(Calendar.DAY_OF_YEAR, position - 365 + 1);

        int nowYear = calendar.get(Calendar.YEAR);
        int nowMonth = calendar.get(Calendar.MONTH) + 1;//月份从0开始
        int nowDay = calendar.get(Calendar.DAY_OF_MONTH);

        // The two newest positions get localized words; older days show the date as yyyy.MM.dd.
        if (position == 364) {
            tvChildTitle.setText(getString(R.string.today));
        } else if (position == 363) {
            tvChildTitle.setText(getString(R.string.yesterday));
        } else {
            tvChildTitle.setText(new SimpleDateFormat("yyyy.MM.dd").format(new Date(calendar.getTimeInMillis())));
        }
        boolean isPolish = Locale.getDefault().getLanguage().equals("pl");

    }

    private void initChart() {
        lineChart.setTouchEnabled(false);
        // enable scaling and dragging
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);
        // if disabled, scaling can be done on x- and y-axis separately
        lineChart.setPinchZoom(true);

        Description description = new Description();
        description.setEnabled(false);
        lineChart.setDescription(description);

        // set an alternative background color
        lineChart.setDrawGridBackground(false);

        XAxis x = lineChart.getXAxis();
        x.setDrawGridLines(false);

        LimitLine ll1 = new LimitLine(10f, "Index 10");
        ll1.setLineWidth(10f);
        ll1.enableDashedLine(10f, 10f, 0f);
        ll1.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_BOTTOM);
        ll1.setTextSize(10f);

        initXAxis();


        YAxis leftAxis = lineChart.getAxis(YAxis.AxisDependency.LEFT);
        leftAxis.setAxisMinValue(0);
        leftAxis.setAxisLineColor(getResources().getColor(R.color.transparent));
        // Largest hourly gain in the list, truncated to int.
        int maxSteps = 0;
        for (int i = 0; i < dayValues.size(); i++) {
            float steps = dayValues.get(i).getY();
            if ((int) steps > maxSteps) {
                maxSteps = (int) steps;
            }
        }

        // The axis top rounds up to the next whole thousand strictly above the maximum: 2450 gives
        // 3000, 3000 gives 4000, and anything under 1000 (including an all-zero day) gives 1000.
        if (maxSteps / 1000 > 0) {
            leftAxis.setAxisMaximum((maxSteps / 1000 + 1) * 1000);
        } else {
            leftAxis.setAxisMaximum(1000);
        }
        // force = true gives exactly three evenly spaced labels, e.g. 0, 1500 and 3000 for a top
        // of 3000.
        leftAxis.setLabelCount(3, true);

        leftAxis.setDrawZeroLine(true);

        leftAxis.setTextColor(Color.parseColor("#94B1E5"));

        // Shows whole step counts with no decimals.
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return (int) value + "";
            }
        });

        // The right axis draws a transparent line with no labels or grid, so only the left axis is
        // visible.
        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setDrawAxisLine(true);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawLabels(false);
        rightAxis.setTextColor(Color.parseColor("#94B1E5"));
        rightAxis.setAxisLineColor(getResources().getColor(R.color.transparent));
        Legend legend = lineChart.getLegend();
        legend.setEnabled(false);


        // set data
        setData();

        // A 100 ms left-to-right reveal of the line.
        lineChart.animateX(100);

    }

    /**
     * Sets up the hour axis. The label at index i names the end of hour i ("01:00" for hour 0),
     * and the formatter shows only a few of them.
     */
    private void initXAxis() {
        final XAxis x = lineChart.getXAxis();
        x.enableGridDashedLine(10f, 10f, 0f);
        x.setPosition(XAxis.XAxisPosition.BOTTOM);
        x.setDrawAxisLine(false);
        x.setTextColor(Color.parseColor("#94B1E5"));//坐标上数据颜色
        x.setTextSize(8);
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        int DAY_OF_WEEK = calendar.get((Calendar.DAY_OF_WEEK));//当前周的第几天
        int DAY_OF_MONTH = calendar.get(Calendar.DAY_OF_MONTH);//当前月的第几天
        int MONTH = calendar.get(Calendar.MONTH);//当前月
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));//这个月多少天
        // Characters 8 to 10 of the sdf output are the two-digit day of month, so this parses the
        // number of the month's last day.
        int LAST_DATE = Integer.parseInt(sdf.format(calendar.getTime()).substring(8, 10));//这个月最后一天
        final String[] finalStr = new String[24];
        for (int i = 0; i < 24; i++) {
            // Index 0 becomes "01:00", index 8 "09:00", index 9 "10:00" and index 23 "24:00".
            finalStr[i] = ((i + 1 < 10) ? ("0" + (i + 1)) : (i + 1)) + ":00";
        }
        if (finalStr.length == 24) {
            // Requests 24 label slots, one per hour.
            x.setLabelCount(24);
        }

        x.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Truncating the float turns axis positions into array indexes; anything at 24 or
                // beyond falls back to empty text.
                int val = (int) value;
                if (finalStr.length != 24) {
                    return val < finalStr.length ? finalStr[val] : "";
                } else {
                    // Text appears only at x = 0 and where x + 1 is a multiple of 6, i.e. 0, 5,
                    // 11, 17 and 23, giving 01:00, 06:00, 12:00, 18:00 and 24:00; every other hour
                    // gets an empty label so the axis stays readable.
                    if (value == 0) {
                        return val < finalStr.length ? finalStr[val] : "";
                    }
                    if ((value + 1) % 6 == 0) {
                        if (val < finalStr.length) {
                            return finalStr[val];
                        }
                        return "";
                    }
                    return "";
                }
            }
        });
    }


    private void setData() {

        if (dayValues != null) {

            // Entries are sorted by x because the line chart expects ascending x values.
            Collections.sort(dayValues, new EntryXComparator());

            LineDataSet set1;

            // When the chart already holds a data set, its values are replaced and both the data
            // and the chart are notified; otherwise a styled set is created.
            if (lineChart.getData() != null &&
                    lineChart.getData().getDataSetCount() > 0) {
                set1 = (LineDataSet) lineChart.getData().getDataSetByIndex(0);
                set1.setValues(dayValues);
                lineChart.getData().notifyDataChanged();
                lineChart.notifyDataSetChanged();
            } else {
                set1 = new LineDataSet(dayValues, "DataSet 1");

                // Point values are hidden; each point is drawn as a white circle with a colored
                // hole.
                set1.setDrawValues(false);
                set1.setColor(Color.parseColor("#BECCE6"));//线条颜色
                set1.setCircleColor(Color.WHITE);//点颜色
                set1.setCircleColorHole(Color.parseColor("#94B1E5"));//点内心颜色
                set1.setLineWidth(2f);
                set1.setDrawCircleHole(true);
                set1.setDrawCircles(true);
                set1.setCircleRadius(5f);
                set1.setCircleHoleRadius(2f);
                set1.setValueTextSize(9f);
                List<ILineDataSet> dataSets = new ArrayList<>();
                dataSets.add(set1); // add the dataSets
                // create a data object with the dataSets
                LineData data = new LineData(dataSets);
                // set data
                lineChart.setData(data);
            }
        }
    }

    private void initCenterView() {
        // Integer percent of the goal, e.g. 6000 of 8000 steps gives 75; values above 100 are
        // capped at 100 for the text and the ring below.
        int percent = (int) ((todaySteps / TARGET_STEPS) * 100);

        tvDes.setText(getString(R.string.day_reach_goal));
        // Same day offset as the title, worked out in milliseconds as (364 - position) days before
        // now.
        tvTime.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(System.currentTimeMillis() - (364 - position) * 24 * 60 * 60 * 1000L));
        // Polish gets a fixed string; other locales build "total N steps" from resources.
        if (Locale.getDefault().getLanguage().equals("pl")) {
            tvCount.setText("Suma kroków " + (int) todaySteps);
        } else {
            tvCount.setText(getString(R.string.total) + " " + (int) todaySteps + " " + getString(R.string.steps));
        }
        // The last two arguments mark only the trailing '%' character, which gets size 13 and
        // gray.
        tvPercent.setText(TextUtils.changeTextSizeAndColor(
                (percent >= 100 ? 100 : percent) + "%",
                13,
                getResources().getColor(R.color.gray),
                ((percent >= 100 ? 100 : percent) + "%").length() - 1,
                ((percent >= 100 ? 100 : percent) + "%").length()));

        seekbar.setMax(100);
        seekbar.setProgress(percent >= 100 ? 100 : percent);
        // The ring only displays progress: it is locked and ignores touch.
        seekbar.setLockEnabled(true);
        seekbar.setIsTouchEnabled(false);
    }

    private void initCacheData() {
        // Loads only while dayValues is empty, so a repeated init does not append another 24
        // entries.
        if (dayValues == null || dayValues.size() <= 0) {

            {

                Calendar beginCal = Calendar.getInstance(Locale.CHINA);
                beginCal.set(Calendar.HOUR_OF_DAY, 0);
                beginCal.set(Calendar.MINUTE, 0);
                beginCal.set(Calendar.SECOND, 0);

                // Any instant on the chosen day; only its date part is used below.
                long dayTime = System.currentTimeMillis() - (364 - position) * 24 * 60 * 60 * 1000L;

                long begigmills = 0;
                long endmills = 0;
                List<StateModel> stateModelList = null;


                // 遍历每个小时，计算该小时内的步数增量以备图表显示
                int totalSteps = 0;
                for (int i = 0; i < 24; i++) {
                    try {
                        // Formatting and then parsing with a date-only pattern gives local
                        // midnight of the chosen day; adding i hours gives the start of the hour,
                        // e.g. i = 13 gives 13:00.
                        begigmills = new SimpleDateFormat("yyyy/MM/dd").parse(new SimpleDateFormat("yyyy/MM/dd").format(dayTime)).getTime() + 60 * 60 * 1000 * i;
                        endmills = begigmills + 60 * 60 * 1000;
                    } catch (ParseException e) {
                        e.printStackTrace();
                        // If parsing fails, both bounds become 0, so the query only matches
                        // recvTime 0.
                        begigmills = 0;
                        endmills = 0;
                    }

                    // Reads this device's rows with State 1 or 2 inside the hour, oldest first;
                    // BETWEEN includes both bounds, the address is a bound parameter and the
                    // millisecond bounds are concatenated numbers.
                    stateModelList = DataSupport.where("recvTime BETWEEN " + begigmills + " AND " + endmills + " AND address=?" + " AND (State=1 OR State=2)", address)
                            .order("recvTime ASC")
                            .find(StateModel.class);
                    // An hour with no rows plots 0 and leaves totalSteps unchanged.
                    if (stateModelList.size() < 1) {
                        dayValues.add(new Entry(i, 0));
                    } else {
                        int diffSteps = 0;

                        //重新计数，  下次本小时步数，可能小于上次的，要以本小时内比本次 steps 大的做差
                        if (stateModelList.get(stateModelList.size() - 1).getSteps() < totalSteps) {
                            // The counter dropped below the running total, so this walks back from
                            // the newest row to the latest reading still above totalSteps. E.g. a
                            // total of 1200 with readings 1300, 1500 and 40 gives a gain of 300
                            // and a new total of 1500; if no reading is above the total, the gain
                            // stays 0.
                            for (int j = stateModelList.size(); j > 0; j--) {
                                if (stateModelList.get(j - 1).getSteps() > totalSteps) {
                                    diffSteps = stateModelList.get(j - 1).getSteps() - totalSteps;
                                    totalSteps = stateModelList.get(j - 1).getSteps();
                                    break;
                                }
                            }
                        } else {
                            // Normal case: the gain is the hour's last reading minus the running
                            // total, e.g. 1800 - 1200 = 600, and the total moves to 1800.
                            diffSteps = stateModelList.get(stateModelList.size() - 1).getSteps() - totalSteps;
                            totalSteps = stateModelList.get(stateModelList.size() - 1).getSteps();

                        }
                        dayValues.add(new Entry(i, diffSteps));
                    }

                }
                // The center and bottom views use this separate whole-day query, not the sum of
                // the hourly gains.
                todaySteps = getTodayLastSteps();
            }
        }
    }

    /**
     * 初始化缓存数据
     */
    private void initCacheData_Old() {
        if (dayValues == null || dayValues.size() <= 0) {

            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            // sdf fixes the time part, so this is today at 00:00:00.
            String beginStr = sdf.format(calendar.getTime());
            int todayDay = calendar.get(Calendar.DATE);
            for (int i = 0; i < 24; i++) {
                // Sums the count column of SportModel rows for today's hour i, using SQLite
                // datetime bounds from start of day + i hours to one second before the next hour;
                // each sum is added to todaySteps and plotted.
                float sum = DataSupport.where("received_time between " +
                                "datetime('" + beginStr + "','start of day' , '+" + i + " hour') and " +
                                "datetime('" + beginStr + "' , 'start of day', '+" + (i + 1) + " hour' , '-1 seconds')")
                        .sum(SportModel.class, "count", float.class);

                todaySteps += sum;
                dayValues.add(new Entry(i, sum));
            }
        }

    }

    /**
     * Returns the cumulative reading of the day's last row, or, when that reading is 0, the latest
     * nonzero reading before it.
     */
    private float getTodayLastSteps() {
        String format = "yyyy/MM/dd";
        String time = new SimpleDateFormat(format).format(System.currentTimeMillis() - (364 - position) * 24 * 60 * 60 * 1000L);
        String end = time + " " + "23:59:59";
        long begigmills = 0;
        long endmills = 0;
        List<StateModel> stateModelList = null;
        try {
            // The range runs from local midnight to 23:59:59 of the chosen day; if parsing fails,
            // a bound stays 0.
            begigmills = new SimpleDateFormat("yyyy/MM/dd").parse(time).getTime();
            endmills = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(end).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        stateModelList = DataSupport.where("recvTime BETWEEN " + begigmills + " AND " + endmills + " AND address=?" + " AND (State=1 OR State=2)", address)
                .order("recvTime ASC")
                .find(StateModel.class);

        // A day with no rows counts as 0 steps.
        if (stateModelList.size() < 1)
            return 0f;
        int lastStep = stateModelList.get(stateModelList.size() - 1).getSteps();//取当天最后一条记录的步数

        if (lastStep == 0) {//最后一条为0时，向前取最近的非0步数
            // Checks indexes size - 2 down to 0; e.g. readings 5200, 5400, 0 give 5400, and if
            // every reading is 0 the result stays 0.
            for (int i = stateModelList.size() - 1; i > 0; i--) {
                if (stateModelList.get(i - 1).getSteps() > 0) {
                    lastStep = stateModelList.get(i - 1).getSteps();
                    break;
                }
            }
        }
        return lastStep;
    }

    private void initBottom() {
        llWanring.setVisibility(View.GONE);
        ivBottomLeft.setImageResource(R.drawable.ring);
        ivBottomRight.setImageResource(R.drawable.star);
        ivBottomCenter.setImageResource(R.drawable.hot);

        String unit = (String) SPUtils.get(getContext(), "unit", "kilometers");
        // Distance is in km when the unit preference is "kilometers" and in miles otherwise; the
        // number and the unit label both follow that choice.
        tvBottomLeftNumUnit.setText(android.text.TextUtils.equals(unit, "kilometers") ? " km" : " mi");

        String targetStr = getString(R.string.missed);
        String mileStr = android.text.TextUtils.equals(unit, "kilometers") ? SportCalculateUtils.kmCount(getContext(), todaySteps) : SportCalculateUtils.milesCount(getContext(), todaySteps);
        String calorieStr = SportCalculateUtils.calorieCount(getContext(), todaySteps);

        // The goal tile reads achieved once todaySteps reaches TARGET_STEPS, e.g. 8000 of 8000;
        // otherwise it reads missed.
        if (todaySteps >= TARGET_STEPS) {
            targetStr = getString(R.string.achieved);
        }

        if (android.text.TextUtils.equals(unit, "kilometers")) {
            tvBottomLeftNum.setText(mileStr);
        } else {
            tvBottomLeftNum.setText(mileStr);
        }

        tvBottomBottomDes.setText(getString(R.string.distance));
        // Restyles the last five characters of the calorie text at size 13 in gray, so calorieStr
        // needs at least five characters.
        tvBottomCenterNum.setText(TextUtils.changeTextSizeAndColor(
                calorieStr,
                13,
                getResources().getColor(R.color.gray),
                calorieStr.length() - 5,
                calorieStr.length()));
        tvBottomCenterDes.setText(getString(R.string.calories_burned));
        tvBottomRightNum.setText(targetStr);
        // Polish gets a fixed label; other locales use the resource string.
        if (Locale.getDefault().getLanguage().equals("pl"))
            tvBottomRightDes.setText("Cel aktywności");
        else
            tvBottomRightDes.setText(getString(R.string.day_reach_goal));
    }

    /**
     * Stores the day position under EXTRA for init to read back.
     */
    public static SportDayFragment newInatance(int position) {
        SportDayFragment sportDayFragment = new SportDayFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA, position);
        sportDayFragment.setArguments(bundle);
        return sportDayFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout; binding to that root fills every @BindView field.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        unbinder = ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields so the fragment no longer references the destroyed views.
        unbinder.unbind();
    }
}
