/*
 * A FrameLayout that holds a full-size, centred, white TextView and draws a translucent dark bar
 * in onDraw. Setting the state or the progress invalidates the view so the bar is redrawn. The
 * text changes only through setButtonText or the two calls that use it.
 */
package com.fenterex.lib.views.weidgets.progress_button;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Button that shows a download's progress as a bar filling it from the left, with a text on top.
 * States as its users set them: 0 ready, 1 downloading, 2 installing, 3 paused, 4 done, 5 failed.
 * The bar shows while downloading or paused.
 */
public class AnimButtonLayout extends FrameLayout
{
    private final TextView textView;
    private final Paint barPaint = new Paint();
    private int state;
    // 0 to 100
    private float progress;

    public AnimButtonLayout(Context context) { this(context, null); }

    public AnimButtonLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // FrameLayout skips onDraw by default; without this call the bar would never be drawn.
        setWillNotDraw(false);
        // 0x33000000 is black at about 20% alpha, which darkens the background under the bar.
        barPaint.setColor(0x33000000);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Returns this so that calls can be chained.
     */
    public AnimButtonLayout setState(int state)
    {
        this.state = state;
        invalidate();
        return this;
    }

    public void setState(int state, String text)
    {
        setState(state);
        setButtonText(text);
    }

    public void updateState(int state) { setState(state); }

    public int getState() { return state; }

    public void update(String text, float progress)
    {
        setButtonText(text);
        setProgress(progress);
    }

    /**
     * The value is not clamped to the range 0 to 100.
     */
    public void setProgress(float progress)
    {
        this.progress = progress;
        invalidate();
    }

    public void setButtonText(String text) { textView.setText(text); }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // The bar is drawn in onDraw, before the children, so it lies under the text. Example: a
        // width of 400 and progress 25 give a bar 100 px wide.
        if(state == 1 || state == 3) canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), barPaint);
    }
}
