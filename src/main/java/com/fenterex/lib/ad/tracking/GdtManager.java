/*
 * Forwards Tencent GDT analytics events to a background HandlerThread through a GdtActionHandler,
 * so callers only post message codes: 0 for resume, 1 for pause, 2 for a game event and 3 for a
 * payment. init reads the app id and name from GameData, starts the thread, creates the handler
 * and initializes GDTAction. Each post method checks that the SDK class is present, analytics are
 * on, init succeeded and the handler exists. cancelPending drops anything still queued.
 */
package com.fenterex.lib.ad.tracking;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.fenterex.SdkGlobals;
import com.fenterex.lib.model.init.GameData;
import com.example.nativeloader.NativeLoader;
import com.qq.gdt.action.GDTAction;

/**
 * GDT (Tencent Guang Dian Tong) Analytics Manager
 * 
 * Events are forwarded to a handler on a background thread.
 */
class GdtManager {
    private Handler mHandler;
    private static volatile GdtManager instance;
    /**
     * Static flags shared by every caller, set by the constructor probe and by init.
     */
    private static boolean available;
    private static boolean initialized;
    /**
     * Starts true and is replaced by the configured test-mode value only once GDTAction.init
     * succeeds.
     */
    boolean testMode = true;

    private GdtManager() {
        try {
            Class.forName(NativeLoader.decode(new byte[]{}, new byte[]{}));
            available = true;
        } catch (ClassNotFoundException e) {
            available = false;
        }
    }

    public static GdtManager getInstance() {
        if (instance == null) {
            synchronized (GdtManager.class) {
                if (instance == null) {
                    instance = new GdtManager();
                }
            }
        }
        return instance;
    }

    /**
     * Initialize GDT SDK
     * @param application Application context
     */
    public void init(Application application) {
        if (!available || !SdkGlobals.analyticsEnabled) return;

        GameData gd = GameData.get(application);
        String appid = gd.getProperty(NativeLoader.decode(new byte[]{}, new byte[]{}));
        String appName = gd.getProperty(NativeLoader.decode(new byte[]{}, new byte[]{}));
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(appName)) {
            return;
        }
        // True only when the property value equals the decoded expected string; a missing property
        // gives false.
        boolean inTestMode = NativeLoader.decode(new byte[]{}, new byte[]{}).equals(gd.getProperty(
                NativeLoader.decode(new byte[]{}, new byte[]{})
        ));
        HandlerThread handlerThread = new HandlerThread(NativeLoader.decode(new byte[]{}, new byte[]{}));
        handlerThread.start();
        // The handler is created before GDTAction.init, so if init throws it still exists but
        // initialized stays false and the post methods skip it.
        mHandler = new GdtActionHandler(this, handlerThread.getLooper());
        try {
            GDTAction.init(application, appid, appName);
            initialized = true;
            testMode = inTestMode;
        } catch (Exception e) {
        }
    }

    /**
     * App resume event
     */
    public void onResume() {
        if (available && initialized && SdkGlobals.analyticsEnabled && mHandler != null) {
            mHandler.sendEmptyMessage(0);
        }
    }

    /**
     * App pause event
     */
    public void onPause() {
        if (available && initialized && SdkGlobals.analyticsEnabled && mHandler != null) {
            mHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Track game event
     */
    public void onGameEvent() {
        if (available && initialized && SdkGlobals.analyticsEnabled && mHandler != null) {
            mHandler.sendEmptyMessage(2);
        }
    }

    /**
     * Track payment event
     * @param cents Payment amount in cents
     */
    public void onPay(int cents) {
        if (available && initialized && SdkGlobals.analyticsEnabled && mHandler != null) {
            // The amount in cents is placed in both arg1 and arg2 of message 3.
            mHandler.obtainMessage(3, cents, cents).sendToTarget();
        }
    }

    /**
     * Cancel pending messages
     */
    public void cancelPending() {
        if (mHandler != null) {
            // A null token removes every pending callback and message on this handler.
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
