package com.fenterex;

import android.content.Context;
import android.view.View;

/**
 * 视图捕获工具类
 * 提供View截图并保存到相册的功能
 */
public class ViewCapture {

    /**
     * 捕获视图截图并保存到相册
     *
     * @param ctx       Android上下文
     * @param viewToCap 要捕获的视图
     */
    public static void saveScreenshot(Context ctx, View viewToCap) {
        AsyncExecutors.getMainExecutor().execute(new CaptureTask(viewToCap, ctx));
    }
}
