/*
 * Shows a floating view that the user drags by touch and that docks to the nearer side of the
 * activity's visible frame. Each drag move writes coordinates into the shared `FloatWindowManager`
 * layout params and calls `updateLayout()`. On release, a tap notifies the listener, a hide is
 * scheduled, and a `ShowAnimationRunnable` on the executor slides the window to the nearer edge.
 * When `halfHide` is on and 2.5 s pass untouched, the main-thread handler fades the content to
 * half alpha and slides 60% of the view's width past that edge. `visibleFrame` drives side
 * detection and clamping, and `lock` is shared with the runnable to wait for each slide.
 */
package com.fenterex;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import com.example.nativeloader.NativeLoader;
import com.fenterex.lib.views.weidgets.FloatingPanel;

import java.util.concurrent.ExecutorService;

public class DraggableEdgeView extends FrameLayout {
    /**
     * Created by `ShowAnimationRunnable`; cancelled on touch down and in `destroy()` so a running
     * slide never fights a drag.
     */
    ValueAnimator slideAnimator;
    final TimeInterpolator decelerateInterpolator = new DecelerateInterpolator();
    final Activity activity;
    private ExecutorService executor = FloatingPanel.createExecutor();
    private LoginActionListener dragListener;
    /**
     * Monitor the executor thread waits on in `ShowAnimationRunnable` until the slide it posted
     * ends, is cancelled or is skipped.
     */
    final Object lock = new Object();
    private View tabView;
    private View contentView;
    /**
     * The tab's own `FrameLayout` params, whose gravity is flipped when the view half-hides; cast
     * in `initViews`, so the tab must sit in a `FrameLayout`.
     */
    private FrameLayout.LayoutParams layoutParams;
    private final TimeInterpolator overshootInterpolator = new OvershootInterpolator(3f);
    public static final int IDLE_STATE = 0;
    // 浮窗初始位置离屏幕边缘的距离（贴边）
    static int edgeOffset;
    private float downX;
    private float downY;
    private float downRawX;
    private float downRawY;
    /**
     * Static, so one value is shared by all instances; `initViews` replaces the 15 with 5 dp in
     * pixels.
     */
    private static int TOUCH_SLOP = 15;
    /**
     * Filled from the activity's window visible display frame; a `right` of 0 means it has not
     * been read yet.
     */
    final Rect visibleFrame = new Rect();
    private float lastRawY;

    /**
     * Stays 0 until the first `ACTION_MOVE`.
     */
    private float lastRawX;

