/*
 * Opens the heart-rate and blood-pressure pages of the home pager after a band is saved, and
 * measures through each page's cbTest box. The tests check the count text, the progress rings, the
 * history rows, the warning row and the advice. page fetches a fragment from the pager's adapter,
 * checks its class and makes it current; the other helpers read that page's view. The last test
 * seeds model rows and sends ACTION_SYNC_END to make the pages reload, tracing which readings
 * count and the ranges that raise warnings.
 */
package com.dormelio.fragment;

import android.content.Intent;
import android.os.Parcel;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dormelio.R;
import com.dormelio.activity.MainActivity;
import com.dormelio.host.FakeBand;
import com.dormelio.model.BloodPressureModel;
import com.dormelio.model.HeartRateModel;
import com.dormelio.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static com.dormelio.TestApp.*;
import static org.junit.Assert.*;

/** The heart-rate and blood-pressure pages of the home pager, measured with the stand-in band. */
@RunWith(RobolectricTestRunner.class)
public class HeartPagesTest {
    /**
     * Today's date in the form the pages show in tv_time, and the prefix of the seeded receive
     * times.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    static int progress(View page, int id) {
        // progress is a private field of the ring view, so it is read by reflection.
        return ReflectionHelpers.getField(page.findViewById(id), "progress");
    }

    static View page(MainActivity main, int position, Class<?> type) {
        ViewPager pager = main.findViewById(R.id.viewPager);
        // The page's view is read below, so getItem must return the fragment that is already
        // shown.
        BaseFragment page = (BaseFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(position);
        assertEquals(type, page.getClass());
        pager.setCurrentItem(position);
        idle(100);
        return page.getView();
    }

    private static int rows(View page) {
        return ((RecyclerView) page.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    private static boolean warned(View page) {
        return page.findViewById(R.id.ll_wanring).getVisibility() == View.VISIBLE;
    }

    private static void measure(View page, boolean on) {
        CheckBox test = page.findViewById(R.id.cbTest);
        // The box must start in the opposite state, so on=true means the click starts measuring
        // and false stops it.
        assertNotEquals(on, test.isChecked());
        test.performClick();
        // 200 ms lets the band's reading reach the page.
        idle(200);
    }

    /**
     * A reading of 130 shows as the count and the ring's progress, adds one row, and warns with
     * hr_advice_high. The start broadcast carries blood_pressure_test true and sets the band's
     * measure setting to 1. A second reading of 72 adds a row and clears the warning. Stopping
     * sets measure to 0, and exactly one stored row holds 72.
     */
    @Test
    public void heartRatePageMeasuresWithTheBand() {
        FakeBand band = bandSaved();
        band.heartRate = 130;
        MainActivity main = startMain();
        View view = page(main, 2, HeartRateFragment.class);
        assertEquals(TODAY, text(view, R.id.tv_time));
        assertEquals("-/-", text(view, R.id.tv_count));
        assertFalse(warned(view));

        measure(view, true);
        assertTrue(sent("com.dormelio.ACTION_SET_BLOOD_OXYGEN_TEST").get(0).getBooleanExtra("blood_pressure_test", false));
        assertEquals(1, (int) band.settings.get("measure"));
        assertEquals("130", text(view, R.id.tv_count));
        assertEquals(130, progress(view, R.id.circleProgressBar_large));
        assertEquals(1, rows(view));
        assertTrue(warned(view));
        assertEquals(main.getString(R.string.hr_advice_high), text(view, R.id.tv_advice));

        band.heartRate = 72;
        // A further reading pushed by the band while measuring is still on.
        band.measure();
        idle(100);
        assertEquals("72", text(view, R.id.tv_count));
        assertEquals(2, rows(view));
        assertFalse(warned(view));
        measure(view, false);
        assertEquals(0, (int) band.settings.get("measure"));
        assertEquals(1, HeartRateModel.where("heartRate=?", "72").find(HeartRateModel.class).size());
    }

