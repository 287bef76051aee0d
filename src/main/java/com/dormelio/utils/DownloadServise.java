/*
 * A bound service that starts one download on a new thread for each onBind call, writes the file
 * to the app-specific external downloads folder, and forwards progress to a single listener on the
 * main thread. The binder hands the service to the caller, who then registers a listener. The
 * download may already have reported by then, so the last value is replayed on registration.
 */
package com.dormelio.utils;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the file named by the bind intent's "download_url" extra into the app's download folder
 * and reports the progress on the main thread: the fraction done, then 2 when the file is complete.
 */
public class DownloadServise extends Service {
    private static final String TAG = DownloadServise.class.getSimpleName();
    private final DownloadBinder binder = new DownloadBinder();
    /**
     * Bound to the main looper, so the listener runs on the UI thread while the download runs on
     * its worker.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnProgressListener onProgressListener;
    /** Last progress reported, handed to a listener set after it was reported. */
    private volatile float progress;

    public interface OnProgressListener {
        void onProgress(float progress);
    }

    public class DownloadBinder extends Binder {
        public DownloadServise getService() {
            return DownloadServise.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        final String url = intent.getStringExtra("download_url");
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(url);
            }
        }).start();
        // Returns at once, while the download is still running.
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // The page that listened is gone; later progress reaches nobody.
        onProgressListener = null;
        return false;
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
        // Nothing is replayed before the first report. A final value of 2 is replayed too, so a
        // late listener still learns that the file is done.
        if (progress > 0) {
            onProgressListener.onProgress(progress);
        }
    }

    private void download(String url) {
        // Named by the URL's last path segment: ".../app.apk?v=1" gives "app.apk", since the query
        // is not part of the path.
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), Uri.parse(url).getLastPathSegment());
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // getContentLength returns -1 when the size is unknown; then no fractional reports go
            // out, only the final 2.
            long total = connection.getContentLength();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = 0;
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    done += count;
                    // one report per whole percent
                    if (total > 0 && done * 100 / total > lastPercent) {
                        // Long arithmetic keeps done * 100 from overflowing on large files. With
                        // total 200000, the first report comes once done reaches 2000: 1 percent,
                        // reported as 0.01.
                        lastPercent = (int) (done * 100 / total);
                        report((float) done / total);
                    }
                }
            }
            // Saved before report(2), so a listener that sees 2 can read the path.
            SPUtils.put(this, "sp_down_load_path", file.getAbsolutePath());
            report(2);
        } catch (IOException e) {
            // After a failure nothing more is reported and no path is saved, so the listener never
            // sees 2.
            Log.e(TAG, "download of " + url + " failed", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void report(final float value) {
        // Stored before posting, so setOnProgressListener can replay it.
        progress = value;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onProgressListener != null) {
                    onProgressListener.onProgress(value);
                }
            }
        });
    }
}
