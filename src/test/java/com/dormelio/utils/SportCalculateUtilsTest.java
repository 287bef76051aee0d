/*
 * Checks the km, miles and calorie strings for both formulas, chosen by the new_formula setting,
 * including the defaults used when height and weight are removed. It also checks that a shared
 * static twoDecimalFormat using a decimal comma still yields dots.
 */
package com.dormelio.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import static com.dormelio.TestApp.app;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SportCalculateUtilsTest {

    @Test
    public void oldFormulaCountsStepsOnly() {
        // The stored height does not change the old results: 1234 steps give 0.74 km and 49.36
        // kcal, and 10000 steps give 6 km.
        SPUtils.put(app(), "user_height", 190);
        assertEquals("0.74", SportCalculateUtils.kmCount(app(), 1234));
        assertEquals("0.45", SportCalculateUtils.milesCount(app(), 1234));
        assertEquals("49.36 kcal", SportCalculateUtils.calorieCount(app(), 1234));
        // The "#.##" pattern drops trailing zeros, so 6.00 prints as "6".
        assertEquals("6", SportCalculateUtils.kmCount(app(), 10000));
    }

    @Test
    public void newFormulaUsesHeightAndWeightFromSettings() {
        SPUtils.put(app(), "new_formula", true);
        SPUtils.put(app(), "user_height", 180);
        SPUtils.put(app(), "user_weight", 80);
        // 180 cm x 0.41 = 0.738 m a step; kcal = steps x 0.738 m x kg x 1.036 / 1000, cut at each step.
        assertEquals("7.38", SportCalculateUtils.kmCount(app(), 10000));
        assertEquals("4.57", SportCalculateUtils.milesCount(app(), 10000));
        // 10000 × 0.738 m = 7380 m, and 7380 × 80 × 1.036 / 1000 = 611.6, which is cut to 611.
        assertEquals("611 kcal", SportCalculateUtils.calorieCount(app(), 10000));
        SPUtils.remove(app(), "user_height");
        SPUtils.remove(app(), "user_weight");
        // With height and weight removed, the formula falls back to defaults that give 6.88 km and
        // 391 kcal.
        assertEquals("6.88", SportCalculateUtils.kmCount(app(), 10000));
        assertEquals("391 kcal", SportCalculateUtils.calorieCount(app(), 10000));
    }

    @Test
    public void aDecimalCommaBecomesADot() {
        // The field is static, so the finally block restores it for the other tests.
        DecimalFormat own = SportCalculateUtils.twoDecimalFormat;
        // The format as the class makes it on a phone set to German.
        SportCalculateUtils.twoDecimalFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.GERMANY));
        try {
            assertEquals("0.74", SportCalculateUtils.kmCount(app(), 1234));
            assertEquals("0.45", SportCalculateUtils.milesCount(app(), 1234));
            assertEquals("49.36 kcal", SportCalculateUtils.calorieCount(app(), 1234));
            SPUtils.put(app(), "new_formula", true);
            // A German format would print "6,88"; the method must still return "6.88".
            assertEquals("6.88", SportCalculateUtils.kmCount(app(), 10000));
            assertEquals("4.27", SportCalculateUtils.milesCount(app(), 10000));
        } finally {
            SportCalculateUtils.twoDecimalFormat = own;
        }
    }
}
