/*
 * Stand-in for the MPAndroidChart library (not served by the registry): the x axis.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition { BOTTOM }

    private XAxisPosition position = XAxisPosition.BOTTOM;

    public void setPosition(XAxisPosition pos) {
        position = pos;
    }
}
