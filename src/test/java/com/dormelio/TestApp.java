package com.dormelio;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.dormelio.activity.MainActivity;
import com.dormelio.host.FakeBand;
import com.dormelio.host.HostServices;
import com.dormelio.service.BluetoothLeService;
import com.dormelio.utils.SPUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the tests: the app as a user has it after the first start, the band, time and
 * the broadcasts that went out.
 */
public class TestApp {
    public static final String BAND = "C0:11:22:33:44:55";

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Lets the main looper run for ms milliseconds of simulated time. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The stand-in band, saved as the bound band (target_address) as SearchFragment saves it. */
    public static FakeBand bandSaved() {
        FakeBand band = new FakeBand(BAND).start();
        SPUtils.put(app(), "target_address", BAND);
        SPUtils.put(app(), "target_name", FakeBand.NAME);
        SPUtils.put(app(), "manual_disconnect", false);
        return band;
    }

    /** MainActivity with the band service bound and the first-use consent already given. */
    public static MainActivity startMain() {
        SPUtils.put(app(), "first_use", false);
        HostServices.register(BluetoothLeService.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(500);
        return main;
    }

    /**
     * Taps a view of the page on top. Settings drops a tap within 300 ms of real time after the
     * one before (a static clock that outlives a test), so each tap waits that long first.
     */
    public static void tap(MainActivity main, int id) {
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        top(main).getView().findViewById(id).performClick();
        idle(400);
    }

    /** The page on top of MainActivity's stack. */
    public static Fragment top(MainActivity main) {
        List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment.getClass().getName().equals(main.getCurrentFragment())) {
                return fragment;
            }
        }
        return null;
    }

    /** Broadcasts with this action that the app sent so far. */
    public static List<Intent> sent(String action) {
        List<Intent> found = new ArrayList<>();
        for (Intent intent : shadowOf(app()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found.add(intent);
            }
        }
        return found;
    }
}
