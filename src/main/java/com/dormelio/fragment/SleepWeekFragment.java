/*
 * Builds a one-week sleep summary. For each of seven nights, Monday first, it reads the stored
 * state records for the saved device address and sums the time spent in states 3 and 5. It plots
 * each night's hours as a bar and shows the weekly totals below the chart. init runs the steps in
 * a fixed order: initCacheData fills the shared week totals and the weekValues bars, and
 * initCenterView, initChartViewPager and initBottom only read them, so the data step must come
 * first. The week shown is chosen by the index argument from newInatance, where 47 is the current
 * week and each lower number is one week earlier.
 */
package com.dormelio.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dormelio.R;
import com.dormelio.model.StateModel;
import com.dormelio.utils.DateUtils;
import com.dormelio.utils.SPUtils;
import com.dormelio.utils.SleepUtils;
import com.dormelio.utils.TextUtils;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.litepal.crud.DataSupport;

public class SleepWeekFragment extends BaseFragment {


    private static final String SHALLOW = "shallowSleep";
    private static final String DEEP = "deepSleep";
    private static final String AWAKE = "awake";
    private static final String CURRENT_DATE = "current_date";

    private static final String START_SLEEP_HOUR = "21";
    /**
     * Besides naming a minute value, this "00" is the regex that initCenterView passes to
     * replaceFirst to find the hours field of a formatted duration, so changing it changes how the
     * total time is built.
     */
    private static final String START_SLEEP_MINUTES = "00";
    private static final String END_SLEEP_HOUR = "09";
    private static final String END_SLEEP_MINUTES = "00";

