/*
 * Builds its layout in code, opens the camera once the preview surface exists, and feeds every
 * preview frame to a ZXing MultiFormatReader until one frame decodes. Camera ownership follows the
 * surface and the lifecycle: surfaceCreated and onResume open it, while surfaceDestroyed and
 * onPause release it through releaseCamera. The finished flag keeps later frames from producing a
 * second result after the first successful decode.
 */
package com.fenvato.zxingscan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * Barcode / QR scanner: shows the camera preview, decodes preview frames with ZXing and finishes
 * with RESULT_OK and the text in the "SCAN_RESULT" extra; Back cancels. The "PROMPT_MESSAGE" extra
 * is shown over the preview and "SCAN_CAMERA_ID" picks the camera.
 */
public class ScanActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = "ScanActivity";

    /**
     * One reader is reused for every frame and reset after each attempt, so no state carries from
     * one frame into the next.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private Camera camera;
    private SurfaceView surfaceView;
    /**
     * This is set on the first successful decode, so frames delivered before finish() takes effect
     * are ignored.
     */
    private boolean finished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        surfaceView = new SurfaceView(this);
        root.addView(surfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        String prompt = getIntent().getStringExtra("PROMPT_MESSAGE");
        if (prompt != null) {
            TextView promptView = new TextView(this);
            promptView.setTextColor(Color.WHITE);
            promptView.setText(prompt);
            root.addView(promptView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        }
        setContentView(root);
        // The camera is not opened here but in surfaceCreated, because setPreviewDisplay needs a
        // surface that already exists.
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // The camera id defaults to 0 when the extra is missing. The 90-degree rotation
            // affects only the display; frame bytes passed to onPreviewFrame keep the sensor's
            // orientation.
            camera = Camera.open(getIntent().getIntExtra("SCAN_CAMERA_ID", 0));
            camera.setPreviewDisplay(holder);
            camera.setDisplayOrientation(90);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "open camera failed", e);
            releaseCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (finished || data == null) {
            return;
        }
        // The whole frame is decoded: the crop starts at (0, 0) and spans the full preview size.
        // Luminance is read from the first width x height bytes of the frame.
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            // finished is set before finish(), so any callback that arrives afterwards returns at
            // the top.
            finished = true;
            Intent intent = new Intent();
            intent.putExtra("SCAN_RESULT", result.getText());
            setResult(RESULT_OK, intent);
            finish();
        } catch (NotFoundException e) {
            // no code in this frame yet
        } finally {
            // This runs after both a hit and a miss, clearing the reader before the next frame.
            reader.reset();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder holder = surfaceView.getHolder();
        // This reopens the camera after onPause released it. A surface that stayed valid does not
        // report surfaceCreated again, so it is called directly here. The null check prevents a
        // second open when surfaceCreated has already run.
        if (camera == null && holder.getSurface() != null && holder.getSurface().isValid()) {
            surfaceCreated(holder);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    private void releaseCamera() {
        if (camera != null) {
            // The frame callback is removed before stopping, so no frame reaches a camera being
            // released. Setting camera to null makes repeated calls, such as onPause followed by
            // surfaceDestroyed, do nothing.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives RESULT_CANCELED with no data.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
