/*
 * Stand-in for the MPAndroidChart library (not served by the registry): a limit line with its label.
 */
package com.github.mikephil.charting.components;

/**
 * setLineWidth keeps any width; the library clamps it to 0.2–12 dp and converts it to pixels.
 */
public class LimitLine {
    public enum LimitLabelPosition { LEFT_BOTTOM }

    private final float limit;
    private final String label;
    private float lineWidth = 2f;
    private float[] dash;
    private LimitLabelPosition labelPosition = LimitLabelPosition.LEFT_BOTTOM;
    private float textSize = 10f;

    public LimitLine(float limit, String label) {
        this.limit = limit;
        this.label = label;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        dash = new float[]{lineLength, spaceLength, phase};
    }

    public void setLabelPosition(LimitLabelPosition position) {
        labelPosition = position;
    }

    public void setTextSize(float size) {
        textSize = size;
    }
}
