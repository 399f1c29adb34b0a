/*
 * Runs one snap of the floating window from an executor thread. It posts to the UI thread an
 * animator that moves the window over 600 ms with deceleration to x 0 or the right edge, whichever
 * side is nearer, with y clamped to the visible frame. The calling thread then waits on the view's
 * `lock` until the animation ends, is cancelled or is skipped.
 */
package com.fenterex;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

class ShowAnimationRunnable implements Runnable {
    final DraggableEdgeView draggableEdgeView;

    ShowAnimationRunnable(DraggableEdgeView draggableEdgeView) {
        this.draggableEdgeView = draggableEdgeView;
    }

    @Override
    public void run() {
        draggableEdgeView.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no layout params it wakes the waiting thread and skips the animation.
                if (FloatWindowManager.getInstance().layoutParams == null) {
                    synchronized (draggableEdgeView.lock) {
                        draggableEdgeView.lock.notifyAll();
                    }
                    return;
                }
                final int startX = FloatWindowManager.getInstance().layoutParams.x;
                final int startY = FloatWindowManager.getInstance().layoutParams.y;
                // A 1080 px frame and a 100 px view give 980 for the right edge.
                final int endX = draggableEdgeView.isOnLeftSide() ? 0 : draggableEdgeView.visibleFrame.width() - draggableEdgeView.getMeasuredWidth();
                final float endY = DraggableEdgeView.clampY(draggableEdgeView, startY);
                draggableEdgeView.slideAnimator = ValueAnimator.ofFloat(0f, 1f);
                draggableEdgeView.slideAnimator.setDuration(600);
                draggableEdgeView.slideAnimator.setInterpolator(draggableEdgeView.decelerateInterpolator);
                draggableEdgeView.slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        // Linear blend from start to end: `startX` 400, `endX` 980 and value 0.5
                        // give 690.
                        FloatWindowManager.getInstance().layoutParams.x = Math.round(startX - (startX - endX) * value);
                        FloatWindowManager.getInstance().layoutParams.y = Math.round(startY - (startY - endY) * value);
                        FloatWindowManager.getInstance().updateLayout();
                    }
                });
                draggableEdgeView.slideAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        synchronized (draggableEdgeView.lock) {
                            draggableEdgeView.lock.notifyAll();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // Cancellation, such as a new touch, also releases the waiting thread.
                        onAnimationEnd(animation);
                    }
                });
                draggableEdgeView.slideAnimator.start();
            }
        });
        // Blocks until notified; an interrupt, as from `shutdownNow`, ends the wait and is only
        // logged.
        synchronized (draggableEdgeView.lock) {
            try {
                draggableEdgeView.lock.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
