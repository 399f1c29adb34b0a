/*
 * Ties the camera, a SurfaceView and the barcode readers together. The preview starts only once
 * the view size (from onSizeChanged), the surface (from surfaceChanged) and an open camera (from
 * resume) are all present; each of these calls tries to start it, so they may arrive in any order.
 * configure turns the view size into the surface rectangle and the viewfinder, in both view and
 * frame pixels. Frames are decoded on a background thread, and on the main thread a miss asks for
 * the next frame while a hit ends the scan.
 */
package com.fenterex.lib.zxing_embedded.scancode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.fenterex.AsyncExecutors;
import com.fenterex.BarcodeInputStream;
import com.fenterex.BaseException;
import com.fenterex.PreviewCallback;
import com.fenterex.DecodeResult;
import com.fenterex.LuminanceSource;
import com.fenterex.BarcodeCallback;
import com.fenterex.Reader;
import com.fenterex.ScaleFitter;
import com.fenterex.Size;
import com.fenterex.YuvFrame;

import java.io.IOException;

/**
 * The camera preview of the scan screen, center-cropped to the view, with a viewfinder of the
 * given size in its middle. Only the part of a frame under the viewfinder is read.
 */
public class DecoratedBarcodeView extends FrameLayout implements SurfaceHolder.Callback {

    private static final String TAG = "DecoratedBarcodeView";

    private final SurfaceView surfaceView;
    private final CameraManager camera;
    /**
     * The requested viewfinder size in view pixels; configure shrinks it to the view when it is
     * larger.
     */
    private final int frameWidth;
    private final int frameHeight;
    private final Paint paint = new Paint();

    /**
     * Null until the first onSizeChanged, and configure does nothing before then.
     */
    private Size viewSize;
    /**
     * Where the preview surface is laid out in view coordinates, as ScaleFitter measures it.
     */
    private Rect surfaceRect;
    // the viewfinder, in view and in frame coordinates
    private Rect framingRect;
    private Rect previewFramingRect;
    private SurfaceHolder surface;
    /**
     * True from a started preview until pause; startPreview checks it so the preview starts only
     * once.
     */
    private boolean previewing;

    private Reader[] readers;
    /**
     * The receiver of the pending scan; it is null when no scan is pending and is set back to null
     * after a hit.
     */
    private BarcodeCallback callback;

