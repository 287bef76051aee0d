/*
 * Finds and fetches band firmware from an OSS bucket: initOSSClient builds the client from saved
 * settings, getOTAFiles lists the keys under the prefix and keeps those ending in the suffix, and
 * chkOta and downloadOtaFile then pick the key with the highest version from that list. So oss
 * must be built and a listing must have arrived before either of those is useful. Listing and
 * downloading run asynchronously and report back by broadcast: ACTION_OTA_SEARCHED once the list
 * is ready, and ACTION_OTA_REQUEST once the file is saved. The static otaGetting flag is shared
 * with the rest of the app and marks a fetch in progress.
 */
package com.dormelio.update;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.ListObjectsRequest;
import com.alibaba.sdk.android.oss.model.ListObjectsResult;
import com.alibaba.sdk.android.oss.model.OSSObjectSummary;
import com.dormelio.utils.SPUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Firmware updates from an OSS bucket. Firmware files are named by their version under the "ota/"
 * prefix, e.g. "ota/41.61.00.00.bin".
 */
public class Aliyun {
    private static final String TAG = Aliyun.class.getSimpleName();
    /**
     * versionOf strips this prefix and the suffix below by their lengths, and the saved file is
     * named by the key minus this prefix.
     */
    private static final String OTA_PREFIX = "ota/";
    private static final String OTA_SUFFIX = ".bin";
    /** True while a firmware fetch runs; the Settings dialogs clear it when dismissed. */
    public static boolean otaGetting;
    private final Context context;
    /**
     * Stays null until initOSSClient runs.
     */
    private OSS oss;
    private String bucket;
    /** Firmware keys found by the last getOTAFiles(). */
    private List<String> otaFiles = new ArrayList<>();

    public Aliyun(Context context) {
        this.context = context.getApplicationContext();
    }

    public void initOSSClient() {
        // Each setting falls back to a built-in default, so a fresh install still gets an endpoint
        // and a bucket. Changed settings take effect only on the next initOSSClient call.
        String endpoint = (String) SPUtils.get(context, "oss_endpoint", "https://oss-cn-shenzhen.aliyuncs.com");
        bucket = (String) SPUtils.get(context, "oss_bucket", "dormelio-firmware");
        OSSPlainTextAKSKCredentialProvider credentials = new OSSPlainTextAKSKCredentialProvider(
                (String) SPUtils.get(context, "oss_access_key_id", "ACCESS_KEY_ID"),
                (String) SPUtils.get(context, "oss_access_key_secret", "ACCESS_KEY_SECRET"));
        oss = new OSSClient(context, endpoint, credentials);
    }

    /** Lists the firmware files in the background, then broadcasts ACTION_OTA_SEARCHED. */
    public void getOTAFiles() {
        otaGetting = true;
        ListObjectsRequest request = new ListObjectsRequest(bucket);
        // The server filters by prefix, and onSuccess then filters by suffix.
        request.setPrefix(OTA_PREFIX);
        oss.asyncListObjects(request, new OSSCompletedCallback<ListObjectsRequest, ListObjectsResult>() {
            @Override
            public void onSuccess(ListObjectsRequest request, ListObjectsResult result) {
                List<String> files = new ArrayList<>();
                for (OSSObjectSummary summary : result.getObjectSummaries()) {
                    if (summary.getKey().endsWith(OTA_SUFFIX)) {
                        files.add(summary.getKey());
                    }
                }
                // The new list replaces the old one whole instead of being filled in place, so a
                // reader of the previous list is not disturbed. A failed listing keeps the last
                // result.
                otaFiles = files;
                // On success otaGetting is left set; only the failure paths here clear it.
                context.sendBroadcast(new Intent("com.dormelio.ACTION_OTA_SEARCHED"));
            }

            @Override
            public void onFailure(ListObjectsRequest request, ClientException clientException, ServiceException serviceException) {
                // Logs whichever of the two exceptions is present, preferring the client one.
                Log.e(TAG, "listing firmware failed", clientException != null ? clientException : serviceException);
                otaGetting = false;
            }
        });
    }

    /** True when the newest firmware file is newer than the band's; also kept in SP ota_available. */
    public boolean chkOta() {
        String newest = newestOtaFile();
        String current = (String) SPUtils.get(context, "firmware_version", "");
        boolean available = newest != null && compareVersions(versionOf(newest), current) > 0;
        // Saved before the broadcast, so receivers of ACTION_CHK_UPGRADE can read ota_available.
        SPUtils.put(context, "ota_available", available);
        context.sendBroadcast(new Intent("com.dormelio.ACTION_CHK_UPGRADE"));
        return available;
    }

    /** Downloads the newest firmware into the files dir (SP ota_file_path), then broadcasts ACTION_OTA_REQUEST. */
    public void downloadOtaFile() {
        final String key = newestOtaFile();
        otaGetting = true;
        oss.asyncGetObject(new GetObjectRequest(bucket, key), new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                // "ota/41.61.00.00.bin" becomes "41.61.00.00.bin" in the app's files dir,
                // replacing any file of that name.
                File file = new File(context.getFilesDir(), key.substring(OTA_PREFIX.length()));
                // try-with-resources closes both streams, including when a read or write throws.
                try (InputStream in = result.getObjectContent(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[4096];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                } catch (IOException e) {
                    Log.e(TAG, "saving firmware failed", e);
                    otaGetting = false;
                    return;
                }
                // The path is saved before the broadcast, so receivers of ACTION_OTA_REQUEST can
                // read it.
                SPUtils.put(context, "ota_file_path", file.getAbsolutePath());
                context.sendBroadcast(new Intent("com.dormelio.ACTION_OTA_REQUEST"));
            }

            @Override
            public void onFailure(GetObjectRequest request, ClientException clientException, ServiceException serviceException) {
                Log.e(TAG, "downloading firmware failed", clientException != null ? clientException : serviceException);
                otaGetting = false;
            }
        });
    }

    /**
     * Linear scan; returns null for an empty list. Only a strictly greater version replaces the
     * current pick, so with equal versions the earlier key wins.
     */
    private String newestOtaFile() {
        String newest = null;
        for (String key : otaFiles) {
            if (newest == null || compareVersions(versionOf(key), versionOf(newest)) > 0) {
                newest = key;
            }
        }
        return newest;
    }

    private static String versionOf(String key) {
        return key.substring(OTA_PREFIX.length(), key.length() - OTA_SUFFIX.length());
    }

    /**
     * Compares dotted versions field by field as hex numbers, as the band's fields are read
     * elsewhere; a missing or empty field counts as 0.
     */
    private static int compareVersions(String a, String b) {
        String[] fa = a.split("\\.");
        String[] fb = b.split("\\.");
        for (int i = 0; i < Math.max(fa.length, fb.length); i++) {
            int diff = field(fa, i) - field(fb, i);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int field(String[] fields, int i) {
        // A field past the end, or an empty one as from "", counts as 0.
        return i < fields.length && !fields[i].isEmpty() ? Integer.parseInt(fields[i].trim(), 16) : 0;
    }
}
