/*
 * Wraps the Baidu conversion-tracking SDK behind a lazily created singleton. Actions are reported
 * only when the SDK class is present, init has succeeded, the global analytics switch is on and
 * this device falls in the sample. init reads the app id, token and sample percentage from game
 * data, runs the sampling check and only then starts the SDK, so every later call does nothing
 * until init has run and succeeded. The sampling decision is kept in memory and in preferences, so
 * it stays fixed across launches.
 */
package com.fenterex.lib.ad.tracking;

import android.app.Application;
import android.support.annotation.NonNull;

import com.baidu.mobads.action.BaiduAction;
import com.fenterex.DeviceHelper;
import com.fenterex.SdkGlobals;
import com.fenterex.PrefsHelper;
import com.fenterex.lib.app.LSApplication;
import com.fenterex.lib.model.init.GameData;
import com.fenterex.lib.views.weidgets.PrivacyPolicyDialog;
import com.example.nativeloader.NativeLoader;

import java.util.Random;
import java.util.zip.CRC32;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百度 BaiduAction 上报的封装类
 */
class BaiduActionLogger {
    public static final int SAMPLE_UNKNOWN = 0;
    /**
     * Preferences key under which the sampling decision (1 or 2) is stored, so it survives
     * restarts.
     */
    private static final String cacheKey =
            BaiduActionLogger.class.getName() +
                    NativeLoader.decode(new byte[]{}, new byte[]{});
    private boolean sdkAvailable;
    private boolean initialized;
    private short samplePercent;
    /**
     * 0 means not yet decided, 1 means sampled in, 2 means sampled out.
     */
    private int sampleState = SAMPLE_UNKNOWN;

    private BaiduActionLogger() {
        try {
            // Looks up the SDK class by name; if it is missing, sdkAvailable stays false and every
            // reporting method stays inert.
            Class.forName(NativeLoader.decode(new byte[]{}, new byte[]{}));
            sdkAvailable = true;
        } catch (ClassNotFoundException e) {
            sdkAvailable = false;
        }
    }

    /**
     * Holder idiom: INSTANCE is built when this nested class is first used, and the JVM's class
     * initialization makes that thread-safe.
     */
    static class InstanceHolder {
        static final BaiduActionLogger INSTANCE = new BaiduActionLogger();
    }

    private boolean isEnabled() {
        return sdkAvailable && initialized && SdkGlobals.analyticsEnabled &&
                isSampled();
    }

    /**
     * A non-positive percentage lets every device through. Otherwise the first decision takes a
     * CRC32 of the device id mod 100, or a random 0-99 if that throws, and the device is in when
     * that number is at least samplePercent. For example, with 30 a value of 42 is in and 17 is
     * out.
     */
    private boolean isSampled() {
        if (samplePercent <= 0 || sampleState == 1) {
            return true;
        }
        if (sampleState == 2) {
            return false;
        }

        // The value stored below is the state, not the bucket number, so after the first decision
        // this reads 1 or 2 and the hashing is skipped.
        long id = PrefsHelper.getInt(LSApplication.getInstance(),
                cacheKey, SAMPLE_UNKNOWN);
        if (id == SAMPLE_UNKNOWN) {
            try {
                CRC32 crc32 = new CRC32();
                crc32.update(DeviceHelper.getDeviceId(
                        LSApplication.getInstance()).getBytes());
                id = crc32.getValue() % 100;
            } catch (Exception e) {
                try {
                    id = new Random().nextInt(100);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
            }
            boolean hit = id >= samplePercent;
            sampleState = hit ? 1 : 2;
            PrefsHelper.putInt(LSApplication.getInstance(),
                    cacheKey, sampleState);
            return hit;
        }
        // Any stored value other than 1, including 2, counts as sampled out.
        sampleState = id == 1 ? 1 : 2;
        return id == 1;
    }


    void logValueAction(int cents) {
        if (isEnabled()) {
            try {
                JSONObject data = new JSONObject();
                data.put(NativeLoader.decode(new byte[]{}, new byte[]{}), cents);
                BaiduAction.logAction(NativeLoader.decode(new byte[]{}, new byte[]{}), data);
                // Reached only if the Baidu call did not throw; forwards the same amount to the
                // shared event log.
                ActionLogImp.logEvent(cents, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Must run before the other methods. A missing id or token, or a device sampled out, leaves
     * initialized false. A non-numeric percentage makes Short.parseShort throw.
     */
    void init(Application app) {
        if (!sdkAvailable) return;
        GameData data = GameData.get(app);
        String aid = data.getProperty(NativeLoader.decode(new byte[]{}, new byte[]{}));
        String token = data.getProperty(NativeLoader.decode(new byte[]{}, new byte[]{}));
        if (aid == null || token == null) return;
        samplePercent = Short.parseShort(
                data.getProperty(NativeLoader.decode(new byte[]{}, new byte[]{}),
                        NativeLoader.decode(new byte[]{}, new byte[]{})));
        if (!isSampled()) return;
        BaiduAction.setPrintLog(data.getDebug() == 1);
        BaiduAction.init(app, Long.parseLong(aid.trim()), token.trim());
        initialized = true;
        // Clipboard reading stays off until the privacy policy is agreed; setPrivacyStatus(1)
        // turns it back on.
        if (!PrivacyPolicyDialog.isAgreedPrivacyPolicy(app)) {
            BaiduAction.enableClip(false);
        }
    }

    void logPlainAction() {
        if (isEnabled()) {
            BaiduAction.logAction(NativeLoader.decode(new byte[]{}, new byte[]{}));
        }
    }

    void setPrivacyStatus(int status) {
        if (isEnabled()) {
            BaiduAction.setPrivacyStatus(status);
            if (status == 1) {
                BaiduAction.enableClip(true);
            }
        }
    }

    void logAlternatePlainAction() {
        if (isEnabled()) {
            BaiduAction.logAction(NativeLoader.decode(new byte[]{}, new byte[]{}));
        }
    }

    void setOaid(@NonNull String oaid) {
        if (isEnabled()) BaiduAction.setOaid(oaid);
    }

    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        if (isEnabled()) {
            BaiduAction.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Checks only that the SDK is present, so it works even before init.
     */
    public void enablePrintLog() {
        if (sdkAvailable) BaiduAction.setPrintLog(true);
    }
}