    public DecoratedBarcodeView(Context context, int frameWidth, int frameHeight) {
        super(context);
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.camera = new CameraManager(context);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView);
        setWillNotDraw(false);
    }

    /**
     * Reads frames with readers until one finds a code, then hands it to callback, once.
     */
    public void decodeSingle(Reader[] readers, BarcodeCallback callback) {
        // A new call replaces the readers and the callback, and results still on their way for the
        // old callback are then dropped by the check in frameCallback.
        this.readers = readers;
        this.callback = callback;
        // If the preview is not running yet this asks for nothing; startPreview asks for the first
        // frame when it starts.
        requestFrame();
    }

    /**
     * Opens the camera; the preview starts when the surface is there.
     *
     * @throws RuntimeException when the camera can't be opened
     */
    public void resume() {
        // Does nothing when the camera is already open, so repeated calls do not reopen it.
        if (!camera.isOpen()) {
            camera.open();
            // configure and startPreview return early while the view size or the surface is
            // missing, and onSizeChanged and surfaceChanged finish the job later.
            configure();
            startPreview();
        }
    }

    public void pause() {
        // previewing is cleared so requestFrame stops asking for frames and the next resume can
        // start the preview again.
        previewing = false;
        camera.close();
    }

    private void configure() {
        if (viewSize == null || !camera.isOpen()) {
            return;
        }
        // The returned preview size is in display orientation, matching viewSize.
        Size previewSize = camera.configure(new ScaleFitter(), viewSize);
        surfaceRect = new ScaleFitter().measureBounds(previewSize, viewSize);
        // Example: a 600x600 viewfinder on a 1080x1920 view is centred at left 240 and top 660.
        int width = Math.min(frameWidth, viewSize.width);
        int height = Math.min(frameHeight, viewSize.height);
        int left = (viewSize.width - width) / 2;
        int top = (viewSize.height - height) / 2;
        framingRect = new Rect(left, top, left + width, top + height);

        // The viewfinder is clipped to the surface and moved into the surface's coordinates, then
        // scaled from surface pixels to preview pixels.
        Rect rect = new Rect(framingRect);
        rect.intersect(surfaceRect);
        rect.offset(-surfaceRect.left, -surfaceRect.top);
        // Integer division rounds each edge down. Example: a 720x1280 preview on a surface of
        // 1080x1920 at 0,0 turns the viewfinder 240,660,840,1260 into 160,440,560,840.
        previewFramingRect = new Rect(
                rect.left * previewSize.width / surfaceRect.width(),
                rect.top * previewSize.height / surfaceRect.height(),
                rect.right * previewSize.width / surfaceRect.width(),
                rect.bottom * previewSize.height / surfaceRect.height());
        // requestLayout makes onLayout place the surface on the new surfaceRect, and invalidate
        // redraws the shading around the new viewfinder.
        requestLayout();
        invalidate();
    }

    private void startPreview() {
        // Prevents a second start and any start before both a surface and a finished configure
        // exist; a non-null previewFramingRect shows that configure has run.
        if (previewing || surface == null || previewFramingRect == null) {
            return;
        }
        try {
            camera.startPreview(surface);
            previewing = true;
            // Asks for the first frame when a scan is already pending.
            requestFrame();
        } catch (IOException e) {
            // On failure previewing stays false, so a later surfaceChanged or size change tries
            // again.
            Log.w(TAG, "preview failed", e);
        }
    }

    private void requestFrame() {
        // Frames are requested only while previewing with a scan pending, so the loop stops after
        // a hit or a pause.
        if (previewing && callback != null) {
            camera.requestPreview(frameCallback);
        }
    }

    private final PreviewCallback frameCallback = new PreviewCallback() {
        @Override
        public void onError(Exception exc) {
            Log.w(TAG, "frame failed", exc);
            // A failed frame simply asks for the next one.
            requestFrame();
        }

        @Override
        public void onResult(final YuvFrame yuvFrame) {
            // The callback current when the frame arrived is captured so the result can later be
            // matched to the scan it belongs to.
            final BarcodeCallback target = callback;
            // The crop uses the viewfinder in frame pixels that configure worked out.
            yuvFrame.setCropRect(previewFramingRect);
            AsyncExecutors.getBackgroundExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // Decoding runs on the background executor, away from the main thread.
                    final DecodeResult result = decode(yuvFrame.rotate());
                    AsyncExecutors.getMainExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Back on the main thread, the result is dropped if decodeSingle has
                            // since replaced the callback or the scan has already ended.
                            if (target == null || target != callback) {
                                return;
                            }
                            if (result == null) {
                                // A miss asks for another frame, which requestFrame only does
                                // while the preview is running.
                                requestFrame();
                            } else {
                                // callback is cleared before the receiver is called, so a new
                                // decodeSingle made from inside onCodeScanned is not undone.
                                callback = null;
                                target.onCodeScanned(new ScanCodeResult(result));
                            }
                        }
                    });
                }
            });
        }
    };

    private DecodeResult decode(LuminanceSource source) {
        // Readers are tried in order and the first one to decode wins; a BaseException means that
        // reader found nothing.
        for (Reader reader : readers) {
            try {
                return reader.decode(new BarcodeInputStream(source));
            } catch (BaseException e) {
                // not this format; the next reader tries
            } finally {
                // Every reader is reset whether or not it decoded anything, so it carries no state
                // into the next frame.
                reader.reset();
            }
        }
        // null means that no reader found a code in this frame.
        return null;
    }

    /** Volume up turns the torch on, volume down off. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (camera.isOpen()) {
                    camera.setTorch(keyCode == KeyEvent.KEYCODE_VOLUME_UP);
                }
                // The volume keys are consumed even when the camera is closed, so they never
                // change the volume while this view handles keys.
                return true;
            case KeyEvent.KEYCODE_CAMERA:
            case KeyEvent.KEYCODE_FOCUS:
                // kept here so that they don't start the camera app
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Every new size recomputes the rectangles and tries the preview start again.
        viewSize = new Size(w, h);
        configure();
        startPreview();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Until configure has run the surface fills the view; after that it is placed exactly on
        // surfaceRect.
        if (surfaceRect == null) {
            surfaceView.layout(0, 0, right - left, bottom - top);
        } else {
            surfaceView.layout(surfaceRect.left, surfaceRect.top, surfaceRect.right, surfaceRect.bottom);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the shading lies over the camera surface.
        super.dispatchDraw(canvas);
        if (framingRect == null) {
            return;
        }
        // shade all but the viewfinder, and frame it
        paint.setStyle(Paint.Style.FILL);
        // 0x60000000 is black at about 38% alpha.
        paint.setColor(0x60000000);
        // Four rectangles, the full-width band above, the strips to the left and right, and the
        // full-width band below, leave the viewfinder unshaded.
        canvas.drawRect(0, 0, getWidth(), framingRect.top, paint);
        canvas.drawRect(0, framingRect.top, framingRect.left, framingRect.bottom, paint);
        canvas.drawRect(framingRect.right, framingRect.top, getWidth(), framingRect.bottom, paint);
        canvas.drawRect(0, framingRect.bottom, getWidth(), getHeight(), paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFF00FF00);
        canvas.drawRect(framingRect, paint);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The holder is stored here, and surfaceChanged always follows surfaceCreated; a repeat
        // call does nothing if the preview is already running.
        surface = holder;
        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so that startPreview will not use a surface that is gone.
        surface = null;
    }
}
