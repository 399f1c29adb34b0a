/*
 * Stand-in for the Tencent GDTAction (attribution) SDK, which can't be had here: the members that
 * GdtManager and GdtActionHandler call. It sends nothing anywhere.
 */
package com.qq.gdt.action;

import android.content.Context;

import org.json.JSONObject;

public final class GDTAction {

    private GDTAction() {
    }

    public static void init(Context context, String userActionSetId, String appSecretKey) {
    }

    public static void logAction(String type) {
    }

    public static void logAction(String type, JSONObject data) {
    }
}
