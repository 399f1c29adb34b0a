/*
 * Handles each slide check on the looper passed in. handleMessage animates views and changes their
 * layout, so that looper must be the UI thread's. The panel, its params and the target view are
 * read through DraggableEdgeView's static accessors, and the floating window moves through
 * FloatWindowManager's shared instance and its layoutParams. The two sides mirror each other: the
 * panel's alpha animates to 0.5 over 500 ms, each frame steps the window's x, and the target
 * view's gravity switches to the opposite side.
 */
package com.fenterex.lib.views.weidgets;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.fenterex.DraggableEdgeView;
import com.fenterex.FloatWindowManager;

/**
 * Handles the slide check. When the panel is attached, fully opaque and sliding is enabled, it
 * fades the panel to half alpha, slides the window partly past its current edge and flips the
 * panel gravity.
 */
class EdgeViewSlideHandler extends Handler
{
    /**
     * Held by a strong reference, so queued messages keep the view reachable until they are
     * handled or removed.
     */
    final DraggableEdgeView owner;

    EdgeViewSlideHandler(DraggableEdgeView owner, Looper looper)
    {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        // Only message code 1 is handled; every other code is ignored.
        if(msg.what == 1)
        {
            // Any exception is printed and swallowed, so a failed check never throws out of the
            // looper.
            try
            {
                // Requiring alpha of exactly 1.0 keeps a panel that a slide already faded to 0.5
                // from sliding again.
                if((FloatWindowManager.isViewAttached(owner)) && (DraggableEdgeView.getPanel(owner).getAlpha() == 1.0F))
                {
                    // If sliding is disabled, nothing happens, and this handler never queues
                    // another check by itself.
                    if(DraggableEdgeView.isSlideEnabled(owner))
                    {
                        // The slide is 60% of the measured width. For example, a 200 px wide view
                        // moves 120 px.
                        final float slideDistance = owner.getMeasuredWidth() * 0.6F;
                        // Set only on the paths that reach setLayoutParams. Every branch that
                        // leaves it unset returns first, as Java's definite-assignment rule
                        // requires.
                        View targetView;
                        
                        // The side decides the direction: a panel on the left moves further left,
                        // and any other panel moves further right.
                        if(owner.isOnLeftSide())
                        {
                            // Start x is read once, so each frame sets an absolute position
                            // instead of adding to the previous one.
                            final int startX = FloatWindowManager.getInstance().layoutParams.x;
                            
                            // The animation starts on a later frame, so the gravity change below
                            // is applied before the first slide step. The update listener set here
                            // replaces any listener set earlier on this view's animator.
                            DraggableEdgeView.getPanel(owner)
                                    .animate()
                                    .alpha(0.5F)
                                    .setInterpolator(DraggableEdgeView.getInterpolator(owner))
                                    .setDuration(500L)
                                    .setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                        @Override
                                        public void onAnimationUpdate(ValueAnimator animation)
                                        {
                                            // This runs every frame; a failure in one frame is
                                            // logged and the next frame tries again.
                                            try
                                            {
                                                // This is the interpolated fraction from 0 to 1, not
                                                // the alpha, so the slide follows the same curve as
                                                // the fade.
                                                float animatedValue = (float) animation.getAnimatedValue();
                                                // Read again every frame from the singleton, so each
                                                // frame writes into whichever params object the
                                                // manager holds at that moment.
                                                WindowManager.LayoutParams layoutParams = FloatWindowManager.getInstance().layoutParams;
                                                // On the left side the window moves left. With
                                                // startX 0 and a distance of 120, x reaches -120
                                                // when the animated value is 1.
                                                layoutParams.x = Math.round(startX - animatedValue * slideDistance);
                                                // Each frame writes x and then applies it, so any
                                                // other change to the same x during the 500 ms is
                                                // overwritten on the next frame.
                                                FloatWindowManager.getInstance().updateLayout();
                                            }
                                            catch(Exception e) { e.printStackTrace(); }
                                        }
                                    });
                            
                            // If the target view or its params are missing, or the gravity is not
                            // on the expected side, the fade and slide still run but the gravity
                            // stays unchanged.
                            if((DraggableEdgeView.getTargetView(owner) != null) && (DraggableEdgeView.getPanelParams(owner) != null))
                            {
                                // This is a bitmask test, so gravities that contain the LEFT bits
                                // also match. The gravity is then replaced by plain RIGHT, which
                                // drops any vertical bits.
                                int gravityMasked = DraggableEdgeView.getPanelParams(owner).gravity & Gravity.LEFT;
                                if(gravityMasked == Gravity.LEFT)
                                {
                                    DraggableEdgeView.getPanelParams(owner).gravity = Gravity.RIGHT;
                                    targetView = DraggableEdgeView.getTargetView(owner);
                                }
                                else return;
                            }
                            else return;
                        }
                        else
                        {
                            final int startX = FloatWindowManager.getInstance().layoutParams.x;
                            
                            DraggableEdgeView.getPanel(owner)
                                    .animate()
                                    .alpha(0.5F)
                                    .setInterpolator(DraggableEdgeView.getInterpolator(owner))
                                    .setDuration(500L)
                                    .setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                        @Override
                                        public void onAnimationUpdate(ValueAnimator animation)
                                        {
                                            try
                                            {
                                                float animatedValue = (float) animation.getAnimatedValue();
                                                WindowManager.LayoutParams layoutParams = FloatWindowManager.getInstance().layoutParams;
                                                // On the right side the window moves right by the
                                                // same distance.
                                                layoutParams.x = Math.round(startX + animatedValue * slideDistance);
                                                // With startX 900 and a 120 px distance, x is 960 at
                                                // fraction 0.5 and 1020 at the end.
                                                FloatWindowManager.getInstance().updateLayout();
                                            }
                                            catch(Exception e) { e.printStackTrace(); }
                                        }
                                    });
                            
                            if((DraggableEdgeView.getTargetView(owner) != null) && (DraggableEdgeView.getPanelParams(owner) != null))
                            {
                                // RIGHT is tested by mask the same way; a match is replaced by
                                // plain LEFT.
                                int gravityMasked = DraggableEdgeView.getPanelParams(owner).gravity & Gravity.RIGHT;
                                if(gravityMasked == Gravity.RIGHT)
                                {
                                    DraggableEdgeView.getPanelParams(owner).gravity = Gravity.LEFT;
                                    targetView = DraggableEdgeView.getTargetView(owner);
                                }
                                else return;
                            }
                            else return;
                        }
                        
                        // Setting the params again makes the view lay out with the flipped
                        // gravity.
                        targetView.setLayoutParams(DraggableEdgeView.getPanelParams(owner));
                    }
                }
            }
            catch(Exception e) { e.printStackTrace(); }
        }
    }
}
