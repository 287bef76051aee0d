/*
 * Handles the alarm broadcast for a stored alarm. It loads the AlarmModel whose id rides in the
 * intent. A repeating alarm is handed back to AlarmUtils.startAlarmClock, and a one-shot alarm is
 * closed in the database. In both cases ALARM_ON is then broadcast.
 */
package com.dormelio.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dormelio.model.AlarmModel;
import com.dormelio.utils.AlarmUtils;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

/**
 * @describes 获取闹钟广播
 */
public class AlarmClockReceiver extends BroadcastReceiver {

    public static final String ALARM_ON = "com.yoho.ring.ALARM_ON";
    public static final String ALARM_SINGLE = "com.yoho.ring.ALARM_ON_SINGLE";

    @Override
    public void onReceive(Context context, Intent intent) {
        // -1 is the default when the intent has no id extra, so such intents are logged and
        // dropped.
        long id = intent.getLongExtra("id", -1);
        if (id == -1) {
            Log.e(this.getClass().getName(), "alarm is not available.");
            return;
        }
        AlarmModel currentAlarm = DataSupport.find(AlarmModel.class,id);
        // When no row has this id, find returns null and nothing is updated or sent.
        if(currentAlarm != null){
            String repeat_time = currentAlarm.getRepeat_time();
            //闹钟是否为重复闹钟
            if(repeat_time != null && repeat_time.length() != 0){
                AlarmUtils.startAlarmClock(context,currentAlarm);
            }
            else{
                //如果闹钟是单次生效的
                currentAlarm.setStatus("close");
                // The closed status is saved under the same id, then the ALARM_SINGLE string is
                // posted on the default EventBus.
                currentAlarm.update(currentAlarm.getId());
                EventBus.getDefault().post(ALARM_SINGLE);
            }
            Intent broadIntent = new Intent(ALARM_ON);
            context.sendBroadcast(broadIntent);
        }
    }

}
