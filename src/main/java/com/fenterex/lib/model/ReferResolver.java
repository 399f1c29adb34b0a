/*
 * Holds process-wide static flags that other code reads and writes directly, plus getRefer, which
 * picks a refer value from three sources in a fixed order.
 */
package com.fenterex.lib.model;

import android.content.Context;
import android.text.TextUtils;

import com.fenterex.lib.core.GameCore;
import com.fenterex.lib.model.init.GameData;
import com.fenterex.SettingsReader;
import com.example.nativeloader.NativeLoader;

import org.json.JSONObject;

/**
 * Shared SDK state flags and refer lookup
 */
public class ReferResolver {

    //初始化中间标记
    public static boolean initDone = false;
    //是否在线标记
    public static boolean sdkReady = false;
    //网络状态
    public static boolean networkAvailable = true;
    //APP ON PAUSE
    public static boolean paused = false;

    public static boolean userStateConfirmed = false;

    public static boolean pendingUpload = false;

    /**
     * Computed once, in whole seconds, when the class is first initialized.
     */
    public final static String launchTimestamp = "" + System.currentTimeMillis() / 1000;

    // Order: refer from the common params, then a matching value from the APK settings, then GameData
    public static String getRefer(Context context){
        SDKCommonParams sdkCommonParams = GameCore.sdkCommonParams;
        // Returns early only when common params exist and their refer is neither null nor empty.
        if(sdkCommonParams != null && !TextUtils.isEmpty(sdkCommonParams.refer)){
            return GameCore.sdkCommonParams.refer;
        }

        String referInfo = SettingsReader.readSetting(context);
        // String.matches must match the whole setting, not just part of it, before that value is
        // used.
        if(!TextUtils.isEmpty(referInfo) && referInfo.matches(NativeLoader.decode(new byte[]{}, new byte[]{}))){
            return referInfo;
        }

        // This is the last resort, reached when neither earlier source gave a usable value.
        return GameData.get(context).getRefer();
    }

    public static boolean enableLog = false;

    public static int loadConfigRetry = 0;

    public static boolean useCache = true;

    public static JSONObject turkeyCacheConfig = null;

    public static boolean isLogin = false;
    public static boolean isPaying = false;

    public static boolean appAutoRefresh = false;

}
