/*
 * Stores one heart-rate reading with its receive time and a device address as a LitePal row, and
 * can be passed between components as a Parcelable. writeToParcel and the Parcel constructor share
 * one field order: id, heartRate, receive_time, address. toString prints both strings inside
 * quotes.
 */
package com.dormelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.DataSupport;

public class HeartRateModel extends DataSupport implements Parcelable {
    private int id;
    private int heartRate;
    private String receive_time;
    private String address;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public String getReceive_time() {
        return receive_time;
    }

    public void setReceive_time(String receive_time) {
        this.receive_time = receive_time;
    }

    @Override
    public String toString() {
        // A null receive time or address prints as the word null inside the quotes, for example
        // receive_time='null'.
        return "HeartRateModel{" +
                "id=" + id +
                ", heartRate=" + heartRate +
                ", receive_time='" + receive_time + '\'' +
                ", address='" + address + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(heartRate);
        dest.writeString(receive_time);
        dest.writeString(address);
    }
    /**
     * Reads the four fields in write order; id and heartRate are both ints, so swapping their
     * order on one side would silently exchange their values instead of failing.
     */
    public HeartRateModel(Parcel in) {
        id = in.readInt();
        heartRate = in.readInt();
        receive_time = in.readString();
        address = in.readString();
    }


    public static final Creator<HeartRateModel> CREATOR = new Creator<HeartRateModel>() {
        @Override
        public HeartRateModel createFromParcel(Parcel in) {
            return new HeartRateModel(in);
        }

        @Override
        public HeartRateModel[] newArray(int size) {
            return new HeartRateModel[size];
        }
    };


}
