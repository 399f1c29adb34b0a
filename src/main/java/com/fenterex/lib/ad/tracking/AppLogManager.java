/*
 * Wraps the ByteDance AppLog SDK in a lazily created singleton. It records game analytics only
 * when the SDK class is present, the global analytics switch is on and init has completed. The
 * constructor probes for the SDK with Class.forName, and init reads the app id and channel from
 * GameData and starts AppLog. Each tracking method then checks isEnabled before forwarding to
 * AppLog or GameReportHelper, so every call before a successful init is a silent no-op. Purchases
 * are also copied to ActionLogImp together with AppLog's session, device and install ids.
 */
package com.fenterex.lib.ad.tracking;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.fenterex.FeatureFlags;
import com.fenterex.SdkGlobals;
import com.fenterex.lib.core.GameCore;
import com.fenterex.lib.model.init.GameData;
import com.fenterex.lib.utils.Logger;
import com.example.nativeloader.NativeLoader;

import java.util.HashMap;

/**
 * ByteDance AppLog Analytics Manager
 */
class AppLogManager {
    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly constructed
     * instance.
     */
    private static volatile AppLogManager instance;
    private boolean available;
    private boolean initialized = false;

    private AppLogManager() {
        try {
            // The probe throws ClassNotFoundException when the SDK is not on the classpath, which
            // leaves available false and turns every other method into a no-op.
            Class.forName(NativeLoader.decode(new byte[]{}, new byte[]{}));
            available = true;
        } catch (ClassNotFoundException e) {
            available = false;
        }
    }

    private boolean isEnabled() {
        // SdkGlobals.analyticsEnabled is read on each call, so turning it off after init stops
        // tracking without undoing init.
        return available && initialized && SdkGlobals.analyticsEnabled;
    }

    public static AppLogManager getInstance() {
        if (instance == null) {
            synchronized (AppLogManager.class) {
                if (instance == null) {
                    instance = new AppLogManager();
                }
            }
        }
        return instance;
    }

    /**
     * Initialize AppLog SDK
     */
    public void init(Context context) {
        if (!available || !SdkGlobals.analyticsEnabled) return;
        
        GameData gd = GameData.get(context);
        String appId = gd.getProperty(NativeLoader.decode(new byte[]{}, new byte[]{}));
        
        // An empty or null app id aborts init and leaves initialized false.
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        
        AppLog.setEncryptAndCompress(gd.getDebug() == 1);
        // The second constructor argument comes from a property that falls back to
        // GameCore.getRefer(context) when it is not set.
        InitConfig config = new InitConfig(
        		appId,
        		gd.getProperty(
        				NativeLoader.decode(new byte[]{}, new byte[]{}),
        				GameCore.getRefer(context)
        		)
        ).setUriConfig(0).setLogger(new ILogger() {
            @Override
            public void log(String s, Throwable throwable) {
                // With FeatureFlags off, the SDK message and throwable are dropped and only a
                // fixed decoded string goes to Logger.
                if (FeatureFlags.enabled)
                    Log.d(NativeLoader.decode(new byte[]{}, new byte[]{}), s, throwable);
                else
                    Logger.i(NativeLoader.decode(new byte[]{}, new byte[]{}));
            }
        })
                .setEnablePlay(true)
                .setAutoStart(true)
                .setImeiEnable(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                .setLogEnable(gd.getDebug() == 1);
        config.setAutoTrackEnabled(true);
        AppLog.init(context, config);
        // Set only after AppLog.init returns; if init throws, tracking stays disabled.
        initialized = true;
    }

    /**
     * Track app pause
     */
    public void onPause(Context context) {
        if (isEnabled()) {
            AppLog.onPause(context);
        }
    }

    /**
     * Track role creation
     */
    public void onCreateRole(String nickname) {
        if (isEnabled()) {
            try {
                GameReportHelper.onEventCreateGameRole(nickname);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Track purchase event
     */
    public void onPurchase(String serverId, String chargeId, String userId, int money, String currency, String nickname, boolean nativeCurrency, int fee) {
        if (isEnabled()) {
            try {
                // fee is in cents and divided with integer division, so 250 becomes 2 and anything
                // under 100 reports 0.
                GameReportHelper.onEventPurchase(null, null, null, money, currency, nickname, nativeCurrency, (fee / 100));

                // Also record to the action log, with AppLog identifiers
                HashMap<String, Object> extra = new HashMap<>();
                extra.put(NativeLoader.decode(new byte[]{}, new byte[]{}), AppLog.getSsid());
                extra.put(NativeLoader.decode(new byte[]{}, new byte[]{}), AppLog.getDid());
                extra.put(NativeLoader.decode(new byte[]{}, new byte[]{}), AppLog.getIid());
                // ActionLogImp receives the raw cents value, not the divided one.
                ActionLogImp.logEvent(fee, extra);
                
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Track level up
     */
    public void onUpdateLevel(String level) {
        if (isEnabled()) {
            try {
                // A non-numeric level such as "12a" throws NumberFormatException, which is caught
                // and printed, so no event is sent.
                GameReportHelper.onEventUpdateLevel(Integer.parseInt(level));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Track checkout event
     */
    public void onCheckOut(int cents) {
        if (isEnabled()) {
            try {
                // Only the amount varies between calls; cents / 100 truncates, so 199 reports 1.
                GameReportHelper.onEventCheckOut(
                    "", "", "",
                    1,
                    true,
                    "",
                    NativeLoader.decode(new byte[]{}, new byte[]{}),
                    true,
                    cents / 100
                );   
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Track registration
     */
    public void onRegister(String method, boolean success) {
        if (isEnabled()) {
            try {
                GameReportHelper.onEventRegister(method, success);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * App resume event
     */
    public void onResume(Context context) {
        if (isEnabled()) {
            AppLog.onResume(context);
        }
    }
}
