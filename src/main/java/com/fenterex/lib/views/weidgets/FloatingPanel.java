/*
 * Turns an activity into a draggable floating button: an icon with a progress view on top of it,
 * inside a window whose position is kept in the shared FloatWindowManager instance's layout
 * params. Dragging rewrites those params directly. On release, a short, nearly still press is
 * reported to the listener as a tap, a WaitForUiRunnable is handed to a single-thread executor,
 * and a fade is scheduled. A main-thread handler drives the idle behaviour: message 1 fades and
 * slides the panel, and message 2 brings it back and snaps it to an edge through animateToEdge.
 * The screenBounds rectangle refreshed by updateDisplayFrame feeds every left/right decision and
 * edge target, and destroy stops the handler, the animator and the executor.
 */
package com.fenterex.lib.views.weidgets;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.stringcrypt.StringDecoder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FloatingPanel extends FrameLayout {
    /**
     * Set by onConfigurationChanged when the orientation differs, and cleared by the next
     * isInLeftHalf call, which then measures against the right edge saved for the other
     * orientation.
     */
    private boolean orientationChanged = false;
    private int orientation;
    private ProgressView progressView;
    @Nullable
    private FloatingListener listener;
    private ImageView iconView;
    /**
     * A tension of 3 carries the motion past its target before it settles; it is used for both the
     * fade slide and the restore snap.
     */
    private final TimeInterpolator overshootInterpolator = new OvershootInterpolator(3);
    final TimeInterpolator decelerateInterpolator = new DecelerateInterpolator();

    /**
     * Kept on the panel so that a touch down or destroy can cancel a snap in progress instead of
     * fighting the drag.
     */
    private ValueAnimator snapAnimator;
    private long touchDownTime;
    /**
     * Touch point inside the view at down, subtracted on every move so the finger keeps the same
     * grab point on the panel.
     */
    private float touchOffsetX, touchOffsetY;
    private float downRawX, downRawY;
    private float rawX, rawY;

    /**
     * Right edge of the visible frame, recorded only the first time each orientation is seen and
     * never overwritten afterwards.
     */
    private Integer landscapeRight;
    private Integer portraitRight;
    /**
     * Visible display frame of the activity window; its left and top turn raw screen coordinates
     * into window coordinates.
     */
    final Rect screenBounds = new Rect();
    private ExecutorService executor = null;

    final Object lock = new Object();
    public final Activity activity;

    // Message 1 fades the panel and slides it half off the edge; message 2 restores it.
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        @SuppressLint("RtlHardcoded")
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                try {
                    if (getAlpha() != 1 || !isAttachedToWindow()) return;
                    int startX = FloatWindowManager.InstanceHolder.instance.layoutParams.x;
                    // With a measured width of 120, targetX is -60 in the left half or +60 in the
                    // right, so from x 0 the panel ends at -60, half past the edge.
                    float targetX = (isInLeftHalf() ? -getMeasuredWidth() : getMeasuredWidth()) * 0.5f;
                    // The update listener reads the animator's fraction from 0 to 1, so x moves
                    // from startX to startX + targetX in step with the 500 ms fade, overshooting
                    // briefly.
                    animate().alpha(0.5f)
                            .setInterpolator(overshootInterpolator)
                            .setDuration(500L)
                            .setUpdateListener(animation -> {
                                try {
                                    FloatWindowManager manager = FloatWindowManager.InstanceHolder.instance;
                                    manager.layoutParams.x = Math.round(startX + targetX * (float) animation.getAnimatedValue());
                                    manager.updateLayout();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (msg.what == 2) {
                // Acts only when the panel is faded and attached. Alpha is set back first, then
                // the panel snaps to the nearer edge, and the 5 s fade is armed again.
                if (getAlpha() != 1 && isAttachedToWindow()) {
                    setAlpha(1);
                    animateToEdge(FloatingPanel.this, overshootInterpolator);
                    scheduleFade();
                }
            }
        }
    };

    public FloatingPanel(Activity activity) {
        super(activity);
        // Assigned before initViews, because initViews passes this field to updateDisplayFrame.
        this.activity = activity;
        initViews(activity);
    }

    /**
     * One worker thread with a queue of up to 1024 tasks; AbortPolicy makes execute throw
     * RejectedExecutionException when the queue is full or after shutdown.
     */
    public static ExecutorService createExecutor() {
        ThreadFactory workFactory = new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = Executors.defaultThreadFactory().newThread(r);
                thread.setName(StringDecoder.decode(new byte[]{-50, 127, -53, 106, -57, 108, -47, 74, -64, 108, -51, 127,
                        -52}, new byte[]{-30, 88}));
                return thread;
            }
        };
        return new ThreadPoolExecutor(1, 1, 0L,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(1024),
                workFactory, new ThreadPoolExecutor.AbortPolicy());
    }

    private void initViews(Context context) {
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // The 46 dp progress view is added after the 45 dp icon, so it draws on top; both sit at
        // the frame's top-left.
        iconView = new ImageView(context);
        LayoutParams params = new LayoutParams(ProgressView.dpToPx(getContext(), 45),
                ProgressView.dpToPx(getContext(), 45));
        addView(iconView, params);

        progressView = new ProgressView(context);
        LayoutParams progressParams = new LayoutParams(ProgressView.dpToPx(getContext(), 46),
                ProgressView.dpToPx(getContext(), 46));
        addView(progressView, progressParams);
        // Bounds and orientation are captured at construction, so isInLeftHalf has values before
        // the first touch.
        updateDisplayFrame(activity);
        orientation = getResources().getConfiguration().orientation;
    }

    public int getProgress() {
        return progressView.getProgress();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownTime = System.currentTimeMillis();
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                // A new touch stops any snap, drops pending fade and restore messages, and
                // resetState restores full alpha, so the panel is dragged fully visible.
                if (snapAnimator != null && snapAnimator.isRunning()) snapAnimator.cancel();
                if (handler != null) handler.removeCallbacksAndMessages(null);
                resetState();
                break;
            case MotionEvent.ACTION_MOVE:
                rawX = event.getRawX();
                rawY = event.getRawY();
                FloatWindowManager floatWindowManager = FloatWindowManager.InstanceHolder.instance;
                // Example: raw x 500, grabbed 30 px into the view, frame left 0, gives a window x
                // of 470.
                floatWindowManager.layoutParams.x = Math.round(rawX - touchOffsetX - screenBounds.left);
                floatWindowManager.layoutParams.y = Math.round(rawY - touchOffsetY - screenBounds.top);
                floatWindowManager.updateLayout();
                break;

            case MotionEvent.ACTION_UP:
                // A short press that barely moved counts as a tap.
                float touchSlop = ViewConfiguration.get(getContext()).getScaledWindowTouchSlop();
                // Movement below the scaled window touch slop on both axes, plus a release within
                // twice the tap timeout (200 ms if that timeout is 100 ms), counts as a tap.
                if (Math.abs(Math.abs(downRawX) - Math.abs(event.getRawX())) < touchSlop
                        && Math.abs(Math.abs(downRawY) - Math.abs(event.getRawY())) < touchSlop
                        && System.currentTimeMillis() - touchDownTime < ViewConfiguration.getTapTimeout() * 2L) {
                    if (listener != null) listener.onTap();
                }
                // The executor is created lazily on the first release or position task and
                // discarded in destroy.
                if (executor == null) {
                    executor = createExecutor();
                }
                executor.execute(new WaitForUiRunnable(this));
                scheduleFade();
                break;

        }
        return true;
    }

    /**
     * With no bounds yet (right is 0), only x <= 0 counts as left. Just after a rotation, x still
     * reflects the old layout, so it is compared with half the previous orientation's width: with
     * portraitRight 1080, x 500 < 540 means left. Otherwise the panel's centre is used: x 400 and
     * width 120 give 460 < 540 on a 1080-wide frame, so left.
     */
    protected boolean isInLeftHalf() {
        if (screenBounds.right == 0) {
            return FloatWindowManager.InstanceHolder.instance.layoutParams.x <= 0;
        }
        if (orientationChanged) {
            orientationChanged = false;
            Configuration configuration = getResources().getConfiguration();
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                return FloatWindowManager.InstanceHolder.instance.layoutParams.x < portraitRight / 2;
            } else {
                return FloatWindowManager.InstanceHolder.instance.layoutParams.x < landscapeRight / 2;
            }
        }
        if (rawX == 0) {
            return (FloatWindowManager.InstanceHolder.instance.layoutParams.x + getMeasuredWidth() / 2) < screenBounds.width() / 2;
        } else {
            return (FloatWindowManager.InstanceHolder.instance.layoutParams.x + getMeasuredWidth() / 2) < screenBounds.width() / 2;
        }
    }

    public void resetState() {
        if (handler != null) handler.removeCallbacksAndMessages(null);
        animate().cancel();
        setAlpha(1f);
        // From API 28, the activity's cutout mode is copied to the floating window's params; the
        // layout is updated only when the mode differs.
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final Window window = activity.getWindow();
            final int cutout = window.getAttributes().layoutInDisplayCutoutMode;
            final FloatWindowManager floatWindowManager = FloatWindowManager.InstanceHolder.instance;
            if (floatWindowManager.layoutParams != null && floatWindowManager.layoutParams.layoutInDisplayCutoutMode != cutout) {
                floatWindowManager.layoutParams.layoutInDisplayCutoutMode = cutout;
                floatWindowManager.updateLayout();
            }
        }
        updateDisplayFrame(activity);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs on a later main-loop pass. It records the rotation flag first, so the reset, the
        // fade and the position task that follow all see it.
        post(new Runnable() {
            @Override
            public void run() {
                Configuration configuration = getResources().getConfiguration();
                if (orientation != configuration.orientation) {
                    orientationChanged = true;
                    orientation = configuration.orientation;
                }
                resetState();
                scheduleFade();
                postPositionTask(FloatingPanel.this);
            }
        });
    }


    public void setIconDrawable(int resId) {
        // Loads are skipped for a finishing or destroyed activity, since Glide rejects loads for a
        // destroyed activity.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
        Glide.with(getContext()).load(resId).into(iconView);
    }

    public void setIconDrawable(String url) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
        Glide.with(getContext()).load(url).into(iconView);
    }

    public void setListener(@Nullable FloatingListener listener) {
        this.listener = listener;
    }

    public void setProgress(int progress) {
        progressView.setProgress(progress);
    }

    @SuppressLint("RtlHardcoded")
    public void scheduleRestore() {
        // Sent immediately, and only when no restore is already queued, so repeated calls do not
        // stack.
        if (handler != null && !handler.hasMessages(2)) {
            handler.sendEmptyMessage(2);
        }
    }


    /**
     * Pending messages, the snap, queued or running executor work and view animation are stopped
     * before the listener hears onDestroy.
     */
    public void destroy() {
        if (handler != null) handler.removeCallbacksAndMessages(null);
        if (snapAnimator != null && snapAnimator.isRunning()) snapAnimator.cancel();
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        clearAnimation();

        if (listener != null) listener.onDestroy();
    }

    protected void updateDisplayFrame(Activity activity) {
        if (activity == null) return;
        // The visible frame excludes areas covered by system decorations; its right edge is saved
        // only if that orientation has none yet.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(screenBounds);
        Configuration configuration = getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (landscapeRight == null) landscapeRight = screenBounds.right;
        } else {
            if (portraitRight == null) portraitRight = screenBounds.right;
        }
    }

    @SuppressLint("RtlHardcoded")
    public void scheduleFade() {
        // Does nothing while a fade is pending, so repeated calls do not push the 5 s deadline
        // back.
        if (handler != null && !handler.hasMessages(1))
            handler.sendEmptyMessageDelayed(1, 5000L);
    }

    public interface FloatingListener {
        void onTap();

        void onDestroy();
    }

    /**
     * Targets x 0 or frame width minus panel width. y is clamped so the bottom stays on screen,
     * and a non-positive y goes to 0: with frame height 2000, panel height 120 and startY 1950,
     * endY is 1880. The 600 ms animator is stored on the panel, and a WindowSlideAnimator receives
     * the start and end points.
     */
    static void animateToEdge(FloatingPanel floatingPanel, TimeInterpolator timeInterpolator) {
        final WindowManager.LayoutParams layoutParams = FloatWindowManager.InstanceHolder.instance.layoutParams;
        final int startX = layoutParams.x;
        final int startY = layoutParams.y;
        int endX;
        if (!floatingPanel.isInLeftHalf()) {
            endX = floatingPanel.screenBounds.width() - floatingPanel.getMeasuredWidth();
        } else {
            endX = 0;
        }
        int endY;
        if (startY > 0) {
            endY = Math.min(startY, floatingPanel.screenBounds.height() - floatingPanel.getMeasuredHeight());
        } else {
            endY = 0;
        }

        floatingPanel.snapAnimator = ValueAnimator.ofFloat(0f, 1f);
        floatingPanel.snapAnimator.setDuration(600L);
        floatingPanel.snapAnimator.setInterpolator(timeInterpolator);
        floatingPanel.snapAnimator.addUpdateListener(new WindowSlideAnimator(floatingPanel, startX, endX, startY, endY));
        floatingPanel.snapAnimator.addListener(new AnimationEndListener(floatingPanel));
        floatingPanel.snapAnimator.start();
    }

    static void postPositionTask(FloatingPanel floatingPanel) {
        // Uses the same lazy creation as a touch release, so either path can be the first to build
        // the executor.
        if (floatingPanel.executor == null) {
            floatingPanel.executor = FloatingPanel.createExecutor();
        }
        floatingPanel.executor.execute(new WaitForUiRunnable(floatingPanel));
    }

}
