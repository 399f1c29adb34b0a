/*
 * Holds process-wide flags and values as public static fields that any SDK class reads and writes,
 * with no synchronization. launchTimestamp is fixed once, when the class loads. getRefer picks the
 * refer value from three sources in priority order.
 */
package com.fenterex;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fenterex.lib.core.GameCore;
import com.fenterex.lib.model.SDKCommonParams;
import com.fenterex.lib.model.init.GameData;
import com.strings.RxUtils;

import org.json.JSONObject;

public class SdkGlobals {

    public static boolean allowLogin = true;
    public static boolean isDebugLog;
    public static boolean isTestMode;
    public static boolean isLandscape;
    public static boolean isOverseas;
    public static boolean isAgreed;
    public static boolean analyticsEnabled = true;
    public static boolean hasLaunched;
    public static boolean forceUpdate;
    public static int loginType;
    public static int retryCount;
    public static boolean needBindAccount;
    public static boolean needBindPhone;
    public static boolean needRealName;
    public static String tag;

    /**
     * Stays null until something assigns it, so readers must check for null before use.
     */
    @Nullable
    public static JSONObject remoteConfig;


    static {
        int zero = RxUtils.zero;
        // Whole seconds since the epoch as a decimal string, taken once at class initialization;
        // for example, 5000 ms gives "5".
        launchTimestamp = "" + System.currentTimeMillis()/1000L;
    }
    public static final String launchTimestamp;


    /**
     * Tries three sources in order. First is the refer in the core's common params, used when it
     * is non-empty. Next is the stored setting, used only when it is non-empty and matches the
     * pattern. Last is the refer in GameData, returned unchecked.
     */
    public static String getRefer(@NonNull Context context) {
        SDKCommonParams commonParams = GameCore.sdkCommonParams;
        if (commonParams != null && !TextUtils.isEmpty(commonParams.refer)) {
            // Reads the field again rather than reusing commonParams, so a concurrent reassignment
            // between the check and this read can return a different object's refer.
            return GameCore.sdkCommonParams.refer;
        }
        String refer = SettingsReader.readSetting(context);
        // A stored value that is non-empty but fails the pattern is skipped rather than cleaned
        // up, so the method falls through to GameData.
        if (!TextUtils.isEmpty(refer) && refer.matches(RxUtils.decode(new byte[]{}, new byte[]{}))) {
            return refer;
        }
        return GameData.get(context).getRefer();
    }

}
