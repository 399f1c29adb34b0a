/*
 * Application subclass whose onCreate publishes the instance, installs CrashReporter and starts
 * ActionLogImp, in that order.
 */
package com.fenterex.lib.app;

import android.app.Application;

import com.fenterex.CrashReporter;
import com.fenterex.lib.ad.tracking.ActionLogImp;

/**
 * The SDK's Application: installs the crash reporter and starts the ad and attribution SDKs.
 */
public class LSApplication extends Application {
    /**
     * Null until onCreate runs, then set for the life of the process.
     */
    private static LSApplication instance;

    public static LSApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        CrashReporter.getInstance().install(this);
        ActionLogImp.init(this);
    }
}
