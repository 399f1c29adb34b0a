/*
 * Wraps the Gism SDK in a lazily created singleton whose init reads the app id, app name and
 * channel from GameData and starts GismSDK. The constructor probes for the SDK class. Launch,
 * register, pay and exit events are sent only when that probe succeeded, analytics are globally on
 * and init completed. Payments are also copied to ActionLogImp.
 */
package com.fenterex.lib.ad.tracking;

import android.app.Application;
import android.text.TextUtils;

import com.gism.sdk.GismConfig;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;
import com.fenterex.SdkGlobals;
import com.fenterex.lib.model.init.GameData;
import com.example.nativeloader.NativeLoader;

/**
 * Gism SDK analytics wrapper.
 */
class GismManager {
    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile GismManager instance;
    private boolean available;
    private boolean initialized;

    private GismManager() {
        try {
            Class.forName(NativeLoader.decode(new byte[]{}, new byte[]{}));
            available = true;
        } catch (ClassNotFoundException e) {
            available = false;
        }
    }

    public static GismManager getInstance() {
        if (instance == null) {
            synchronized (GismManager.class) {
                if (instance == null) {
                    instance = new GismManager();
                }
            }
        }
        return instance;
    }

    /**
     * Initialize GismSDK
     */
    public void init(final Application application) {
        if (available && SdkGlobals.analyticsEnabled) {
            final GameData gd = GameData.get(application);
            String appId = gd.getProperty(NativeLoader.decode(new byte[]{}, new byte[]{}));
            String appName = gd.getProperty(NativeLoader.decode(new byte[]{}, new byte[]{}));

            // Both the app id and app name must be non-empty; otherwise init returns with
            // initialized false.
            if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appName)) {
                // Debug mode is switched on before GismSDK.init when the game data debug flag
                // equals 1.
                if (gd.getDebug() == 1) {
                    GismSDK.debug();
                }
                // The channel comes from a property with a decoded fallback value when it is not
                // set.
                GismSDK.init(
                    GismConfig.newBuilder(application)
                        .appID(appId)
                        .appName(appName)
                        .appChannel(gd.getProperty(
                        		NativeLoader.decode(new byte[]{}, new byte[]{}),
                        		NativeLoader.decode(new byte[]{}, new byte[]{})
                        ))
                        .build()
                );
                initialized = true;
            }
        }
    }

    /**
     * Launch App event
     */
    public void launchApp() {
        if (available && SdkGlobals.analyticsEnabled && initialized) {
            GismSDK.onLaunchApp();
        }
    }

    /**
     * Register event
     * @param type Registration type
     */
    public void onRegister(String type) {
        if (available && SdkGlobals.analyticsEnabled && initialized) {
            // Registration is always reported as successful; only the type string varies.
            GismSDK.onEvent(
                GismEventBuilder
                    .onRegisterEvent()
                    .isRegisterSuccess(true)
                    .registerType(type)
                    .build()
            );
        }
    }

    /**
     * Pay event
     * @param fee Fee in cents
     */
    public void onPay(int fee) {
        if (available && SdkGlobals.analyticsEnabled && initialized) {
            // Float division keeps the fraction, so 199 cents becomes 1.99; ActionLogImp later
            // receives the raw cents with no extra map.
            float payAmount = fee / 100.0f;
            
            // GismSDK pay event
            GismSDK.onEvent(
                    GismEventBuilder
                        .onPayEvent()
                        .isPaySuccess(true)
                        .payAmount(payAmount)
                        .build()
            );
            
            // Also record to the action log
            ActionLogImp.logEvent(fee, null);
        }
    }

    /**
     * App Exit event
     */
    public void exit() {
        if (available && SdkGlobals.analyticsEnabled && initialized) {
            GismSDK.onExitApp();
        }
    }
    
    /**
     * Enable debug mode
     */
    public void debug() {
        // Unlike the event methods, this needs only the SDK class to be present, not init or the
        // analytics switch.
        if (available) {
            GismSDK.debug();
        }
    }

}
