/*
 * Stand-in for the ByteDance AppLog (attribution) SDK, which can't be had here: the members that
 * AppLogManager calls. It sends nothing anywhere.
 */
package com.bytedance.applog;

import android.content.Context;

public final class AppLog {

    private AppLog() {
    }

    public static void setEncryptAndCompress(boolean enable) {
    }

    public static void init(Context context, InitConfig config) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static String getSsid() {
        return "";
    }

    /**
     * Always "" here, unlike AppLog.getDid in the SDK, which gives the registered device id.
     */
    public static String getDid() {
        return "";
    }

    public static String getIid() {
        return "";
    }
}
