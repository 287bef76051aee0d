/*
 * Stand-in for the MPAndroidChart library (not served by the registry): the settings an axis keeps (XAxis and YAxis extend it).
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * Stores the axis settings without reading any back except the maximum, which stays 0 until
 * setAxisMaximum runs, where the library derives it from the data; setLabelCount keeps any count,
 * where the library clamps it to 2–25.
 */
public abstract class AxisBase {
    private boolean drawGridLines = true;
    private float[] gridDash;
    private boolean drawAxisLine = true;
    private int textColor = Color.BLACK;
    private float textSize = 10f;
    private int labelCount = 6;
    private boolean forceLabels;
    private IAxisValueFormatter valueFormatter;
    private float axisMaximum;
    private float axisMinimum;
    private boolean drawLabels = true;

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        gridDash = new float[]{lineLength, spaceLength, phase};
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    public void setLabelCount(int count) {
        labelCount = count;
    }

    public void setLabelCount(int count, boolean force) {
        labelCount = count;
        forceLabels = force;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    /** The maximum last set with setAxisMaximum. */
    public float getAxisMaximum() {
        return axisMaximum;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }
}
