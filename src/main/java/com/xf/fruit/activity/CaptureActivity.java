/*
 * Shows the camera preview on the layout's SurfaceView and decodes preview frames one at a time as
 * QR codes. The camera opens only once a surface exists. surfaceCreated opens it the first time,
 * onResume reopens it only while hasSurface says the surface is still there, and onPause releases
 * it. Frames arrive through a one-shot callback. onPreviewFrame then either hands the decoded text
 * to the next screen and finishes, or arms the callback again for the following frame.
 */
package com.xf.fruit.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.xf.fruit.R;

import java.io.IOException;

/**
 * QR code scanner: shows the camera preview, decodes its frames and opens the first code's text
 * in InsideWebViewActivity.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback,
        Camera.PreviewCallback {

    /**
     * Non-null only between openCamera and onPause; onPause sets it back to null after releasing
     * it.
     */
    private Camera camera;
    private SurfaceHolder holder;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed, so onResume only opens the camera
     * when setPreviewDisplay has a surface to attach to.
     */
    private boolean hasSurface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture_scan);
        holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        // The surface callbacks open the camera, not onCreate, because the preview display needs a
        // created surface.
        holder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasSurface) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    private void openCamera() {
        camera = Camera.open();
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        camera.startPreview();
        // One-shot, so a single frame is delivered until onPreviewFrame arms the callback again;
        // decodes never overlap.
        camera.setOneShotPreviewCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The luminance source covers the whole frame: left and top 0, width and height equal to
        // the preview size, not mirrored, so nothing is cropped.
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width,
                size.height, 0, 0, size.width, size.height, false);
        try {
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            Intent intent = new Intent(this, InsideWebViewActivity.class);
            intent.putExtra("webview_url", result.getText());
            startActivity(intent);
            finish();
        } catch (ReaderException e) {
            // no code in this frame: try the next one
            camera.setOneShotPreviewCallback(this);
        }
    }

    /**
     * Starts the scanner from the given activity.
     */
    public static void LauncherActivity(Activity activity) {
        activity.startActivity(new Intent(activity, CaptureActivity.class));
    }
}
