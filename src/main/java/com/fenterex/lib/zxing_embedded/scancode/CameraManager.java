/*
 * Wraps the legacy android.hardware.Camera for the scan view, and its calls must come in order.
 * open picks the camera and works out the rotation. configure uses that rotation to choose and set
 * the preview size. startPreview attaches the surface and starts autofocus. requestPreview then
 * delivers one frame at a time, tagged with the frame size and rotation. close undoes all of this
 * and may be called at any point. rotation and frameSize are the state these steps share, and
 * every method except isOpen and close expects an open camera.
 */
package com.fenterex.lib.zxing_embedded.scancode;

import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.fenterex.AutoFocusHelper;
import com.fenterex.BoundsStrategy;
import com.fenterex.PreviewCallback;
import com.fenterex.FocusOptions;
import com.fenterex.Size;
import com.fenterex.YuvFrame;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The device camera (android.hardware.Camera) of the scan screen: opens the back camera, turns
 * and sizes its preview to the view, shows it on a surface and hands single frames on.
 */
class CameraManager {

    private final Context context;
    private Camera camera;
    /**
     * Created in startPreview and stopped in close.
     */
    private AutoFocusHelper autoFocus;
    // degrees that a frame is turned clockwise to stand as the display shows it
    private int rotation;
    /**
     * The preview size in which the camera delivers frames, before any turning; configure sets it
     * and requestPreview's frames read it.
     */
    private Size frameSize;

    CameraManager(Context context) {
        this.context = context;
    }

    /**
     * Opens the first back-facing camera (the first camera when there is none).
     *
     * @throws RuntimeException when there is no camera, or it can't be opened
     */
    void open() {
        int count = Camera.getNumberOfCameras();
        if (count == 0) {
            throw new RuntimeException("no camera");
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Starts at 0 so that camera 0 is used when no camera faces back.
        int id = 0;
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                id = i;
                break;
            }
        }
        // The info is read again for the chosen id because, after a loop that found no back
        // camera, it holds the last camera's info.
        Camera.getCameraInfo(id, info);
        // Camera.open throws a RuntimeException when the camera is in use or cannot be opened;
        // rotation is then left unchanged.
        camera = Camera.open(id);

        int degrees = 0;
        // Turns the display's rotation constant into degrees; ROTATION_0 keeps 0.
        switch (((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front camera's preview is mirrored, so the angle is counted the other way.
            // Example: orientation 270 with the display at 90 gives (360 - 0) % 360 = 0.
            rotation = (360 - (info.orientation + degrees) % 360) % 360;
        } else {
            // Adding 360 keeps the result non-negative. Example: orientation 90 with the display
            // at 0 gives 90; with the display at 90 it gives 0.
            rotation = (info.orientation - degrees + 360) % 360;
        }
        // This turns only what the preview surface shows; frames handed to callbacks keep the
        // sensor's orientation, which is why rotation is passed along with each frame.
        camera.setDisplayOrientation(rotation);
    }

    boolean isOpen() {
        return camera != null;
    }

    /**
     * Sets the preview size that best fits viewSize.
     *
     * @return the preview size as the display shows it
     */
    Size configure(BoundsStrategy strategy, Size viewSize) {
        // Supported sizes are turned into display orientation so the strategy can compare them
        // with viewSize directly; its choice is turned back into sensor orientation before it is
        // set.
        Camera.Parameters parameters = camera.getParameters();
        List<Size> sizes = new ArrayList<>();
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            sizes.add(turned(new Size(size.width, size.height)));
        }
        // Example: with rotation 90, the camera's 1920x1080 is offered as 1080x1920, and if it is
        // chosen it is turned back to 1920x1080 for setPreviewSize.
        Size best = turned(strategy.getBestPreviewSize(sizes, viewSize));
        parameters.setPreviewSize(best.width, best.height);
        camera.setParameters(parameters);
        // Reading the size back makes frameSize match what the camera holds after setParameters.
        Camera.Size size = camera.getParameters().getPreviewSize();
        frameSize = new Size(size.width, size.height);
        return turned(frameSize);
    }

    private Size turned(Size size) {
        // Width and height are swapped for rotations of 90 and 270 and kept as they are for 0 and
        // 180.
        return rotation % 180 == 0 ? size : new Size(size.height, size.width);
    }

    /**
     * Needs open and configure to have run first. If setPreviewDisplay throws IOException, neither
     * the preview nor autofocus is started.
     */
    void startPreview(SurfaceHolder holder) throws IOException {
        camera.setPreviewDisplay(holder);
        camera.startPreview();
        // Autofocus starts only once the preview is running.
        autoFocus = new AutoFocusHelper(camera, new FocusOptions());
    }

    /** Hands the next preview frame to callback, once. */
    void requestPreview(final PreviewCallback callback) {
        // The format is read once, when the request is made, and sent along with the frame.
        final int format = camera.getParameters().getPreviewFormat();
        // A one-shot callback delivers at most one frame, so each further frame needs another
        // call.
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera theCamera) {
                // A null buffer is reported as an error rather than passed on as a frame.
                if (data == null) {
                    callback.onError(new IOException("no preview data"));
                } else {
                    callback.onResult(new YuvFrame(data, frameSize.width, frameSize.height, format, rotation));
                }
            }
        });
    }

    void setTorch(boolean on) {
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        // On a camera without a torch mode the call does nothing, whether it turns the torch on or
        // off.
        if (modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
    }

    void close() {
        if (camera != null) {
            // Autofocus is stopped before the camera is released, since the helper was given this
            // camera.
            if (autoFocus != null) {
                autoFocus.stop();
                autoFocus = null;
            }
            // Removing the one-shot callback drops any frame that was requested before close.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Setting camera to null makes isOpen false, so a second close does nothing.
            camera = null;
        }
    }
}
