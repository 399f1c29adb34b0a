package com.fenterex;

import android.content.Context;

import com.fenterex.lib.utils.ZipString;
import com.example.nativeloader.NativeLoader;

import org.json.JSONObject;

public class SettingsStore extends PrefsHelper {
    public static JSONObject loadJsonObject(Context context) {
        String string = getString(context, NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), "");
        if (!string.isEmpty()) {
            try {
                return new JSONObject(string);
            } catch (Exception unused) {
            }
        }
        return new JSONObject();
    }

    public static void saveJsonString(Context context, String jsonStr) {
        putString(context, NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), ZipString.json2ZipString(jsonStr));
    }

    public static String loadStringValue(Context context) {
        return getString(context, NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), "");
    }

    public static String loadSecondaryString(Context context) {
        return getString(context, NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
    }

    public static String loadTertiaryString(Context context) {
        return getString(context, NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), "");
    }

    public static void saveTertiaryString(Context context, String str) {
        putString(context, NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), str);
    }

    public static String loadQuaternaryString(Context context) {
        return getString(context, NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), "");
    }

    public static void saveQuaternaryString(Context context, String str) {
        putString(context, NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), str);
    }

    public static String loadQuinaryString(Context context) {
        return getString(context, NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), "");
    }

    public static void saveQuinaryString(Context context, String str) {
        putString(context, NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), str);
    }

    public static String loadSenaryString(Context context) {
        return ZipString.zipString2Json(getString(context, NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), ""));
    }

    public static void saveJsonObject(Context context, JSONObject jsonObject) {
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

    public static String loadOctonaryString(Context context) {
        return getString(context, NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), "");
    }

    public static void saveOctonaryString(Context context, String str) {
        putString(context, NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), str);
    }
}
