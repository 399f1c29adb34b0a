/*
 * Looks up Android resources by name rather than by generated id. Each typed helper passes its
 * resource type to getResourceId, which asks Resources.getIdentifier within the app's own package.
 * getColor, getDrawable and getString then load the value, using the Context methods on API 23 (M)
 * and later and the older Resources methods before that.
 */
package com.fenterex;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.AnimRes;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;
import android.util.Log;

import com.example.nativeloader.C0892;

public class ResourceUtils {

    /**
     * Log tag shared by every lookup failure reported in this class.
     */
    private static final String logTag = C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{});

    @ColorInt
    public static int getColor(Context context, String colorName) {
        int id = ResourceUtils.getResourceId(context,
                C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), colorName);
        // Context.getColor exists only from API 23, so older devices go through Resources.getColor
        // instead.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                context.getColor(id) :
                context.getResources().getColor(id);
    }

    @StringRes
    public static int getStringId(Context context, String resourceName) {
        return getResourceId(context,
                C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), resourceName);
    }

    @DrawableRes
    public static int getDrawableId(Context context, String resourceName) {
        return getResourceId(context,
                C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), resourceName);
    }

    /**
     * getIdentifier returns 0 when no resource matches. That 0 is logged with the name and
     * returned as is, so callers must check for it.
     */
    public static int getResourceId(Context context, String resourceType, String resourceName) {
        int resId = context.getResources()
                .getIdentifier(resourceName, resourceType, context.getPackageName());
        if (resId == 0) {
            Log.e(logTag,
                    C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}) + resourceName);
        }
        return resId;
    }

    /**
     * A missing name is not caught here: id 0 is passed on to the drawable load, which throws
     * Resources.NotFoundException.
     */
    public static Drawable getDrawable(Context context, String drawableName) {
        int drawableId = getDrawableId(context, drawableName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getDrawable(drawableId);
        } else {
            return context.getResources().getDrawable(drawableId);
        }
    }

    /**
     * Any exception from the lookup or load, such as Resources.NotFoundException for id 0, is
     * logged with the name and turned into an empty string.
     */
    public static String getString(Context context, String stringName) {
        try {
            int stringId = getResourceId(context,
                    C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), stringName);
            return context.getResources().getString(stringId);
        } catch (Exception e) {
            Log.e(logTag,
                    C0892.oOoOo00Oo0Oo(new byte[]{},
                            new byte[]{}) + stringName);
        }
        return "";
    }

    @LayoutRes
    public static int getLayoutId(Context context, String layoutName) {
        return getResourceId(context,
                C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), layoutName);
    }

    @StyleRes
    public static int getStyleId(Context context, String styleName) {
        return getResourceId(context,
                C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), styleName);
    }

    @AnimRes
    public static int getAnimId(Context context, String animName) {
        return getResourceId(context,
                C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), animName);
    }

    @IdRes
    public static int getViewId(Context context, String viewName) {
        return getResourceId(context,
                C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), viewName);
    }
}
