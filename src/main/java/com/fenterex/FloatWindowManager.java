/*
 * Process-wide singleton that places one draggable edge view as a panel over an activity's window
 * and controls it afterward. show resets any existing view and obtains the window manager if it
 * has none. On first use it builds the view and its layout parameters and posts the add to the
 * main thread. hide, display and destroy act only while a view exists. dismiss clears the window
 * manager, view and parameters, so the next show builds a new view. show runs under the instance
 * lock, but the other methods do not.
 */
package com.fenterex;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.example.nativeloader.NativeLoader;

public class FloatWindowManager {
    private static volatile FloatWindowManager instance;
    /**
     * Bound to the main looper, so every posted add runs on the UI thread, whichever thread called
     * show.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    WindowManager windowManager;
    private DraggableEdgeView floatView;
    public WindowManager.LayoutParams layoutParams;

    private FloatWindowManager() {
    }

    /**
     * Before KitKat, a non-null window token stands in for the attached check.
     */
    public static boolean isViewAttached(@NonNull View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return view.isAttachedToWindow();
        } else {
            return view.getWindowToken() != null;
        }
    }

    public static FloatWindowManager getInstance() {
        if (instance == null) {
            synchronized (FloatWindowManager.class) {
                if (instance == null) {
                    instance = new FloatWindowManager();
                }
            }
        }
        return instance;
    }

    public void hide() {
        if (floatView != null) {
            floatView.setTabVisibility(View.GONE);
        }
    }

    public void display() {
        if (floatView != null) {
            floatView.setTabVisibility(View.VISIBLE);
        }
    }

    public void destroy() {
        if (floatView != null) {
            floatView.scheduleHide();
        }
    }

    private WindowManager.LayoutParams createLayoutParams(Activity activity) {
        int displayHeight = activity.getResources().getDisplayMetrics().heightPixels;
        int initialX = 0;
        // The panel starts at the left edge, one sixth of the way down: a 1920-pixel-high display
        // gives y 320.
        int initialY = displayHeight / 6;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                initialX, initialY,
                WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.RGBA_8888
        );
        params.gravity = Gravity.START | Gravity.TOP;
        // The attached-dialog window type needs the activity window's token, which is read at this
        // moment, so the activity's decor view should already be attached.
        params.token = activity.getWindow().getDecorView().getWindowToken();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Copying the activity's cutout mode lets the panel use the same screen area around a
            // display cutout as the activity does.
            params.layoutInDisplayCutoutMode = activity.getWindow().getAttributes().layoutInDisplayCutoutMode;
        }
        return params;
    }

    public void show(Activity activity, boolean halfHide, LoginActionListener listener) {
        synchronized (this) {
            // When a view already exists, the reset re-posts it and leaves floatView set, so no
            // second view is created below.
            resetFloatView(); // 重置逻辑

            if (activity == null) return;

            if (windowManager == null) {
                windowManager = (WindowManager) activity.getSystemService(NativeLoader.decode(new byte[]{}, new byte[]{}));
            }

            if (floatView == null) {
                floatView = new DraggableEdgeView(activity, null, 0);
                floatView.setListener(listener);
                floatView.setHalfHide(halfHide);
                layoutParams = createLayoutParams(activity);
                addFloatViewToWindow(floatView, layoutParams);
            }
        }
    }

    private void addFloatViewToWindow(DraggableEdgeView floatView, WindowManager.LayoutParams layoutParams) {
        if (windowManager != null) {
            // The add runs later on the main looper, so the view is not yet attached when show
            // returns.
            handler.post(new ViewAddTask(this, floatView, layoutParams));
        }
    }

    /**
     * Stops any running animation, resets the view, schedules its hiding and posts another add
     * with the current parameters.
     */
    private void resetFloatView() {
        if (windowManager != null && floatView != null) {
            floatView.animate().cancel();
            floatView.resetState();
            if (floatView != null) {
                floatView.scheduleHide();
            }
            addFloatViewToWindow(floatView, layoutParams);
        }
    }

    public void updateLayout() {
        if (windowManager == null) return;

        try {
            // Layout-update failures are only printed. This is why updateLayout is safe to call
            // before the posted add has run.
            windowManager.updateViewLayout(floatView, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismiss() {
        if (floatView != null) {
            floatView.destroy();
        }
        if (windowManager != null) {
            // Removal is attempted only for an attached view, because the queued add may not have
            // run yet.
            if (floatView != null && isViewAttached(floatView)) {
                try {
                    windowManager.removeViewImmediate(floatView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // These fields are cleared only when a window manager exists. Without one, floatView
            // stays set after destroy.
            floatView = null;
            layoutParams = null;
            windowManager = null;
            if (handler != null) {
                // Dropping pending messages discards any queued add task, so the view that was
                // just cleared cannot be added afterward.
                handler.removeCallbacksAndMessages(null);
            }
        }
    }
}
