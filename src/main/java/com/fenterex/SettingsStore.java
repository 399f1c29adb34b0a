package com.fenterex;

import android.content.Context;

import com.fenterex.lib.utils.ZipString;
import com.example.nativeloader.NativeLoader;

import org.json.JSONObject;

public class SettingsStore extends PrefsHelper {
    public static JSONObject loadMacAddresses(Context context) {
        String string = getString(context, NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), "");
        if (!string.isEmpty()) {
            try {
                return new JSONObject(string);
            } catch (Exception unused) {
            }
        }
        return new JSONObject();
    }

    public static void savePassword(Context context, String password) {
        putString(context, NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), ZipString.json2ZipString(password));
    }

    public static String loadStringValue(Context context) {
        return getString(context, NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), "");
    }

    public static String loadSecondaryString(Context context) {
        return getString(context, NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
    }

    public static String loadAccount(Context context) {
        return getString(context, NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), "");
    }

    public static void saveAccount(Context context, String str) {
        putString(context, NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), str);
    }

    public static String loadSimImei(Context context) {
        return getString(context, NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), "");
    }

    public static void saveSimImei(Context context, String str) {
        putString(context, NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), str);
    }

    public static String loadSystemSettingId(Context context) {
        return getString(context, NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), "");
    }

    public static void saveSystemSettingId(Context context, String str) {
        putString(context, NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), str);
    }

    public static String loadPassword(Context context) {
        return ZipString.zipString2Json(getString(context, NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), ""));
    }

    public static void saveMacAddresses(Context context, JSONObject jsonObject) {
        putString(context, NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), jsonObject.toString());
    }

    public static void saveFlag(Context context, boolean flag) {
        putBoolean(context, NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), flag);
    }

    // True (and the stored time refreshed) when more than two days have passed since the last refresh
    public static boolean isRefreshDue(Context context, String name) {
        long lastTime = getLong(context, name, 0L);
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastTime <= 172800000) {
            return false;
        }
        putLong(context, name, currentTimeMillis);
        return true;
    }

    public static String loadSeptenaryString(Context context) {
        return getString(context, NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), "");
    }

    public static String loadImei(Context context) {
        return getString(context, NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), "");
    }

    public static void saveImei(Context context, String str) {
        putString(context, NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), str);
    }
}
