/*
 * Stand-in for the Umeng share SDK (not served by the registry): an image to share, kept as a
 * bitmap and written to the app's cache folder when it is handed over.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class UMImage {
    private final Context context;
    private final Bitmap bitmap;

    public UMImage(Context context, Bitmap bitmap) {
        this.context = context;
        this.bitmap = bitmap;
    }

    /** Writes the bitmap as a PNG file in the cache folder and returns that file. */
    public File toFile() throws IOException {
        File file = new File(context.getCacheDir(), "share_image.png");
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return file;
    }
}
