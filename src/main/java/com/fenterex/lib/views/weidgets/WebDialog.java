/*
 * Full-screen dialog that inflates a layout and, when a URL is set, loads that URL into a
 * ProgressWebView with a JavaScript bridge attached. createDialog builds and sizes the dialog. On
 * Lollipop and later it calls create() and stretches the window to match its parent. On older
 * versions it shows the dialog at zero size, posts a DialogDismissRunnable on the content view,
 * and then stretches the window. Dismissing the dialog also destroys the floating window.
 */
package com.fenterex.lib.views.weidgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.example.nativeloader.NativeLoader;
import com.fenterex.FloatWindowManager;
import com.fenterex.ResourceUtils;

public class WebDialog extends Dialog {
    private View contentView;
    private ProgressWebView webView;
    private String url;
    @Nullable
    public static WebDialog createDialog(final Context context, final boolean cancelable, final String url) {
        WebDialog dialog = null;
        if (context == null) {
            return dialog;
        }
        dialog = new WebDialog(context);
        dialog.setCancelable(cancelable);
        // url must be assigned before create() or show() triggers onCreate, because onCreate reads
        // url to decide whether to set up the web view.
        dialog.url = url;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.create();
            final Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            }
        } else {
            final Window window = dialog.getWindow();
            if (window != null) {
                // Showing the dialog at 0x0 runs onCreate so that contentView exists for the post
                // call below; the window is widened afterwards.
                window.setLayout(0, 0);
            }
            dialog.show();
            dialog.contentView.post(new DialogDismissRunnable(dialog));
            if (window != null) {
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            }
        }
        return dialog;
    }


    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        if (this.getWindow() != null) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        this.contentView = LayoutInflater.from(this.getContext()).inflate(ResourceUtils.getLayoutId(this.getContext(), NativeLoader.decodeString(new byte[]{}, new byte[]{})), null, false);
        this.setCanceledOnTouchOutside(false);
        // With a null or empty url, no web view is looked up, so webView stays null and
        // onBackPressed falls through to the default behaviour.
        if (!TextUtils.isEmpty(this.url)) {
            this.webView = (ProgressWebView)this.contentView.findViewById(ResourceUtils.getViewId(this.getContext(), NativeLoader.decodeString(new byte[]{}, new byte[]{})));
            this.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            this.webView.setViewVisibilityCallback(new WebViewVisibilityCallback(this));
            final String url = this.url;
            final WebView webView = this.webView;
            if (webView != null) {
                webView.addJavascriptInterface(new RedPointJsBridge(this,webView,new DialogDelegate(this)), NativeLoader.decodeString(new byte[]{}, new byte[]{}));
                this.webView.loadUrlWithDelay(url, 50, false);
            }
        }
        this.setContentView(this.contentView);
        this.setCanceledOnTouchOutside(false);
    }

    public WebDialog(final Context context) {
        super(context, ResourceUtils.getStyleId(context, NativeLoader.decodeString(new byte[]{}, new byte[]{})));
    }

    public void dismiss() {
        super.dismiss();
        // Every dismissal also tears down the FloatWindowManager singleton's window.
        FloatWindowManager.getInstance().destroy();
    }

    public void onBackPressed() {
        if (this.webView != null && this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    public void destroyWebView() {
        // Requires webView to have been set up in onCreate, which happens only for a non-empty
        // url.
        this.webView.removeJavascriptInterface(NativeLoader.decodeString(new byte[]{}, new byte[]{}));
        this.webView.destroy();
    }

}
