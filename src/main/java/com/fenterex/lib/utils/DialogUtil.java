/*
 * Wraps the loading dialog's WebView in a JsBridge. The callback interface adds no methods of its
 * own, so any ContentController works as one.
 */
package com.fenterex.lib.utils;

import android.webkit.WebView;

import com.fenterex.JsBridge;

/**
 * 加载框页面使用的 JS 桥，即 com.fenterex.JsBridge；DialogUtilCallback 即其 ContentController。
 */
public class DialogUtil extends JsBridge {
    public DialogUtil(WebView webView, DialogUtilCallback callback) {
        super(webView, callback);
    }

    public interface DialogUtilCallback extends JsBridge.ContentController {
    }
}
