/*
 * Stand-in for the MPAndroidChart library (not served by the registry): what a chart reads from a data set to draw it.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IDataSet {
    int getEntryCount();

    Entry getEntryForIndex(int index);

    int getColor(int index);
}