    /**
     * #.## prints at most two decimals and drops trailing zeros, so 7.5 hours prints as "7.5". The
     * separator follows the default locale, which is why initBottom swaps commas for dots.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.##");
    /**
     * Formats durations, not clock times. init sets it to GMT+00:00 so that a millisecond count
     * below one hour formats with hours "00" whatever the device time zone, and initCenterView
     * relies on that.
     */
    private SimpleDateFormat millisFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    /**
     * Read from preferences in initCacheData and bound as the query parameter, so only records
     * from this device are summed.
     */
    private String address;
    Unbinder unbinder;
    @BindView(R.id.barChart)
    BarChart barChart;
    @BindView(R.id.chartContainer)
    FrameLayout chartContainer;
    @BindView(R.id.tv_child_title)
    TextView tvChildTitle;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_warning_status)
    TextView tvWarningStatus;
    @BindView(R.id.tv_sleep)
    TextView tvSleep;
    @BindView(R.id.ll_wanring)
    LinearLayout llWanring;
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
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.iv_bottom_right)
    ImageView ivBottomRight;
    @BindView(R.id.tv_bottom_right_num)
    TextView tvBottomRightNum;
    @BindView(R.id.tv_bottom_right_des)
    TextView tvBottomRightDes;
    @BindView(R.id.iv_bottom_center)
    ImageView ivBottomCenter;
    @BindView(R.id.tv_bottom_center_num)
    TextView tvBottomCenterNum;
    @BindView(R.id.tv_bottom_center_des)
    TextView tvBottomCenterDes;
    @BindView(R.id.tv_advice)
    TextView tvAdvice;
    @BindView(R.id.iv_cloud)
    ImageView ivCloud;
    @BindView(R.id.iv_warning)
    ImageView ivWarning;
    @BindView(R.id.llRight)
    LinearLayout llRight;
    /**
     * Week number from the arguments. index minus 47 is the offset in weeks from the current week:
     * 47 is this week, 46 last week, 45 two weeks back.
     */
    private int index;


    /**
     * Holds seven bars after initCacheData, with x 0 to 6 for Monday to Sunday and y the hours of
     * state 3 plus state 5 for that night.
     */
    private ArrayList<BarEntry> weekValues = new ArrayList<>();
    /**
     * week[0] sums state-3 milliseconds, week[1] counts state-4 records and week[2] sums state-5
     * milliseconds, all across the seven nights. They are filled under the same empty-list guard
     * as weekValues, so a second pass cannot add to them twice.
     */
    private long[] week = new long[3];

    @Override
    protected void init() {
        // An empty no-data text keeps the chart blank instead of showing a message before the data
        // is set.
        barChart.setNoDataText("");
        barChart.invalidate();
        llWanring.setVisibility(View.GONE);


        index = getArguments().getInt(EXTRA);

        // Must run before initCenterView formats the total; in the device zone a sub-hour
        // remainder would format with a non-zero hour field.
        millisFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));

        // The three calls that follow read week and weekValues, and only initCacheData fills them,
        // so it has to run first.
        initCacheData();
        initCenterView();
        initChartViewPager();
        initBottom();
    }


    private void initChartViewPager() {

        initChart();

        // Nightly target in hours, default 8; it is the lowest Y-axis maximum the chart uses.
        int targetSleep = (int) SPUtils.get(getContext(), "target_sleep", 8);

        barChart.setUnbindEnabled(true);

        int position = getArguments().getInt(EXTRA);
        String language = Locale.getDefault().getLanguage();

        // 47 and 46 get fixed titles; any other index shows the Monday-to-Sunday date range of its
        // week.
        if (index == 47) {
            tvChildTitle.setText(getString(R.string.this_week));
        } else if (index == 46) {
            tvChildTitle.setText(getString(R.string.last_week));

        } else {
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            // Moves to this week's Monday. DAY_OF_WEEK is 1 for Sunday, so Sunday goes back 6
            // days; Wednesday (4) goes back 2.
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            if (dayOfWeek == Calendar.SUNDAY) {
                calendar.add(Calendar.DATE, -6);
            } else {
                calendar.add(Calendar.DATE, -(dayOfWeek - Calendar.MONDAY));
            }
            // Shifts by whole weeks: index 45 gives 7 × (45 + 1 − 48) = −14 days.
            calendar.add(Calendar.DAY_OF_MONTH, 7 * (index + 1 - 48));
            long millis = calendar.getTimeInMillis();
            SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");

            // Six calendar days on is Sunday of the same week, also across a daylight-saving change.
            calendar.add(Calendar.DATE, 6);
            tvChildTitle.setText(format.format(new Date(millis)) + " - " + format.format(calendar.getTime()));
        }
        XAxis xAxis = initXAxis();
        // Replaces the 0 minimum set in initXAxis. The half-unit margin on each side keeps the
        // 0.5-wide bars at x 0 and x 6 fully inside the axis.
        xAxis.setAxisMinimum(-0.5f);
        xAxis.setAxisMaximum(6.5f);
        YAxis yAxis = initYAxis();
        initWeekFormat(xAxis);

        tvTarget.setVisibility(View.VISIBLE);
        tvTime.setVisibility(View.GONE);


        yAxis.setAxisMaximum(targetSleep);
        yAxis.setLabelCount(targetSleep);
        // This holds after initCacheData, which adds seven entries. The top is the larger of the
        // tallest bar and the target, then rounded: 8 gives 8 % 2 = 0, so 10; 9.3 gives 1.3, so
        // 10.3, truncated to 10; 8.5 gives 9.5, truncated to 9.
        if (weekValues != null && weekValues.size() > 0) {
            float max = targetSleep;
            for (BarEntry e : weekValues) {
                max = Math.max(e.getY(), max);
            }
            int realMax = (int) (max + (max % 2 != 0 ? 1 : 2));
            yAxis.setAxisMaximum(realMax);
            yAxis.setLabelCount(realMax);
        }
        yAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {

                // Only 0, the maximum and half the maximum get labels, and every other tick is
                // blank. The half case casts before dividing, so a maximum of 9 prints 4.
                if (value == axis.getAxisMaximum()) {
                    return String.valueOf((int) value);
                } else if (value == 0f) {
                    return String.valueOf((int) value);
                } else if (value == axis.getAxisMaximum() / 2) {
                    return String.valueOf((int) axis.getAxisMaximum() / 2);
                } else {
                    return "";
                }
            }
        });

        setData(weekValues, position);
    }


    /**
     * On the first call it builds a single blue data set with no value labels. If the chart
     * already holds a data set, it swaps in the new entries and notifies both the data and the
     * chart so they recalculate before redrawing. Null values leave the chart unchanged.
     */
    private void setData(ArrayList<BarEntry> values, int currentIndex) {
        if (values != null) {
            if (barChart.getData() == null || barChart.getData().getDataSetCount() <= 0) {
                BarDataSet set = new BarDataSet(values, "");
                set.setColor(getResources().getColor(R.color.char_blue));
                set.setDrawValues(false);
                List<IBarDataSet> dataSets = new ArrayList<>();
                dataSets.add(set);
                BarData barData = new BarData(dataSets);
                barData.setValueTextSize(10f);
                barData.setBarWidth(0.5f);
                barChart.setData(barData);
            } else {
                ((BarDataSet) barChart.getData().getDataSetByIndex(0)).setValues(values);
                barChart.getData().notifyDataChanged();
                barChart.notifyDataSetChanged();
            }
        }
    }


    private void initWeekFormat(XAxis xAxis) {
        final String[] finalStr;
        // Index 0 is Monday, matching initCacheData, whose loop starts on Monday.
        finalStr = new String[]{getString(R.string.mon), getString(R.string.tus),
                getString(R.string.wed), getString(R.string.thu), getString(R.string.fri), getString(R.string.sat), getString(R.string.sun)};
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The cast truncates toward zero, and any value that falls outside 0 to 6 after
                // that gets an empty label.
                int val = (int) value;

                return val < finalStr.length && val >= 0 ? finalStr[val] : "";
            }
        });
    }


    private XAxis initXAxis() {
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(Color.parseColor("#94B1E5"));
        xAxis.setAxisMinimum(0f);
        xAxis.setTextSize(8);
        return xAxis;
    }

    private YAxis initYAxis() {
        YAxis yAxis = barChart.getAxisLeft();
        yAxis.setDrawAxisLine(true);
        yAxis.setDrawGridLines(false);
        yAxis.setDrawLabels(true);
        yAxis.setAxisMinimum(0f);
        yAxis.setTextColor(Color.parseColor("#94B1E5"));

        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawLabels(false);
        rightAxis.setTextColor(Color.parseColor("#94B1E5"));

        Legend legend = barChart.getLegend();
        legend.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        legend.setForm(Legend.LegendForm.SQUARE);
        legend.setFormSize(9f);
        legend.setTextSize(11f);
        legend.setXEntrySpace(4f);
        return yAxis;
    }


    private void initChart() {
        // With touch disabled the chart takes no gestures; the drag, scale and pinch flags below
        // only matter if touch is turned back on.
        barChart.setTouchEnabled(false);
        barChart.setDragEnabled(true);
        barChart.setScaleEnabled(true);
        Description description = new Description();
        description.setEnabled(false);
        barChart.setDescription(description); //设置图表描述信息
        barChart.setDrawValueAboveBar(false);
        barChart.setDrawBarShadow(false);
        barChart.getLegend().setEnabled(false);
        // Seven matches the seven daily bars. Values are hidden anyway by setDrawValues(false) in
        // setData.
        barChart.setMaxVisibleValueCount(7);
        barChart.setPinchZoom(false);
        barChart.setDrawGridBackground(false);
    }


    private void initCenterView() {


        tvTime.setVisibility(View.GONE);
        String timeStr;
        String language = Locale.getDefault().getLanguage();
        // Polish gets a hard-coded hour unit and other languages use the hours resource. This
        // default stays when deep plus light time is zero.
        if (language.equals("pl")) {
            timeStr = "0 godz.";
        } else {
            timeStr = "0 " + getString(R.string.hours);
        }

        // Only state-3 and state-5 milliseconds make up the total; the awake count in week[1] is
        // left out.
        if (week[0] + week[2] != 0) {
            int hour = (int) ((week[0] + week[2]) / 3600000);
            // The remainder is under one hour, so it formats as "00:mm:ss" in GMT, and
            // replaceFirst swaps that leading "00" for the real hour count. For example,
            // 30,615,000 ms gives hour 8 and remainder 1,815,000, so "00:30:15" becomes
            // "08:30:15".
            String format = millisFormat.format((week[0] + week[2]) % (3600000));

            timeStr = format.replaceFirst(START_SLEEP_MINUTES, hour < 10 ? "0" + hour : hour + "");
        }
        // tvTime is hidden above, so this range is set but not shown.
        tvTime.setText(DateUtils.getFirstDayOfWeek() + " ~ " + DateUtils.getLastDayOfWeek());
        tvSleep.setText(timeStr);
    }

    private void initCacheData() {
        // The guard makes the load run once per fragment instance, filling weekValues and week
        // together.
        if (weekValues.size() <= 0) {
            address = (String) SPUtils.get(getContext(), "data_address", "");
            // Uses the same Monday and week-offset arithmetic as initChartViewPager, so the nights
            // queried match the title's date range.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            if (dayOfWeek == Calendar.SUNDAY) {
                calendar.add(Calendar.DATE, -6);
            } else {
                calendar.add(Calendar.DATE, -(dayOfWeek - Calendar.MONDAY));
            }
            calendar.add(Calendar.DAY_OF_MONTH, 7 * (index + 1 - 48));
            List<StateModel> dbOneDayList;
            for (int i = 0; i < 7; i++) {//一周的总时间
                // Nine hours is 32,400,000 ms, within int range. The bounds are joined into the
                // query string as plain numbers; only the address goes through the ? placeholder.
                long nineHours = 1000 * 3600 * 9;
                //前一天21:00到当天08:59
                String dateTime = "recvTime BETWEEN " + (calendar.getTimeInMillis() - 3 * 3600L * 1000L)
                        + " AND " + (calendar.getTimeInMillis() + nineHours - 60000) +

                        " AND address=?";
                float f = 0;

                // Records come oldest first, and that order is required because each record's
                // duration is the gap to the next one.
                List<StateModel> dbDataList = DataSupport.where(dateTime, String.valueOf(address)).order("recvTime ASC").find(StateModel.class);

                dbOneDayList = SleepUtils.filter(dbDataList);


                // Each record is credited with the time until the next record, so the last one has
                // no successor and is skipped, and a list of 0 or 1 records adds nothing. For
                // example, state 3 at 23:00 followed by a record at 01:30 adds 9,000,000 ms to
                // week[0] and to f.
                for (int j = 0; j < dbOneDayList.size(); j++) {
                    if (j == dbOneDayList.size() - 1) {
                        break;
                    }

                    int state = dbOneDayList.get(j).getState();
                    if (state == 3) {//深度睡眠
                        week[0] += dbOneDayList.get(j + 1).getRecvTime() - dbOneDayList.get(j).getRecvTime();

                        f += dbOneDayList.get(j + 1).getRecvTime() - dbOneDayList.get(j).getRecvTime();
                    } else if (state == 4) {//醒来
                        week[1] += 1;//累计醒来次数
                    } else if (state == 5) {//浅度睡眠
                        week[2] += dbOneDayList.get(j + 1).getRecvTime() - dbOneDayList.get(j).getRecvTime();

                        f += dbOneDayList.get(j + 1).getRecvTime() - dbOneDayList.get(j).getRecvTime();
                    }
                }

                // Converts the night's milliseconds to hours: 27,000,000 ms gives a bar of 7.5 at
                // x = i.
                final BarEntry barEntry = new BarEntry(i, f / (1000 * 3600));
                weekValues.add(barEntry);

                // Moves to the next night; adding to DATE keeps the midnight anchor across month
                // ends.
                calendar.add(Calendar.DATE, 1);
            }
        }


    }


    /**
     * Drops records whose isSync and isCurrent are both 99. Indices are collected first and
     * removed from the highest down so earlier positions stay valid. Unboxing to int makes remove
     * take an index rather than an object.
     */
    private List<StateModel> filterFake_alex(List<StateModel> weekList1) {

        List<StateModel> weekList2 = new ArrayList<>(weekList1);
        List<Integer> arrayInt = new ArrayList<>();
        for (int i = 0; i < weekList2.size(); i++) {
            int isSync = weekList2.get(i).getIsSync();
            int isCurrent = weekList2.get(i).getIsCurrent();
            if (isSync == 99 && isCurrent == 99) {
                arrayInt.add(i);
            }
        }
        for (int i = arrayInt.size() - 1; i >= 0; i--) {
            int pos = arrayInt.get(i);
            weekList2.remove(pos);
        }

        return weekList2;
    }

    /**
     * Works on one copy and keeps a second untouched copy, weekList3, to return if trimming the
     * start fails.
     */
    private List<StateModel> filterIdle(List<StateModel> weekList1) {
        final List<StateModel> weekList2 = new ArrayList<>(weekList1);

        List<StateModel> weekList3 = new ArrayList<>(weekList1);
        // Holds the index of the first record whose state is neither 1 nor 2, or -1 if there is
        // none.
        int startSleep = -1;

        for (int i = 0; i < weekList2.size(); i++) {
            int state = weekList2.get(i).getState();
            if (state != 1 && state != 2 && startSleep == -1) {
                startSleep = i;
            }
            // A state-0 record, unless it is first, removes itself and the earlier records stamped
            // within the four hours before it.
            if (state == 0) {
                if (i == 0) {
                    continue;
                }
                // Four hours is 14,400,000 ms.
                int offset = 4 * 3600 * 1000;
                long preTimeMillis = weekList2.get(i).getRecvTime() - offset;
                weekList2.remove(i);

                int len = 0;
                for (int j = i - 1; j >= 0; j--) {
                    if (weekList2.get(j).getRecvTime() > preTimeMillis) {
                        weekList2.remove(j);
                        // j counts down, so len ends as the lowest removed index, the start of the
                        // removed span.
                        len = j;
                    }
                }
                // If the record just before that span is not state 1 or 2, a state-1 record with
                // the span's start time and the same steps is inserted where the span began.
                if (len - 1 > 0) {//弥补startTime的数据

                    if (weekList2.get(len - 1).getState() != 1 && weekList2.get(len - 1).getState() != 2) {

                        int step = weekList2.get(len - 1).getSteps();
                        StateModel stateModel;
                        stateModel = new StateModel(0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
                        stateModel.setRecvTime(preTimeMillis);
                        stateModel.setState(1);
                        stateModel.setSteps(step);
                        weekList2.add(len, stateModel);
                    }
                }
            }
        }
        // Drops everything before the first non-1/2 record. If an IndexOutOfBoundsException
        // occurs, the unchanged copy is returned instead.
        if (weekList2.size() != 0 && startSleep > 0) {
            for (int j = startSleep - 1; j >= 0; j--) {
                try {
                    weekList2.remove(j);
                } catch (IndexOutOfBoundsException e) {
                    return weekList3;
                }
            }
        }
        return weekList2;
    }

    private List<StateModel> filterAwake(List<StateModel> weekList1) {
        final List<StateModel> weekList2 = new ArrayList<>(weekList1);
        final List<Integer> arrayInt = new ArrayList<>();
        int i;
        for (i = 0; i < weekList2.size(); i++) {
            int state = weekList2.get(i).getState();
            // At the first state-3 or state-5 record, everything before it is removed from index
            // i−1 down to 0, so each removal leaves the lower indices still to be removed in
            // place.
            if (state == 3 || state == 5) {
                if (i != 0) {
                    for (int j = i - 1; j >= 0; j--) {//筛选睡眠最开始的醒来状态
                        weekList2.remove(j);
                    }
                }
                for (int j = weekList2.size() - 1; j >= 0; j--) {
                    state = weekList2.get(j).getState();
                    if (state != 3 || state == 5) {
                        if (j != weekList2.size() - 1) {//筛选最后的醒来状态

                            if (weekList2.size() >= 2) {
                                weekList2.subList(j + 2, weekList2.size()).clear();
                            }

                        }
                        // Marks the second record of each pair of consecutive state-4 records; the
                        // marks are then removed from the highest index down so the lower marked
                        // positions stay valid.
                        for (int k = 0; k < weekList2.size(); k++) {//筛选醒来状态两次或以上的数据
                            if (weekList2.get(k).getState() == 4) {
                                if (k != weekList2.size() - 1) {
                                    if (weekList2.get(k + 1).getState() == 4) {
                                        arrayInt.add(k + 1);
                                    }
                                }
                            }
                        }
                        for (int k = arrayInt.size() - 1; k >= 0; k--) {
                            int index = arrayInt.get(k);
                            weekList2.remove(index);
                        }
                        return weekList2;
                    }
                }
                for (i = 0; i < weekList2.size(); i++) {
                    arrayInt.add(i + 1);
                }
                for (i = arrayInt.size() - 1; i >= 0; i--) {
                    int pos = arrayInt.get(i);
                    weekList2.remove(pos);                  //全是深度睡眠
                }
                return weekList2;
            }
        }

        if (i >= 0) {
            weekList2.get(i).getState();
            weekList2.subList(i + 2, weekList2.size()).clear();
            for (i = 0; i < weekList2.size(); i++) {
                arrayInt.add(i + 1);
            }
            for (i = arrayInt.size() - 1; i >= 0; i--) {
                int pos = arrayInt.get(i);
                weekList2.remove(pos);
            }
            return weekList2;
        }
        for (i = 0; i < weekList2.size(); i++) {
            arrayInt.add(i + 1);
        }
        for (i = arrayInt.size() - 1; i >= 0; i--) {
            int pos = arrayInt.get(i);
            weekList2.remove(pos);
        }       //全是醒来状态

        return weekList2;
    }

    /**
     * Both branches build the same three labels from the week totals and differ only in the hour
     * unit text.
     */
    private void initBottom() {


        String l1;
        String l2;
        String l3;
        String language = Locale.getDefault().getLanguage();

        if (language.equals("pl")) {
            // The > 0 test maps a zero sum to 0. For example, week[0] = 27,000,000 ms becomes
            // "7.5".
            String l5 = decimalFormat.format(week[0] / 3600000f > 0 ? week[0] / 3600000f : 0D);
            String l6 = decimalFormat.format(week[2] / 3600000f > 0 ? week[2] / 3600000f : 0D);
            l1 = l5 + " godz.";
            l2 = week[1] + " " + getString(R.string.count);
            l3 = l6 + " godz.";
            // DecimalFormat uses the locale's decimal separator, such as the comma in Polish, so
            // it is forced back to a dot.
            l1 = l1.replace(",", ".");
            l3 = l3.replace(",", ".");
            //设置深度睡眠
            ivBottomLeft.setImageResource(R.drawable.sleep);
            // The start index, length minus unit length minus 1, points at the space before the
            // unit, so the range passed covers " godz.". For "7.5 godz.", the length is 9 and the
            // start is 3.
            tvBottomLeftNum.setText(TextUtils.changeTextSizeAndColor(l1, 13, getResources().getColor(R.color.gray)
                    , l1.length() - "godz.".length() - 1, l1.length()));
            tvBottomBottomDes.setText(getString(R.string.deep_sleep));
            //设置浅度睡眠
            ivBottomCenter.setImageResource(R.drawable.sleep_light);
            tvBottomCenterNum.setText(TextUtils.changeTextSizeAndColor(l3, 13, getResources().getColor(R.color.gray)
                    , l3.length() - "godz.".length() - 1, l3.length()));
            tvBottomCenterDes.setText(getString(R.string.restless));
            //设置清醒次数
            ivBottomRight.setImageResource(R.drawable.awake);
            tvBottomRightNum.setText(TextUtils.changeTextSizeAndColor(l2, 13, getResources().getColor(R.color.gray)
                    , l2.length() - getString(R.string.count).length() - 1, l2.length()));
            tvBottomRightDes.setText(getString(R.string.awake));
        } else {
            // Same steps as the Polish branch, except the unit comes from the hours resource, so
            // the range start is worked out from that string's length.
            String l5 = decimalFormat.format(week[0] / 3600000f > 0 ? week[0] / 3600000f : 0D);
            String l6 = decimalFormat.format(week[2] / 3600000f > 0 ? week[2] / 3600000f : 0D);
            l1 = l5 + " " + getString(R.string.hours);
            l2 = week[1] + " " + getString(R.string.count);
            l3 = l6 + " " + getString(R.string.hours);
            l1 = l1.replace(",", ".");
            l3 = l3.replace(",", ".");
            //设置深度睡眠
            ivBottomLeft.setImageResource(R.drawable.sleep);
            tvBottomLeftNum.setText(TextUtils.changeTextSizeAndColor(l1, 13, getResources().getColor(R.color.gray)
                    , l1.length() - getString(R.string.hours).length() - 1, l1.length()));
            tvBottomBottomDes.setText(getString(R.string.deep_sleep));
            //设置浅度睡眠
            ivBottomCenter.setImageResource(R.drawable.sleep_light);
            tvBottomCenterNum.setText(TextUtils.changeTextSizeAndColor(l3, 13, getResources().getColor(R.color.gray)
                    , l3.length() - getString(R.string.hours).length() - 1, l3.length()));
            tvBottomCenterDes.setText(getString(R.string.restless));
            //设置清醒次数
            ivBottomRight.setImageResource(R.drawable.awake);
            tvBottomRightNum.setText(TextUtils.changeTextSizeAndColor(l2, 13, getResources().getColor(R.color.gray)
                    , l2.length() - getString(R.string.count).length() - 1, l2.length()));
            tvBottomRightDes.setText(getString(R.string.awake));
        }
    }

    /**
     * Stores the week index under EXTRA; init and initChartViewPager read it back from the
     * arguments.
     */
    public static SleepWeekFragment newInatance(int index) {
        SleepWeekFragment fragment = new SleepWeekFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA, index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binds the @BindView fields to the inflated views. The init steps use these fields, so
        // they depend on this binding, and keeping the unbinder lets onDestroyView release them.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the view fields are cleared, so no code here may touch them once the view
        // is destroyed.
        unbinder.unbind();
    }

    /**
     * These match the codes initCacheData compares (3 for deep sleep, 4 for awake), but that code
     * uses the literal numbers, so changing the constants changes nothing there.
     */
    public static final int NEGATIVE_SLEEP_TIME = 3;   //深度睡眠状态码
    public static final int IDLE_SLEEP_TIME = 4;        //醒来状态码
    public static final int POSITIVE_SLEEP_TIME = 9;

    @Override
    protected int getResourceId() {
        // The view ids bound above must all exist in this layout.
        return R.layout.fragment_sleep_detail_child;
    }
}
