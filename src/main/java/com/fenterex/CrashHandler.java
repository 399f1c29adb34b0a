/*
 * Saves each uncaught exception as a properties report through CrashReportStore, then passes it on
 * to the previous handler. handlePending later reads each stored report, turns it into JSON, sends
 * it through NativeLoader and deletes the file. The static keys set stops a report from being sent
 * twice in one process when its file could not be deleted.
 */
package com.fenterex;

import android.content.Context;
import android.util.Log;

import com.example.nativeloader.NativeLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Properties;

import org.json.JSONObject;

/**
 * 未捕获异常的处理：把异常存为报告（CrashReportStore）后交给原来的处理器；handlePending 把存下的报告发给服务器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /** 本次运行中已发出的报告，删除失败时也不再重发。 */
    public static final HashSet<String> keys = new HashSet<>();

    private final Context context;
    private final Thread.UncaughtExceptionHandler original;

    public CrashHandler(Context context, Thread.UncaughtExceptionHandler original) {
        // The application context is preferred so the handler does not hold on to an activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.original = original;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        Properties properties = new Properties();
        // Two properties are stored: the full stack trace text and the thread name.
        properties.put(NativeLoader.decode(new byte[0], new byte[0]), Log.getStackTraceString(e));
        properties.put(NativeLoader.decode(new byte[0], new byte[0]), thread.getName());
        CrashReportStore.saveReport(context, properties);
        // Forwarding afterwards keeps the previous handler's usual behaviour; with no previous
        // handler, saving the report is the only effect.
        if (original != null) {
            original.uncaughtException(thread, e);
        }
    }

    /** 发出存下的报告，发出后删除；在 CrashReporter 的工作线程上运行。 */
    public static void handlePending(Context context) {
        File[] files = CrashReportStore.reportDir(context).listFiles();
        // listFiles returns null when the directory is missing or cannot be read.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // add returns false for a name already in keys, so that file is skipped.
            if (!keys.add(file.getName())) {
                continue;
            }
            try (InputStream in = new FileInputStream(file)) {
                Properties properties = new Properties();
                properties.load(in);
                JSONObject json = new JSONObject();
                // Every property becomes a string member of the JSON object.
                for (String name : properties.stringPropertyNames()) {
                    json.put(name, properties.getProperty(name));
                }
                NativeLoader.callNativeWithRetry(0, 0, PageUrlManager.crashUrl, json.toString());
            } catch (Exception ignored) {
                // 读不出的报告直接删除
            }
            // Runs whether sending succeeded or not, so each report gets a single attempt.
            file.delete();
        }
    }
}
