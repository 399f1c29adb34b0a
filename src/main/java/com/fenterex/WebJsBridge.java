/*
 * Pass-through subclass whose constructor and Callback add nothing beyond JsBridge and
 * JsBridge.ContentController.
 */
package com.fenterex;

import android.webkit.WebView;

/**
 * ProgressWebDialog 使用的 JS 桥，即 JsBridge；Callback 即其 ContentController。
 */
public class WebJsBridge extends JsBridge {
    public WebJsBridge(WebView webView, Callback callback) {
        super(webView, callback);
    }

    public interface Callback extends JsBridge.ContentController {
    }
}
