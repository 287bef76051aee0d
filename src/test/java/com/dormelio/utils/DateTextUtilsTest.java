/*
 * Checks DateUtils' date strings against java.time: today, the Sunday-to-Saturday week that holds
 * it, and the first and last day of this month. It also checks three TextUtils helpers: the
 * two-digit cut, hex conversion both ways, and the size-and-colour span helper, including its
 * default size.
 */
package com.dormelio.utils;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.DayOfWeek;
import java.time.LocalDate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DateTextUtilsTest {

    @Test
    public void weekRunsSundayToSaturdayAndMonthFromItsFirstToItsLastDay() {
        // LocalDate.parse accepts only ISO yyyy-MM-dd, so every DateUtils string must come in that
        // form.
        LocalDate today = LocalDate.parse(DateUtils.getTodayDate());
        assertEquals(LocalDate.now(), today);
        LocalDate sunday = LocalDate.parse(DateUtils.getFirstDayOfWeek());
        assertEquals(DayOfWeek.SUNDAY, sunday.getDayOfWeek());
        // Requires Sunday to be on or before today, and today to be within the following seven
        // days.
        assertTrue(!sunday.isAfter(today) && sunday.plusDays(7).isAfter(today));
        assertEquals(sunday.plusDays(6), LocalDate.parse(DateUtils.getLastDayOfWeek()));
        assertEquals(today.withDayOfMonth(1), LocalDate.parse(DateUtils.getFirstDayOfMonth()));
        assertEquals(today.withDayOfMonth(today.lengthOfMonth()), LocalDate.parse(DateUtils.getLastDayOfMonth()));
    }

    @Test
    public void twoDigitsAndHexRoundTrip() {
        assertEquals("07", TextUtils.formatStr("7"));
        assertEquals("42", TextUtils.formatStr("42"));
        // Longer input keeps its last two characters: "123" becomes "23".
        assertEquals("23", TextUtils.formatStr("123"));
        byte[] bytes = {0x00, 0x0f, 0x10, 0x7f, (byte) 0x80, (byte) 0xff, (byte) 0xa5};
        // The output is upper case, and negative bytes such as (byte) 0x80 and 0xff still give two
        // digits each.
        assertEquals("000F107F80FFA5", TextUtils.bytes2HexString(bytes));
        assertArrayEquals(bytes, TextUtils.getHexBytes("000F107F80FFA5"));
        assertArrayEquals(bytes, TextUtils.getHexBytes("000f107f80ffa5"));
    }

    @Test
    public void sizeAndColourSpanCoversTheGivenRange() {
        Spanned text = (Spanned) TextUtils.changeTextSizeAndColor("49.36 kcal", 13, Color.GRAY, 5, 10);
        assertEquals("49.36 kcal", text.toString());
        AbsoluteSizeSpan size = text.getSpans(0, 10, AbsoluteSizeSpan.class)[0];
        assertEquals(13, size.getSize());
        // getDip true means the size of 13 is taken as density-independent pixels, not raw pixels.
        assertTrue(size.getDip());
        ForegroundColorSpan colour = text.getSpans(0, 10, ForegroundColorSpan.class)[0];
        assertEquals(Color.GRAY, colour.getForegroundColor());
        for (Object span : new Object[]{size, colour}) {
            assertEquals(5, text.getSpanStart(span));
            assertEquals(10, text.getSpanEnd(span));
        }
        // A requested size of 0 falls back to 12.
        AbsoluteSizeSpan fallback = ((Spanned) TextUtils.changeTextSizeAndColor("1 h", 0, Color.RED, 1, 3))
                .getSpans(0, 3, AbsoluteSizeSpan.class)[0];
        assertEquals(12, fallback.getSize());
    }
}
