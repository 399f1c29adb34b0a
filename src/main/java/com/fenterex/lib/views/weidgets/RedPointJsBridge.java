package com.fenterex.lib.views.weidgets;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.fenterex.FloatWindowManager;
import com.fenterex.JsBridge;

/**
 * JavaScript bridge that shows or hides the floating window icon.
 */
class RedPointJsBridge extends JsBridge
{
    /**
     * Constructs a new instance.
     *
     * @param dialog     the dialog hosting the bridge
     * @param webView    the web view the bridge is attached to
     * @param controller the controller of the hosting content
     */
    RedPointJsBridge(final WebDialog dialog, final WebView webView,
                     final JsBridge.ContentController controller) { super(webView, controller); }
    
    /**
     * Shows the floating window for 1 and hides it for 0.
     *
     * @param src 1 to show, 0 to hide
     */
    @JavascriptInterface
    public void redPointImageIsIcon(final int src)
    {
        // Values other than 1 and 0 leave the floating window unchanged.
        if(src == 1) FloatWindowManager.getInstance().display();
        else if(src == 0)  FloatWindowManager.getInstance().hide();
    }

    /**
     * Lets a caller receive the bridge instance through onBridgeReady.
     */
    public interface BridgeCallback
    {
        void onBridgeReady(RedPointJsBridge redPointJsBridge);
    }
}
