/*
 * Applies ProgressWebView overlay events to FloatMenuActivity in the same way as WebViewCallback.
 * It shows or hides the overlay, arms backToHomeRequested, and forwards titles through
 * updateTitle, while onCloseWeb does nothing.
 */
package com.fenterex.lib.moudle.login.view.popview;

import android.view.View;

import com.fenterex.lib.views.weidgets.ProgressWebView;

class WebViewListener implements ProgressWebView.OverlayListener {
    final FloatMenuActivity activity;
    WebViewListener(FloatMenuActivity activity){
        this.activity = activity;
    }

    @Override
    public void showOverlay() {
        activity.overlayView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideOverlay() {
        activity.overlayView.setVisibility(View.GONE);
    }

    @Override
    public void markBackToHome() {
        activity.backToHomeRequested = true;
    }

    @Override
    public void onCloseWeb() {
    }
    @Override
    public void applyWebTitle(String title) {
        FloatMenuActivity.updateTitle(activity, title);
    }

}