    private boolean halfHide = false;
    /**
     * Each right edge is stored once and read only in the first side check after an orientation
     * change.
     */
    private Integer landscapeRight;
    private Integer portraitRight;
    /**
     * Set in `onConfigurationChanged` and cleared by the next `isOnLeftSide()` call, so it affects
     * one check only.
     */
    private boolean orientationChanged = false;
    /**
     * Runs on the main looper; message 1, queued by `scheduleHide()`, starts the half-hide
     * animation.
     */
    private final Handler hideHandler  = new Handler(Looper.getMainLooper()) {
        @SuppressLint("RtlHardcoded")
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                try {
                    if (!FloatWindowManager.isViewAttached(DraggableEdgeView.this)){
                        return;
                    }
                    // A value other than 1 means the view is already faded or fading, so a hide
                    // runs at most once until `resetState()` restores alpha 1.
                    if (contentView.getAlpha() != 1){
                        return;
                    }
                    if (halfHide) {
                        // With a measured width of 100 px the window slides 60 px, leaving 40 px
                        // on screen.
                        final float slideDistance = getMeasuredWidth() * 0.6f;
                        if (isOnLeftSide()) {
                            final int startX = FloatWindowManager.getInstance().layoutParams.x;
                            contentView.animate()
                                    .alpha(0.5f)
                                    .setInterpolator(overshootInterpolator)
                                    .setDuration(500)
                                    .setUpdateListener(animation -> {
                                        try {
                                            // The animated value runs from 0 to 1 through the
                                            // overshoot interpolator, so x overshoots slightly
                                            // past the end; with `startX` 0 and width 100 it
                                            // settles at -60.
                                            FloatWindowManager.getInstance().layoutParams.x = Math.round(startX - slideDistance * (float) animation.getAnimatedValue());
                                            FloatWindowManager.getInstance().updateLayout();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    });
                            // The fade has already started, so these early returns skip only the
                            // tab gravity change.
                            if (tabView == null) {
                                return;
                            }
                            if (layoutParams == null) {
                                return;
                            }
                            // The left part of the view goes off screen, so the tab moves to the
                            // right, the side that stays visible.
                            if ((layoutParams.gravity & Gravity.LEFT) == Gravity.LEFT) {
                                layoutParams.gravity = Gravity.RIGHT;
                                tabView.setLayoutParams(layoutParams);
                            }
                        } else {
                            final int startX = FloatWindowManager.getInstance().layoutParams.x;
                            contentView.animate()
                                    .alpha(0.5f)
                                    .setInterpolator(overshootInterpolator)
                                    .setDuration(500)
                                    .setUpdateListener(animation -> {
                                        try {
                                            FloatWindowManager.getInstance().layoutParams.x = Math.round(startX + slideDistance * (float) animation.getAnimatedValue());
                                            FloatWindowManager.getInstance().updateLayout();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    });
                            if (tabView == null) {
                                return;
                            }
                            if (layoutParams == null) {
                                return;
                            }
                            // The mirror case: the view slides right, so the tab moves to the
                            // left, the part still on screen.
                            if ((layoutParams.gravity & Gravity.RIGHT) == Gravity.RIGHT) {
                                layoutParams.gravity = Gravity.LEFT;
                                tabView.setLayoutParams(layoutParams);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    private int savedOrientation;

    // 供 lib.views.weidgets 中的 EdgeView 各类读取
    public static View getPanel(DraggableEdgeView view) {
        return view.contentView;
    }

    public static View getTargetView(DraggableEdgeView view) {
        return view.tabView;
    }

    public static FrameLayout.LayoutParams getPanelParams(DraggableEdgeView view) {
        return view.layoutParams;
    }

    public static TimeInterpolator getInterpolator(DraggableEdgeView view) {
        return view.overshootInterpolator;
    }

    public static boolean isSlideEnabled(DraggableEdgeView view) {
        return view.halfHide;
    }

    public static void scheduleSlideCheck(DraggableEdgeView view) {
        view.scheduleHide();
    }

    public static void snapToEdge(DraggableEdgeView draggableEdgeView) {
        // Queues a slide to the nearer edge; the executor thread stays blocked until that slide
        // finishes.
        draggableEdgeView.executor.execute(new ShowAnimationRunnable(draggableEdgeView));
    }

    /**
     * 将纵坐标限制在可见区域内。
     */
    static float clampY(DraggableEdgeView draggableEdgeView, float y) {
        // Keeps `y` in `[0, frameHeight - viewHeight]`; with a frame height of 1000 and a view
        // height of 200, 900 becomes 800. If the view is taller than the frame, negative `y`
        // becomes 0 while positive `y` becomes the negative bound.
        if (y < 0f) {
            y = 0f;
        } else if (y > draggableEdgeView.visibleFrame.height() - draggableEdgeView.getMeasuredHeight()) {
            y = draggableEdgeView.visibleFrame.height() - draggableEdgeView.getMeasuredHeight();
        }
        return y;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // A null event is not consumed.
        if (event == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                // A new touch stops any slide, fade or pending hide, and `resetState()` brings
                // alpha back to 1 before dragging.
                if (slideAnimator != null && slideAnimator.isRunning()) {
                    slideAnimator.cancel();
                }
                contentView.animate().cancel();
                if (hideHandler != null) {
                    hideHandler.removeCallbacksAndMessages(null);
                }
                resetState();
                break;
            case MotionEvent.ACTION_MOVE:
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();

                // `downX`/`downY` are the finger's offset inside the view, so the grabbed point
                // stays under the finger. Subtracting the frame origin gives coordinates relative
                // to the visible frame: rawX 500, downX 40, left 0 gives x 460.
                FloatWindowManager.getInstance().layoutParams.x = Math.round(lastRawX - downX - visibleFrame.left);
                FloatWindowManager.getInstance().layoutParams.y = Math.round(lastRawY - downY - visibleFrame.top);
                FloatWindowManager.getInstance().updateLayout();
                break;
            case MotionEvent.ACTION_UP:
                // A tap when both raw axes moved less than `TOUCH_SLOP`: at 5 dp and density 2
                // that is 10 px, so an 8 px shift still counts as a tap.
                if (Math.abs(Math.abs(downRawX) - Math.abs(event.getRawX())) < TOUCH_SLOP && Math.abs(Math.abs(downRawY) - Math.abs(event.getRawY())) < TOUCH_SLOP) {
                    if (dragListener != null) {
                        dragListener.onSubmit(this);
                    }
                }
                // `ACTION_DOWN` cleared the pending hide, so this arms a fresh 2.5 s timer before
                // the snap is queued.
                scheduleHide();
                executor.execute(new ShowAnimationRunnable(this));
                break;
        }
        // Every non-null action is consumed so the view keeps receiving the whole gesture.
        return true;
    }

    public DraggableEdgeView(Activity context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        activity = context;
        initViews();
    }

    private void initViews() {
        // Layout and view ids are looked up by names resolved at run time; `tabView` must be found
        // before its params are read below.
        inflate(getContext(), ResourceUtils.getLayoutId(getContext(), NativeLoader.decode(new byte[]{}, new byte[]{})), this);
        contentView = findViewById(ResourceUtils.getViewId(getContext(), NativeLoader.decode(new byte[]{}, new byte[]{})));

        tabView = findViewById(ResourceUtils.getViewId(getContext(), NativeLoader.decode(new byte[]{}, new byte[]{})));
        layoutParams = (LayoutParams) tabView.getLayoutParams();
        // Children drawn past the view's bounds are not clipped.
        setClipChildren(false);
        setClipToPadding(false);
        setClickable(true);
        // Arms a hide right away, so the view half-hides 2.5 s after creation even with no touch.
        scheduleHide();
        TOUCH_SLOP = DisplayUtil.dpToPx(getContext(), 5f);
        savedOrientation = getResources().getConfiguration().orientation;
        // Deferred with `post`, so the frame is read from the message queue after construction
        // instead of inside the constructor.
        post(new Runnable() {
            @Override
            public void run() {
                updateVisibleFrame();
            }
        });
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After 300 ms it records whether the orientation really changed, then restores full alpha
        // and reads the frame again. It also rearms the hide and snaps to the nearer edge for the
        // new size.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (savedOrientation != getResources().getConfiguration().orientation) {
                    orientationChanged = true;
                    savedOrientation = getResources().getConfiguration().orientation;
                }
                resetState();
                scheduleHide();
                snapToEdge(DraggableEdgeView.this);
            }
        }, 300);
    }

    public void setHalfHide(boolean halfHide) {
        this.halfHide = halfHide;
    }

    public void setListener(LoginActionListener listener) {
        this.dragListener = listener;
    }

    /**
     * 根据浮窗的当前坐标判断该浮窗在当前竖直线的左边还是右边。
     *
     * @return 是左边返回 {@code true} ，否则返回 {@code false}
     */
    public boolean isOnLeftSide() {
        // Before any frame has been read, the view is treated as left-side.
        if (visibleFrame.right == 0) {
            return true;
        }
        // Compares `x` with half of the right edge stored for the current orientation, e.g. 1080
        // gives 540, then clears the flag so later checks use the frame.
        if (orientationChanged) {
            orientationChanged = false;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                return FloatWindowManager.getInstance().layoutParams.x < landscapeRight / 2;
            } else {
                return FloatWindowManager.getInstance().layoutParams.x < portraitRight / 2;
            }
        }
        if (lastRawX == 0) {
            // Compares the view's center with the frame's center: x 300 and width 100 give 350,
            // less than 540 for a 1080 px frame, so the view counts as left.
            return FloatWindowManager.getInstance().layoutParams.x + getMeasuredWidth() / 2 < visibleFrame.width() / 2;
        }
        return FloatWindowManager.getInstance().layoutParams.x + getMeasuredWidth() / 2 < visibleFrame.width() / 2;
    }

    public void updateVisibleFrame() {
        if (activity == null) {
            return;
        }
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
        // Each stored edge is set only the first time its branch runs and never refreshed.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (portraitRight == null) {
                portraitRight = visibleFrame.right;
            }
        } else {
            if (landscapeRight == null) {
                landscapeRight = visibleFrame.right;
            }
        }
    }

