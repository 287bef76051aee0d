/*
 * Tests ImageUtils saving, compression and EXIF-aware decoding, FileAccessor's picture folder, and
 * PicassoUtils loading into 50×50 views of a live activity, all on Robolectric's shadowed external
 * storage. Helpers build solid-colour bitmaps and JPEG files in the cache directory. Colours are
 * checked loosely because JPEG is lossy.
 */
package com.dormelio.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Environment;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dormelio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import static com.dormelio.TestApp.app;
import static com.dormelio.TestApp.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageFileUtilsTest {

    @Test
    public void savesAndCompressesABitmap() {
        String path = ImageUtils.saveBitmap(filled(40, 20, Color.RED));
        // The saved file must sit in an "account" folder directly under external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "account"), new File(path).getParentFile());
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(40, saved.getWidth());
        assertEquals(20, saved.getHeight());
        // (20, 10) is the centre pixel of the 40×20 image.
        assertRed(saved.getPixel(20, 10));

        // Compression must keep the pixel size and change only the encoding.
        Bitmap small = ImageUtils.compressImage(filled(40, 20, Color.RED));
        assertEquals(40, small.getWidth());
        assertRed(small.getPixel(20, 10));
        // Noise does not fit in 300 KB at full quality: the quality steps down until it does.
        Bitmap noise = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        // Seed 1 makes the noise image the same on every run.
        Random random = new Random(1);
        for (int x = 0; x < 600; x++) {
            for (int y = 0; y < 600; y++) {
                // ORing with 0xff000000 forces full alpha, so every pixel is an opaque random
                // colour.
                noise.setPixel(x, y, random.nextInt() | 0xff000000);
            }
        }
        Bitmap compressed = ImageUtils.compressImage(noise);
        assertEquals(600, compressed.getWidth());
        assertEquals(600, compressed.getHeight());
    }

    @Test
    public void aSaveThatCannotWriteGivesNoPath() {
        // The storage root is missing, so the folder and the file cannot be made.
        ShadowEnvironment.setExternalStorageDirectory(new File(app().getCacheDir(), "gone").toPath());
        // The save reports failure by returning null rather than throwing.
        assertNull(ImageUtils.saveBitmap(filled(40, 20, Color.RED)));
    }

    @Test
    public void exifRotationTurnsThePictureUpright() throws Exception {
        File plain = jpeg("plain.jpg", 400, 200);
        File turned = jpeg("turned.jpg", 400, 200);
        ExifInterface exif = new ExifInterface(turned.getPath());
        // Tags the second file as rotated 90 degrees; its pixels are still 400×200.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        assertEquals(0, ImageUtils.getImageDegrees(plain.getPath()));
        assertEquals(90, ImageUtils.getImageDegrees(turned.getPath()));
        // A file that does not exist yields 0 degrees, not an exception.
        assertEquals(0, ImageUtils.getImageDegrees(new File(turned.getParent(), "none.jpg").getPath()));
        // Turning 400×200 by 90 degrees gives 200×400, and fitting that into 100×200 gives exactly
        // 100×200. The untagged file stays 400×200 and fits into 200×100.
        Bitmap upright = ImageUtils.decodeBitmapWithOrientationMax(turned.getPath(), 100, 200);
        assertEquals(100, upright.getWidth());
        assertEquals(200, upright.getHeight());
        Bitmap flat = ImageUtils.decodeBitmapWithOrientationMax(plain.getPath(), 200, 100);
        assertEquals(200, flat.getWidth());
        assertEquals(100, flat.getHeight());
    }

    @Test
    public void pictureFolderIsMadeOnMountedStorageOnly() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // With storage removed, no folder is made and null comes back.
        assertNull(FileAccessor.getPictruePath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = FileAccessor.getPictruePath();
        assertEquals(new File(Environment.getExternalStorageDirectory(), "KakaFit/picture"), folder);
        assertTrue(folder.isDirectory());
        // A second call returns the same folder even though it already exists.
        assertEquals(folder, FileAccessor.getPictruePath());
    }

    @Test
    public void picassoLoadsALocalFileAndANetworkFailureIsQuiet() throws Exception {
        // setup() drives the activity to resumed, so the frame and its views are attached.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        activity.setContentView(frame);
        ImageView local = view(frame), missing = view(frame), head = view(frame);

        PicassoUtils.loadLocalImage(activity, jpeg("local.jpg", 80, 80).getPath(), local);
        PicassoUtils.loadLocalImage(activity, "/no/such.jpg", missing);
        // The three calls cover an existing local file, a missing local path and an empty
        // head-image URL.
        PicassoUtils.loadHeadImage(activity, "", head);
        // Picasso decodes off the main thread, so this polls up to 500 times, sleeping 10 ms and
        // idling the looper until a bitmap appears.
        for (int i = 0; i < 500 && bitmap(local) == null; i++) {
            Thread.sleep(10);
            idle(20);
        }
        // Fitted to the view; the legacy graphics here draw no pixels for a scaled copy.
        assertEquals(50, bitmap(local).getWidth());
        assertEquals(50, bitmap(local).getHeight());
        // The extra wait gives the failing loads time to finish before the missing view is checked
        // for staying empty.
        Thread.sleep(200);
        idle(200);
        assertNull(missing.getDrawable());
        // An empty head URL must leave the bundled head drawable in the view.
        assertEquals(R.drawable.head, shadowOf(head.getDrawable()).getCreatedFromResId());
    }

    /**
     * Adds the view to the frame and lays it out at 50×50, so that fitting to the view has real
     * bounds to read.
     */
    private static ImageView view(FrameLayout frame) {
        ImageView view = new ImageView(frame.getContext());
        frame.addView(view, 50, 50);
        view.layout(0, 0, 50, 50);
        return view;
    }

    /**
     * Returns null until a BitmapDrawable is set, which is what the poll loop waits on.
     */
    private static Bitmap bitmap(ImageView view) {
        Drawable drawable = view.getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    private static Bitmap filled(int width, int height, int colour) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        return bitmap;
    }

    private static File jpeg(String name, int width, int height) throws Exception {
        File file = new File(app().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        filled(width, height, Color.RED).compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        return file;
    }

    private static void assertRed(int pixel) {
        // The thresholds allow for JPEG loss, and a failure reports the pixel in hex.
        assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 240 && Color.green(pixel) < 16 && Color.blue(pixel) < 16);
    }
}
