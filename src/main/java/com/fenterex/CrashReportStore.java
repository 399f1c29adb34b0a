/*
 * Keeps one Properties file per crash report in the app's private "crash" directory, and drops a
 * report without notice when the write fails.
 */
package com.fenterex;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

/**
 * 错误报告的本地保存：每份报告一个属性文件，由 CrashHandler.handlePending 发出后删除。
 */
public class CrashReportStore {

    static File reportDir(Context context) {
        return context.getDir("crash", Context.MODE_PRIVATE);
    }

    public static void saveReport(Context context, Properties properties) {
        // Joining milliseconds with System.nanoTime() keeps two reports saved in the same
        // millisecond from sharing one file name.
        File file = new File(reportDir(context), System.currentTimeMillis() + "-" + System.nanoTime());
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, null);
        } catch (IOException ignored) {
            // 保存失败的报告丢弃，不影响游戏
        }
    }
}
