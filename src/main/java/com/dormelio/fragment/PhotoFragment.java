/*
 * Runs a camera preview and saves photos from it. onResume opens the camera and onPause releases
 * it, while the surface callbacks track whether the preview surface exists; startPreview runs only
 * once both the camera and the surface are present. The preview callback keeps the newest frame in
 * lastFrame. takePhoto, reached from the shutter button or the ACTION_TAKE_PHOTO receiver, decodes
 * that frame from NV21 to ARGB at the current preview size and writes it as a JPEG. The receiver
 * registered in init is unregistered in onDestroy.
 */
package com.dormelio.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.dormelio.R;
import com.dormelio.utils.FileAccessor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Remote camera: a camera preview; the shutter button or the band's camera key
 * (ACTION_TAKE_PHOTO) saves the latest preview frame as a JPEG under FileAccessor.getPictruePath().
 */
public class PhotoFragment extends BaseFragment {

    public static final String TAG = "PhotoFragment";

    @BindView(R.id.iv_left)
    ImageView ivLeft;
    @BindView(R.id.tv_left)
    TextView tvLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.surfaceView)
    SurfaceView surfaceView;

    /**
     * Open between onResume and onPause.
     */
    private Camera camera;
    /**
     * True between surfaceCreated and surfaceDestroyed; it lets onResume start the preview when
     * the surface already exists.
     */
    private boolean hasSurface;
    /**
     * Latest preview frame (NV21, the preview default); the picture is made from it.
     */
    private byte[] lastFrame;

    /**
     * Called for each preview frame; only the array reference is stored, and no copy is made.
     */
    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            lastFrame = data;
        }
    };

    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // The surface may appear after onResume, so starting the preview here covers that
            // order.
            hasSurface = true;
            startPreview();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Only the preview stops because it has nothing left to draw on; the camera stays open
            // until onPause.
            hasSurface = false;
            if (camera != null) {
                camera.stopPreview();
            }
        }
    };

    /**
     * The band's camera key.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            takePhoto();
        }
    };

    public static PhotoFragment newInstance() {
        return new PhotoFragment();
    }

    @Override
    protected int getResourceId() {
        return R.layout.fragment_photo;
    }

    @Override
    protected void init() {
        tvTitle.setText(getString(R.string.photo_title));
        ivLeft.setImageResource(R.drawable.arrow_left_white);
        tvLeft.setText(getString(R.string.back));
        tvLeft.setTextColor(getResources().getColor(R.color.white));
        surfaceView.getHolder().addCallback(surfaceCallback);
        // Registered once per view setup and paired with unregisterReceiver in onDestroy.
        getContext().registerReceiver(receiver, new IntentFilter("com.dormelio.ACTION_TAKE_PHOTO"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Camera.open() takes the first back-facing camera. The preview callback is set before any
        // preview starts, so every frame reaches lastFrame.
        camera = Camera.open();
        camera.setPreviewCallback(previewCallback);
        // If the surface came first, its surfaceCreated call found camera null and returned early,
        // so the preview starts here instead.
        if (hasSurface) {
            startPreview();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The callback is cleared before release so that no frame arrives for a released camera;
        // setting camera to null makes startPreview and takePhoto return early.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getContext().unregisterReceiver(receiver);
        // Settings swallows the tap that comes through as the user returns from this page.
        SettingFragment.isClickPhoto = true;
    }

    /**
     * Needs both the camera (onResume) and the surface (surfaceCreated), whichever comes last.
     */
    private void startPreview() {
        if (camera == null) {
            return;
        }
        try {
            // setPreviewDisplay must come before startPreview; if it fails, the preview stays off
            // and the error is only logged.
            camera.setPreviewDisplay(surfaceView.getHolder());
        } catch (IOException e) {
            Log.e(TAG, "setPreviewDisplay", e);
            return;
        }
        camera.startPreview();
    }

    private void takePhoto() {
        // Nothing to save before the first preview frame.
        if (camera == null || lastFrame == null) {
            return;
        }
        // The size is read at the moment of the shot, so the frame is decoded with the dimensions
        // of the running preview.
        Camera.Size size = camera.getParameters().getPreviewSize();
        Bitmap bitmap = Bitmap.createBitmap(nv21ToArgb(lastFrame, size.width, size.height),
                size.width, size.height, Bitmap.Config.ARGB_8888);
        // Milliseconds in the name keep two photos taken in the same second apart.
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
        File file = new File(FileAccessor.getPictruePath(), name);
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Writes a JPEG at quality 90; an IOException is logged and the method returns without
            // a toast.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            Log.e(TAG, "save photo", e);
            return;
        } finally {
            // Runs on both success and failure, freeing the bitmap's pixels right after the write
            // attempt.
            bitmap.recycle();
        }
        Toast.makeText(getContext(), getString(R.string.photo_saved, file.getAbsolutePath()), Toast.LENGTH_SHORT).show();
    }

    /**
     * NV21: a full-size Y plane, then interleaved V/U samples for each 2x2 block.
     */
    private static int[] nv21ToArgb(byte[] nv21, int width, int height) {
        // One ARGB int per pixel; the input must hold width*height Y bytes followed by
        // width*height/2 chroma bytes.
        int[] argb = new int[width * height];
        for (int j = 0; j < height; j++) {
            // Rows j and j+1 share one chroma row: for a 4x2 frame, both rows read chroma starting
            // at index 8.
            int uvRow = width * height + (j >> 1) * width;
            for (int i = 0; i < width; i++) {
                // Treats Y as limited range: values of 16 and below map to 0. So Y=16 with U=V=128
                // gives black, and Y=235 gives about 254 in each channel.
                float y = 1.164f * Math.max((nv21[j * width + i] & 0xff) - 16, 0);
                // i & ~1 selects the chroma pair shared by an even column and the next column,
                // with V before U. For i=3, V is at uvRow+2 and U is at uvRow+3.
                int v = (nv21[uvRow + (i & ~1)] & 0xff) - 128;
                int u = (nv21[uvRow + (i & ~1) + 1] & 0xff) - 128;
                int r = clamp((int) (y + 1.596f * v));
                int g = clamp((int) (y - 0.813f * v - 0.391f * u));
                int b = clamp((int) (y + 2.018f * u));
                // Alpha is fully opaque, red goes in bits 16-23, green in 8-15 and blue in 0-7.
                argb[j * width + i] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return argb;
    }

    /**
     * Keeps each channel within 0..255 so that the shifts cannot spill into the neighbouring
     * channels.
     */
    private static int clamp(int c) {
        return c < 0 ? 0 : (c > 255 ? 255 : c);
    }

    @OnClick({R.id.ll_back, R.id.btn_shutter})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                popFragment();
                break;
            case R.id.btn_shutter:
                takePhoto();
                break;
        }
    }
}
