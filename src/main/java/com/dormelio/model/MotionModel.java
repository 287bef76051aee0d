package com.dormelio.model;

import org.litepal.crud.DataSupport;

/**
 * One GPS point of a recorded run stored through LitePal; time is the run's start time and keys
 * all the points of that run.
 */
public class MotionModel extends DataSupport {
    private long time;
    private double lat;
    private double lng;
    private int steps;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }
}
