/*
 * Every path ends in toast. The mctoast overloads differ only in how long the main-looper post
 * waits, and the one-argument form passes zero.
 */
package com.fenterex.lib.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示工具：toast 在当前线程显示，mctoast 切到主线程（可延迟 delayMillis）再显示。
 */
public class ToastUtil {

    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void mctoast(Context context, String msg) {
        mctoast(context, msg, 0L);
    }

    public static void mctoast(final Context context, final String msg, long delayMillis) {
        // The posted runnable holds the context until it runs, so a delayed toast keeps that
        // context reachable for the whole delay.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                toast(context, msg);
            }
        }, delayMillis);
    }
}
