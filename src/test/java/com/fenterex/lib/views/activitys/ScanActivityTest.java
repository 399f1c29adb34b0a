/*
 * Starts ScanActivity through ScanIntegrator from a plain host Activity, paints a barcode into an
 * NV21 preview frame, feeds it to Robolectric's shadow camera and waits for the activity to finish
 * with RESULT_OK, then reads the text back with ScanIntegrator.parseActivityResult. The
 * denied-permission and sixty-second timeout cases end cancelled instead, and ScanResultActivity's
 * onActivityResult is called directly.
 */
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

import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    private static final String ADDRESS = "https://example.com/scan/login?code=7f3a";

    /**
     * ShadowCamera knows no camera until one is added, so camera 0 is registered before each test
     * as a back camera turned 90°, the turn that frame lays the code out for.
     */
    @Before
    public void backCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
    }

    // the scan that ScanResultActivity starts, asked for with the same calls
    private static ShadowActivity.IntentForResult startScan(Collection<String> formats) {
        // The host's shadow records the launch instead of starting anything, so its intent and
        // request code can be inspected.
        Activity host = Robolectric.setupActivity(Activity.class);
        new ScanIntegrator(host).setBeepEnabled(false).setCaptureActivity(ScanActivity.class).setOrientationLocked(false)
                .setDesiredBarcodeFormats(formats).setTimeout(60 * 1000L).initiateScan();
        return shadowOf(host).getNextStartedActivityForResult();
    }

    // an NV21 camera frame with the code in its middle, upright once turned as the camera is (90°)
    private static byte[] frame(BitMatrix code, int width, int height) {
        // Only the first width × height bytes, the luminance plane, are written; the half-size
        // chroma block after them stays 0.
        byte[] nv21 = new byte[width * height * 3 / 2];
        // In a 640 × 480 frame, say, a 150 × 150 code gets left = (480 − 150) / 2 = 165 and top =
        // (640 − 150) / 2 = 245.
        int left = (height - code.getWidth()) / 2;
        int top = (width - code.getHeight()) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Frame pixel (x, y) shows code cell (height − 1 − y − left, x − top): with the
                // numbers above, (245, 314) shows cell (0, 0) and (394, 165) cell (149, 149), a
                // square centred near (320, 240).
                int cx = height - 1 - y - left, cy = x - top;
                boolean dark = cx >= 0 && cy >= 0 && cx < code.getWidth() && cy < code.getHeight() && code.get(cx, cy);
                nv21[y * width + x] = dark ? (byte) 20 : (byte) 230;
            }
        }
        return nv21;
    }

    // the scan screen started for a game, shown the code by its camera, until it finishes
    private static ScanActivity scan(ShadowActivity.IntentForResult started, BitMatrix code) throws Exception {
        // Granted before setup, so the activity opens the camera instead of asking for the
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class, started.intent).setup().get();
        DecoratedBarcodeView view = (DecoratedBarcodeView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Robolectric surfaces report no change on their own, so one is emitted with the view's
        // laid-out size; the test counts on it to get the camera opened and previewing before the
        // frame is pushed.
        shadowOf((SurfaceView) view.getChildAt(0)).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.OPAQUE, view.getWidth(), view.getHeight());
        // Two reflective reads of fields both named camera, the view's camera holder and then the
        // Camera inside it; renaming either breaks this at run time, not at compile time.
        Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(view, "camera"), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame(code, size.width, size.height));
        // Up to 500 passes of 10 ms, about five seconds of real time: the sleeps give work off the
        // main thread time to run and idle() runs what it posts back.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return activity;
    }

    @Test
    public void qrCodeInCameraFrameIsTheResult() throws Exception {
        ShadowActivity.IntentForResult started = startScan(ScanIntegrator.ALL_CODE_TYPES);
        assertEquals(ScanActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(ScanIntegrator.REQUEST_CODE, started.requestCode);
        // The extra defaults to true in this read, so false shows setBeepEnabled(false) reached
        // the intent.
        assertFalse(started.intent.getBooleanExtra(ScanIntegrator.BEEP_ENABLED, true));
        assertEquals(60000L, started.intent.getLongExtra(ScanIntegrator.TIMEOUT, 0L));

        ScanActivity activity = scan(started, new MultiFormatWriter().encode(ADDRESS, BarcodeFormat.QR_CODE, 150, 150, null));
        assertEquals(ADDRESS, ScanIntegrator.parseActivityResult(started.requestCode, Activity.RESULT_OK,
                shadowOf(activity).getResultIntent()).getContents());
    }

    // neither QR nor UPC/EAN: read when all types are asked for, and when its own type is
    @Test
    public void code128InCameraFrameIsTheResult() throws Exception {
        BitMatrix code = new MultiFormatWriter().encode("7f3a-0042", BarcodeFormat.CODE_128, 150, 60, null);
        // Each pass starts a fresh host and scan: first with every type, then with only CODE_128
        // and DATA_MATRIX named by their format strings.
        for (Collection<String> formats : Arrays.asList(ScanIntegrator.ALL_CODE_TYPES, Arrays.asList("CODE_128", "DATA_MATRIX"))) {
            ShadowActivity.IntentForResult started = startScan(formats);
            ScanActivity activity = scan(started, code);
            assertEquals("7f3a-0042", ScanIntegrator.parseActivityResult(started.requestCode, Activity.RESULT_OK,
                    shadowOf(activity).getResultIntent()).getContents());
        }
    }

    @Test
    public void refusedCameraOrTimeoutEndsTheScanCancelled() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class, startScan(ScanIntegrator.ALL_CODE_TYPES).intent).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra(ScanIntegrator.MISSING_CAMERA_PERMISSION, false));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity = Robolectric.buildActivity(ScanActivity.class, startScan(ScanIntegrator.ALL_CODE_TYPES).intent).setup().get();
        // No frame is fed, so only the 60-second timeout set in startScan can end this scan; 59 s
        // leave it open and one more second ends it.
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
        // A request code other than ScanIntegrator.REQUEST_CODE is ignored: no toast, and the page
        // stays.
        page.onActivityResult(ScanIntegrator.REQUEST_CODE + 1, Activity.RESULT_CANCELED, null);
        assertNull(ShadowToast.getLatestToast());
        assertFalse(page.isFinishing());

        page.onActivityResult(ScanIntegrator.REQUEST_CODE, Activity.RESULT_CANCELED, new Intent());
        assertNotNull(ShadowToast.getLatestToast());
        assertTrue(page.isFinishing());
    }
}
