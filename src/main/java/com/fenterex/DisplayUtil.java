/*
 * Reads the screen size in pixels from the context's display metrics, and converts dp values to
 * pixels using those same metrics.
 */
package com.fenterex;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.TypedValue;

/**
 * 屏幕尺寸、dp/px转换等工具方法
 */
public class DisplayUtil {

    /**
     * 获取屏幕宽度（像素）
     */
    public static int getScreenWidth(@NonNull Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取屏幕高度（像素）
     */
    public static int getScreenHeight(@NonNull Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * dp转px
     */
    public static int dpToPx(Context context, float dp) {
        // applyDimension returns a float, and the cast truncates it toward zero. For example, at a
        // density of 1.5 a 3 dp value becomes 4.5 and then 4 px.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
