/*
 * Carries the band's battery level, last charge time and charge status between Android components
 * as a Parcelable. Unlike the other models it does not extend DataSupport, so LitePal does not
 * persist it.
 */
package com.dormelio.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BatteryModel implements Parcelable{

    private String battery_percentage; //电池百分比
    private String last_charge_time;   //最后充电时间, UTC 秒数
    private int battery_status; //电池状态: 00=未充电, 01=充电中，02=充电完成

    public String getBattery_percentage() {
        return battery_percentage;
    }
    public void setBattery_percentage(String battery_percentage) {
        this.battery_percentage = battery_percentage;
    }

    public String getLast_charge_time() {
        return last_charge_time;
    }
    public void setLast_charge_time(String last_charge_time) {
        this.last_charge_time = last_charge_time;
    }

    public int getBattery_status() {
        return battery_status;
    }
    public void setBattery_status(int battery_status) {
        this.battery_status = battery_status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields go out as string, string, int, and the constructor reads them back in that
        // order; the percentage and charge time stay text as received.
        dest.writeString(this.battery_percentage);
        dest.writeString(this.last_charge_time);
        dest.writeInt(this.battery_status);
    }

    /**
     * This is the only constructor and it is protected, so instances come from CREATOR, subclasses
     * or code in this package.
     */
    protected BatteryModel(Parcel in) {
        this.battery_percentage = in.readString();
        this.last_charge_time = in.readString();
        this.battery_status = in.readInt();
    }

    public static final Parcelable.Creator<BatteryModel> CREATOR = new Parcelable.Creator<BatteryModel>() {
        @Override
        public BatteryModel createFromParcel(Parcel source) {
            return new BatteryModel(source);
        }

        @Override
        public BatteryModel[] newArray(int size) {
            return new BatteryModel[size];
        }
    };
}
