/*
 * Shows a full-screen, undimmed dialog over an Activity whose whole content is a ProgressWebView
 * built in code. create() configures the dialog and forces onCreate to run, which builds the web
 * view. Only when a URL was passed does onCreate attach a JsBridge wired to DialogControl and
 * JsBridgeHandler and then load the URL. Back presses walk the web history first. Dismissing the
 * dialog also hides the floating icon held by FloatWindowManager.
 */
package com.fenterex.lib.views.weidgets;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;

import com.fenterex.JsBridge;
import com.fenterex.ResourceUtils;
import com.nativeloader.StringDecoder;

public class ActivityWebDialog extends Dialog {

    ProgressWebView webView;
    /**
     * Host activity: onCreate copies its display cutout mode, and DialogControl checks its
     * lifecycle before showing.
     */
    final Activity activity;
    /**
     * Set by create() before onCreate runs; a null or empty value leaves the web view blank with
     * no bridge attached.
     */
    private String pendingUrl;

    public ActivityWebDialog(@NonNull Activity activity) {
        super(activity, ResourceUtils.getStyleId(activity, StringDecoder.decode(new byte[]{}, new byte[]{})));
        this.activity = activity;
    }

    /**
     * Returns null when activity is null; cancelable is unboxed by setCancelable, so it must not
     * be null.
     */
    public static ActivityWebDialog create(Activity activity, Boolean cancelable, String url) {
        if (activity == null) return null;

        ActivityWebDialog d = new ActivityWebDialog(activity);
        d.setCancelable(cancelable);
        d.pendingUrl = url;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // create() runs onCreate without making the dialog visible, so the web view exists and
            // starts loading before any show().
            d.create();
            Window window = d.getWindow();
            if (window == null) return d;
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        } else {
            Window window = d.getWindow();
            if (window != null) {
                // Shrinks the window to 0x0 so the show() below, needed here to trigger onCreate,
                // draws nothing visible.
                window.setLayout(0, 0);
            }
            d.show();
            // Queues a DismissRunnable on the decor view so it runs after show() returns.
            d.getWindow().getDecorView().post(new DismissRunnable(d));
            if (window == null) return d;
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        return d;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Hides the floating icon on every path that calls dismiss(), including DialogControl.
        FloatWindowManager.InstanceHolder.instance.hideIcon();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setDimAmount(0f);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            // Attributes are rewritten only when the modes differ, so the dialog lays out around a
            // display cutout the same way its host does.
            if (layoutParams.layoutInDisplayCutoutMode != activity.getWindow().getAttributes().layoutInDisplayCutoutMode) {
                layoutParams.layoutInDisplayCutoutMode = activity.getWindow().getAttributes().layoutInDisplayCutoutMode;
                getWindow().setAttributes(layoutParams);
            }
        }
        // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen insets, matching a
        // full-screen host.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        webView = new ProgressWebView(getContext(), null);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setViewVisibilityCallback(new DialogCloseCallback(this));
        setContentView(webView);

        if (!TextUtils.isEmpty(pendingUrl)) {
            String url = pendingUrl;
            if (webView != null) {
                JsBridge jsBridge = new JsBridge(webView, new DialogControl(this));

                jsBridge.setExecHandler(new JsBridgeHandler(this));

                webView.addJavascriptInterface(jsBridge, StringDecoder.decode(new byte[]{}, new byte[]{}));
                webView.loadUrlWithDelay(url, 0, false);
            }

        }

    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Call only after onCreate has run; before that, webView is null.
     */
    public void destroyWebView() {
        webView.removeJavascriptInterface(StringDecoder.decode(new byte[]{}, new byte[]{}));
        webView.destroy();
    }

}
