/*
 * A LitePal row for one sleep reading: the receive time as text, a millisecond count, a status
 * code and a nap-or-night flag. It has only plain getters and setters and, unlike the heart-rate
 * and action models, is not Parcelable.
 */
package com.dormelio.model;

import org.litepal.crud.DataSupport;

public class SleepModel extends DataSupport {
    private String received_time;//日期，UTC 秒数
    private long millis;
    private int device_status  ;  //0x11表示武德奶久睡状态(两分钟以上),0x12表示入睡,0x13表示断断续续入睡
    private int awake;//1=午睡,2=夜睡

    public int getAwake() {
        return awake;
    }

    public void setAwake(int awake) {
        this.awake = awake;
    }

    public String getReceived_time() {
        return received_time;
    }

    public void setReceived_time(String received_time) {
        this.received_time = received_time;
    }

    public long getMillis() {
        return millis;
    }

    public void setMillis(long millis) {
        this.millis = millis;
    }

    public int getDevice_status() {
        return device_status;
    }

    public void setDevice_status(int device_status) {
        this.device_status = device_status;
    }

}
