/*
 * Stand-in for the MPAndroidChart library (not served by the registry): a bar chart view; each
 * entry is drawn as a bar from the zero line, as wide as the data's bar width (in x units).
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;

public class BarChart extends Chart<BarData> {
    private boolean unbindEnabled;
    private boolean drawValueAboveBar = true;
    private boolean drawBarShadow;
    private int maxVisibleValueCount = 100;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUnbindEnabled(boolean enabled) {
        unbindEnabled = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    @Override
    protected void drawEntry(Canvas canvas, Paint paint, int i, float x, float y, float bottom, float slot) {
        float half = slot * getData().getBarWidth() / 2;
        canvas.drawRect(x - half, y, x + half, bottom, paint);
    }
}
