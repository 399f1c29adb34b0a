/*
 * Switches a window to sticky immersive mode. Content is laid out as if the status and navigation
 * bars were absent, and the bars come back only briefly after an edge swipe.
 */
package com.fenterex;

import android.view.View;
import android.view.Window;

/**
 * 沉浸式显示：隐藏状态栏和导航栏，从边缘滑动时临时出现。
 */
public class SystemUiHelper {

    public static void hideSystemBars(Window window) {
        // A null window is ignored, so callers may pass getWindow() from a dialog that has none.
        if (window == null) {
            return;
        }
        // The LAYOUT_* flags keep the content from resizing when the bars hide or reappear.
        // IMMERSIVE_STICKY makes swiped-in bars hide again on their own instead of clearing the
        // hide flags.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
