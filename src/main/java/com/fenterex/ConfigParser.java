/*
 * Reads the server's config reply. It takes the reply's data object and returns with no changes if
 * it is missing. Otherwise it stores the object in SdkGlobals.remoteConfig, copies five integer
 * codes into StatusCodes and two URLs into PageUrlManager, then passes the update section to
 * ApkInstaller. Malformed reply text throws JSONException to the caller.
 */
package com.fenterex;

import android.content.Context;

import com.example.nativeloader.NativeLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程配置（SdkManager.syncRemoteLists 的答复）的解析：保存整份配置，读出登录界面的开关与协议、隐私页地址，有升级信息时开始升级。
 */
public class ConfigParser {

    public static void parseConfig(Context context, String str) throws JSONException {
        JSONObject data = new JSONObject(str).optJSONObject(NativeLoader.decode(new byte[]{}, new byte[]{}));
        if (data == null) {
            return;
        }
        SdkGlobals.remoteConfig = data;
        // optInt gives 0 for a missing key, so an absent code resets the stored value to 0.
        StatusCodes.codeFirst = data.optInt(NativeLoader.decode(new byte[]{}, new byte[]{}));
        StatusCodes.codeSecond = data.optInt(NativeLoader.decode(new byte[]{}, new byte[]{}));
        StatusCodes.codeThird = data.optInt(NativeLoader.decode(new byte[]{}, new byte[]{}));
        StatusCodes.codeFourth = data.optInt(NativeLoader.decode(new byte[]{}, new byte[]{}));
        StatusCodes.codeFifth = data.optInt(NativeLoader.decode(new byte[]{}, new byte[]{}));
        // The null default leaves the URL null when the key is missing, not an empty string.
        PageUrlManager.cachedLogUrl = data.optString(NativeLoader.decode(new byte[]{}, new byte[]{}), null);
        PageUrlManager.backupStyleUrl = data.optString(NativeLoader.decode(new byte[]{}, new byte[]{}), null);
        // 配置中的升级信息：有新版本时弹出升级框（升级期间不自动登录，见 SdkGlobals.isTestMode）
        ApkInstaller.handleUpdate(context, data.optJSONObject(NativeLoader.decode(new byte[]{}, new byte[]{})));
    }
}
