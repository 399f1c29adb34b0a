/*
 * Exposes a JavaScript-callable method on a WebView that shows or hides the floating window
 * managed by FloatWindowManager. The bridge is built on DialogUtil with the given WebView and
 * callback.
 */
package com.fenterex.lib.views.weidgets;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.example.nativeloader.NativeLoader;
import com.fenterex.FloatWindowManager;
import com.fenterex.lib.utils.DialogUtil;

class JsBridge extends DialogUtil {
    JsBridge(final LoadingDialog loadingDialog, final WebView webView, final DialogUtilCallback dialogUtilCallback) {
        super(webView, dialogUtilCallback);
    }

    @JavascriptInterface
    public void redPointImageIsIcon(int n) {
        NativeLoader.decodeString(new byte[]{}, new byte[]{});
        // A value of 1 displays the floating window and 0 hides it; any other value changes
        // nothing.
        if (n == 1) {
            FloatWindowManager.getInstance().display();
        } else if (n == 0) {
            FloatWindowManager.getInstance().hide();
        }
    }

}
