/*
 * Builds a button background that shows a translucent black overlay while pressed and is
 * transparent otherwise.
 */
package com.fenterex;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * 文字按钮、图标按钮的背景：按下时显示浅灰色，平时透明。
 */
public class ButtonBackgrounds {

    public static Drawable create() {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(0x1F000000));
        // The empty state set matches every state, so it comes after the pressed entry;
        // StateListDrawable uses the first entry that matches.
        drawable.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
        return drawable;
    }
}
