/*
 * Stand-in for the MPAndroidChart library (not served by the registry): the entries, label and colours of a data set (LineDataSet and BarDataSet extend it).
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> implements IDataSet {
    protected List<T> mValues;
    protected List<Integer> mColors = new ArrayList<>();
    private final String label;
    private boolean drawValues = true;

    protected DataSet(List<T> values, String label) {
        mValues = values;
        this.label = label;
        mColors.add(Color.rgb(140, 234, 255));
    }

    public void setValues(List<T> values) {
        mValues = values;
    }

    /** One colour for every entry. */
    public void setColor(int color) {
        mColors.clear();
        mColors.add(color);
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    /** The colour of the entry at index; the colours repeat when there are fewer than entries. */
    @Override
    public int getColor(int index) {
        return mColors.get(index % mColors.size());
    }

    @Override
    public int getEntryCount() {
        return mValues.size();
    }

    @Override
    public T getEntryForIndex(int index) {
        return mValues.get(index);
    }
}
