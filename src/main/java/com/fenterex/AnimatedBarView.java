/*
 * Draws a horizontal bar as a track in the background colour with a foreground bar stacked on top,
 * which grows and shrinks by scaling from its left edge. It can start full or empty, and shrink
 * and expand animate between the two states and then run a callback.
 */
package com.fenterex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.example.nativeloader.NativeLoader;

@SuppressLint("ViewConstructor")
final class AnimatedBarView extends FrameLayout {
    private final View bar;

    AnimatedBarView(Context context, boolean full, @ColorInt int color,
                    @ColorInt int backgroundColor, int height, int padding) {
        super(context);
        // Zero width with weight 1 gives each bar an equal share of a horizontal LinearLayout
        // parent; padding becomes the left and right margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, height, 1.0F);
        params.setMargins(padding, 0, padding, 0);
        setLayoutParams(params);
        addView(createBar(backgroundColor));
        bar = createBar(color);
        // A pivot at the left edge makes scaleX grow and shrink the bar from the left rather than
        // the centre; when not full it starts at scale 0, empty.
        bar.setPivotX(0);
        if (!full) {
            bar.setScaleX(0);
        }
        addView(bar);
        setTag(NativeLoader.decodeString(new byte[]{}, new byte[]{}));
        bar.setTag(NativeLoader.decodeString(new byte[]{}, new byte[]{}));
    }

    @SuppressLint("NewApi")
    private View createBar(int color) {
        View bar = new View(getContext());
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(color);
        bar.setBackground(shape);
        return bar;
    }

    /**
     * Both animations take 500 ms and run the callback when they end: shrink goes to scale 0,
     * expand to full width.
     */
    void shrink(Runnable callback) {
        bar.animate().scaleX(0).setDuration(500).withEndAction(callback);
    }

    void expand(Runnable callback) {
        bar.animate().scaleX(1).setDuration(500).withEndAction(callback);
    }

}
