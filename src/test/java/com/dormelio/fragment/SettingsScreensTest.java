/*
 * Checks the Settings rows and the screens they open: firmware upgrade, about and app download,
 * remote camera, and the remaining pages. A local FileServer serves files from the temporary
 * folder, and the app is pointed to it through the oss_endpoint preference. Work the app does off
 * the main thread is awaited by polling with real sleeps between Robolectric idles. tap waits over
 * 300 ms before each click, because Settings drops taps that come closer together.
 */
package com.dormelio.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dormelio.R;
import com.dormelio.activity.MainActivity;
import com.dormelio.host.FakeBand;
import com.dormelio.host.FileServer;
import com.dormelio.update.Aliyun;
import com.dormelio.utils.FileAccessor;
import com.dormelio.utils.SPUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import static com.dormelio.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Settings and the screens its rows open: firmware upgrade, about and app download, remote camera, the rest. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    /**
     * Its root is the server's document root and also holds the old apk file used by the download
     * test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private FileServer server;
    private MainActivity main;

    @After
    public void tearDown() {
        // The server exists only if a test called serve.
        if (server != null) server.stop();
        // Two download tests set this property, so it is cleared for the tests that follow.
        System.clearProperty("robolectric.bindRealServices");
    }

    /** Serves a file from the stand-in server; the app finds it through its settings. */
    private void serve(String path, byte[] content) throws Exception {
        File file = new File(tmp.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
        // Only the first call starts the server; later files land in the same root and are served
        // by it too.
        if (server == null) server = FileServer.start(tmp.getRoot());
        // The base URL is stored so the app's downloads reach the local server.
        SPUtils.put(app(), "oss_endpoint", server.url(""));
    }

    /** Waits for work the app does off the main thread. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each wait, so a condition that is already met returns at
        // once. At most 500 rounds of 20 ms sleep plus idle(20) run before the "timed out"
        // failure.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 500);
            Thread.sleep(20);
            idle(20);
        }
    }

    private View view(int id) {
        return top(main).getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** A user's tap on the page on top; Settings ignores taps closer than 300 ms. */
    private void tap(int id) throws InterruptedException {
        // 310 ms clears the 300 ms guard even for taps made one after another.
        Thread.sleep(310);
        view(id).performClick();
        idle(200);
    }

    private void startSettings() throws InterruptedException {
        main = startMain();
        tap(R.id.iv_left);
        assertEquals(SettingFragment.class.getName(), main.getCurrentFragment());
    }

    private void opens(int row, Class<? extends Fragment> page) throws InterruptedException {
        tap(row);
        assertEquals(page.getName(), main.getCurrentFragment());
    }

    private static AlertDialog dialogSaying(int message) throws InterruptedException {
        // The latest alert dialog may not exist yet, or may not be showing yet, while background
        // work runs.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app().getString(message), shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle(100);
        // After any button, no firmware fetch may still be in progress.
        assertFalse(Aliyun.otaGetting);
        // Clearing the latest dialog makes the next dialogSaying wait for a new dialog instead of
        // matching this one.
        ShadowAlertDialog.reset();
    }

    @Test
    public void firmwareUpgradeGoesToTheBand() throws Exception {
        byte[] firmware = new byte[100];
        // Bytes 0 to 99 are all different, so a reordered or cut-off transfer fails the
        // comparison.
        for (int i = 0; i < firmware.length; i++) firmware[i] = (byte) i;
        serve("dormelio-firmware/ota/41.61.00.00.bin", firmware);
        serve("dormelio-firmware/ota/41.59.00.00.bin", new byte[10]);
        FakeBand band = bandSaved();
        // 50 % is enough to upgrade; the next test shows 49 % is refused.
        band.batteryPercentage = 50;
        startSettings();
        assertEquals(View.GONE, view(R.id.tv_ota_state).getVisibility());

        tap(R.id.rl_upgrade);
        // The first tap starts the fetch. The second tap, made during the fetch, must show no
        // toast.
        assertTrue(Aliyun.otaGetting);
        tap(R.id.rl_upgrade);
        assertNull(ShadowToast.getLatestToast());
        AlertDialog confirm = dialogSaying(R.string.fw_could_upgrade);
        assertEquals(1, sent("com.dormelio.ACTION_OTA_SEARCHED").size());
        assertEquals(View.VISIBLE, view(R.id.tv_ota_state).getVisibility());

        press(confirm, DialogInterface.BUTTON_POSITIVE);
        idle(500);
        assertArrayEquals(firmware, band.firmware);
        // The stored version follows the upgrade, which is why the next tap reports the latest
        // version.
        assertEquals("41.61.00.00", SPUtils.get(app(), "firmware_version", ""));

        tap(R.id.rl_upgrade);
        press(dialogSaying(R.string.fw_latest_version), DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.GONE, view(R.id.tv_ota_state).getVisibility());
    }

    @Test
    public void upgradeWaitsForBatteryAndBand() throws Exception {
        serve("dormelio-firmware/ota/41.61.00.00.bin", new byte[40]);
        FakeBand band = bandSaved();
        // Just below the level that passed in the other test.
        band.batteryPercentage = 49;
        startSettings();
        tap(R.id.rl_upgrade);
        press(dialogSaying(R.string.low_battery_for_ota), DialogInterface.BUTTON_POSITIVE);
        assertTrue(sent("com.dormelio.ACTION_OTA_REQUEST").isEmpty());
        // charging (status 1) lets a low battery through
        SPUtils.put(app(), "batt_status", 1);
        tap(R.id.rl_upgrade);
        // Declining the offer sends no firmware.
        press(dialogSaying(R.string.fw_could_upgrade), DialogInterface.BUTTON_NEGATIVE);
        assertNull(band.firmware);

        band.dropLink();
        idle(100);
        tap(R.id.rl_upgrade);
        // Without the link, a toast asks for binding, and no fetch starts.
        assertEquals(app().getString(R.string.bind_device_first), ShadowToast.getTextOfLatestToast());
        assertFalse(Aliyun.otaGetting);
    }

    @Test
    public void aboutDownloadsTheApp() throws Exception {
        byte[] apk = new byte[50000];
        // A non-zero last byte makes a truncated file differ from the served one.
        apk[49999] = 7;
        serve("files/dormelio.apk", apk);
        SPUtils.put(app(), "download_url", server.url("/files/dormelio.apk"));
        File old = tmp.newFile("old.apk");
        // A leftover earlier download that opening the download page must delete.
        SPUtils.put(app(), "sp_down_load_path", old.getPath());
        // the system creates the bound service and hands it the app's intent
        System.setProperty("robolectric.bindRealServices", "true");
        startSettings();
        opens(R.id.rl_about_me, AboutMeFragment.class);
        assertEquals("Dormelio", text(R.id.tv_app_name));
        assertEquals("Version 1.0", text(R.id.tv_version));

        opens(R.id.rl_download, DownloadFragment.class);
        assertFalse(old.exists());
        ProgressBar bar = (ProgressBar) view(R.id.fragment_down_load_pb);
        // done: the page lets the service go
        await(() -> !shadowOf(app()).getUnboundServiceConnections().isEmpty());
        assertEquals(100, bar.getProgress());
        // The finished file's path is stored under the same key, replacing the old one.
        File apkFile = new File((String) SPUtils.get(app(), "sp_down_load_path", ""));
        assertArrayEquals(apk, Files.readAllBytes(apkFile.toPath()));
        // Two back presses: download page to about page, then to Settings.
        main.onBackPressed();
        main.onBackPressed();
        idle(100);
        assertEquals(SettingFragment.class.getName(), main.getCurrentFragment());
    }

    @Test
    public void downloadLeftHalfwayStartsAgain() throws Exception {
        byte[] apk = new byte[50000];
        apk[49999] = 9;
        serve("files/dormelio.apk", apk);
        // While the latch is held, the server stops partway, and the bar shows 50.
        server.halfway = new CountDownLatch(1);
        SPUtils.put(app(), "download_url", server.url("/files/dormelio.apk"));
        System.setProperty("robolectric.bindRealServices", "true");
        startSettings();
        opens(R.id.rl_about_me, AboutMeFragment.class);
        opens(R.id.rl_download, DownloadFragment.class);
        ProgressBar bar = (ProgressBar) view(R.id.fragment_down_load_pb);
        await(() -> bar.getProgress() == 50);
        main.onBackPressed();
        idle(100);
        // the first download ends with no page to report to
        server.halfway.countDown();
        // The download saves its path once released, even though its page is gone.
        await(() -> !SPUtils.get(app(), "sp_down_load_path", "").equals(""));

        opens(R.id.rl_download, DownloadFragment.class);
        await(() -> ((ProgressBar) view(R.id.fragment_down_load_pb)).getProgress() == 100);
        File apkFile = new File((String) SPUtils.get(app(), "sp_down_load_path", ""));
        assertArrayEquals(apk, Files.readAllBytes(apkFile.toPath()));
    }

    @Test
    public void remoteCameraTakesPhotos() throws Exception {
        // Mounted external storage lets the app write to its pictures directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FakeBand band = bandSaved();
        startSettings();
        tap(R.id.rl_photo);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(SettingFragment.PERMISSION_REQUEST_CODE_CAMERA, request.requestCode);
        assertEquals(SettingFragment.class.getName(), main.getCurrentFragment());
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric does not deliver the permission result by itself, so it is passed to the
        // activity by hand.
        main.onRequestPermissionsResult(SettingFragment.PERMISSION_REQUEST_CODE_CAMERA, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle(100);
        assertEquals(PhotoFragment.class.getName(), main.getCurrentFragment());

        SurfaceView surface = (SurfaceView) view(R.id.surfaceView);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // The fake holder's callbacks are called by hand to create the surface that starts the
        // preview.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        Camera camera = ReflectionHelpers.getField(top(main), "camera");
        assertTrue(shadowOf(camera).isPreviewing());
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A buffer of width × height × 3 / 2 bytes is one frame in the default NV21 preview
        // format.
        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);

        tap(R.id.btn_shutter);
        band.pressCameraKey();
        idle(100);
        File[] photos = FileAccessor.getPictruePath().listFiles();
        // One photo from the shutter and one from the band key.
        assertEquals(2, photos.length);
        for (File photo : photos) {
            assertTrue(photo.getName().endsWith(".jpg"));
            byte[] jpeg = Files.readAllBytes(photo.toPath());
            // Every saved file begins with the JPEG start-of-image marker FF D8.
            assertEquals((byte) 0xFF, jpeg[0]);
            assertEquals((byte) 0xD8, jpeg[1]);
        }
        tap(R.id.ll_back);
        assertEquals(SettingFragment.class.getName(), main.getCurrentFragment());
        // Leaving the page releases the camera.
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void otherRowsOpenTheirPages() throws Exception {
        FakeBand band = bandSaved();
        startSettings();
        assertEquals("1.0", text(R.id.tv_version));
        tap(R.id.rl_version);
        // The broadcast carries blood_pressure_test true, and the band records measure 1.
        assertTrue(sent("com.dormelio.ACTION_SET_BLOOD_OXYGEN_TEST").get(0).getBooleanExtra("blood_pressure_test", false));
        assertEquals(1, (int) band.settings.get("measure"));

        opens(R.id.rl_third_party, ThirdPartyFragment.class);
        assertEquals(app().getString(R.string.info_third_party_title), text(R.id.tv_title));
        tap(R.id.ll_back);
        assertEquals(SettingFragment.class.getName(), main.getCurrentFragment());
        int[] rows = {R.id.rl_userinfo, R.id.rl_features, R.id.rl_alarm, R.id.rl_notify, R.id.rl_mine, R.id.rl_about_me};
        Class<?>[] pages = {UserInfoFragment.class, FeaturesFragment.class, AlarmFragment.class,
                NotificationSettingsFragment.class, SearchFragment.class, AboutMeFragment.class};
        for (int i = 0; i < rows.length; i++) {
            // The rows and pages arrays are paired by index; each page is left with back.
            opens(rows[i], (Class<? extends Fragment>) pages[i]);
            main.onBackPressed();
            idle(100);
            assertEquals(SettingFragment.class.getName(), main.getCurrentFragment());
        }
        opens(R.id.rl_restore_factory, RestoreFragment.class);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        idle(100);
        assertEquals(SettingFragment.class.getName(), main.getCurrentFragment());
        // Cancelling the restore sends no restore broadcast.
        assertTrue(sent("com.dormelio.ACTION_RESTORE_FACTORY").isEmpty());

        // without the link the band's pages open once it is back
        band.dropLink();
        idle(100);
        tap(R.id.rl_alarm);
        assertEquals(app().getString(R.string.syncing), ShadowToast.getTextOfLatestToast());
        // A second connection: the tap reconnects the band, and the page opens once the link is
        // back.
        assertEquals(2, band.connections);
        assertEquals(AlarmFragment.class.getName(), main.getCurrentFragment());
        main.onBackPressed();
        idle(100);
        main.onBackPressed();
        idle(100);
        assertEquals(HomePageFragment.class.getName(), main.getCurrentFragment());
    }
}
