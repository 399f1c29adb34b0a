/*
 * Singleton that owns one FloatingPanel shown as a small window over an activity, and drives its
 * position, icon and progress. attach must be called first: it obtains the WindowManager and
 * creates the panel. After that, showFloatView adds the panel to the window, building default
 * layout params once, and setProgress, setIconUrl and setIconResource update it. Most panel
 * updates are posted to a main-looper Handler, so the view is changed on the UI thread. destroy
 * tears down the panel, drops the window manager and params and clears pending posts, so attach
 * must run again before reuse.
 */
package com.fenterex.lib.views.weidgets;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;

import com.example.nativeloader.NativeLoader;
import com.fenterex.ResourceUtils;

public class FloatWindowManager {
    private FloatingPanel floatView;
    private WindowManager windowManager;
    /**
     * Built on the first add in showFloatView and reused afterwards; updateLayout applies later
     * edits to it, and destroy clears it.
     */
    public  WindowManager.LayoutParams layoutParams;

    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread called in.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());


    /**
     * When false, setProgress still updates the progress value but leaves the icon drawable
     * unchanged; the explicit icon setters ignore it.
     */
    private boolean iconEnabled = true;

    public static FloatWindowManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * True only while a panel exists and its activity is neither finishing nor destroyed; guards
     * posting work that would touch a dead window.
     */
    private boolean isViewValid() {
        return floatView != null && !floatView.activity.isFinishing() && !floatView.activity.isDestroyed();
    }

    /**
     * The attached check runs now, but removeView runs later on the main thread.
     */
    public void removeFloatView() {
        if (floatView != null && com.fenterex.FloatWindowManager.isViewAttached(floatView)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    windowManager.removeView(floatView);
                }
            });
        }
    }
    /**
     * Runs on the calling thread and pushes the current layoutParams, for example after x or y
     * were changed; does nothing when the panel is not in the window.
     */
    public void updateLayout() {
        if (isFloatViewAttached()) {
            windowManager.updateViewLayout(floatView, layoutParams);
        }
    }

    public boolean isFloatViewAttached() {
        return floatView != null && com.fenterex.FloatWindowManager.isViewAttached(floatView);
    }

    /**
     * Starts the panel's fade scheduling directly on the calling thread, only while attached.
     */
    public void hideIcon() {
        if (isFloatViewAttached()) {
            floatView.scheduleFade();
        }
    }


    public void showFloatView() {
        if (isViewValid()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The panel state is reset before scrolling and fade scheduling, both for a
                    // fresh add and for a panel already in the window.
                    floatView.resetState();
                    final FloatingPanel floatView = FloatWindowManager.this.floatView;
                    // 滚动
                    if (floatView.isShown()) {
                        floatView.post(new ScrollRunnable(floatView));
                    }
                    // 隐藏小球动画开始调度
                    floatView.scheduleFade();
                    // The panel is added only once; a panel already in the window is just reset,
                    // scrolled and re-scheduled.
                    if (!com.fenterex.FloatWindowManager.isViewAttached(floatView)) {
                        final WindowManager windowManager = FloatWindowManager.this.windowManager;
                        FloatWindowManager floatWindowManager =  FloatWindowManager.this;
                        final Activity activity = floatWindowManager.floatView.activity;
                        WindowManager.LayoutParams layoutParams;
                        // Defaults are built only on the first add and kept in the field, so later
                        // shows reuse whatever x and y are stored there.
                        if ((layoutParams = floatWindowManager.layoutParams) == null) {
                            layoutParams = new WindowManager.LayoutParams();
                            floatWindowManager.layoutParams = layoutParams;
                            // An attached-dialog window type needs the host window's token, which
                            // is set below.
                            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                            layoutParams.gravity = Gravity.TOP | Gravity.START;
                            // Not focusable, so input focus stays with the activity;
                            // FLAG_LAYOUT_NO_LIMITS lets the panel extend past the screen bounds.
                            layoutParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED |
                                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                            layoutParams.format = PixelFormat.RGBA_8888;
                            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
                            // At density 3.0, 46dp is 138px. On a 1080x2340 screen that gives x =
                            // 942 and y = (2340-138)/2 = 1101: against the right edge, vertically
                            // centred.
                            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                    46, displayMetrics);
                            layoutParams.x = displayMetrics.widthPixels - margin;
                            layoutParams.y = (displayMetrics.heightPixels - margin) / 2;
                            // getWindowToken is null until the decor view is attached, so the
                            // first show needs the activity window to be up.
                            layoutParams.token = activity.getWindow().getDecorView().getWindowToken();
                            // 沿用宿主窗口的刘海屏模式
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                layoutParams.layoutInDisplayCutoutMode = activity.getWindow().
                                        getAttributes().layoutInDisplayCutoutMode;
                            }
                        }
                        windowManager.addView(floatView, layoutParams);
                    }

                }
            });
        }
    }

    /**
     * Runs on the main thread and sorts progress into three cases, each with its own drawable
     * looked up through ResourceUtils. Values of 0 or less set 0, values of 100 or more set 100,
     * and anything between passes through, e.g. 42 sets 42.
     */
    public void setProgress(int progress) {
        if (floatView != null && !floatView.activity.isFinishing() && !floatView.activity.isDestroyed()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (progress <= 0) {
                        floatView.setProgress(0);
                        if (iconEnabled) {
                            floatView.setIconDrawable(ResourceUtils
                                    .getDrawableId(floatView.getContext(),
                                            NativeLoader.decode(new byte[]{}, new byte[]{61, -94})));
                        }
                    } else if (progress >= 100) {
                        floatView.setProgress(100);
                        if (iconEnabled) {
                            floatView.setIconDrawable(ResourceUtils
                                    .getDrawableId(floatView.getContext(),
                                            NativeLoader.decode(new byte[]{}, new byte[]{})));
                        }
                        // Only the completed case schedules the panel's restore.
                        floatView.scheduleRestore();
                    } else {
                        floatView.setProgress(progress);
                        if (iconEnabled) {
                            floatView.setIconDrawable(ResourceUtils
                                    .getDrawableId(floatView.getContext(),
                                            NativeLoader.decode(new byte[]{}, new byte[]{-101, 114})));
                        }
                    }
                }
            });
        }
    }

    /**
     * Removal here is synchronous via removeViewImmediate, unlike the posted removal in
     * removeFloatView, so the view leaves the window before references are dropped; a removal
     * exception is printed and ignored.
     */
    public void destroy() {
        if (floatView != null) {
            floatView.destroy();
        }
        if (windowManager != null) {
            if (isFloatViewAttached()) {
                try{
                    windowManager.removeViewImmediate(floatView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            floatView = null;
            layoutParams = null;
            windowManager = null;
            // Drops posted show, progress and icon runnables so none run after floatView was set
            // to null.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The window manager and panel are each created only once; a later attach with another
     * activity keeps the first panel and only replaces its listener. The service name comes from
     * NativeLoader.decode.
     */
    public void attach(Activity activity, FloatingPanel.FloatingListener listener) {
        if (windowManager == null) {
            windowManager = (WindowManager) activity.getSystemService(NativeLoader
                    .decode(new byte[]{}, new byte[]{}));
        }
        if (floatView == null) {
            floatView = new FloatingPanel(activity);
        }
        floatView.setListener(listener);
    }

    /**
     * Posted only while the panel's activity is alive.
     */
    public void setIconUrl(final String url) {
        if (isViewValid()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    floatView.setIconDrawable(url);
                }
            });
        }
    }

    public void setIconEnabled(boolean enabled) {
        iconEnabled = enabled;
    }

    /**
     * Same guard and posting as setIconUrl, with a drawable resource id instead of a URL.
     */
    public void setIconResource(final int resId) {
        if (isViewValid()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    floatView.setIconDrawable(resId);
                }
            });
        }
    }

    /**
     * Holder idiom: the class initialiser creates the instance on the first getInstance call,
     * giving lazy, thread-safe creation without locking.
     */
    static final class InstanceHolder {
        static final FloatWindowManager instance = new FloatWindowManager();
    }
}
