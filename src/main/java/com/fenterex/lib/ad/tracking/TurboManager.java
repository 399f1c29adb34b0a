/*
 * Wraps the Kwai Turbo SDK for game analytics in a singleton held by SingletonHolder. The
 * constructor probes for the SDK class, and init reads the app id, name and channel from GameData
 * and starts TurboAgent. The tracking methods forward role, payment, page and order events only
 * while isEnabled holds. initAdTracking is separate: it calls ad.a whenever the SDK class is
 * present, regardless of init or the analytics switch.
 */
package com.fenterex.lib.ad.tracking;

import android.app.Activity;
import android.content.Context;

import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.kwai.monitor.ls_rename.ad;
import com.fenterex.SdkGlobals;
import com.fenterex.lib.model.init.GameData;
import com.example.nativeloader.NativeLoader;

/**
 * Turbo (Kwai) Analytics Manager
 */
class TurboManager {
    
    /**
     * Initialize Turbo SDK
     */
    void init(Context context) {
        // Returns early when the SDK class is missing or analytics are globally off, leaving
        // initialized false.
        if (!available || !SdkGlobals.analyticsEnabled) return;
        
        GameData gd = GameData.get(context);
        String appId = gd.getProperty(NativeLoader.decode(new byte[]{}, new byte[]{}));
        String appName = gd.getProperty(NativeLoader.decode(new byte[]{}, new byte[]{}));
        
        // Only null values are rejected here, so empty strings still start the SDK and set
        // initialized.
        if (appId != null && appName != null) {
            TurboAgent.init(TurboConfig.TurboConfigBuilder.create(context)
                    .setAppId(appId)
                    .setAppName(appName)
                    .setAppChannel(gd.getProperty(NativeLoader.decode(new byte[]{}, new byte[]{}),
                            NativeLoader.decode(new byte[]{}, new byte[]{})))
                    .setEnableDebug(gd.getDebug() == 1)
                    .build()
            );
            initialized = true;
        }
    }
    
    private boolean available;
    private boolean initialized;
    
    /**
     * The JVM initializes this holder class on first access to INSTANCE, giving one lazily created
     * instance without explicit locking.
     */
    static class SingletonHolder {
        static final TurboManager INSTANCE = new TurboManager();
    }
    
    private TurboManager() {
        try {
            Class.forName(NativeLoader.decode(new byte[]{}, new byte[]{}));
            available = true;
        } catch (ClassNotFoundException e) {
            available = false;
        }
    }
    
    private boolean isEnabled() {
        return available && initialized && SdkGlobals.analyticsEnabled;
    }
    
    /**
     * Track role creation
     * @param type Role value passed to the Turbo SDK
     */
    void onCreateRole(String type) {
        if (isEnabled()) {
            TurboAgent.onGameCreateRole(type);
        }
    }
    
    /**
     * Track purchase event
     * @param fee Purchase amount in cents
     */
    void onPay(int fee) {
        if (isEnabled()) {
            // Amounts are converted with double division, so 250 cents becomes 2.5, while
            // ActionLogImp gets the raw 250.
            TurboAgent.onPay(fee / 100.0);
            // Also record to the action log
            ActionLogImp.logEvent(fee, null);
        }
    }
    
    /**
     * Track page resume
     */
    void onPageResume(Context context) {
        if (isEnabled()) {
            // The context must be an Activity; any other Context throws ClassCastException.
            TurboAgent.onPageResume((Activity) context);
        }
    }
    
    /**
     * Track page pause
     */
    void onPagePause(Context context) {
        if (isEnabled()) {
            TurboAgent.onPagePause((Activity) context);
        }
    }
    
    /**
     * Track level up
     * @param level Level number as String
     */
    void onUpgradeRole(String level) {
        if (isEnabled()) {
            try {
                // Only NumberFormatException is caught, so a non-numeric level is printed and
                // skipped.
                TurboAgent.onGameUpgradeRole(Integer.parseInt(level));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Track order submission
     * @param cents Order amount in cents
     */
    void onOrderSubmit(int cents) {
        if (isEnabled()) {
            TurboAgent.onOrderSubmit(cents / 100.0);
        }
    }
    
    /**
     * Kwai SDK setup call
     */
    void initAdTracking() {
        if (!available) return;
        
        try {
            // Passes two decoded strings and two true flags; any Exception is caught and printed.
            ad.a(
                    NativeLoader.decode(new byte[]{}, new byte[]{}),
                    NativeLoader.decode(new byte[]{}, new byte[]{}),
                    true,
                    true
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
