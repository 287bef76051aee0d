/*
 * Runs the app from launch: the splash screen, the home page with its two-page pager, and the
 * runtime permission request in MainActivity. Time is moved on by idling Robolectric's main looper
 * for set spans rather than by real sleeping, so the splash delay is checked from both sides. The
 * second test relies on permissions granted to the shadow application staying in place for the
 * next MainActivity it builds.
 */
package com.dormelio.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.dormelio.R;
import com.dormelio.fragment.HomePageFragment;
import com.dormelio.fragment.SleepFragment;
import com.dormelio.fragment.SportFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void splashLeadsToHomePageWithSportAndSleepPages() {
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // After 1.5 s no activity has started yet, so the splash waits longer than that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Another 0.6 s, 2.1 s in all, must bring the switch to MainActivity; the two checks bound
        // the splash delay between 1.5 and 2.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.get().isFinishing());

        // Built from the splash's own intent, so any extras it carries reach MainActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Lets posted work, such as a fragment transaction, run before the current fragment is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals(HomePageFragment.class.getName(), main.getCurrentFragment());
        ViewPager pager = main.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(pager.getAdapter() instanceof android.support.v4.app.FragmentStatePagerAdapter);
        android.support.v4.app.FragmentStatePagerAdapter adapter =
                (android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter();
        // getItem is called directly by position: 0 must be the sport page and 1 the sleep page.
        assertTrue(adapter.getItem(0) instanceof SportFragment);
        assertTrue(adapter.getItem(1) instanceof SleepFragment);
        assertFalse(main.isFinishing());
    }

    @Test
    public void startAsksForLocationAndStorageUntilGranted() {
        String[] asked = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With nothing granted, setup asks for all three permissions in one request and in this
        // order.
        assertArrayEquals(asked, shadowOf(main).getLastRequestedPermission().requestedPermissions);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Once all three are held, a new MainActivity makes no request at all.
        assertNull(shadowOf(main).getLastRequestedPermission());
    }
}
