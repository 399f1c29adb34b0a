/*
 * Stand-in for the Baidu BaiduAction (attribution) SDK, which can't be had here: the members that
 * BaiduActionLogger calls. It sends nothing anywhere.
 */
package com.baidu.mobads.action;

import android.app.Application;

import org.json.JSONObject;

public final class BaiduAction {

    private BaiduAction() {
    }

    public static void init(Application app, long userActionSetId, String appSecretKey) {
    }

    public static void setPrintLog(boolean print) {
    }

    public static void enableClip(boolean enable) {
    }

    public static void setPrivacyStatus(int status) {
    }

    public static void setOaid(String oaid) {
    }

    public static void logAction(String type) {
    }

    public static void logAction(String type, JSONObject data) {
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                  int[] grantResults) {
    }
}
