/*
 * Holds one band record of flag and status codes, text markers, a receive time, a long value and a
 * heart rate. Extending DataSupport lets LitePal save and query it as a table row, and Parcelable
 * lets it travel in an Intent or Bundle. writeToParcel and the Parcel constructor must walk the
 * same ten fields in the same order and with the same types, because a Parcel carries no field
 * names.
 */
package com.dormelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.DataSupport;

public class ActionModel extends DataSupport implements Parcelable{
    private long id;
    private int device_flag;// * 00: 表示手环端发起
    private int device_status;// * 01:计步进度值和当前步幅
    /**
     * count is kept as text here, while SportModel stores its count as an int, so callers convert
     * it themselves.
     */
    private String count;
    private String isLongSit; //是否达到长坐临界点0否，1是
    private String isTakePhoto;//是否拍照 0否，1是
    private String  received_time;
    private long far;
    private String isUpload;//是否上传服务器
    private int heartRate;


    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(String isUpload) {
        this.isUpload = isUpload;
    }

    public long getFar() {
        return far;
    }

    public void setFar(long far) {
        this.far = far;
    }



    public String getReceived_time() {
        return received_time;
    }

    public void setReceived_time(String received_time) {
        this.received_time = received_time;
    }

    public int getDevice_flag() {
        return device_flag;
    }

    public void setDevice_flag(int device_flag) {
        this.device_flag = device_flag;
    }

    public int getDevice_status() {
        return device_status;
    }

    public void setDevice_status(int device_status) {
        this.device_status = device_status;
    }


    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }


    public String getIsLongSit() {
        return isLongSit;
    }

    public void setIsLongSit(String isLongSit) {
        this.isLongSit = isLongSit;
    }

    public String getIsTakePhoto() {
        return isTakePhoto;
    }

    public void setIsTakePhoto(String isTakePhoto) {
        this.isTakePhoto = isTakePhoto;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors; every field is a primitive or a String.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is long, int, int, four strings, long, string, int; the constructor below
        // reads the same sequence, and adding or moving a field on one side only shifts every
        // later read onto the wrong values.
        dest.writeLong(id);
        dest.writeInt(device_flag);
        dest.writeInt(device_status);
        dest.writeString(count);
        dest.writeString(isLongSit);
        dest.writeString(isTakePhoto);
        dest.writeString(received_time);
        dest.writeLong(far);
        dest.writeString(isUpload);
        dest.writeInt(heartRate);
    }
    /**
     * Rebuilds the object from a Parcel made by writeToParcel; a String written as null comes back
     * as null.
     */
    public ActionModel(Parcel in) {
        id = in.readLong();
        device_flag = in.readInt();
        device_status = in.readInt();
        count = in.readString();
        isLongSit = in.readString();
        isTakePhoto = in.readString();
        received_time = in.readString();
        far = in.readLong();
        isUpload = in.readString();
        heartRate = in.readInt();
    }
    /**
     * Android finds this static CREATOR field by name to unparcel the class; newArray only
     * allocates an empty array for typed array reads.
     */
    public static final Creator<ActionModel> CREATOR = new Creator<ActionModel>() {
        @Override
        public ActionModel createFromParcel(Parcel in) {
            return new ActionModel(in);
        }

        @Override
        public ActionModel[] newArray(int size) {
            return new ActionModel[size];
        }
    };



}
