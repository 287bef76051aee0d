/*
 * Resolves the external storage root and a picture folder under it, giving null when storage is
 * not mounted.
 */
package com.dormelio.utils;

import android.os.Environment;

import java.io.File;

public class FileAccessor {
    /**
     * Static fields initialize in textual order, so this is set before APP_PICTRUE below reads it.
     * It is computed once at class load and keeps that value even if storage is mounted later.
     */
    public static String EXTERNAL_STOREPATH = getExternalStorePath();

    public static String getExternalStorePath() {
        String path = null;
        if (!isExistExternalStore())
            path = null;
        else
            path = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
        return path;
    }

    public static boolean isExistExternalStore() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    public static final String APP_PICTRUE = EXTERNAL_STOREPATH + "/KakaFit/picture";


    public static File getPictruePath() {
        if (!isExistExternalStore()) {
            return null;
        }
        // The folder is created on demand; null comes back when mkdirs fails.
        File file = new File(getExternalStorePath() + "/KakaFit/picture");
        if (file.exists()) {
            return file;
        } else {
            if (!file.mkdirs()) {
                return null;
            }
        }
        return file;
    }
}
