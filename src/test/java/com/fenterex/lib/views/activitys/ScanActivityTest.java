package com.fenterex.lib.views.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.fenterex.BarcodeFormat;
import com.fenterex.BitMatrix;
import com.fenterex.MultiFormatWriter;
import com.fenterex.ScanIntegrator;
import com.fenterex.lib.zxing_embedded.scancode.DecoratedBarcodeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    private static final String ADDRESS = "https://example.com/scan/login?code=7f3a";

    @Before
    public void backCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
    }

    // the scan that ScanResultActivity starts, asked for with the same calls
    private static ShadowActivity.IntentForResult startScan() {
        Activity host = Robolectric.setupActivity(Activity.class);
        new ScanIntegrator(host).setBeepEnabled(false).setCaptureActivity(ScanActivity.class).setOrientationLocked(false)
                .setDesiredBarcodeFormats(ScanIntegrator.ALL_CODE_TYPES).setTimeout(60 * 1000L).initiateScan();
        return shadowOf(host).getNextStartedActivityForResult();
    }

    // an NV21 camera frame with a QR code of text in its middle
    private static byte[] frame(String text, int width, int height) throws Exception {
        BitMatrix code = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, 150, 150, null);
        byte[] nv21 = new byte[width * height * 3 / 2];
        int left = (width - code.getWidth()) / 2;
        int top = (height - code.getHeight()) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int cx = x - left, cy = y - top;
                boolean dark = cx >= 0 && cy >= 0 && cx < code.getWidth() && cy < code.getHeight() && code.get(cx, cy);
                nv21[y * width + x] = dark ? (byte) 20 : (byte) 230;
            }
        }
        return nv21;
    }

    @Test
    public void qrCodeInCameraFrameIsTheResult() throws Exception {
        ShadowActivity.IntentForResult started = startScan();
        assertEquals(ScanActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(ScanIntegrator.REQUEST_CODE, started.requestCode);
        assertFalse(started.intent.getBooleanExtra(ScanIntegrator.BEEP_ENABLED, true));
        assertEquals(60000L, started.intent.getLongExtra(ScanIntegrator.TIMEOUT, 0L));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class, started.intent).setup().get();
        DecoratedBarcodeView view = (DecoratedBarcodeView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf((SurfaceView) view.getChildAt(0)).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.OPAQUE, view.getWidth(), view.getHeight());
        Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(view, "camera"), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame(ADDRESS, size.width, size.height));
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(ADDRESS, ScanIntegrator.parseActivityResult(started.requestCode, Activity.RESULT_OK,
                shadowOf(activity).getResultIntent()).getContents());
    }

    @Test
    public void refusedCameraOrTimeoutEndsTheScanCancelled() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class, startScan().intent).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra(ScanIntegrator.MISSING_CAMERA_PERMISSION, false));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity = Robolectric.buildActivity(ScanActivity.class, startScan().intent).setup().get();
        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
        assertFalse(activity.isFinishing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    // ScanResultActivity's onCreate stops at ProgressWebView's hidden drawable name (id 0), so its
    // web view is never made: only the answers that don't load a page can be handed to it.
    @Test
    public void scanResultActivityToastsWhenTheScanEndsWithoutACode() {
        ScanResultActivity page = Robolectric.buildActivity(ScanResultActivity.class).get();
        page.onActivityResult(ScanIntegrator.REQUEST_CODE + 1, Activity.RESULT_CANCELED, null);
        assertNull(ShadowToast.getLatestToast());
        assertFalse(page.isFinishing());

        page.onActivityResult(ScanIntegrator.REQUEST_CODE, Activity.RESULT_CANCELED, new Intent());
        assertNotNull(ShadowToast.getLatestToast());
        assertTrue(page.isFinishing());
    }
}
