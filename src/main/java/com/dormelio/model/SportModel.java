/*
 * A LitePal row for one step or running event from the band, made of a status code, a count and a
 * receive time. count is an int whose meaning depends on device_status: steps for step reports, a
 * speed for running events, as the field comments say.
 */
package com.dormelio.model;

import org.litepal.crud.DataSupport;

public class SportModel extends DataSupport {
    private int device_status  ; //0x11表示计步，如果返回的百分比等于100则表示步数达到目标 返回的步数就是步数值 0x12表示开始跑步 0x13表示跑步暂停 0x14表示停止跑步 0x15表示跑步开始 0x16表示跑步结束 0x17 表示跑步超时
    private int count; //次数就是步数 或者跑步的速度 在点击以上控制类型
    private String received_time;

    public String getReceived_time() {
        return received_time;
    }

    public void setReceived_time(String received_time) {
        this.received_time = received_time;
    }


    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getDevice_status() {
        return device_status;
    }

    public void setDevice_status(int device_status) {
        this.device_status = device_status;
    }

}
