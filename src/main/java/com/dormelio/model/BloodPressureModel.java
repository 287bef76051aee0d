/*
 * LitePal record for one systolic/diastolic pair, with the text receive time and the device
 * address it came from.
 */
package com.dormelio.model;

import org.litepal.crud.DataSupport;

/**
 * Blood pressure reading stored through LitePal, kept per device address like HeartRateModel.
 */
public class BloodPressureModel extends DataSupport {
    private int id;
    private int systolic;
    private int diastolic;
    private String receive_time;
    private String address;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSystolic() {
        return systolic;
    }

    public void setSystolic(int systolic) {
        this.systolic = systolic;
    }

    public int getDiastolic() {
        return diastolic;
    }

    public void setDiastolic(int diastolic) {
        this.diastolic = diastolic;
    }

    public String getReceive_time() {
        return receive_time;
    }

    public void setReceive_time(String receive_time) {
        this.receive_time = receive_time;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Formats as systolic/diastolic, so a reading of 120 and 80 prints as 120/80.
     */
    @Override
    public String toString() {
        return systolic + "/" + diastolic;
    }
}
