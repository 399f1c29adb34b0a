/*
 * Shows a web page in a screen-sized dialog inflated from a layout resource. onCreate finds the
 * ProgressWebView, attaches a layout listener, a visibility callback and an initial JsBridge, and
 * loads any URL given through setUrl. It also posts an AdjustWindowSizeTask on the content view.
 * loadUrl installs a fresh JsBridge whose controller shows, dismisses or sets cancelability on
 * this dialog, and whose exec handler can open ScanResultActivity or report SdkGlobals.retryCount.
 */
package com.fenterex.lib.views.weidgets;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;

import com.fenterex.lib.views.activitys.ScanResultActivity;
import com.fenterex.DisplayUtil;
import com.fenterex.JsBridge;
import com.fenterex.SdkGlobals;
import com.fenterex.ResourceUtils;
import com.nativeloader.StringDecoder;

public class WebViewDialog extends Dialog {

    /**
     * Set by lockDismiss, which also makes the dialog non-cancelable.
     */
    boolean locked = false;
    /**
     * Set through setKeepOpen.
     */
    boolean keepOpen = false;

    /**
     * Sizes the window to the full screen, calling setLayout only when the current width or height
     * differs. For example, a stored width of -1 (MATCH_PARENT) never equals a real screen width,
     * so it triggers a resize. Does nothing when the window is null.
     */
    static void adjustWindowSize(final WebViewDialog d) {
        Window window = d.getWindow();
        if (window != null) {
            int screenWidth = DisplayUtil.getScreenWidth(d.getContext());
            int screenHeight = DisplayUtil.getScreenHeight(d.getContext());
            // 尺寸与屏幕不一致时才重新设置
            if (screenWidth != window.getAttributes().width || screenHeight != window.getAttributes().height) {
                window.setLayout(screenWidth, screenHeight);
            }
        }
    }

    private ProgressWebView webView;
    private String url;
    private View contentView;

    public WebViewDialog(Context context) {
        super(context, ResourceUtils.getStyleId(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        contentView = LayoutInflater.from(getContext()).inflate(ResourceUtils.getLayoutId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})), null, false);
        webView = contentView.findViewById(ResourceUtils.getViewId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        if (webView != null) {
            webView.addOnLayoutChangeListener(new DialogLayoutListener(this));
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.addJavascriptInterface(new JsBridge(webView, new CoreDialogCallback(this)), StringDecoder.decode(new byte[]{}, new byte[]{}));
            webView.setViewVisibilityCallback(new WebCloseCallback(this));
        }

        if (!TextUtils.isEmpty(url)) {
            // url can only be non-empty here through setUrl, because loadUrl returns early while
            // webView is null.
            loadUrl(url);
        }


        // The posted task runs on a later message-loop pass, after onCreate has finished and
        // setContentView has installed the content.
        contentView.post(new AdjustWindowSizeTask(this));
        setContentView(contentView);
        // Outside taps never dismiss. The back key still does, unless the web view can go back or
        // the dialog has been made non-cancelable.
        setCanceledOnTouchOutside(false);
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Does nothing before onCreate or for an empty URL, so use setUrl to supply a URL before
     * creation. Each call builds and adds a new JsBridge, then flags the history for clearing and
     * loads.
     */
    public void loadUrl(String url) {
        if (webView == null || TextUtils.isEmpty(url)) {
            return;
        }
        this.url = url;
        webView.setNeedClearHistory(true);

        JsBridge jsBridge = new JsBridge(webView, new JsBridge.ContentController() {
            @Override
            public void dismiss() {
                WebViewDialog.this.dismiss();
            }

            @Override
            public void show() {
               WebViewDialog.this.show();
            }


            @Override
            public void setCancelMode(int mode) {
                // Mode 1 blocks back-key cancel; any other mode allows it.
                WebViewDialog.this.setCancelable(mode != 1);
            }
        });
        jsBridge.setExecHandler(new JsBridge.ExecHandler() {
            @Override
            public String handleExec(String action, String params) {
                if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(action)) {
                    // Starts ScanResultActivity from the dialog's own context, and only while this
                    // dialog is on screen.
                    if (WebViewDialog.this.isShowing()) {
                        WebViewDialog.this.getContext().startActivity(new Intent(WebViewDialog.this.getContext(), ScanResultActivity.class));
                    }
                } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(action)) {
                    // Reports the retry count as a decimal string; for example, 3 becomes "3".
                    return SdkGlobals.retryCount + "";
                }
                // Unmatched actions and the first action both answer with an empty string.
                return "";
            }
        });
        webView.addJavascriptInterface(jsBridge, StringDecoder.decode(new byte[]{}, new byte[]{}));
        webView.loadUrlWithDelay(url, 0, false);
    }

    /**
     * Null-checked, so it does nothing before onCreate. After it runs, the web view is destroyed
     * and must not be used again.
     */
    public void destroyWebView() {
        if (webView != null) {
            webView.removeJavascriptInterface(StringDecoder.decode(new byte[]{}, new byte[]{}));
            webView.destroy();
        }
    }

    /**
     * Takes effect only before onCreate; after that it only replaces the stored URL without
     * loading it.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public void setKeepOpen(boolean keepOpen) {
        this.keepOpen = keepOpen;
    }

    /**
     * setCancelable(false) also stops the back key from dismissing, which
     * setCanceledOnTouchOutside alone does not.
     */
    public void lockDismiss() {
        locked = true;
        setCancelable(false);
    }
}
