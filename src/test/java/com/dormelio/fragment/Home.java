package com.dormelio.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dormelio.R;
import com.dormelio.TestApp;
import com.dormelio.activity.MainActivity;
import com.dormelio.model.StateModel;
import com.dormelio.utils.SPUtils;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static com.dormelio.TestApp.idle;
import static com.dormelio.TestApp.top;

/** Steps of the dashboard tests: band rows as BluetoothLeService stores them, the home page and its pages. */
class Home {
    static final long HOUR = 3600000L, MIN = 60000L;

    /** A StateModel row as the service stores a band record (isSync 1, recvTime in ms, address = data_address). */
    static void row(long recvTime, int state, int steps) {
        row(TestApp.BAND, recvTime, state, steps);
    }

    static void row(String address, long recvTime, int state, int steps) {
        StateModel m = new StateModel(1, 0, 0, 0, 0, state, steps, 0, 0, 0);
        m.setRecvTime(recvTime);
        m.setBaseTime(recvTime);
        m.setAddress(address);
        m.save();
    }

    /** Local midnight daysAgo days before today, plus ms. */
    static long day(int daysAgo, long ms) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return c.getTimeInMillis() + ms;
    }

    /** Days from this week's Monday to today (0 on Monday, 6 on Sunday). */
    static int sinceMonday() {
        return (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    /**
     * MainActivity on the home page with the band's rows under data_address. The pages' AsyncTasks
     * run in order on the looper (Robolectric's paused looper does not wait for worker threads).
     */
    static MainActivity start() {
        SPUtils.put(TestApp.app(), "data_address", TestApp.BAND);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity main = TestApp.startMain();
        TestApp.idle(2000);
        return main;
    }

    static ViewPager pager(MainActivity main) {
        return main.findViewById(R.id.viewPager);
    }

    static Fragment page(MainActivity main, int position) {
        return ((FragmentStatePagerAdapter) pager(main).getAdapter()).getItem(position);
    }

    static String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** progress/max of a CircleProgressBar ring. */
    static String ring(Fragment page, int id) throws Exception {
        View ring = page.getView().findViewById(id);
        java.lang.reflect.Field max = ring.getClass().getDeclaredField("max"), progress = ring.getClass().getDeclaredField("progress");
        max.setAccessible(true);
        progress.setAccessible(true);
        return progress.get(ring) + "/" + max.get(ring);
    }

    static void send(String action) {
        TestApp.app().sendBroadcast(new android.content.Intent("com.dormelio." + action));
        TestApp.idle(2000);
    }

    /** Sends action while the page's view is gone (detached, the page kept), then gives the view back. */
    static void sendDetached(Fragment page, String action) {
        page.getFragmentManager().beginTransaction().detach(page).commitNow();
        send(action);
        page.getFragmentManager().beginTransaction().attach(page).commitNow();
        TestApp.idle(2000);
    }

    /** Opens the tab of the detail page on top and moves its pager to position; returns that page. */
    static Fragment tabPage(MainActivity main, int radio, String tag, int position) {
        Fragment detail = top(main);
        detail.getView().findViewById(radio).performClick();
        idle(500);
        Fragment container = detail.getChildFragmentManager().findFragmentByTag(tag);
        ((ViewPager) container.getView().findViewById(R.id.viewPager)).setCurrentItem(position, false);
        idle(500);
        for (Fragment page : container.getChildFragmentManager().getFragments()) {
            if (page.getArguments().getInt("extra") == position && page.getView() != null) {
                return page;
            }
        }
        throw new AssertionError("no page " + position);
    }

    /** The chart's values, as whole numbers. */
    static List<Integer> chart(Fragment page, int id) {
        IDataSet set = ((Chart<?>) page.getView().findViewById(id)).getData().getDataSetByIndex(0);
        List<Integer> values = new ArrayList<>();
        for (int i = 0; i < set.getEntryCount(); i++) {
            values.add(Math.round(set.getEntryForIndex(i).getY()));
        }
        return values;
    }

    static List<Integer> only(int size, int... indexAndValue) {
        Integer[] values = new Integer[size];
        Arrays.fill(values, 0);
        for (int i = 0; i < indexAndValue.length; i += 2) {
            values[indexAndValue[i]] = indexAndValue[i + 1];
        }
        return Arrays.asList(values);
    }
}
