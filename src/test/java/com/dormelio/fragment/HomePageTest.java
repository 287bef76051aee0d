/*
 * Starts MainActivity under Robolectric and checks the first-use consent dialog and the home
 * pager. Each of the dialog's two links opens a text page, and going back shows the same dialog.
 * sure stores first_use false, so later launches raise no dialog. cancel finishes the activity,
 * kills the process and stops BluetoothLeService. The pager test sets the firmware version by
 * preference or by broadcast, and assertHome checks the page classes, dots, title and sync button
 * against it.
 */
package com.dormelio.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormelio.R;
import com.dormelio.TestApp;
import com.dormelio.activity.MainActivity;
import com.dormelio.host.HostServices;
import com.dormelio.service.BluetoothLeService;
import com.dormelio.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import static com.dormelio.TestApp.app;
import static com.dormelio.TestApp.idle;
import static com.dormelio.TestApp.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    private static MainActivity launch() {
        // setup runs the activity through create, start and resume; the idle lets posted work such
        // as the dialog run.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(500);
        return main;
    }

    private static void tapLink(Dialog dialog, String link) {
        TextView content = dialog.findViewById(R.id.dialog_yins_content);
        Spanned text = (Spanned) content.getText();
        int start = text.toString().indexOf(link);
        // Finds the ClickableSpan over the link text and calls it as a tap would; if the text is
        // absent, indexOf gives -1, no span is found and [0] throws.
        text.getSpans(start, start + link.length(), ClickableSpan.class)[0].onClick(content);
        idle(500);
    }

    /** Reads the text page on top and goes back with its back row. */
    private static void readAndGoBack(MainActivity main, Class<?> page, String title) {
        assertTrue(page.isInstance(top(main)));
        View view = top(main).getView();
        assertEquals(title, Home.text(view, R.id.tv_title));
        // More than 100 characters shows the page loaded its text.
        assertTrue(Home.text(view, R.id.tv_content).length() > 100);
        view.findViewById(R.id.ll_back).performClick();
        idle(500);
        assertEquals(HomePageFragment.class.getName(), main.getCurrentFragment());
    }

    @Test
    public void firstUseAsksConsentUntilAgreedAndCancelEndsTheApp() {
        // Registered so that the service stop on cancel can be seen at the end.
        HostServices.register(BluetoothLeService.class);
        MainActivity main = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        tapLink(dialog, "《用户协议》");
        // Following a link hides the dialog while the text page is open.
        assertFalse(dialog.isShowing());
        readAndGoBack(main, UserXieYiFragment.class, "User agreement");
        // Coming back shows the same dialog instance; no new one was built.
        assertSame(dialog, ShadowDialog.getLatestDialog());

        // first_use is still unset, so a relaunch asks again.
        main = launch();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        tapLink(dialog, "《隐私条例》");
        readAndGoBack(main, YinShiFragment.class, "Privacy policy");

        launch();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_yins_sure).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(false, SPUtils.get(app(), "first_use", true));
        launch();
        // No dialog was created on this launch, so first_use false ends the prompt, and the
        // process is left running.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

        // Turns first_use back on to reach the dialog again for cancel.
        SPUtils.put(app(), "first_use", true);
        main = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yins_cancel).performClick();
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        // The cancel path also stopped BluetoothLeService.
        Intent stopped = shadowOf(app()).getNextStoppedService();
        assertEquals(BluetoothLeService.class.getName(), stopped.getComponent().getClassName());
    }

    /**
     * The page classes, in order, must match the adapter, and there is one dot per page with only
     * the current one selected. iv_righ and tv_right show or hide together, as syncShown says.
     */
    private static void assertHome(MainActivity main, String title, boolean syncShown, Class<?>... pages) {
        ViewPager pager = Home.pager(main);
        assertEquals(pages.length, pager.getAdapter().getCount());
        for (int i = 0; i < pages.length; i++) {
            assertTrue(pages[i].isInstance(Home.page(main, i)));
        }
        LinearLayout dots = main.findViewById(R.id.ll_index);
        assertEquals(pages.length, dots.getChildCount());
        for (int i = 0; i < pages.length; i++) {
            ImageView dot = (ImageView) dots.getChildAt(i);
            int drawn = shadowOf(dot.getDrawable()).getCreatedFromResId();
            assertEquals("dot " + i, i == pager.getCurrentItem() ? R.drawable.dot_selected : R.drawable.dot_normal, drawn);
        }
        assertEquals(title, Home.text(main.getWindow().getDecorView(), R.id.tv_title));
        assertEquals(syncShown, main.findViewById(R.id.iv_righ).getVisibility() == View.VISIBLE);
        assertEquals(syncShown, main.findViewById(R.id.tv_right).getVisibility() == View.VISIBLE);
    }

    private static void firmware(String version) {
        app().sendBroadcast(new Intent("com.dormelio.ACTION_READ_FIRMWARE_VERSION").putExtra("firmware_version", version));
        idle(500);
    }

    @Test
    public void pagerFollowsTheFirmwareAndMenuOpensSettings() {
        SPUtils.put(app(), "firmware_version", "31.60.00.00");
        MainActivity main = Home.start();
        ViewPager pager = Home.pager(main);
        assertHome(main, "Activity", true, SportFragment.class, SleepFragment.class, HeartRateFragment.class);
        pager.setCurrentItem(2);
        idle(500);
        assertHome(main, "Heart rate", false, SportFragment.class, SleepFragment.class, HeartRateFragment.class);

        firmware("41.60.00.00");
        pager.setCurrentItem(3);
        idle(500);
        assertHome(main, "Blood pressure", false, SportFragment.class, SleepFragment.class,
                HeartRateFragment.class, BloodPressureFragment.class);
        // An incomplete version string still leaves four pages.
        firmware("41.60");
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        idle(500);
        assertHome(main, "Heart rate", false, SportFragment.class, SleepFragment.class,
                HeartRateFragment.class, BloodPressureFragment.class);

        firmware("21.60.00.00");
        // The pager was on position 2, and with only two pages left it falls back to Sleep, which
        // shows sync.
        assertHome(main, "Sleep", true, SportFragment.class, SleepFragment.class);

        main.findViewById(R.id.iv_left).performClick();
        idle(500);
        assertEquals(SettingFragment.class.getName(), main.getCurrentFragment());
        // Back from Settings returns to the visible home page without finishing the activity.
        main.onBackPressed();
        idle(500);
        assertEquals(HomePageFragment.class.getName(), main.getCurrentFragment());
        assertTrue(top(main).isVisible());
        assertFalse(main.isFinishing());
    }
}
