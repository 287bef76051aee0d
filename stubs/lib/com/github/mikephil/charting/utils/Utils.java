/*
 * Stand-in for the MPAndroidChart library (not served by the registry): chart constants.
 */
package com.github.mikephil.charting.utils;

public abstract class Utils {
    /** The smallest positive double. */
    public static final double DOUBLE_EPSILON = Double.MIN_VALUE;
}
