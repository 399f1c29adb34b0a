/*
 * A JsBridge subclass that adds nothing; it passes the WebView and controller to JsBridge's
 * constructor.
 */
package com.fenterex;

import android.webkit.WebView;

/**
 * ProgressWebView 为页面的关闭请求注册的 JS 桥，即 JsBridge。
 */
public class ContentBridge extends JsBridge {
    public ContentBridge(WebView webView, ContentController controller) {
        super(webView, controller);
    }
}
