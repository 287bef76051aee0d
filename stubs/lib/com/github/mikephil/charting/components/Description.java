/*
 * Stand-in for the MPAndroidChart library (not served by the registry): the description text of a chart.
 */
package com.github.mikephil.charting.components;

public class Description {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
