/*
 * Shows one day's sleep as a per-minute bar chart, with totals for deep sleep, light sleep and
 * awake events. init reads the day index from the arguments. getSleepOfDay then loads that night's
 * StateModel rows from the LitePal database and fills dayValues and the deepSleep, shallowSleep
 * and awake fields. initCenterView, initChartViewPager and initBottom only read those fields, so
 * getSleepOfDay must run first. The chart's x axis counts minutes from midnight, running from -180
 * (21:00 the evening before) to 540 (09:00).
 */
package com.dormelio.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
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
import com.dormelio.utils.MyBarDataSet;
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
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.litepal.crud.DataSupport;

public class SleepDayFragment extends BaseFragment {
    private static final String CURRENT_DATE = "current_date";
    //==========
    @BindView(R.id.tvTime)
    TextView tvTime;
    @BindView(R.id.tvTarget)
    TextView tvTarget;
    @BindView(R.id.llRight)
    LinearLayout llRight;
    @BindView(R.id.tv_sleep)
    TextView tvSleep;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.barChart)
    BarChart barChart;
    @BindView(R.id.chartContainer)
    FrameLayout chartContainer;
    //==========
    @BindView(R.id.iv_cloud)
    ImageView ivCloud;
    @BindView(R.id.iv_warning)
    ImageView ivWarning;
    @BindView(R.id.tv_warning_status)
    TextView tvWarningStatus;
    @BindView(R.id.tv_advice)
    TextView tvAdvice;
    @BindView(R.id.ll_wanring)
    LinearLayout llWanring;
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
    @BindView(R.id.tv_bottom_right_num)
    TextView tvBottomRightNum;
    @BindView(R.id.tv_bottom_right_des)
    TextView tvBottomRightDes;

    /**
     * 变量
     */
    private ArrayList<BarEntry> dayValues = new ArrayList<>();
    /**
     * Day position taken from the EXTRA argument: 364 is today and 363 is yesterday. The day
     * offset from now is index - 365 + 1, so index 360 gives -4 days.
     */
    private int index;
    private DecimalFormat decimalFormat = new DecimalFormat("#.##");
    public static final String TAG = "SleepDayFragment";
    /**
     * Milliseconds spent in state 3, summed from the gap to the next row.
     */
    private long deepSleep;
    /**
     * Milliseconds spent in state 5, summed the same way as deepSleep.
     */
    private long shallowSleep;
    /**
     * A count of state 4 rows, not a duration.
     */
    private int awake;
    /**
     * init sets this to GMT so that formatting a millisecond duration gives hours:minutes:seconds
     * of that length, e.g. 27,000,000 ms gives "07:30:00". A total of 24 hours or more wraps
     * around.
     */
    private SimpleDateFormat millisFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
    Unbinder unbinder;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private String address;
    private static final String DEEP = "deepSleep";
    private static final String SHALLOW = "shallowSleep";
    private static final String AWAKE = "awake";
    private static final String START_SLEEP_HOUR = "21";
    private static final String START_SLEEP_MINUTES = "00";
    private static final String END_SLEEP_HOUR = "09";
    private static final String END_SLEEP_MINUTES = "00";

    /**
     * Bar height is this minus one, so state 3 minutes draw at 8 on the 0–10 y axis.
     */
    public static final int POSITIVE_SLEEP_TIME = 9;

    /**
     * State code whose minutes are drawn at height 8 and whose time adds to deepSleep.
     */
    public static final int NEGATIVE_SLEEP_TIME = 3;

    /**
     * State code whose minutes are drawn just below 5 and which increments awake.
     */
    public static final int IDLE_SLEEP_TIME = 4;

    //调试的开关
    public static final boolean DEBUG = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound on the view returned by super; unbinder keeps the binding until
        // onDestroyView releases it.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding after super releases the bound views, so they are not held once this
        // fragment's view is destroyed.
        unbinder.unbind();
    }

    @Override
    protected int getResourceId() {
        return R.layout.fragment_sleep_detail_child;
    }

    @Override
    protected void init() {
        //设置无数据文本,刷新barChart
        barChart.setNoDataText("");
        // With empty no-data text, the chart draws blank until setData gives it entries.
        barChart.invalidate();
        //设置气泡为Gone
        llWanring.setVisibility(View.GONE);
        // The index must be read before getSleepOfDay, because the query window depends on it.
        index = getArguments().getInt(EXTRA);
        // The time zone must be set before initCenterView formats the sleep total.
        millisFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        // Order matters: the three calls after this one read the fields and the list that
        // getSleepOfDay fills.
        getSleepOfDay();
        initCenterView();
        initChartViewPager();
        initBottom();


    }

    /**
     * ChartViewPager
     */
    private void initChartViewPager() {
        barChart.setUnbindEnabled(true);

        int argIndex = getArguments().getInt(EXTRA);
        Calendar calendar = Calendar.getInstance(Locale.CHINA);

        // The calendar keeps the current time of day and moves by whole days, e.g. index 362 moves
        // it back two days. It is used only for the title.
        calendar.add(Calendar.DAY_OF_YEAR, index - 365 + 1);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        //初始化Chart
        initChart();

        //设置Y轴
        YAxis axisLeft = initYAxis();

        //获取保存的目标睡眠时间
        int targetValue = (int) SPUtils.get(getContext(), "target_sleep", 8);

        // Only 364 and 363 get words; every other index shows the date as yyyy.MM.dd.
        if (index == 364) {
            tvChildTitle.setText(getString(R.string.today));
        } else if (index == 363) {
            tvChildTitle.setText(getString(R.string.yesterday));
        } else {
            tvChildTitle.setText(new SimpleDateFormat("yyyy.MM.dd").format(new Date(calendar.getTimeInMillis())));
        }


        String language = Locale.getDefault().getLanguage();

        //设置Y轴范围
        axisLeft.setAxisMaximum(10);
        axisLeft.setLabelCount(10);
        axisLeft.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return "";
            }
        });

        //设置X轴
        XAxis xAxis = initXAxis();
        //init DateFormat
        initDateFormat(xAxis);

        // Runs last, so the data is applied to a chart whose axes are already set up.
        setData(dayValues, argIndex);
    }

    /**
     * Labels the minute-based x axis with clock times every two hours. Integer division truncates
     * toward zero: -180 gives i = -3 and "21:00", -60 gives "23:00", 60 gives "01:00" and 540
     * gives "09:00". Only exact hours (value % 60 == 0) can get a label. Odd hours map to the
     * empty entries, and -30 gives i = 0 but a remainder of -30, so it stays blank.
     */
    private void initDateFormat(XAxis xAxis) {
        String[] morning = {"", "23:00", "", "21:00"};
        String[] afternoon = {"", "01:00", "", "03:00", "", "05:00", "", "07:00", "", "09:00"};
        xAxis.setAxisMinimum(-180);
        xAxis.setAxisMaximum(540);
        // One forced label per whole hour of the 12-hour span (-180 to 540 in steps of 60), so
        // every whole hour reaches the formatter; the chart takes at most 25 labels.
        xAxis.setLabelCount(13, true);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                int i = (int) value / 60;

                if (i <= 0 && Math.abs(i) < morning.length && value % 60 == 0) {
                    return morning[Math.abs(i)];
                } else if (i > 0 && Math.abs(i) < afternoon.length && value % 60 == 0) {
                    return afternoon[i];
                } else {
                    return "";
                }
            }
        });
    }

    /**
     * 初始化Chart
     */
    private void initChart() {
        //设置不能触摸
        barChart.setTouchEnabled(false);
        //拖动
        barChart.setDragEnabled(true);
        //缩放
        barChart.setScaleEnabled(true);
        //显示的描述
        Description description = new Description();
        description.setEnabled(false);
        barChart.setDescription(description);
        //在柱状图显示数据
        barChart.setDrawValueAboveBar(false);
        //设置柱状图阴影
        barChart.setDrawBarShadow(false);
        //设置图例
        Legend legend = barChart.getLegend();
        legend.setEnabled(false);
        //设置在它旁边绘制的值的最大数量
        barChart.setMaxVisibleValueCount(7);
        //如果禁用，缩放仅限于x轴
        barChart.setPinchZoom(false);
        //绘制背景网格
        barChart.setDrawGridBackground(false);

    }



    /**
     * Hides the lines, grids and labels of both y axes, leaving only the bars. The left axis
     * starts at 0 so every bar rises from the baseline. Returns the left axis so the caller can
     * set its range and formatter.
     */
    private YAxis initYAxis() {
        YAxis yLeft = barChart.getAxisLeft();
        yLeft.setDrawAxisLine(false);
        yLeft.setDrawGridLines(false);
        yLeft.setDrawLabels(false);
        yLeft.setAxisMinimum(0f);
        yLeft.setTextColor(Color.parseColor("#94B1E5"));

        YAxis yRight = barChart.getAxisRight();
        yRight.setDrawAxisLine(false);
        yRight.setDrawGridLines(false);
        yRight.setDrawLabels(false);
        yRight.setTextColor(Color.parseColor("#94B1E5"));

        Legend legend = barChart.getLegend();
        legend.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        legend.setForm(Legend.LegendForm.SQUARE);
        legend.setFormSize(9f);
        legend.setTextSize(11f);
        legend.setXEntrySpace(4f);
        return yLeft;
    }

    /**
     * Puts x labels under the chart without grid lines. The 0 minimum set here is overridden later
     * by initDateFormat.
     */
    private XAxis initXAxis() {
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(Color.parseColor("#94B1E5"));
        xAxis.setAxisMinimum(0f);
        xAxis.setTextSize(8f);
        return xAxis;
    }


    /**
     * Data
     *
     * @param values
     * @param index
     */
    private void setData(ArrayList<BarEntry> values, int index) {
        MyBarDataSet currentSet;
        if (values != null) {
            if (barChart.getData() != null &&
                    barChart.getData().getDataSetCount() > 0) {
                //更新当前数据集的值
                currentSet = (MyBarDataSet) barChart.getData().getDataSetByIndex(0);
                currentSet.setValues(values);
                barChart.getData().notifyDataChanged();
                barChart.notifyDataSetChanged();
            } else {
                currentSet = new MyBarDataSet(values, "");
                //设置一组数据三种颜色
                currentSet.setColors(
                        getContext().getResources().getColor(R.color.char_blue),
                        getContext().getResources().getColor(R.color.char_light),
                        getContext().getResources().getColor(R.color.chat_awake)
                );

                currentSet.setDrawValues(false);
                List<IBarDataSet> dataSets = new ArrayList<>();
                dataSets.add(currentSet);
                BarData data = new BarData(dataSets);
                data.setValueTextSize(10f);
                // A width of 1 x-unit equals one minute, so bars for consecutive minutes touch and
                // form solid blocks.
                data.setBarWidth(1f);
                //设置数据
                barChart.setData(data);
            }
        }
    }


    /**
     * Shows deep plus light sleep as a single total. When the total is zero it shows a localized
     * "0 hours" text, with a fixed Polish string for "pl". Otherwise it shows the milliseconds
     * formatted by millisFormat, e.g. 9,000,000 ms gives "02:30:00".
     */
    private void initCenterView() {

        // The date text is still set below but stays hidden.
        tvTime.setVisibility(View.GONE);

        //获取默认语言
        String language = Locale.getDefault().getLanguage();
        String countString;
        //判断语言,再设置EMPTY_COUNT
        if (language.equals("pl")) {
            countString = "0 godz.";
        } else {
            countString = "0 " + getString(R.string.hours);
        }

        //设置睡眠时间和标题
        String sleepTotalTime;
        if (deepSleep + shallowSleep == 0) {
            sleepTotalTime = countString;
        } else {
            sleepTotalTime = millisFormat.format(deepSleep + shallowSleep);
        }
        tvTime.setText(DateUtils.getTodayDate());
        tvSleep.setText(sleepTotalTime);

    }


    /**
     * 某天睡眠详情
     */
    private void getSleepOfDay() {
        Log.i(TAG, "getSleepOfDay() - index = " + index);
        // Returns early once entries exist, so a repeated init neither appends duplicate bars nor
        // adds to the totals a second time.
        if (dayValues != null && dayValues.size() > 0) {
            return;
        }
        address = (String) SPUtils.get(getContext(), "data_address", "");
        // Midnight at the start of the target day, moved by the same day offset as the title.
        Calendar instance2 = Calendar.getInstance();
        instance2.set(Calendar.HOUR_OF_DAY, 0);
        instance2.set(Calendar.MINUTE, 0);
        instance2.set(Calendar.SECOND, 0);
        instance2.add(Calendar.DAY_OF_YEAR, index - 365 + 1);
        long compareStart = instance2.getTimeInMillis();
        long compareEnd = compareStart + 24 * 60 * 60 * 1000;
        // Start of the window is 21:00 the evening before. The end is midnight + 24 h - 15 h - 1
        // min, i.e. 08:59 on the target day.
        compareStart -= 60 * 60 * 1000 * 3; //昨天21点~本天9点
        compareEnd = compareEnd - 60 * 60 * 1000 * 15 - 60 * 1000; //本天9点 - 1分钟

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        // The timestamps are concatenated into the SQL and the address is bound as a parameter.
        // BETWEEN includes both ends. Ascending order is required, because each duration is the
        // next row's time minus this row's.
        List<StateModel> models = DataSupport.where("recvTime BETWEEN " + (compareStart) + " AND " + compareEnd + " AND address=?", address).order("recvTime ASC").find(StateModel.class);
        //过滤
        models = SleepUtils.filter(models);

        for (int i = 0; i < models.size(); i++) {
            int state = models.get(i).getState();
            StateModel stateModel = models.get(i);
            // Hour and minute are cut from fixed positions in "yyyy/MM/dd HH:mm:ss", in the
            // device's time zone.
            String format = sdf.format(stateModel.getRecvTime());
            int hour = Integer.parseInt(format.substring(11, 13));
            int minute = Integer.parseInt(format.substring(14, 16));
            // The last row has no following row to measure against, so it gets no bars and no
            // total.
            if (i == models.size() - 1) {
                //发现最后一个点,表示结束;
                break;
            }
            //当前状态维持多久(分钟)
            long duration = (int) (models.get(i + 1).getRecvTime() - models.get(i).getRecvTime()) / 1000 / 60;

            // Before 21:00, the x value is minutes after midnight, e.g. 01:15 gives 75. Only
            // states 3, 4 and 5 produce entries; any other state leaves those minutes empty.
            if (hour < 21) {
                for (int j = hour * 60 + minute; j < hour * 60 + minute + duration; j++) {
                    if (state == NEGATIVE_SLEEP_TIME) {
                        dayValues.add(new BarEntry(j, POSITIVE_SLEEP_TIME - 1));
                    } else if (state == 5) {
                        dayValues.add(new BarEntry(j, 5));
                    } else if (state == IDLE_SLEEP_TIME) {
                        dayValues.add(new BarEntry(j, 5 - 0.00001f));
                    }
                }
            } else {
                //21点之后的点显示在0点之前
                hour -= 24;
                for (int j = hour * 60 + minute; j < hour * 60 + minute + duration; j++) {
                    if (state == NEGATIVE_SLEEP_TIME) {
                        dayValues.add(new BarEntry(j, POSITIVE_SLEEP_TIME - 1));
                    } else if (state == 5) {
                        dayValues.add(new BarEntry(j, 5));
                    } else if (state == IDLE_SLEEP_TIME) {
                        dayValues.add(new BarEntry(j, 5 - 0.00001f));
                    }
                }
            }

            //深睡  清醒  浅睡
            if (state == NEGATIVE_SLEEP_TIME) {
                if (i != models.size() - 1) {
                    deepSleep += models.get(i + 1).getRecvTime() - models.get(i).getRecvTime();
                }
            } else if (state == IDLE_SLEEP_TIME) {
                awake++;
            } else if (state == 5) {
                if (i != models.size() - 1) {
                    shallowSleep += models.get(i + 1).getRecvTime() - models.get(i).getRecvTime();
                }
            }
        }
    }

    /**
     * @param models  要进行过滤的数据 -- 过滤掉Sync == 99 && Current == 99
     * @return
     */
    private List<StateModel> filterFake_alex(List<StateModel> models) {
        List<StateModel> modelsFakeControll = new ArrayList<>(models);

        List<Integer> removeList = new ArrayList<>();
        for (int i = 0; i < modelsFakeControll.size(); i++) {
            int sync = modelsFakeControll.get(i).getIsSync();
            int current = modelsFakeControll.get(i).getIsCurrent();
            if (sync == 99 && current == 99) {
                removeList.add(i);
            }
        }
        for (int i = removeList.size() - 1; i >= 0; i--) {
            modelsFakeControll.remove(removeList.get(i).intValue());
        }
        return modelsFakeControll;
    }

    /**
     * @param models 要进行过滤的数据 -- 遇到状态0时删除其前4小时内的点, 并删除第一个非1、2状态之前的点
     * @return
     */
    private List<StateModel> filterIdle(List<StateModel> models) {
        List<StateModel> modelsFakeControl = new ArrayList<>(models);

        //和数据库中的源数据进行比较
        ArrayList<StateModel> modelsSource = new ArrayList<>(models);

        int startSleep = -1;

        for (int i = 0; i < modelsFakeControl.size(); i++) {
            int rawState = modelsFakeControl.get(i).getState();
            if (rawState != 1 && rawState != 2) { //记录第一个非1、2状态的位置
                if (startSleep == -1) {
                    startSleep = i;
                }
            }

            if (rawState == 0 && i != 0) {
                // 获取该点时间
                long removeRecvTime = modelsFakeControl.get(i).getRecvTime();
                removeRecvTime -= 60 * 60 * 1000 * 4;
                modelsFakeControl.remove(i);

                //从该点起 -4个小时的点删除
                int startIndex = 0;
                for (int j = i - 1; j >= 0; j--) {
                    if (modelsFakeControl.get(j).getRecvTime() > removeRecvTime) {
                        modelsFakeControl.remove(j);
                        //结束点
                        startIndex = j;
                    }
                }
                //起始去除点的前一个点---
                int realEndTime = startIndex - 1;

                //防止越界(realEndTime - 1)
                if (realEndTime > 0 && modelsFakeControl.get(realEndTime).getState() != 1 && modelsFakeControl.get(realEndTime).getState() != 2) {
                    //取realEndTime点的步数
                    int steps = modelsFakeControl.get(realEndTime).getSteps();
                    StateModel model = new StateModel(0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
                    model.setRecvTime(removeRecvTime);
                    model.setState(1);
                    model.setSteps(steps);
                    modelsFakeControl.add(startIndex, model);
                }
            }
        }

        //删除第一个非1、2状态之前的点
        if (modelsFakeControl.size() != 0 && startSleep > 0) {
            for (int i = startSleep - 1; i >= 0; i--) {
                try {
                    modelsFakeControl.remove(i);
                } catch (IndexOutOfBoundsException e) {
                    modelsFakeControl = modelsSource;
                    break;
                }
            }
        }
        return modelsFakeControl;
    }

    /**
     * @param models 要进行过滤的数据--- 对状态3,5前后的多余状态进行过滤
     * @return
     */
    private List<StateModel> filterAwake(List<StateModel> models) {
        List<StateModel> modelsClone = new ArrayList<>(models);

        int startIndex = 0;

        //判断起始点前面,并删除清醒与离床的点
        for (int i = 0; i < modelsClone.size(); i++) {
            int rawState = modelsClone.get(i).getState();
            if (rawState == 3 || rawState == 5) {
                startIndex = i;
                for (int j = i - 1; j >= 0; j--) {
                    //前面全部删除
                    modelsClone.remove(j);
                }
                break;
            } else if (i == modelsClone.size() - 1) {
                //没有发现睡眠点,全部删除
                for (int j = i; j >= 0; j--) {
                    modelsClone.remove(j);
                }
                return modelsClone;
            }
        }

        for (int i = modelsClone.size() - 1; i >= 0; i--) {
            int rawState = modelsClone.get(i).getState();
            if (rawState == 3 || rawState == 5) {
                if (i != modelsClone.size() - 1) {
                    //最后一个睡眠点之后只保留一个点
                    if (modelsClone.size() >= 2) {
                        // Clears from i + 2, so exactly one row after the last sleep row survives.
                        modelsClone.subList(i + 2, modelsClone.size()).clear();
                    }
                }
                break;
            } else if (i == 0) {
                //没有发现睡眠点,全部删除
                for (int j = i; j < modelsClone.size(); j++) {
                    modelsClone.remove(j);
                }
                //去除连续的清醒
                List<Integer> removeList = new ArrayList<>();
                for (int j = 0; j < modelsClone.size(); j++) {
                    if (modelsClone.get(j).getState() == 4 && j != modelsClone.size() - 1) {
                        if (modelsClone.get(j + 1).getState() == 4) {
                            removeList.add(j + 1);
                        }
                    }
                }
                for (int j = removeList.size() - 1; j >= 0; j--) {
                    modelsClone.remove(removeList.get(j).intValue());
                }

                return modelsClone;
            }
        }

        //去除连续的清醒
        List<Integer> removeList = new ArrayList<>();
        // Only indices are collected here; they are removed afterwards, from the highest down, so
        // earlier positions stay valid.
        for (int j = 0; j < modelsClone.size(); j++) {
            if (modelsClone.get(j).getState() == 4 && j != modelsClone.size() - 1) {
                if (modelsClone.get(j + 1).getState() == 4) {
                    removeList.add(j + 1);
                }
            }
        }
        for (int j = removeList.size() - 1; j >= 0; j--) {
            modelsClone.remove(removeList.get(j).intValue());
        }

        return modelsClone;

    }

    /**
     * Converts the millisecond totals to hours with "#.##", e.g. 5,400,000 ms gives "1.5". A zero
     * total formats Utils.DOUBLE_EPSILON, which rounds to "0". The awake number is a count
     * followed by the count unit. Polish uses the literal unit "godz." and every other language
     * uses R.string.hours.
     */
    private void initBottom() {
        //获取默认语言
        String language = Locale.getDefault().getLanguage();
        String deepString;
        String countString;
        String shallowString;
        if (language.equals("pl")) {
            deepString = decimalFormat.format((deepSleep / (1000 * 60 * 60f)) > 0 ?
                    deepSleep / (1000 * 60 * 60f)
                    : Utils.DOUBLE_EPSILON);
            deepString += " godz.";

            countString = awake + " " + getString(R.string.count);

            shallowString = decimalFormat.format((shallowSleep / (1000 * 60 * 60f)) > 0 ?
                    shallowSleep / (1000 * 60 * 60f) :
                    Utils.DOUBLE_EPSILON);
            shallowString += " godz.";
        } else {
            deepString = decimalFormat.format((deepSleep / (1000 * 60 * 60f)) > 0 ?
                    deepSleep / (1000 * 60 * 60f)
                    : Utils.DOUBLE_EPSILON);
            deepString += " " + getString(R.string.hours);

            countString = awake + " " + getString(R.string.count);

            shallowString = decimalFormat.format((shallowSleep / (1000 * 60 * 60f)) > 0 ?
                    shallowSleep / (1000 * 60 * 60f) :
                    Utils.DOUBLE_EPSILON);
            shallowString += " " + getString(R.string.hours);
        }


        String leftNum = deepString;
        // DecimalFormat follows the default locale and may use a comma, e.g. "1,5"; this turns it
        // into "1.5".
        leftNum = leftNum.replace(",", ".");
        String rightNum = countString;
        String centerNum = shallowString;
        centerNum = centerNum.replace(",", ".");
        ivBottomLeft.setImageResource(R.drawable.sleep);
        if (language.equals("pl")) {
            // The styled range starts at the space before the unit and runs to the end, e.g. "1.5
            // godz." has length 9, so it starts at 9 - 5 - 1 = 3.
            tvBottomLeftNum.setText(TextUtils.changeTextSizeAndColor(leftNum, 13, getResources().getColor(R.color.gray),
                    leftNum.length() - "godz.".length() - 1, leftNum.length()));
        } else {
            tvBottomLeftNum.setText(TextUtils.changeTextSizeAndColor(leftNum, 13, getResources().getColor(R.color.gray),
                    leftNum.length() - getString(R.string.hours).length() - 1, leftNum.length()));
        }

        tvBottomBottomDes.setText(getString(R.string.deep_sleep));
        ivBottomCenter.setImageResource(R.drawable.sleep_light);
        if (language.equals("pl")) {
            tvBottomCenterNum.setText(TextUtils.changeTextSizeAndColor(centerNum, 13, getResources().getColor(R.color.gray),
                    centerNum.length() - "godz.".length() - 1, centerNum.length()));
        } else {
            tvBottomCenterNum.setText(TextUtils.changeTextSizeAndColor(centerNum, 13, getResources().getColor(R.color.gray),
                    centerNum.length() - getString(R.string.hours).length() - 1, centerNum.length()));
        }
        tvBottomCenterDes.setText(getString(R.string.restless));
        ivBottomRight.setImageResource(R.drawable.awake);
        // Same range rule, using the count unit: "2 " plus the unit styles from the space onward.
        tvBottomRightNum.setText(TextUtils.changeTextSizeAndColor(rightNum, 13, getResources().getColor(R.color.gray),
                rightNum.length() - getString(R.string.count).length() - 1, rightNum.length()));
        tvBottomRightDes.setText(getString(R.string.awake));

    }

    /**
     * The only place here that stores the day index in EXTRA. init reads it through getArguments,
     * which is null for a fragment created without arguments.
     */
    public static SleepDayFragment newInatance(int index) {
        SleepDayFragment dayFragment = new SleepDayFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA, index);
        dayFragment.setArguments(bundle);
        return dayFragment;
    }


}
