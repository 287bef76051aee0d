/*
 * Stand-in for the MPAndroidChart library (not served by the registry): the base of LineChart and BarChart. A View that keeps its data, axes, legend and
 * description and draws the entries plainly (no labels, no animation, no touch handling).
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public abstract class Chart<T extends ChartData<? extends IDataSet>> extends View {
    private T data;
    private String noDataText = "No chart data available.";
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom;
    private boolean drawGridBackground = true;
    private Description description = new Description();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDescription(Description desc) {
        description = desc;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxis(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? axisLeft : axisRight;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    /** No animation here: the data is shown at once. */
    public void animateX(int durationMillis) {
        invalidate();
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    /** Redraws after the data's values were replaced. */
    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(1f);
        canvas.drawLine(left, bottom, right, bottom, paint);
        if (data == null) {
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        // One slot per x unit from the smallest to the largest x; y runs from 0 to the largest y.
        float slot = (right - left) / (data.getXMax() - data.getXMin() + 1);
        float yScale = (bottom - top) / Math.max(data.getYMax(), 1f);
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry entry = set.getEntryForIndex(i);
                paint.setColor(set.getColor(i));
                drawEntry(canvas, paint, i, left + (entry.getX() - data.getXMin() + 0.5f) * slot,
                        bottom - entry.getY() * yScale, bottom, slot);
            }
        }
    }

    /** Draws the i-th entry of a data set at (x, y); bottom is the zero line, slot one x unit wide. */
    protected abstract void drawEntry(Canvas canvas, Paint paint, int i, float x, float y, float bottom, float slot);
}
