/*
 * Animates the float window held by the FloatWindowManager singleton. On every animator frame it
 * rewrites that window's layout params x and y and pushes them to the window.
 */
package com.fenterex.lib.views.weidgets;

import android.animation.ValueAnimator;

import com.fenterex.DraggableEdgeView;
import com.fenterex.FloatWindowManager;

/**
 * Moves the float window in a straight line from (startX, startY) to (endX, endY) as
 * the animated value goes from 0 to 1.
 */
class FloatWindowPositionListener implements ValueAnimator.AnimatorUpdateListener
{
    final int startX;
    final int endX;
    final int startY;
    final float endY;

    /**
     * The owner argument is not stored; only the four coordinates are kept.
     */
    FloatWindowPositionListener(DraggableEdgeView owner, int newStartX, int newEndX, int newStartY, float newEndY)
    {
        this.startX = newStartX;
        this.endX = newEndX;
        this.startY = newStartY;
        this.endY = newEndY;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation)
    {
        // Example: startX 100, endX 300 and ratio 0.25 give x = 100 - (100 - 300) * 0.25 = 150.
        float ratio = (float) animation.getAnimatedValue();
        // The cast to float unboxes a Float, so the animator must produce floats, for example
        // ValueAnimator.ofFloat(0, 1); an int animator fails this cast.
        FloatWindowManager.getInstance().layoutParams.x = Math.round(startX - (startX - endX) * ratio);
        // endY is a float, so y is worked out in float like x, and Math.round takes it to the
        // nearest pixel.
        FloatWindowManager.getInstance().layoutParams.y = Math.round(startY - (startY - endY) * ratio);
        // The lines above only change the params; updateLayout applies them to the window.
        FloatWindowManager.getInstance().updateLayout();
    }
}
