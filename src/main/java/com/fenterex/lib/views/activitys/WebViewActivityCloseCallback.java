/*
 * Handles close events from a BaseCommonWebView: destruction finishes the WebViewActivity, and a
 * close reloads the URL given at construction into the activity's web view.
 */
package com.fenterex.lib.views.activitys;

import com.fenterex.lib.views.weidgets.BaseCommonWebView;

class WebViewActivityCloseCallback implements BaseCommonWebView.WebViewCloseCallBack {

    private final String url;
    private final WebViewActivity activity;

    WebViewActivityCloseCallback(WebViewActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onWebViewDestroyed() {
        activity.finish();
    }

    @Override
    public void onClose() {
        activity.webView.setWebViewLoadUrl(url);
    }
}
