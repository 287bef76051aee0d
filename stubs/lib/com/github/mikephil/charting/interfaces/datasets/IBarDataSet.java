/*
 * Stand-in for the MPAndroidChart library (not served by the registry): a data set of a BarChart.
 */
package com.github.mikephil.charting.interfaces.datasets;

public interface IBarDataSet extends IDataSet {
}
