/*
 * Stand-in for the MPAndroidChart library (not served by the registry): the legend settings of a chart.
 */
package com.github.mikephil.charting.components;

/**
 * Settings are stored but never read, unlike the library, whose legend renderer uses them.
 */
public class Legend {
    public enum LegendPosition { BELOW_CHART_LEFT }

    public enum LegendForm { SQUARE }

    private boolean enabled = true;
    private LegendPosition position = LegendPosition.BELOW_CHART_LEFT;
    private LegendForm form = LegendForm.SQUARE;
    private float formSize = 8f;
    private float textSize = 10f;
    private float xEntrySpace = 6f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public void setFormSize(float size) {
        formSize = size;
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    public void setXEntrySpace(float space) {
        xEntrySpace = space;
    }
}
