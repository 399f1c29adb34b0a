/*
 * Receives ProgressWebView events for a WebViewActivity. closeWeb finishes it, setGone and
 * setVisible both refresh the back and forward buttons from web history, and backToHome and
 * getWebTitle do nothing.
 */
package com.fenterex.lib.views.activitys;

import com.fenterex.lib.views.weidgets.ProgressWebView;

class WebViewVisibilityCallback implements ProgressWebView.ViewVisibilityCallback {

    private final WebViewActivity activity;

    WebViewVisibilityCallback(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void backToHome() {

    }

    @Override
    public void getWebTitle(String s) {

    }

    @Override
    public void closeWeb() {
        activity.finish();
    }

    @Override
    public void setGone() {
        // Full alpha marks a direction that history allows and 0.3 dims one that it does not,
        // matching the initial state set in onCreate. The null checks cover the layout without a
        // toolbar.
        if (activity.backButton != null)
            activity.backButton.setAlpha(activity.webView.canGoBack() ? 1.0f : 0.3f);
        if (activity.forwardButton != null)
            activity.forwardButton.setAlpha(activity.webView.canGoForward() ? 1.0f : 0.3f);
    }

    @Override
    public void setVisible() {
        if (activity.backButton != null)
            activity.backButton.setAlpha(activity.webView.canGoBack() ? 1.0f : 0.3f);
        if (activity.forwardButton != null)
            activity.forwardButton.setAlpha(activity.webView.canGoForward() ? 1.0f : 0.3f);
    }
}
