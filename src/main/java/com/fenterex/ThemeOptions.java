/*
 * Holds two chainable flags, visible and enabled, plus a helper that darkens a color.
 */
package com.fenterex;

import android.graphics.Color;

public class ThemeOptions {

    private boolean visible;

    private boolean enabled;

    /**
     * Returns this so setters can be chained.
     */
    public ThemeOptions setEnabled(boolean enable) {
        this.enabled = enable;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Lowers the HSV value by 0.1 and keeps hue and saturation; e.g. 0.8 becomes 0.7, and the
     * returned color is fully opaque.
     */
    public int darken(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] -= 0.1f;
        return Color.HSVToColor(hsv);
    }

    public ThemeOptions setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public boolean isVisible(){
        return visible;
    }
}
