/*
 * Passes every layout change to WebViewDialog.adjustWindowSize with the owner it holds. The old
 * and new bounds it receives are ignored, so the window is re-fitted even when only the position
 * changed.
 */
package com.fenterex.lib.views.weidgets;

import android.view.View;

/**
 * Fits the dialog's window to the screen again whenever its web view is laid out, e.g. after a
 * rotation.
 */
class DialogLayoutListener implements View.OnLayoutChangeListener
{
    final WebViewDialog owner;

    DialogLayoutListener(WebViewDialog owner) { this.owner = owner; }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
    {
        WebViewDialog.adjustWindowSize(owner);
    }
}
