/*
 * Looks up resources of the app's own package by name at run time through Resources.getIdentifier
 * rather than generated R fields. Each id getter passes a resource type name obtained from
 * NativeLoader.decrypt to getIdentifier. getIdentifier logs an error for an unknown name and
 * returns 0. getString, getDrawable and getColor then load the value for that id.
 */
package com.fenterex.lib.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;

import com.example.nativeloader.NativeLoader;

public class ResourceHelper {
    private static final String logTag = NativeLoader.decrypt(new byte[]{}, new byte[]{});

    public static int getIdentifier(Context context, String type, String name) {
        // getIdentifier returns 0 when no resource matches. That 0 is passed on unchanged, so
        // callers have to check it before use.
        int resId = context.getResources().getIdentifier(name, type, context.getPackageName());
        if (resId == 0) {
            Log.e(logTag, NativeLoader.decrypt(new byte[]{}, new byte[]{}) + name);
        }

        return resId;
    }

    public static int getLookupId(Context context, String name) {
        return getIdentifier(context, NativeLoader.decrypt(new byte[]{}, new byte[]{}), name);
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, NativeLoader.decrypt(new byte[]{}, new byte[]{}), name);
    }

    public static String getString(Context context, String name) {
        try {
            // An unknown name yields id 0, which getString rejects with an exception. It is
            // caught, logged and turned into an empty string.
            return context.getResources().getString(getIdentifier(context, NativeLoader.decrypt(new byte[]{}, new byte[]{}), name));
        } catch (Exception e) {
            Log.e(logTag, NativeLoader.decrypt(new byte[]{}, new byte[]{}) + name);
            return "";
        }
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, NativeLoader.decrypt(new byte[]{}, new byte[]{}), name);
    }

    public static Drawable getDrawable(Context context, String name) {
        int id = getDrawableId(context, name);
        // On API 23 (M) and later the Context method is used, below that the Resources one. Unlike
        // getString, an unknown name is not caught here, so the lookup throws.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? context.getDrawable(id) : context.getResources().getDrawable(id);
    }

    public static int getColor(Context context, String name) {
        int id = getIdentifier(context, NativeLoader.decrypt(new byte[]{}, new byte[]{}), name);
        // Uses the same version split as getDrawable. A missing color also throws instead of
        // returning a default.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? context.getColor(id) : context.getResources().getColor(id);
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, NativeLoader.decrypt(new byte[]{}, new byte[]{}), name);
    }

    public static int getResourceIdByName(Context context, String name) {
        return getIdentifier(context, NativeLoader.decrypt(new byte[]{}, new byte[]{}), name);
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, NativeLoader.decrypt(new byte[]{}, new byte[]{}), name);
    }
}
