/*
 * Writes info messages under the class's simple name. The public static level can be changed by
 * any caller at run time and is checked on every call.
 */
package com.fenterex.lib.utils;

import android.util.Log;

/**
 * SDK 的日志输出；level 为输出的最低级别（android.util.Log 的级别）。
 */
public class Logger {

    private static final String TAG = Logger.class.getSimpleName();

    public static int level = Log.INFO;

    public static void i(String msg) {
        // Raising level above Log.INFO, for example to Log.WARN, silences i entirely.
        // String.valueOf logs a null msg as the text "null".
        if (level <= Log.INFO) {
            Log.i(TAG, String.valueOf(msg));
        }
    }
}
