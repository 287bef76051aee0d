/*
 * The start (stand-in for the phone that launches the app): runs the file server and the band
 * stand-in, launches WelcomeActivity under Robolectric, lets the splash pass, accepts the
 * first-use dialog and taps sync like a user, then prints the page on top and the texts on screen
 * and writes a screenshot to target/appstart.png.
 */
package com.dormelio.host;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Insets;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.TextView;

import com.dormelio.R;
import com.dormelio.activity.MainActivity;
import com.dormelio.activity.WelcomeActivity;
import com.dormelio.service.BluetoothLeService;
import com.dormelio.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private static final String BAND_ADDRESS = "C0:11:22:33:44:55";

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File served = Files.createTempDirectory("served").toFile();
        FileServer server = FileServer.start(served);
        SPUtils.put(app, "oss_endpoint", server.url(""));
        SPUtils.put(app, "download_url", server.url("dormelio.apk"));

        FakeBand band = new FakeBand(BAND_ADDRESS).start();
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        long midnight = today.getTimeInMillis() - today.get(Calendar.SECOND) * 1000L - today.get(Calendar.MILLISECOND);
        // Last night (restless, deep, a wake-up, deep, restless, awake), then the morning's steps;
        // a record's time is its base plus its minutes.
        long hour = 60 * 60 * 1000L;
        int[][] night = {{-2 * 60, 5}, {-60, 3}, {3 * 60, 4}, {3 * 60 + 10, 3}, {6 * 60 + 40, 5}, {7 * 60, 4}};
        for (int[] minuteAndState : night) {
            band.records.add(new FakeBand.Record(midnight + (minuteAndState[0] - 10) * 60000L, 10, minuteAndState[1], 0, 0, 0, 0));
        }
        band.records.add(new FakeBand.Record(midnight + 9 * hour, 30, 1, 1200, 0, 0, 0));
        band.records.add(new FakeBand.Record(midnight + 10 * hour, 30, 1, 3456, 0, 0, 0));
        SPUtils.put(app, "target_address", BAND_ADDRESS);
        SPUtils.put(app, "target_name", FakeBand.NAME);
        SPUtils.put(app, "manual_disconnect", false);
        HostServices.register(BluetoothLeService.class);
        // Robolectric's paused looper does not wait for worker threads, so the pages' AsyncTasks
        // (today's and this week's figures) run in order on it; else what is printed is a race.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        Robolectric.buildActivity(WelcomeActivity.class).setup();
        idle(2100);
        Intent next = shadowOf(app).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle(500);
        Dialog consent = ShadowDialog.getLatestDialog();
        if (consent != null && consent.isShowing()) {
            consent.findViewById(R.id.dialog_yins_sure).performClick();
        }
        main.findViewById(R.id.iv_righ).performClick();
        idle(1000);

        System.out.println("Top page: " + main.getCurrentFragment());
        System.out.println("Band connected: " + main.getConnectionState());
        StringBuilder texts = new StringBuilder();
        collectTexts(main.getWindow().getDecorView(), texts);
        System.out.println("On screen:" + texts);

        View root = main.getWindow().getDecorView();
        // The phone's status bar, over which the app tints a strip: the window gets its height as an inset.
        int statusBar = app.getResources().getDimensionPixelSize(app.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        root.dispatchApplyWindowInsets(new WindowInsets.Builder().setSystemWindowInsets(Insets.of(0, statusBar, 0, 0)).build());
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File shot = new File("target/appstart.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + shot.getAbsolutePath());
        server.stop();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
