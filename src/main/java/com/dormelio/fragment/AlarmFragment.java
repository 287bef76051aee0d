/*
 * Loads every stored AlarmModel with LitePal into a list that the inner adapter shows. The list is
 * reloaded on resume, after a delete, and when EventBus reports a one-shot alarm. Switching a row
 * or deleting it writes the database, then schedules or cancels the alarm through AlarmUtils, then
 * sends ACTION_SET_SMART_ALARM with no extras. EventBus registration runs in init and is undone in
 * onDestroy.
 */
package com.dormelio.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dormelio.R;
import com.dormelio.activity.AddAlarmActivity;
import com.dormelio.model.AlarmModel;
import com.dormelio.receiver.AlarmClockReceiver;
import com.dormelio.utils.AlarmUtils;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

/**
 * The stored alarms: add, edit on tap, delete on long press, and an on/off switch per row that
 * schedules or cancels the alarm and tells the band (ACTION_SET_SMART_ALARM).
 */
public class AlarmFragment extends BaseFragment {

    public static final String TAG = "AlarmFragment";

    @BindView(R.id.iv_left)
    ImageView ivLeft;
    @BindView(R.id.tv_left)
    TextView tvLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * loadAlarms replaces this list as a whole. The adapter reads the field each time, so
     * notifyDataSetChanged is enough to show the new contents.
     */
    private List<AlarmModel> alarms = new ArrayList<>();
    private final AlarmAdapter adapter = new AlarmAdapter();

    public static AlarmFragment newInstance() {
        return new AlarmFragment();
    }

    @Override
    protected int getResourceId() {
        return R.layout.fragment_alarm;
    }

    @Override
    protected void init() {
        tvTitle.setText(getString(R.string.alarm_title));
        ivLeft.setImageResource(R.drawable.arrow_left_white);
        tvLeft.setText(getString(R.string.back));
        tvLeft.setTextColor(getResources().getColor(R.color.white));
        tvRight.setText(getString(R.string.alarm_add));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Registered here and unregistered in onDestroy, so events keep arriving while the page is
        // hidden under others on the stack.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also after AddAlarmActivity has saved an alarm.
        loadAlarms();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A one-shot alarm went off and AlarmClockReceiver switched it off.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlarmEvent(String event) {
        // Other String events posted on the bus are ignored.
        if (AlarmClockReceiver.ALARM_SINGLE.equals(event)) {
            loadAlarms();
        }
    }

    private void loadAlarms() {
        alarms = DataSupport.findAll(AlarmModel.class);
        adapter.notifyDataSetChanged();
    }

    private void setAlarmOn(AlarmModel model, boolean on) {
        // Only "open" shows as on in onBindViewHolder. Any other stored value shows as off.
        model.setStatus(on ? "open" : "close");
        // The row is updated by its own id before the alarm is scheduled or cancelled.
        model.update(model.getId());
        if (on) {
            AlarmUtils.startAlarmClock(getContext(), model);
        } else {
            // The row id, narrowed to int, identifies the scheduled alarm to cancel.
            AlarmUtils.cancelAlarmClock(getContext(), (int) model.getId());
        }
        // The broadcast is sent after every switch, whether on or off.
        getContext().sendBroadcast(new Intent("com.dormelio.ACTION_SET_SMART_ALARM"));
    }

    private void askDelete(final AlarmModel model) {
        materialDialog = new MaterialDialog.Builder(getContext())
                .content(R.string.alarm_delete_ask)
                .positiveText(R.string.delete)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The scheduled alarm is cancelled, the row deleted, the band told and the
                        // list reloaded, in that order.
                        AlarmUtils.cancelAlarmClock(getContext(), (int) model.getId());
                        DataSupport.delete(AlarmModel.class, model.getId());
                        getContext().sendBroadcast(new Intent("com.dormelio.ACTION_SET_SMART_ALARM"));
                        loadAlarms();
                    }
                })
                .show();
    }

    /**
     * "1;3" gives "Mon Wed" (0 is Sunday); an empty value is a one-shot alarm.
     */
    private String repeatText(String repeat) {
        // Null and empty both count as a one-shot alarm.
        if (repeat == null || repeat.length() == 0) {
            return getString(R.string.alarm_once);
        }
        // Each field indexes this array, 0 for Sunday to 6 for Saturday. "0;5" gives the Sunday
        // and Friday names. A field that is not a number, or is outside 0 to 6, throws.
        int[] days = {R.string.sun, R.string.mon, R.string.tus, R.string.wed, R.string.thu, R.string.fri, R.string.sat};
        StringBuilder text = new StringBuilder();
        for (String day : repeat.split(";")) {
            // The space goes only between day names, never before the first.
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(getString(days[Integer.parseInt(day)]));
        }
        return text.toString();
    }

    @OnClick({R.id.ll_back, R.id.tv_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                popFragment();
                break;
            case R.id.tv_right:
                // A null model opens AddAlarmActivity for a new alarm. A row tap passes its own
                // model to edit.
                AddAlarmActivity.start(getContext(), null);
                break;
        }
    }

    class AlarmAdapter extends RecyclerView.Adapter<AlarmAdapter.Holder> {

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_alarm, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            final AlarmModel model = alarms.get(position);
            // Hour and minutes are stored as strings. "7" and "5" become "07:05", and a
            // non-numeric value throws.
            holder.tvTime.setText(String.format(Locale.US, "%02d:%02d",
                    Integer.parseInt(model.getHour()), Integer.parseInt(model.getMinutes())));
            holder.tvName.setText(model.getName());
            holder.tvRepeat.setText(repeatText(model.getRepeat_time()));
            // The NoEvent setter runs while the recycled holder still has the listener of its
            // previous row. A normal setter would fire that listener and switch the other alarm.
            holder.sbAlarm.setCheckedImmediatelyNoEvent("open".equals(model.getStatus()));
            // A new listener on each bind captures this row's model.
            holder.sbAlarm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    setAlarmOn(model, isChecked);
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddAlarmActivity.start(getContext(), model);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    askDelete(model);
                    // Returning true consumes the long press, so the row's tap action does not
                    // also run.
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            return alarms.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final TextView tvTime;
            final TextView tvName;
            final TextView tvRepeat;
            final SwitchButton sbAlarm;

            Holder(View itemView) {
                super(itemView);
                tvTime = itemView.findViewById(R.id.tv_alarm_time);
                tvName = itemView.findViewById(R.id.tv_alarm_name);
                tvRepeat = itemView.findViewById(R.id.tv_alarm_repeat);
                sbAlarm = itemView.findViewById(R.id.sb_alarm);
            }
        }
    }
}
