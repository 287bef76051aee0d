/*
 * Builds and saves one alarm from a time picker, a name field and a row of weekday check boxes, in
 * both add and edit mode. start() puts an optional AlarmModel in the launch Intent, and init()
 * reads it back to fill the form. The Save button calls initConfig(), which cancels any alarm
 * already scheduled for the model, writes the model with update() or save(), schedules it through
 * AlarmUtils, sends a broadcast and closes the screen. The repeat days move between the check
 * boxes and the model as a ';'-separated index string: getCheckDay() writes it and init() reads
 * it.
 */
package com.dormelio.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.OnClick;

import com.dormelio.R;
import com.dormelio.model.AlarmModel;
import com.dormelio.utils.AlarmUtils;

import java.util.ArrayList;
import java.util.List;

public class AddAlarmActivity extends BaseActivity {


    /**
     * Intent key for the serialized AlarmModel; start() writes it and init() reads it.
     */
    private static final String EXTRA = "extra";
    @BindView(R.id.edt_name)
    EditText edt_name;
    @BindView(R.id.iv_left)
    ImageView iv_left;
    @BindView(R.id.ll_back)
    LinearLayout ll_back;
    @BindView(R.id.ll_week)
    LinearLayout ll_week;
    @BindView(R.id.timePicker)
    TimePicker timePicker;
    @BindView(R.id.tv_left)
    TextView tv_left;
    @BindView(R.id.tv_repeat)
    TextView tv_repeat;
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.tv_title)
    TextView tv_title;

    /**
     * Weekday check boxes in layout order; a box's index in this list is the day number stored in
     * the repeat string.
     */
    private List<CheckBox> checkBoxes;
    /**
     * Null in add mode and set in edit mode; initConfig() uses this to choose update() or save().
     */
    private AlarmModel alarmModel;
    private int hour;
    private int minute;

    @Override
    protected int getResourceId() {
        return R.layout.activity_add_alarm;
    }

    @Override
    protected void init() {
        iv_left.setImageResource(R.drawable.arrow_left_white);
        tv_left.setText(getString(R.string.back));
        tv_left.setTextColor(getResources().getColor(R.color.white));
        tv_right.setVisibility(View.VISIBLE);
        tv_title.setText("");
        tv_right.setText(getString(R.string.save));
        tv_right.setTextColor(getResources().getColor(R.color.white));
        timePicker.setIs24HourView(false);
        checkBoxes = new ArrayList<>();
        // Only CheckBox children are collected, so any other view inside ll_week does not shift
        // the day indexes.
        for (int i = 0; i < ll_week.getChildCount(); i++) {
            if (ll_week.getChildAt(i) instanceof CheckBox) {
                checkBoxes.add((CheckBox) ll_week.getChildAt(i));
            }
        }
        hour = timePicker.getCurrentHour();
        minute = timePicker.getCurrentMinute();
        alarmModel = (AlarmModel) getIntent().getSerializableExtra(EXTRA);
        if (alarmModel != null) {
            hour = Integer.parseInt(alarmModel.getHour());
            minute = Integer.parseInt(alarmModel.getMinutes());
            timePicker.setCurrentHour(hour);
            timePicker.setCurrentMinute(minute);
            edt_name.setText(alarmModel.getName());
            edt_name.setSelection(alarmModel.getName().length());
            // An empty repeat string means no repeat day, so every box is cleared.
            if (alarmModel.getRepeat_time().length() == 0) {
                for (CheckBox box : checkBoxes) {
                    box.setChecked(false);
                }
            } else {
                // For example "1;3" checks boxes 1 and 3; each number must be a valid index into
                // checkBoxes, or get() throws.
                String[] boxes = alarmModel.getRepeat_time().split(";");
                for (String day : boxes) {
                    checkBoxes.get(Integer.parseInt(day)).setChecked(true);
                }
            }
        }

        // Keeps the hour and minute fields in step with every change the user makes on the picker.
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                hour = hourOfDay;
                AddAlarmActivity.this.minute = minute;
            }
        });
    }

    @OnClick({R.id.ll_back, R.id.tv_right})
    public void onClic(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_right:
                initConfig();
                break;
        }
    }

    private void initConfig() {
        // The old scheduled alarm is cancelled first, using the model id cast to int, so that
        // rescheduling the edited model does not leave the earlier alarm pending.
        if (alarmModel!=null){
            AlarmUtils.cancelAlarmClock(this, (int) alarmModel.getId());
        }
        int hour = timePicker.getCurrentHour();
        int minutes = timePicker.getCurrentMinute();
        if (alarmModel != null) {
            alarmModel.setName(edt_name.getText().toString().trim());
            alarmModel.setStatus("open");
            alarmModel.setHour("" + hour);
            alarmModel.setMinutes("" + minutes);
            alarmModel.setRepeat_time(getCheckDay());
            // Every save stamps a new alarm_id from the current time in milliseconds, in both
            // branches.
            alarmModel.setAlarm_id(System.currentTimeMillis());
            // Edit mode overwrites the stored row with the same id instead of inserting a new one.
            alarmModel.update(alarmModel.getId());
            AlarmUtils.startAlarmClock(this, alarmModel);
        } else {
            // This local variable hides the null field; the new model is saved as a new row and
            // then scheduled.
            AlarmModel alarmModel = new AlarmModel();
            alarmModel.setName(edt_name.getText().toString().trim());
            alarmModel.setHour("" + hour);
            alarmModel.setMinutes("" + minutes);
            alarmModel.setRepeat_time(getCheckDay());
            alarmModel.setStatus("open");
            alarmModel.setAlarm_id(System.currentTimeMillis());
            alarmModel.save();
            AlarmUtils.startAlarmClock(this, alarmModel);
        }
        // The broadcast goes out only after the model has been stored and scheduled, and the
        // screen closes after that.
        Intent intent = new Intent("com.dormelio.ACTION_SET_SMART_ALARM");
        sendBroadcast(intent);
        finish();
    }

    /**
     * Joins the indexes of checked boxes with ';'. With boxes 1 and 3 checked the loop gives
     * ";1;3", and removing the first ';' gives "1;3". With none checked the result is "", which
     * init() treats as no repeat days.
     */
    private String getCheckDay() {
        String s = "";
        for (int i = 0; i < checkBoxes.size(); i++) {
            if (checkBoxes.get(i).isChecked()) {
                s = s + ";" + i;
            }
        }
        if (s.length() > 0) {
            s = s.replaceFirst(";", "");
        }
        return s;
    }

    /**
     * A null model leaves the extra unset, so the screen opens in add mode.
     */
    public static void start(Context context, AlarmModel model) {
        Intent intent = new Intent(context, AddAlarmActivity.class);
        if (model != null) {
            intent.putExtra(EXTRA, model);
        }
        context.startActivity(intent);
    }
}
