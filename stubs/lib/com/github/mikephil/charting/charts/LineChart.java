/*
 * Stand-in for the MPAndroidChart library (not served by the registry): a line chart view; each data set is drawn as a line through dots.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.LineData;

public class LineChart extends Chart<LineData> {
    private float lastX;
    private float lastY;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawEntry(Canvas canvas, Paint paint, int i, float x, float y, float bottom, float slot) {
        paint.setStrokeWidth(2f);
        if (i > 0) {
            canvas.drawLine(lastX, lastY, x, y, paint);
        }
        canvas.drawCircle(x, y, 4f, paint);
        lastX = x;
        lastY = y;
    }
}
