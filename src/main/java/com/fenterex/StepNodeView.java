/*
 * Draws one step dot as two stacked ovals: a background-colored dot that is always visible and a
 * colored dot above it. activate and deactivate scale the colored dot between 0 and 1 over 200 ms,
 * then run the given callback.
 */
package com.fenterex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 步骤指示器（StepIndicatorView）的圆点：未到的步骤为底色，activate/deactivate 以动画填上或退去当前色。
 */
@SuppressLint("ViewConstructor")
final class StepNodeView extends FrameLayout {
    /**
     * The colored top dot. It is the only child that is animated; the background dot never
     * changes.
     */
    private final View dot;

    StepNodeView(Context context, boolean active, @ColorInt int color,
                 @ColorInt int backgroundColor, int radius) {
        super(context);
        // A square of twice the radius; for example, radius 6 gives 12x12. The LinearLayout params
        // assume a LinearLayout parent.
        setLayoutParams(new LinearLayout.LayoutParams(radius * 2, radius * 2));
        // Added first so it draws beneath the colored dot. Both children get FrameLayout's default
        // match-parent params and fill the square.
        addView(createDot(backgroundColor));
        dot = createDot(color);
        // An inactive step starts with the colored dot scaled to zero, so only the background
        // color shows until activate runs.
        if (!active) {
            dot.setScaleX(0);
            dot.setScaleY(0);
        }
        addView(dot);
    }

    private View createDot(int color) {
        View view = new View(getContext());
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(color);
        view.setBackground(shape);
        return view;
    }

    void activate(Runnable callback) {
        // Scales around the view's default center pivot, so the color grows outward from the
        // middle. The callback runs only when the animation reaches its end.
        dot.animate().scaleX(1).scaleY(1).setDuration(200).withEndAction(callback);
    }

    void deactivate(Runnable callback) {
        // Reverses activate, shrinking the colored dot to the center so the background dot shows
        // again.
        dot.animate().scaleX(0).scaleY(0).setDuration(200).withEndAction(callback);
    }
}
