/*
 * Routes ProgressWebView visibility events into FloatMenuActivity. backToHome arms the flag
 * consumed by the next overlay click, setVisible and setGone toggle the overlay, titles go through
 * updateTitle, and closeWeb does nothing.
 */
package com.fenterex.lib.moudle.login.view.popview;

import android.view.View;

import com.fenterex.lib.views.weidgets.ProgressWebView;

class WebViewCallback implements ProgressWebView.ViewVisibilityCallback {
    final FloatMenuActivity activity;
    WebViewCallback(FloatMenuActivity activity) {
        this.activity = activity;
    }
    @Override
    public void backToHome() {
        activity.backToHomeRequested = true;
    }

    @Override
    public void closeWeb() {

    }

    @Override
    public void getWebTitle(String title) {
        FloatMenuActivity.updateTitle(activity, title);
    }

    @Override
    public void setGone() {
        activity.overlayView.setVisibility(View.GONE);
    }

    @Override
    public void setVisible() {
        activity.overlayView.setVisibility(View.VISIBLE);
    }
}
