/*
 * Records crash details off the calling thread: report and install post messages to a private
 * HandlerThread, whose handler saves a report through CrashReportStore and then has CrashHandler
 * process pending reports. install also wraps the existing uncaught-exception handlers, both the
 * process default and the main thread's own, in CrashHandler instances. A single lazily built
 * instance owns the worker thread and its handler.
 */
package com.fenterex;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.example.nativeloader.NativeLoader;

import java.util.Properties;

public class CrashReporter {
   private static CrashReporter instance;
   private final Handler handler;

   private CrashReporter() {
      HandlerThread handlerThread = new HandlerThread(NativeLoader.decode(new byte[0], new byte[0]));
      handlerThread.start();
      // Message code 1 carries a Context in obj and three strings in its Bundle; code 2 carries
      // only a Context.
      this.handler = new Handler(handlerThread.getLooper()) {
         public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
               Context context = (Context) msg.obj;
               Properties properties = new Properties();
               String ex = msg.getData().getString(NativeLoader.decode(new byte[0], new byte[0]), NativeLoader.decode(new byte[0], new byte[0]));
               // getString returns the default when the key is missing or mapped to null, so a
               // null version or vc passed to report becomes "" and the Properties put below,
               // which rejects null values, does not throw.
               String version = msg.getData().getString(NativeLoader.decode(new byte[0], new byte[0]), "");
               String vc = msg.getData().getString(NativeLoader.decode(new byte[0], new byte[0]), "");
               properties.put(NativeLoader.decode(new byte[0], new byte[0]), ex);
               properties.put(NativeLoader.decode(new byte[0], new byte[0]), version);
               properties.put(NativeLoader.decode(new byte[0], new byte[0]), vc);
               CrashReportStore.saveReport(context, properties);
               CrashHandler.handlePending(context);
            } else if (msg.what == 2) {
               Context context = (Context) msg.obj;
               CrashHandler.handlePending(context);
            }

         }
      };
   }

   public static CrashReporter getInstance() {
      if (instance == null) {
         synchronized(CrashReporter.class) {
            if (instance == null) {
               instance = new CrashReporter();
            }
         }
      }

      return instance;
   }

   public void report(@NonNull Context context, @NonNull String ex, @Nullable String version, @Nullable String vc) {
      Message msg = this.handler.obtainMessage(1, context);
      Bundle b = msg.getData();
      b.putString(NativeLoader.decode(new byte[0], new byte[0]), ex);
      b.putString(NativeLoader.decode(new byte[0], new byte[0]), version);
      b.putString(NativeLoader.decode(new byte[0], new byte[0]), vc);
      msg.sendToTarget();
   }

   public void install(Context context) {
      Thread.UncaughtExceptionHandler origHandler = Thread.getDefaultUncaughtExceptionHandler();
      // Classes are compared by name, so calling install twice does not wrap a CrashHandler inside
      // another; the previous handler is passed to the new one.
      if (origHandler == null || !CrashHandler.class.getName().equals(origHandler.getClass().getName())) {
         Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(context, origHandler));
      }

      Thread.UncaughtExceptionHandler origMainHandler = Looper.getMainLooper().getThread().getUncaughtExceptionHandler();
      if (origMainHandler == null || !CrashHandler.class.getName().equals(origMainHandler.getClass().getName())) {
         Looper.getMainLooper().getThread().setUncaughtExceptionHandler(new CrashHandler(context, origMainHandler));
      }

      // Runs pending-report handling on the worker thread once the handlers are in place.
      this.handler.obtainMessage(2, context).sendToTarget();
   }

    static {
        int i = NativeLoader.zero;
    }
}
