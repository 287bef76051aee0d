/*
 * A bar data set whose colour is picked per bar from its y value rather than by position.
 */
package com.dormelio.utils;

import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public class MyBarDataSet extends BarDataSet {
    public MyBarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }

    @Override
    public int getColor(int index) {
        // A y of 8 picks colour 0, 5 picks colour 1 and any other value picks colour 2, so at
        // least three colours must be set. The float comparison is exact, so 7.9 gets colour 2.
        if (getEntryForIndex(index).getY() == 8)
            return mColors.get(0);
        else if (getEntryForIndex(index).getY() == 5)
            return mColors.get(1);
        else if (getEntryForIndex(index).getY() == 3)
            return mColors.get(2);
        else
            return mColors.get(2);
    }
}
