/*
 * A LitePal row for one time segment from the device. It holds the segment's start time, its
 * length in minutes, a posture state, steps, heart rate and long-sit and photo flags. It also
 * records whether the row is synced and whether it is the current one. The constructor sets every
 * value field except address, which stays null until setAddress is called.
 */
package com.dormelio.model;

import org.litepal.crud.DataSupport;

public class StateModel extends DataSupport {

    private int  isSync;//服务器是否已经同步记录？
    private int	isCurrent;//此条是否为当前记录？

    private long recvTime;//收到本条记录的时间点
    private long baseTime;//记录的开始时刻
    private int mins;//记录的时间段分钟数
    private int state;//记录的体态状态

    private int steps;//记录的步数
    private int hr;//记录的心率值
    private int longsit;//记录的长坐状态
    private int takePic;//记录的拍照状态

    private String  address;//设备地址

    /**
     * recvTime and baseTime arrive as int and are widened into the long fields, so only values
     * that fit in an int pass through here; the setters accept full longs.
     */
    public StateModel(int isSync,int isCurrent,
               int recvTime,int baseTime,int mins,int state,
               int steps, int hr, int longsit, int takePic){
        super();
        this.isSync = isSync;
        this.isCurrent = isCurrent;
        this.recvTime = recvTime;
        this.baseTime = baseTime;
        this.mins = mins;
        this.state = state;
        this.steps = steps;
        this.hr = hr;
        this.longsit = longsit;
        this.takePic = takePic;
    }

    public void setIsSync(int isSync) {
        this.isSync = isSync;
    }
    public int getIsSync() {
        return isSync;
    }

    public void setIsCurrent(int isCurrent) {
        this.isCurrent = isCurrent;
    }
    public int getIsCurrent() {
        return isCurrent;
    }

    public void setRecvTime(long recvTime) {
        this.recvTime = recvTime;
    }
    public long getRecvTime() {
        return recvTime;
    }

    public void setBaseTime(long baseTime) {
        this.baseTime = baseTime;
    }
    public long getBaseTime() {
        return baseTime;
    }

    public void setMins(int mins) {
        this.mins = mins;
    }
    public int getMins() {
        return mins;
    }

    public void setState(int state) {
        this.state = state;
    }
    public int getState() {
        return state;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }
    public int getSteps() {
        return steps;
    }

    /**
     * setHR and getHR use capitals, unlike the lowercase hr field they wrap.
     */
    public void setHR(int hr) {
        this.hr = hr;
    }
    public int getHR() {
        return hr;
    }

    public void setLongsit(int longsit) {
        this.longsit = longsit;
    }
    public int getLongsit() {
        return longsit;
    }

    public void setTakePic(int takePic) {
        this.takePic = takePic;
    }
    public int getTakePic() {
        return takePic;
    }

    public void setAddress(String address) {
        this.address = address;
    }
    public String getAddress() {
        return address;
    }

}
