/*
 * Runnable that adds a floating view to its FloatWindowManager's WindowManager with fixed layout
 * params. It reads the manager's windowManager field when it runs, not when it is built.
 */
package com.fenterex;

import android.view.View;
import android.view.WindowManager;

/**
 * 在主线程把悬浮窗加到窗口上；已加上的不再重复添加。
 */
class ViewAddTask implements Runnable {
    final FloatWindowManager manager;
    final View view;
    final WindowManager.LayoutParams layoutParams;

    ViewAddTask(FloatWindowManager manager, View view, WindowManager.LayoutParams layoutParams) {
        this.manager = manager;
        this.view = view;
        this.layoutParams = layoutParams;
    }

    @Override
    public void run() {
        // 投递后悬浮窗可能已被 dismiss 释放
        if (manager.windowManager == null || FloatWindowManager.isViewAttached(view)) {
            return;
        }
        try {
            // Any exception from addView is printed and swallowed, so run never throws into the
            // thread that executes it.
            manager.windowManager.addView(view, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
