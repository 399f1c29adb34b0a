/*
 * Full-screen dialog hosting a ProgressWebView that loads the string passed to create, with a
 * JavaScript bridge registered for the page. create stores that string before onCreate runs, so
 * onCreate can inflate the layout, find the web view and queue the load. show then plays two 700
 * ms animations on the content view. Back moves through the web view's history before closing.
 * dismiss also destroys the com.fenterex.FloatWindowManager singleton.
 */
package com.fenterex.lib.views.weidgets;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;

import com.example.nativeloader.NativeLoader;

public class LoadingDialog extends Dialog {

    private String message;
    private ProgressWebView webView;
    private View contentView;

    public LoadingDialog(Context context) {
        super(context, com.fenterex.lib.utils.ResourceHelper.getStyleId(context, NativeLoader.decode(new byte[]{}, new byte[]{})));
    }

    /**
     * Returns null for a null context. On Lollipop and later, create() runs onCreate without
     * showing the dialog, so the caller must call show. Below that, the dialog is shown at zero
     * size and a LoadingDismissRunnable is posted to its content view. Either way the window then
     * gets match-parent size when a window exists.
     */
    public static LoadingDialog create(Context context, boolean cancelable, String version) {
        LoadingDialog loadingDialog;
        if (context == null) {
            loadingDialog = null;
        } else {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setCancelable(cancelable);
            // This must be set before onCreate, which reads message to decide whether to build the
            // web view.
            loadingDialog.message = version;
            Window window;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                loadingDialog.create();
                window = loadingDialog.getWindow();
                if (window == null) {
                    return loadingDialog;
                }
            } else {
                window = loadingDialog.getWindow();
                if (window != null) {
                    // The dialog is shown at zero size first; the full-screen layout is applied
                    // below after show.
                    window.setLayout(0, 0);
                }
                loadingDialog.show();
                loadingDialog.contentView.post(new LoadingDismissRunnable(loadingDialog));
                if (window == null) {
                    return loadingDialog;
                }
            }
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        return loadingDialog;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // This runs after the dialog itself is dismissed.
        com.fenterex.FloatWindowManager.getInstance().destroy();
    }

    @Override
    public void onBackPressed() {
        // Back steps through web history first; only when there is none does Dialog handle it,
        // which cancels when cancelable.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = LayoutInflater.from(getContext()).inflate(com.fenterex.lib.utils.ResourceHelper.getLayoutId(getContext(), NativeLoader.decode(new byte[]{}, new byte[]{})), null, false);
        setCanceledOnTouchOutside(false);
        // With an empty message no web view is looked up and webView stays null; the inflated
        // layout is still set as content.
        if (!TextUtils.isEmpty(message)) {
            String viewName = NativeLoader.decode(new byte[]{}, new byte[]{});
            webView = (ProgressWebView) contentView.findViewById(com.fenterex.lib.utils.ResourceHelper.getLookupId(getContext(), viewName));
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.setViewVisibilityCallback(new DismissWebCallback(this));
            String version = message;
            if (webView != null) {
                // 注册SDK的本地桥接供H5调用
                webView.addJavascriptInterface(new JsBridge(this, webView, new DialogControllerWrapper(this)), NativeLoader.decode(new byte[]{}, new byte[]{}));
                // The stored message is loaded as the URL after a 50 ms delay.
                webView.loadUrlWithDelay(version, 50, false);
            }
        }
        setContentView(contentView);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        super.show();
        // Both animators run together from 0.1 through 0.5 to 1.0 over 700 ms, on every show,
        // after super.show has attached the content.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(new Animator[]{
                ObjectAnimator.ofFloat(contentView, NativeLoader.decode(new byte[]{}, new byte[]{}), new float[]{0.1f, 0.5f, 1.0f}).setDuration(700),
                ObjectAnimator.ofFloat(contentView, NativeLoader.decode(new byte[]{}, new byte[]{}), new float[]{0.1f, 0.5f, 1.0f}).setDuration(700)
        });
        animatorSet.start();
    }

    /**
     * Removes the JavaScript interface registered in onCreate, then destroys the web view; only
     * valid after onCreate created a web view.
     */
    public void destroyWebView() {
        webView.removeJavascriptInterface(NativeLoader.decode(new byte[]{}, new byte[]{}));
        webView.destroy();
    }
}