    /**
     * The count reads systolic/diastolic; the large ring follows systolic and the small one
     * diastolic. 150/95 warns with bp_advice_high, 120/80 clears the warning, and both readings
     * are stored under BAND.
     */
    @Test
    public void bloodPressurePageMeasuresWithTheBand() {
        FakeBand band = bandSaved();
        band.systolic = 150;
        band.diastolic = 95;
        MainActivity main = startMain();
        View view = page(main, 3, BloodPressureFragment.class);
        assertEquals(TODAY, text(view, R.id.tv_time));
        assertEquals("-/-", text(view, R.id.tv_count));

        measure(view, true);
        assertEquals("150/95", text(view, R.id.tv_count));
        assertEquals(150, progress(view, R.id.circleProgressBar_large));
        assertEquals(95, progress(view, R.id.progressBar_small));
        assertTrue(warned(view));
        assertEquals(main.getString(R.string.bp_advice_high), text(view, R.id.tv_advice));

        band.systolic = 120;
        band.diastolic = 80;
        band.measure();
        idle(100);
        assertEquals("120/80", text(view, R.id.tv_count));
        assertEquals(2, rows(view));
        assertFalse(warned(view));
        assertEquals(2, BloodPressureModel.where("address=?", BAND).find(BloodPressureModel.class).size());
    }

    private static void heartRate(String address, String time, int rate) {
        // The model is built from a freshly obtained Parcel, and the setters fill it before save.
        HeartRateModel model = new HeartRateModel(Parcel.obtain());
        model.setAddress(address);
        model.setReceive_time(time);
        model.setHeartRate(rate);
        model.save();
    }

    private static void bloodPressure(int systolic, int diastolic) {
        BloodPressureModel model = new BloodPressureModel();
        // A matches the data_address the last test sets, so these rows count as the band's.
        model.setAddress("A");
        model.setReceive_time(TODAY + " 09:00:00");
        model.setSystolic(systolic);
        model.setDiastolic(diastolic);
        model.save();
        // ACTION_SYNC_END makes the page reload from the database and take in the row just saved.
        app().sendBroadcast(new Intent("com.dormelio.ACTION_SYNC_END"));
        idle(10);
    }

    @Test
    public void pagesFollowFirmwareBandAndRanges() {
        SPUtils.put(app(), "data_address", "A");
        SPUtils.put(app(), "firmware_version", "31.00.00.00");
        heartRate("A", "2000-01-01 08:00:00", 59);
        heartRate("A", TODAY + " 08:00:00", 59);
        heartRate("B", TODAY + " 08:30:00", 80);
        MainActivity main = startMain();
        ViewPager pager = main.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        View heart = page(main, 2, HeartRateFragment.class);
        // the other band's later reading and yesterday's are not this band's today
        assertEquals("59", text(heart, R.id.tv_count));
        assertEquals(1, rows(heart));
        RecyclerView list = heart.findViewById(R.id.recyclerView);
        // The row is created and bound by hand through the adapter, so its texts can be read
        // without a layout pass.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        assertEquals("08:00:00", text(row.itemView, R.id.tv_measure_time));
        assertEquals("59", text(row.itemView, R.id.tv_measure_value));
        assertEquals(main.getString(R.string.hr_level_low), text(heart, R.id.tv_level));
        assertEquals(main.getString(R.string.hr_advice_low), text(heart, R.id.tv_advice));
        assertTrue(warned(heart));
        heartRate("A", TODAY + " 09:00:00", 100);
        app().sendBroadcast(new Intent("com.dormelio.ACTION_SYNC_END"));
        idle(10);
        assertEquals(main.getString(R.string.hr_level_normal), text(heart, R.id.tv_level));
        assertFalse(warned(heart));

        // A firmware broadcast changes the pager in place, adding the fourth page.
        app().sendBroadcast(new Intent("com.dormelio.ACTION_READ_FIRMWARE_VERSION").putExtra("firmware_version", "41.60.00.00"));
        idle(100);
        View pressure = page(main, 3, BloodPressureFragment.class);
        bloodPressure(139, 89);
        assertFalse(warned(pressure));
        bloodPressure(140, 80);
        assertEquals(main.getString(R.string.bp_advice_high), text(pressure, R.id.tv_advice));
        bloodPressure(120, 90);
        assertTrue(warned(pressure));
        assertEquals(main.getString(R.string.bp_advice_high), text(pressure, R.id.tv_advice));
        bloodPressure(100, 59);
        assertEquals(main.getString(R.string.bp_advice_low), text(pressure, R.id.tv_advice));
        bloodPressure(89, 70);
        assertTrue(warned(pressure));
        assertEquals(main.getString(R.string.bp_advice_low), text(pressure, R.id.tv_advice));
    }
}
