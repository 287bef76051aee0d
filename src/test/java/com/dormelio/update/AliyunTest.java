/*
 * Tests the firmware-update flow of Aliyun against a local FileServer that serves a temporary
 * folder. setUp writes two .bin files under firmware/ota, points oss_endpoint and oss_bucket at
 * the server, and registers a receiver that records three update broadcasts. Each test sets the
 * band's firmware_version, then calls initOSSClient and getOTAFiles and waits for the search
 * broadcast. It then checks the answer of chkOta, the ota_available flag and, for a download, the
 * saved path and bytes. Aliyun.otaGetting is static, so tearDown resets it together with stopping
 * the server.
 */
package com.dormelio.update;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.dormelio.host.FileServer;
import com.dormelio.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Firmware check and download against the file server standing in for the OSS bucket. */
@RunWith(RobolectricTestRunner.class)
public class AliyunTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The download is later compared byte for byte with this array.
     */
    private final byte[] firmware = "firmware 41.61".getBytes();
    private final List<String> actions = new CopyOnWriteArrayList<>();
    private Application app;
    private FileServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Creates firmware/ota under the temporary root; the first folder name matches the bucket
        // set below.
        File ota = tmp.newFolder("firmware", "ota");
        Files.write(new File(ota, "41.61.00.00.bin").toPath(), firmware);
        // newer than 41.61 as text, older as a version
        Files.write(new File(ota, "41.8.00.00.bin").toPath(), "old".getBytes());
        server = FileServer.start(tmp.getRoot());
        // The endpoint is the server's base URL, with an empty path.
        SPUtils.put(app, "oss_endpoint", server.url(""));
        SPUtils.put(app, "oss_bucket", "firmware");
        IntentFilter filter = new IntentFilter("com.dormelio.ACTION_OTA_SEARCHED");
        filter.addAction("com.dormelio.ACTION_CHK_UPGRADE");
        filter.addAction("com.dormelio.ACTION_OTA_REQUEST");
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only action names are kept, which is all await looks for.
                actions.add(intent.getAction());
            }
        }, filter);
    }

    @After
    public void tearDown() {
        server.stop();
        // Clears the static search flag so that one test's state cannot carry into the next.
        Aliyun.otaGetting = false;
    }

    /**
     * Polls every 20 ms for up to 10 s and idles the main looper on each pass so that pending
     * broadcasts get delivered. On timeout it fails with "no " plus the action.
     */
    private void await(String action) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!actions.contains(action)) {
            assertTrue("no " + action, System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Stores the band version before Aliyun is built, starts a search, and checks that otaGetting
     * is already true right after the call. It then returns the instance once the search broadcast
     * arrives, so chkOta compares against the files found.
     */
    private Aliyun searched(String bandVersion) throws InterruptedException {
        SPUtils.put(app, "firmware_version", bandVersion);
        Aliyun aliyun = new Aliyun(app);
        aliyun.initOSSClient();
        aliyun.getOTAFiles();
        assertTrue(Aliyun.otaGetting);
        await("com.dormelio.ACTION_OTA_SEARCHED");
        return aliyun;
    }

    @Test
    public void newerFirmwareIsOfferedAndDownloaded() throws Exception {
        Aliyun aliyun = searched("41.60.00.00");
        // For band 41.60, the file chosen is 41.61, as the name checked below shows. 41.8 is
        // passed over although "41.8" sorts after "41.61" as text.
        assertTrue(aliyun.chkOta());
        assertTrue((Boolean) SPUtils.get(app, "ota_available", false));
        await("com.dormelio.ACTION_CHK_UPGRADE");

        aliyun.downloadOtaFile();
        await("com.dormelio.ACTION_OTA_REQUEST");
        File file = new File((String) SPUtils.get(app, "ota_file_path", ""));
        assertEquals("41.61.00.00.bin", file.getName());
        assertArrayEquals(firmware, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void versionFieldsAreHex() throws Exception {
        File ota = new File(tmp.getRoot(), "firmware/ota");
        Files.delete(new File(ota, "41.61.00.00.bin").toPath());
        Files.write(new File(ota, "41.5A.00.00.bin").toPath(), firmware);
        Aliyun aliyun = searched("41.59.00.00");
        assertTrue(aliyun.chkOta());
        // chkOta is asked again after the version changes, with no new search, so it reuses the
        // file list already found.
        SPUtils.put(app, "firmware_version", "41.60.00.00");
        assertFalse(aliyun.chkOta());
    }

    @Test
    public void sameFirmwareIsLatest() throws Exception {
        // ota_available is preset to true so that the test shows chkOta writes false when nothing
        // newer exists.
        SPUtils.put(app, "ota_available", true);
        assertFalse(searched("41.61.00.00").chkOta());
        assertFalse((Boolean) SPUtils.get(app, "ota_available", true));
    }
}
