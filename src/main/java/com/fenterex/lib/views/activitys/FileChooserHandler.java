/*
 * Routes file-selection requests from the ProgressWebView to WebViewActivity.openFileChooser,
 * which stores the page's callback and launches a picker.
 */
package com.fenterex.lib.views.activitys;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.fenterex.lib.views.weidgets.ProgressWebView;

class FileChooserHandler implements ProgressWebView.FileChooserCallback {

    private final WebViewActivity activity;

    FileChooserHandler(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean showFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                   WebChromeClient.FileChooserParams fileChooserParams) {
        WebViewActivity.openFileChooser(activity, filePathCallback, fileChooserParams);
        // Returning true tells the web view the request is handled, so the stored callback must
        // later receive a value from onActivityResult.
        return true;
    }
}
