/*
 * Shows one month of sleep as a six-bar chart with deep-sleep, light-sleep and awake totals
 * underneath. For the current-month page, initCacheData queries each day's overnight StateModel
 * records through LitePal and filters them with SleepUtils. It turns consecutive record pairs into
 * daily sleep hours in monthValues and month totals in the month array. init must run
 * initCacheData before initChartViewPager, initCenterView and initBottom, because those three only
 * read the shared monthValues and month fields. initChartViewPager sums the daily hours into
 * day-range buckets, titles the page from its index and scales the y axis against the stored sleep
 * target.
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
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.litepal.crud.DataSupport;

/**
 * 睡眠月视图
 */

public class SleepMonthFragment extends BaseFragment {
    private final static String CURRENT_DATE = "current_date";
    private String address;
    Unbinder unbinder;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    /**
     * init sets this to GMT so that formatting a millisecond remainder below one hour yields
     * "00:mm:ss" with no time-zone offset added to the hour field; initCenterView depends on that
     * leading "00".
     */
    private SimpleDateFormat millisFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);//时间戳转换为60:00:00
    /**
     * Formats up to two fraction digits and drops trailing zeros, so 7.5 prints as "7.5" and 8.0
     * as "8".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.##");
    private final static String DEEP = "deepSleep";
    private final static String SHALLOW = "shallowSleep";
    private final static String AWAKE = "awake";
    private final static String START_SLEEP_HOUR = "21";
    private final static String START_SLEEP_MINUTES = "00";
    private final static String END_SLEEP_HOUR = "09";
    private final static String END_SLEEP_MINUTES = "00";
    public static final int IDLE_SLEEP_TIME = 4;
    public static final int NEGATIVE_SLEEP_TIME = 3;
    public static final int POSITIVE_SLEEP_TIME = 9;//合理眠的时间计算
    /**
     * Six bars, one per day range, rebuilt by initChartViewPager from monthValues.
     */
    private ArrayList<BarEntry> entries = new ArrayList<>();//月视图数据
    /**
     * One bar per day of the month, x being the zero-based day and y the deep plus light hours; it
     * is filled only for the current-month page.
     */
    private ArrayList<BarEntry> monthValues = new ArrayList<>();//所有月视图数据
    /**
     * Index 0 holds deep-sleep milliseconds, index 1 a count of awake records and index 2
     * light-sleep milliseconds, all summed over the month by initCacheData.
     */
    private long[] month = new long[3];//月视图数据

    @BindView(R.id.barChart)
    BarChart barChart;
    @BindView(R.id.tv_child_title)
    TextView tvChildTitle;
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
    @BindView(R.id.tv_bottom_right_des)
    TextView tvBottomRightDes;
    @BindView(R.id.tv_bottom_right_num)
    TextView tvBottomRightNum;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.ll_wanring)
    LinearLayout llWanring;
    @BindView(R.id.tv_advice)
    TextView tvAdvice;
    @BindView(R.id.iv_cloud)
    ImageView ivCloud;
    @BindView(R.id.iv_warning)
    ImageView ivWarning;
    @BindView(R.id.tv_warning_status)
    TextView tvWarningStatus;
    @BindView(R.id.tvTarget)
    TextView tvTarget;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_sleep)
    TextView tvSleep;
    @BindView(R.id.llRight)
    LinearLayout llRight;
    @BindView(R.id.chartContainer)
    FrameLayout chartContainer;
    /**
     * Page position read from the arguments: 23 is the current month, 22 the previous one, and
     * each lower value one month further back.
     */
    private int index;

    /**
     * Stores the page index in the arguments under EXTRA; init reads it back from there.
     */
    public static SleepMonthFragment newInatance(int index) {
        SleepMonthFragment fragment = new SleepMonthFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA, index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class supplies the view, and ButterKnife binds the annotated fields to it; the
        // Unbinder is released in onDestroyView.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void init() {
        // An empty no-data text keeps the chart blank rather than showing a placeholder message
        // while it has no data set.
        barChart.setNoDataText("");
        barChart.invalidate();
        llWanring.setVisibility(View.GONE);
        index = getArguments().getInt(EXTRA);
        millisFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        // Order matters: initCacheData fills monthValues and month, and every later call here only
        // reads them. setData runs while entries is still empty, and initChartViewPager later
        // clears and refills that same list object.
        initCacheData();
        setData(entries);
        initCenterView();
        initChartViewPager();
        initBottom();
    }

    /**
     * Reads the sleep target in hours, defaulting to 8, and uses it as the lowest y-axis top so
     * the target always fits on the chart.
     */
    private void initChartViewPager() {
        int target = (int) SPUtils.get(getContext(), "target_sleep", 8);
        initChart();
        YAxis leftAxis = initYAxis();
        XAxis xAxis = initXAxis();
        // A range of -0.5 to 5.5 centres bars 0 through 5 with half a slot of margin at each side;
        // it replaces the minimum of 0 set in initXAxis.
        xAxis.setAxisMinimum(-0.5f);
        xAxis.setAxisMaximum(5.5f);
        xAxis.setLabelCount(5);
        initMonthFormat(xAxis);

        // Provisional scale of target + 2; the data block below overwrites it with a value based
        // on the bucket sums.
        leftAxis.setAxisMaximum(target + 2);
        leftAxis.setLabelCount(target + 2);
        barChart.setUnbindEnabled(true);
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.getActualMaximum(Calendar.DAY_OF_MONTH);// 获取本月一共有多少天
        String language = Locale.getDefault().getLanguage();
        //设置标题时间
        if (index == 23) {
            tvChildTitle.setText(getString(R.string.this_month));
        } else if (index == 22) {
            tvChildTitle.setText(getString(R.string.last_month));
        } else {
            // For other pages, counts back from the current month, e.g. index 20 gives -(24 - 20 -
            // 1) = -3, three months back, then picks the matching month-name string.
            calendar.add(Calendar.MONTH, -(24 - index - 1));
            switch (calendar.get(Calendar.MONTH)) {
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
        //设置数据
        float first = 0;
        float second = 0;
        float third = 0;
        float four = 0;
        float five = 0;
        float six = 0;
        if (monthValues != null) {
            entries.clear();
            // Daily indices are grouped to match the x labels in initMonthFormat: 0-4 are days
            // 1-5, 5-10 are days 6-11, and so on up to 23-28, with index 29 onwards (days 30 and
            // 31) summed into the last bar.
            for (int i = 0; i < monthValues.size(); i++) {
                BarEntry barEntry = monthValues.get(i);
                if (i < 5) {
                    first += barEntry.getY();
                } else if (i < 11) {
                    second += barEntry.getY();
                } else if (i < 17) {
                    third += barEntry.getY();
                } else if (i < 23) {
                    four += barEntry.getY();
                } else if (i < 29) {
                    five += barEntry.getY();
                } else {
                    six += barEntry.getY();
                }
            }
            entries.add(new BarEntry(0, first));
            entries.add(new BarEntry(1, second));
            entries.add(new BarEntry(2, third));
            entries.add(new BarEntry(3, four));
            entries.add(new BarEntry(4, five));
            entries.add(new BarEntry(5, six));
            // The bucket sums are truncated to int before comparing, so a sum of 13.7 counts as
            // 13.
            int max = Math.max((int) Math.max(first, second),
                    Math.max((int) Math.max(third, four),
                            (int) Math.max(five, six)));
            float yAxisMax = Math.max(max, target);
            if (yAxisMax % 2 == 0) {
                yAxisMax = yAxisMax + 2;
            } else {
                yAxisMax += 1;
            }
            YAxis leftY = barChart.getAxisLeft();
            leftY.setAxisMaximum((int) yAxisMax);
            barChart.getAxisLeft().setLabelCount((int) yAxisMax);
        }
        YAxis leftAxis1 = barChart.getAxisLeft();
        // Only the bottom, the top and the midpoint are labelled, e.g. 0, 7 and 14; every other
        // tick returns an empty string.
        leftAxis1.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (value == axis.getAxisMaximum()) {
                    return String.valueOf((int) value);
                }
                if (value == 0) {
                    return String.valueOf((int) value);
                }
                if (value == axis.getAxisMaximum() / 2) {
                    return String.valueOf((int) axis.getAxisMaximum() / 2);
                }
                return "";
            }
        });
    }

    /**
     * If the chart already has a data set, its values are swapped and the chart notified;
     * otherwise the first and only data set is built with the bar colour, hidden value text and a
     * bar width of 0.5 of the one-unit spacing.
     */
    private void setData(ArrayList<BarEntry> entries) {
        if (entries == null) {
            return;
        }
        if (barChart.getData() != null && barChart.getData().getDataSetCount() > 0) {
            IBarDataSet set = barChart.getData().getDataSetByIndex(0);
            ((BarDataSet) set).setValues(entries);
            barChart.getData().notifyDataChanged();
            barChart.notifyDataSetChanged();
        } else {
            BarDataSet set;
            set = new BarDataSet(entries, "");
            set.setColor(getResources().getColor(R.color.char_blue));
            set.setDrawValues(false);
            List<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set);
            BarData data = new BarData(dataSets);
            data.setValueTextSize(10f);
            data.setBarWidth(0.5f);
            barChart.setData(data);
        }
    }

    private void initMonthFormat(XAxis xAxis) {
        final String[] finalStr = new String[]
                {"1-5", "6-11", "12-17", "18-23", "24-29", getString(R.string.month_end)};
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The x value is truncated to an index into the labels; positions outside 0 to 5,
                // such as the -0.5 edge, get an empty label.
                int index = (int) value;
                return index < finalStr.length && index >= 0 ?
                        finalStr[index] : "";
            }
        });
    }

    private XAxis initXAxis() {
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(Color.parseColor("#94B1E5"));
        xAxis.setAxisMinimum(0);
        xAxis.setTextSize(8);
        return xAxis;
    }

    /**
     * Styles the chart only; the description and legend are switched off, and at most seven value
     * labels are allowed.
     */
    private void initChart() {
        barChart.setTouchEnabled(false);
        barChart.setDragEnabled(true);
        barChart.setScaleEnabled(true);
        Description description = new Description();
        description.setEnabled(false);
        barChart.setDescription(description);
        barChart.setDrawValueAboveBar(false);
        barChart.setDrawBarShadow(false);
        Legend legend = barChart.getLegend();
        legend.setEnabled(false);
        barChart.setMaxVisibleValueCount(7);
        barChart.setPinchZoom(false);
        barChart.setDrawGridBackground(false);
    }

    /**
     * The left axis starts at 0 and shows its line and labels, while the right axis is left
     * without line, grid or labels.
     */
    private YAxis initYAxis() {
        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawLabels(true);
        leftAxis.setAxisMinimum(0);
        leftAxis.setTextColor(Color.parseColor("#94B1E5"));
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
        return leftAxis;
    }

    /**
     * Shows total sleep (deep plus light) as hours:minutes:seconds, or "0" plus the hours unit
     * when the month has none. Polish uses a literal unit instead of the string resource.
     */
    private void initCenterView() {
        tvTime.setVisibility(View.GONE);
        String format;
        String language = Locale.getDefault().getLanguage();
        if (language.equals("pl")) {
            format = "0 " + "godz.";
        } else {
            format = "0 " + getString(R.string.hours);
        }
        if (month[0] + month[2] != 0) {
            // Whole hours go in front and the remainder below one hour is formatted as "00:mm:ss".
            // The first "00" is then replaced by the hour count, padded to two digits when below
            // 10, so totals past 24 hours still show. For example, 5,430,000 ms gives hours = 1 and
            // "00:30:30", which becomes "01:30:30".
            long hours = (month[0] + month[2]) / 3600000;
            String ms = millisFormat.format((month[0] + month[2]) % 3600000);
            String replace;
            if (hours < 10) {
                replace = ms.replaceFirst("00", "0" + hours);
            } else {
                replace = ms.replaceFirst("00", hours + "");
            }
            format = replace;
        }
        tvTime.setText(DateUtils.getFirstDayOfMonth() + " ~ " + DateUtils.getLastDayOfMonth());
        tvSleep.setText(format);
    }

    //初始化月视图数据
    private void initCacheData() {
        // The fields outlive a recreated view, so an already filled monthValues is kept rather
        // than queried again and summed into month twice.
        if (monthValues.size() > 0) {
            return;
        }
        address = (String) SPUtils.get(getContext(), "data_address", "");
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // For index 23 this moves the calendar one month forward, and setting day 0 then rolls
        // back to the last day of the current month, so days is that month's length, e.g. 30.
        calendar.add(Calendar.MONTH, index + 2 - 24);
        calendar.set(Calendar.DAY_OF_MONTH, 0);
        int days = calendar.get(Calendar.DAY_OF_MONTH);
        if (index != 23) {
            days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        for (int i = 0; i < days; i++) {
            calendar.set(Calendar.DAY_OF_MONTH, i + 1);
            // Each day's window runs from 3 hours before that day's midnight to 1 minute
            // before 09:00, sorted by receive time so that each record's duration reaches up
            // to the next record.
            List<StateModel> allData = DataSupport.where("recvTime BETWEEN " +
                    (calendar.getTimeInMillis() - 3 * 60 * 60 * 1000) + " AND " +
                    (calendar.getTimeInMillis() + 9 * 60 * 60 * 1000 - 60 * 1000) +
                    " AND address=?", address)
                    .order("recvTime ASC").find(StateModel.class);
            List<StateModel> data = SleepUtils.filter(allData);
            long awake = 0;
            long deep = 0;
            long shallow = 0;
            float hours = 0;
            if (data.size() > 0) {
                int size = data.size();
                // Each record's state applies until the next record, so the last record has no
                // end time and is skipped. State 3 adds to deep time and state 5 to light
                // time, both in ms. State 4 adds one to the awake count with no duration.
                for (int j = 0; j < size; j++) {
                    if (j == size - 1) {
                        break;
                    }
                    if (data.get(j).getState() == 3) {
                        deep = deep + data.get(j + 1).getRecvTime() -
                                data.get(j).getRecvTime();
                        hours += (float) (data.get(j + 1).getRecvTime() -
                                data.get(j).getRecvTime());
                    } else if (data.get(j).getState() == 4) {
                        awake = awake + 1;
                    } else if (data.get(j).getState() == 5) {
                        shallow = shallow + data.get(j + 1).getRecvTime() -
                                data.get(j).getRecvTime();
                        hours += (float) (data.get(j + 1).getRecvTime() -
                                data.get(j).getRecvTime());
                    }
                }
            }
            //返回的单位为ms，需要转化为h
            month[0] = month[0] + deep;
            month[2] = month[2] + shallow;
            month[1] = month[1] + awake;
            // Days with no records, including days still to come, produce a zero bar, so
            // monthValues always has one entry per day. For example, deep 5,400,000 ms plus
            // light 5,400,000 ms gives a bar of 3.0 hours.
            BarEntry barEntry = new BarEntry(i, hours / 3600000);
            monthValues.add(barEntry);
        }
    }

    /**
     * Returns a copy without records whose isSync and isCurrent are both 99. Indices are collected
     * first and removed from the highest down so earlier removals don't shift the ones still to
     * remove; the int cast selects removal by index rather than by object.
     */
    private List<StateModel> filterFake_alex(List<StateModel> dataOneDay) {
        List<StateModel> filterList = new ArrayList<StateModel>(dataOneDay);
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < filterList.size(); i++) {
            int isSync = filterList.get(i).getIsSync();
            int isCurrent = filterList.get(i).getIsCurrent();
            if (isSync == 99 && isCurrent == 99) {
                list.add(i);
            }
        }
        for (int i = list.size() - 1; i >= 0; i--) {
            filterList.remove((int) list.get(i));
        }
        return filterList;
    }

    private List<StateModel> filterIdle(List<StateModel> dataOneDay) {
        List<StateModel> filterList = new ArrayList<>(dataOneDay);
        List<StateModel> list = new ArrayList<>(dataOneDay);
        // start records the first index whose state is neither 1 nor 2; records before it are
        // removed at the end.
        int start = -1;
        for (int i = 0; i < filterList.size(); i++) {
            int state = filterList.get(i).getState();
            if (state != 1 && state != 2 && start == -1) {
                start = i;
            }
            if (state != 0 || i == 0) {
                continue;
            }
            // A state-0 record (never the first one) is dropped together with every earlier record
            // received within the 4 hours before it. finish ends as the lowest removed index, or 0
            // if none was removed. For example, with a state-0 record at 10:00 the limit is 06:00,
            // and records at 07:00 and 08:00 are removed.
            long limitTime = filterList.get(i).getRecvTime() - 4 * 60 * 60 * 1000;
            filterList.remove(i);
            int finish = 0;
            int flag;
            for (flag = i - 1; flag >= 0; flag--) {
                if (filterList.get(flag).getRecvTime() > limitTime) {
                    filterList.remove(flag);
                    finish = flag;
                }
            }
            flag = finish - 1;
            // If the record left just before the removed span is not state 1 or 2, a state-1
            // record stamped at the limit time and carrying that record's steps is inserted where
            // the span began.
            if (flag > 0 &&
                    filterList.get(flag).getState() != 1 && filterList.get(flag).getState() != 2) {
                int steps = filterList.get(flag).getSteps();
                StateModel stateModel = new StateModel(0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
                stateModel.setRecvTime(limitTime);
                stateModel.setState(1);
                stateModel.setSteps(steps);
                filterList.add(finish, stateModel);
            }
        }
        int startSize = start;
        if (filterList.size() == 0) {
            return filterList;
        }
        if (startSize > 0) {
            for (int i = startSize - 1; i >= 0; i--) {
                try {
                    filterList.remove(i);
                } catch (IndexOutOfBoundsException e) {
                    return list;
                }
            }
        }
        return filterList;
    }

    private List<StateModel> filterAwake(List<StateModel> dataOneDay) {
        List<StateModel> filterList = new ArrayList<>(dataOneDay);
        int sleepEnd;
        for (sleepEnd = 0; sleepEnd < filterList.size(); sleepEnd++) {
            int state = filterList.get(sleepEnd).getState();
            // On the first state-3 or state-5 record, everything before it is removed so the list
            // starts with sleep.
            if (state == 3 || state == 5) {
                if (sleepEnd != 0) {
                    for (int i = sleepEnd - 1; i >= 0; i--) {
                        filterList.remove(i);
                    }
                }
                // Scanning from the end for the last record that is not state 3, everything more
                // than one place after it is cut. Then, in each run of consecutive state-4 records
                // only the first is kept, e.g. states 4, 4, 4 shrink to a single 4.
                for (int i = filterList.size() - 1; i >= 0; i--) {
                    int stateLoop = filterList.get(i).getState();
                    if (stateLoop != 3) {
                        if (i != filterList.size() - 1 && filterList.size() >= 2) {
                            filterList.subList(i + 2, filterList.size()).clear();
                        }
                        List<Integer> listRemove = new ArrayList<>();
                        for (int j = 0; j < filterList.size(); j++) {
                            if (filterList.get(j).getState() == 4) {
                                if (j != filterList.size() - 1 && filterList.get(j + 1).getState() == 4) {
                                    listRemove.add(j + 1);
                                }
                            }
                        }
                        for (int j = listRemove.size() - 1; j >= 0; j--) {
                            filterList.remove((int) listRemove.get(j));
                        }
                        return filterList;
                    }
                }
                List<Integer> listRemove = new ArrayList<>();
                for (int i = 0; i < filterList.size(); i++) {
                    listRemove.add(i + 1);
                }
                for (int i = listRemove.size() - 1; i >= 0; i--) {
                    filterList.remove((int) listRemove.get(i));
                }
                return filterList;
            }
        }
        if (sleepEnd >= 0) {
            int state = filterList.get(sleepEnd).getState();
            filterList.subList(sleepEnd + 2, filterList.size()).clear();
            List<Integer> listRemove = new ArrayList<>();
            for (int j = 0; j < filterList.size(); j++) {
                listRemove.add(j + 1);
            }
            for (int j = listRemove.size() - 1; j >= 0; j--) {
                filterList.remove((int) listRemove.get(j));
            }
        } else {
            List<Integer> listRemove = new ArrayList<>();
            for (int j = 0; j < filterList.size(); j++) {
                listRemove.add(j + 1);
            }
            for (int j = listRemove.size() - 1; j >= 0; j--) {
                filterList.remove((int) listRemove.get(j));
            }
        }
        return filterList;
    }

    private void initBottom() {
        String language = Locale.getDefault().getLanguage();
        String deepSleep;
        String awakeString;
        String shallowSleep;
        if (language.equals("pl")) {
            // Month totals are converted from ms to hours and shown as 0 when not positive. The
            // awake value is a plain count, not a duration.
            deepSleep = decimalFormat.format(month[0] / 3600000f > 0 ? month[0] / 3600000f : 0d) + " godz.";
            awakeString = month[1] + " " + getString(R.string.count);
            shallowSleep = decimalFormat.format(month[2] / 3600000f > 0 ? month[2] / 3600000f : 0d) + " godz.";
        } else {
            deepSleep = decimalFormat.format(month[0] / 3600000f > 0 ? month[0] / 3600000f : 0d) + " " + getString(R.string.hours);
            awakeString = month[1] + " " + getString(R.string.count);
            shallowSleep = decimalFormat.format(month[2] / 3600000f > 0 ? month[2] / 3600000f : 0d) + " " + getString(R.string.hours);
        }
        // DecimalFormat uses the default locale's decimal separator, which can be a comma; it is
        // replaced so the numbers always show a point.
        deepSleep = deepSleep.replace(",", ".");
        shallowSleep = shallowSleep.replace(",", ".");
        ivBottomLeft.setImageResource(R.drawable.sleep);
        if (language.equals("pl")) {
            // The styled range covers the space and the unit at the end of the string; for
            // example, "7.5 hours" has length 9, and 9 - 5 - 1 = 3 starts the range at " hours".
            // The Polish branch measures the same literal it appended.
            tvBottomLeftNum.setText(TextUtils.changeTextSizeAndColor(
                    deepSleep, 13, getResources().getColor(R.color.gray),
                    deepSleep.length() - "godz.".length() - 1,
                    deepSleep.length()));
        } else {
            tvBottomLeftNum.setText(TextUtils.changeTextSizeAndColor(
                    deepSleep, 13, getResources().getColor(R.color.gray),
                    deepSleep.length() - getString(R.string.hours).length() - 1,
                    deepSleep.length()));
        }
        tvBottomBottomDes.setText(getString(R.string.deep_sleep));

        ivBottomCenter.setImageResource(R.drawable.sleep_light);
        if (language.equals("pl")) {
            tvBottomCenterNum.setText(TextUtils.changeTextSizeAndColor(
                    shallowSleep, 13, getResources().getColor(R.color.gray),
                    shallowSleep.length() - "godz.".length() - 1,
                    shallowSleep.length()));
        } else {
            tvBottomCenterNum.setText(TextUtils.changeTextSizeAndColor(
                    shallowSleep, 13, getResources().getColor(R.color.gray),
                    shallowSleep.length() - getString(R.string.hours).length() - 1,
                    shallowSleep.length()));
        }
        // The light-sleep total is labelled with the restless string.
        tvBottomCenterDes.setText(getString(R.string.restless));

        ivBottomRight.setImageResource(R.drawable.awake);
        tvBottomRightNum.setText(TextUtils.changeTextSizeAndColor(
                awakeString, 13, getResources().getColor(R.color.gray),
                awakeString.length() - getString(R.string.count).length() - 1,
                awakeString.length()));
        tvBottomRightDes.setText(getString(R.string.awake));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife view bindings made in onCreateView.
        unbinder.unbind();
    }

    @Override
    protected int getResourceId() {
        // Layout that onCreateView's base call provides and that holds all the bound views.
        return R.layout.fragment_sleep_detail_child;
    }
}
