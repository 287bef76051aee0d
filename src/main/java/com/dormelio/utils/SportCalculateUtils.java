/*
 * Converts a count value into distance in kilometres or miles and into calories, returned as
 * strings. A stored new_formula preference chooses between fixed factors and formulas based on
 * height and weight, with 168 and 55 passed as fallback height and weight. All methods share one
 * DecimalFormat whose rounding mode each sets to DOWN before formatting, so results truncate to
 * two decimals.
 */
package com.dormelio.utils;

import android.content.Context;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Locale;

public class SportCalculateUtils {

    public static DecimalFormat twoDecimalFormat = new DecimalFormat("#.##");

    /**
     * 公里换算
     */
    public static String kmCount(Context context, float value) {
        twoDecimalFormat.setRoundingMode(RoundingMode.DOWN);

        boolean isNewFormula = (boolean) SPUtils.get(context, "new_formula", false);
        if (isNewFormula) {
            return kmCount_New(value, (int) SPUtils.get(context, "user_height", 168));
        } else {
            // The old formula uses 0.6 m per unit: 10000 gives 6.0 km, formatted as "6". The comma
            // replacement turns locale decimal commas into dots.
            return twoDecimalFormat.format(value * 0.6 * 0.001).replace(",", ".");
        }
    }

    public static String kmCount_New(float value, int height) {
        twoDecimalFormat.setRoundingMode(RoundingMode.DOWN);
        // Distance per unit is 41% of the height in cm, and dividing by 100000 turns cm into km:
        // height 168 with 10000 gives 6.888, formatted as "6.88".
        double kmCount_New = height * value * 41.0f / 100.0f / 1000.0f / 100.0f;
        return twoDecimalFormat.format(kmCount_New).replace(",", ".");
    }

    /**
     * 迈尔换算
     */
    public static String milesCount(Context context, float value) {
        twoDecimalFormat.setRoundingMode(RoundingMode.DOWN);
        boolean isNewFormula = (boolean) SPUtils.get(context, "new_formula", false);
        if (isNewFormula) {
            return milesCount_New(value, (int) SPUtils.get(context, "user_height", 168));
        } else {
            return twoDecimalFormat.format(value * 0.6 * 0.001 * 0.62).replace(",", ".");
        }
    }

    public static String milesCount_New(float value, int height) {
        twoDecimalFormat.setRoundingMode(RoundingMode.DOWN);
        // The 0.62 factor converts kilometres to miles.
        double milesCount_New = (height * value * 41.0f / 100.0f / 1000.0f / 100.0f) * 0.62;
        return twoDecimalFormat.format(milesCount_New).replace(",", ".");
    }

    /**
     * 卡路里换算
     */
    public static String calorieCount(Context context, float value) {
        twoDecimalFormat.setRoundingMode(RoundingMode.DOWN);
        boolean isNewFormula = (boolean) SPUtils.get(context, "new_formula", false);
        if (isNewFormula) {
            return calorieCount_New((int) value, (int) SPUtils.get(context, "user_height", 168), (int) SPUtils.get(context, "user_weight", 55));
        } else {
            if (Locale.getDefault().getLanguage().equals("pl")) {
                return (twoDecimalFormat.format(0.04 * value) + " kcal").replace(",", ".");
            } else {
                return (twoDecimalFormat.format(0.04 * value) + " kcal").replace(",", ".");
            }
        }
    }

    public static String calorieCount_New(int value, int height, int weight) {
        twoDecimalFormat.setRoundingMode(RoundingMode.DOWN);
        if (Locale.getDefault().getLanguage().equals("pl")) {
            // All int arithmetic, truncating at each division from left to right: 10000, 168 and
            // 55 give 688800, then 378, then 391 kcal.
            return String.valueOf((value * height * 41 / 100 * weight / 100000 * 1036 / 1000)).replace(",", ".") + " kcal";
        } else {
            return String.valueOf((value * height * 41 / 100 * weight / 100000 * 1036 / 1000)).replace(",", ".") + " kcal";
        }

    }

}
