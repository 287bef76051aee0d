/*
 * Stand-in for the MPAndroidChart library (not served by the registry): the entries and line style of one line.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * Style values are stored but never read; the library clamps setLineWidth to 0.2–10 and ignores
 * circle radii below 1 and hole radii below 0.5.
 */
public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    private int circleColor = Color.rgb(140, 234, 255);
    private int circleHoleColor = Color.WHITE;
    private float lineWidth = 1f;
    private boolean drawCircleHole = true;
    private boolean drawCircles = true;
    private float circleRadius = 4f;
    private float circleHoleRadius = 2f;
    private float valueTextSize = 17f;

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public void setCircleColorHole(int color) {
        circleHoleColor = color;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void setDrawCircleHole(boolean enabled) {
        drawCircleHole = enabled;
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    public void setCircleRadius(float radius) {
        circleRadius = radius;
    }

    public void setCircleHoleRadius(float radius) {
        circleHoleRadius = radius;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }
}
