/*
 * Checks that a QR code seen in a camera preview frame makes the scanner open the code's text in
 * the web page screen and close itself. The test creates the preview surface by hand so that the
 * activity opens its camera. It then draws the code into a grayscale frame and hands that frame to
 * the camera's preview callback.
 */
package com.xf.fruit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.xf.fruit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    @Test
    public void scannedQrCodeOpensItsTextInTheWebPage() throws Exception {
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        SurfaceView preview = activity.findViewById(R.id.preview_view);
        // Calling the surface callbacks by hand is what makes the activity open the camera and
        // start its preview.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }

        // a 640x480 NV21 frame (the shadow camera's preview size): white, with the code's black modules
        String text = "http://shop.test/goods?id=42";
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        // An NV21 frame has one luminance byte per pixel followed by half as many chroma bytes, so
        // 640x480 takes 460800 bytes; the code is drawn only into the first 307200 luminance
        // bytes.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, (byte) 0xFF);
        for (int y = 0; y < 300; y++)
            for (int x = 0; x < 300; x++)
                if (matrix.get(x, y))
                    frame[(y + 90) * 640 + x + 170] = 0;
        // The activity's private camera field is read to reach the shadow that delivers the frame.
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        shadowOf(camera).invokePreviewCallback(frame);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InsideWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(text, next.getStringExtra("webview_url"));
        // The scanner finishes itself after opening the page.
        assertTrue(activity.isFinishing());
    }
}
