/*
 * Callback taking one integer code, matching the constants that show or hide an icon or red point.
 */
package com.fenterex.lib.core;

import android.support.annotation.Keep;

@Keep
public interface IconCallback {

    int ICON_SHOW = 1;
    int ICON_HIDE = 0;
    int RED_POINT_HIDE = 10;
    int RED_POINT_SHOW = 11;

    void callback(int type);
}
