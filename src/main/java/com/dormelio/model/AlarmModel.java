package com.dormelio.model;

import org.litepal.crud.DataSupport;

import java.io.Serializable;

/**
 * Alarm stored through LitePal and passed to AddAlarmActivity as a Serializable extra. status
 * "open" means the alarm is on; repeat_time lists the repeat days ("1;3", 0 = Sunday), empty for
 * a one-shot alarm.
 */
public class AlarmModel extends DataSupport implements Serializable {
    private long id;
    private String name;
    private String hour;
    private String minutes;
    private String repeat_time;
    private String status;
    private long alarm_id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getMinutes() {
        return minutes;
    }

    public void setMinutes(String minutes) {
        this.minutes = minutes;
    }

    public String getRepeat_time() {
        return repeat_time;
    }

    public void setRepeat_time(String repeat_time) {
        this.repeat_time = repeat_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getAlarm_id() {
        return alarm_id;
    }

    public void setAlarm_id(long alarm_id) {
        this.alarm_id = alarm_id;
    }
}