    /**
     * 重置状态。
     */
    public void resetState() {
        if (hideHandler != null) {
            hideHandler.removeCallbacksAndMessages(null);
        }
        // Alpha 1 lets the next hide message run, since the handler skips hiding at any other
        // alpha.
        contentView.setAlpha(1);

        // On API 28 and above it copies the activity window's display-cutout mode to the floating
        // window params, calling `updateLayout()` only when the mode differs.
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && FloatWindowManager.getInstance().layoutParams != null) {
            int mode = activity.getWindow().getAttributes().layoutInDisplayCutoutMode;
            if (FloatWindowManager.getInstance().layoutParams.layoutInDisplayCutoutMode != mode) {
                FloatWindowManager.getInstance().layoutParams.layoutInDisplayCutoutMode = mode;
                FloatWindowManager.getInstance().updateLayout();
            }
        }
        updateVisibleFrame();
    }

    @SuppressLint("RtlHardcoded")
    public void scheduleHide() {
        // 2.5s 后隐藏
        if (hideHandler != null && !hideHandler.hasMessages(1)) {
            hideHandler.sendEmptyMessageDelayed(1, 2500);
        }
    }

    /**
     * 销毁内部数据。
     */
    public void destroy() {
        if (hideHandler != null) {
            hideHandler.removeCallbacksAndMessages(null);
        }
        if (slideAnimator != null && slideAnimator.isRunning()) {
            slideAnimator.cancel();
        }
        if (executor != null) {
            // `shutdownNow` interrupts a runnable still waiting on `lock`.
            executor.shutdownNow();
            executor = null;
        }
        clearAnimation();
        if (dragListener != null) {
            // The listener is told through `onCancel()` as the last teardown step.
            dragListener.onCancel();
        }
    }

    public void setTabVisibility(final int visibility) {
        if (tabView != null) {
            // Runs from the tab's message queue, so callers on any thread can use it.
            tabView.post(() -> tabView.setVisibility(visibility));
        }
    }
}
