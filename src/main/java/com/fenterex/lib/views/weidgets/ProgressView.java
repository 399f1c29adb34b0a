/*
 * Draws a circular progress arc. onMeasure fits a square box centred in the padded area, and
 * onDraw sweeps an arc clockwise from the top in proportion to progress out of 100. setProgress
 * stores the value and calls postInvalidate, so it can be called off the UI thread.
 */
package com.fenterex.lib.views.weidgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.fenterex.ResourceUtils;
import com.nativeloader.StringDecoder;

public class ProgressView extends View {

    private Paint paint;  // 画笔
    private RectF rect;   // 圆形的外接矩形
    private int progress;        // 进度

    public ProgressView(Context context) {
        super(context);
        initPaint(context);
    }

    /**
     * Rounds to the nearest pixel: 1dp at density 2.0 gives 1*2+0.5 = 2.5, truncated to 2.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    private void initPaint(Context context) {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);  // 设置画笔为空心效果
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);           // 抗锯齿
        paint.setDither(true);              // 防抖动
        paint.setColor(ResourceUtils.getColor(context, StringDecoder.decode(new byte[]{}, new byte[]{})));// 设置画笔颜色
        paint.setStrokeWidth(dpToPx(getContext(), 1));  // 设置线条宽度
        progress = 0;                       // 默认进度为0
    }



    public int getProgress() {
        return progress;
    }

    /**
     * Relies on the rect built in onMeasure. Example: progress 25 sweeps 25*360/100 = 90 degrees,
     * from 270 (top) round to the right side. Values above 100 sweep past a full circle.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 从顶部开始按进度画圆弧
        canvas.drawArc(rect, 270, progress * 360 / 100.0f, false, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 获取控件去掉内边距后的宽和高
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

        // 取控件宽和高的最小值
        int min = Math.min(width, height);

        // 外接矩形的边长（减去线条宽度）
        int radius = (int) (min - paint.getStrokeWidth());

        // Example: a padded width of 100, height of 80 and stroke of 2 give min 80 and radius 78,
        // so the box starts (100-78)/2 = 11px right of the left padding and (80-78)/2 = 1px below
        // the top padding.
        int paddingLeft = getPaddingLeft() + (width - radius) / 2;
        int paddingTop = getPaddingTop() + (height - radius) / 2;

        // 圆形的外接矩形
        rect = new RectF(
                paddingLeft,
                paddingTop,
                paddingLeft + radius,
                paddingTop + radius);
    }


    /**
     * No clamping: any int is stored as given.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        this.postInvalidate();
    }
}
