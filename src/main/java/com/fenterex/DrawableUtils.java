/*
 * Looks up a drawable resource by name in the app's own package and loads it, using
 * Context.getDrawable from API 23 onward and Resources.getDrawable on older versions.
 */
package com.fenterex;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;

import com.example.nativeloader.NativeLoader;

public class DrawableUtils {
    private static final String logTag = NativeLoader.decode(new byte[]{},
            new byte[]{});

    /**
     * Description: 获取名称为name的drawable
     */
    public static Drawable getDrawableByName(Context context, String name) {
        //获取name的文本为id的整形数字
        int resourceDrawableId = context.getResources().getIdentifier(name, NativeLoader.decode(new byte[]{},
                new byte[]{}), context.getPackageName());
        // getIdentifier returns 0 when no resource matches, so the name is logged and the method
        // returns null, which callers must handle.
        if (resourceDrawableId == 0) {
            //打印一个提示信息
            Log.e(logTag, NativeLoader.decode(new byte[]{},
                    new byte[]{}) + name);
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //当sdk大于等于23, 即原生sdk api >=23
            return context.getDrawable(resourceDrawableId);
        } else {
            //小于 23
            return context.getResources().getDrawable(resourceDrawableId);
        }
    }
}
