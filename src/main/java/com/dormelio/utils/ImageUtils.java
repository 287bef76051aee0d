/*
 * Saves bitmaps as JPEG files, re-encodes them under a size limit, and decodes image files
 * downsampled and turned upright. decodeBitmapWithOrientationMax first runs a bounds-only decode
 * and reads the EXIF rotation through getImageDegrees. It picks a sample size from the
 * rotation-adjusted box, decodes the pixels, and hands them to imageWithFixedRotation. That method
 * rotates the pixels and recycles the unrotated bitmap. saveBitmap and compressImage work on their
 * own.
 */
package com.dormelio.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ImageUtils {

    //保存图片
    public static String saveBitmap(Bitmap bm) {
        // The file name is the current time in milliseconds, so two saves within the same
        // millisecond target the same file.
        String path = Environment.getExternalStorageDirectory() + "/account/" + System.currentTimeMillis() + ".jpg";

        File f = new File(Environment.getExternalStorageDirectory() + "/account/");

        if (!f.exists()) {
            // mkdir creates only the last folder level and its result is not checked; a missing
            // parent surfaces as the exception caught below.
            f.mkdir();
        }

        try {
            FileOutputStream out = new FileOutputStream(path);
            boolean saved = bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            if (!saved) {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // A failed write, for example a missing folder or full storage, returns null instead.
        return path;
    }

    //质量压缩方法
    public static Bitmap compressImage(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int options = 100;
        //循环判断如果压缩后图片是否大于300kb,大于继续压缩（质量降到0为止）
        while (baos.toByteArray().length / 1024 > 300 && options > 0) {

            baos.reset();//重置baos即清空baos
            //第一个参数 ：图片格式 ，第二个参数： 图片质量，100为最高，0为最差  ，第三个参数：保存压缩后的数据的流
            options -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
        }

        byte[] data = baos.toByteArray();
        return BitmapFactory.decodeByteArray(data, 0, data.length);//把压缩后的数据生成图片
    }

    public static Bitmap decodeBitmapWithOrientationMax(String path, int widthMAX, int heightMax) {
        return decodeBitmapWithSize(path, widthMAX, heightMax, true);
    }

    private static Bitmap decodeBitmapWithSize(String path, int widthMAX, int heightMax, boolean zoomIn) {
        final BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;
        option.inInputShareable = true;
        option.inPurgeable = true;
        // With inJustDecodeBounds set, this call fills only outWidth and outHeight and returns no
        // pixels.
        BitmapFactory.decodeFile(path, option);
        int degrees = getImageDegrees(path);
        // A 90 or 270 degree image is stored sideways, so the limit box is swapped to compare
        // against the stored width and height.
        if (degrees == 90 || degrees == 270) {
            int temp = widthMAX;
            widthMAX = heightMax;
            heightMax = temp;
        }
        // The sample size is the image-to-box ratio, truncated. For a 4000x3000 image and a
        // 1000x1000 box, zoomIn takes min(4.0, 3.0) = 3, which keeps both sides at least as large
        // as the box; max would take 4. A ratio below one truncates to 0, which the decoder treats
        // as 1.
        if (zoomIn)
            option.inSampleSize = (int) Math.min((float) option.outWidth / widthMAX, (float) option.outHeight / heightMax);
        else
            option.inSampleSize = (int) Math.max((float) option.outWidth / widthMAX, (float) option.outHeight / heightMax);
        option.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, option);
        return imageWithFixedRotation(bitmap, degrees);
    }

    public static int getImageDegrees(String path) {
        int degrees = 0;
        try {
            // Mirrored and other orientation codes fall to default and, like a read failure, give
            // 0 degrees.
            int result = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (result) {
                case ExifInterface.ORIENTATION_NORMAL:
                    degrees = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return degrees;
    }

    public static Bitmap imageWithFixedRotation(Bitmap bitmap, int degrees) {
        if (null != bitmap && !bitmap.isRecycled()) {
            if (0 == degrees) {
                return bitmap;
            } else {
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                Bitmap out = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                // createBitmap can return the same instance, so the input is recycled only when a
                // new bitmap was made. After a nonzero rotation the caller must not use the bitmap
                // it passed in.
                if (out != bitmap) {
                    bitmap.recycle();
                }
                return out;
            }
        } else {
            return null;
        }
    }
}
