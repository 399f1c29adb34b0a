/*
 * Wraps a ProgressWebView in an inflated layout with a back button, a close button and a title,
 * and turns button clicks into web history steps or close notifications. The web view's visibility
 * callback decides whether the next back press steps back in history or closes, and the
 * pendingClose flag carries that choice from the callback to onClick. Pressing close destroys the
 * web view and tells the callback through onWebViewDestroyed. All child views are looked up in the
 * constructor, so the setters and loadUrl work as soon as it returns.
 */
package com.fenterex.lib.views.weidgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.nativeloader.NativeLoader;
import com.fenterex.lib.utils.ResourceHelper;

public class BaseCommonWebView extends LinearLayout implements View.OnClickListener {
    private ProgressWebView webView;
    private View backButton, closeButton;
    private TextView titleView;
    private WebViewCloseCallBack closeCallback;
    /**
     * When true, the next back press closes through onClose instead of stepping back in web
     * history; it is set only by the visibility callback and cleared when used.
     */
    private boolean pendingClose = false;

    public ProgressWebView getProgressWebView() {
        return webView;
    }

    public BaseCommonWebView(Context context) {
        super(context);
        initViews();
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            if (pendingClose) {
                pendingClose = false;
                closeCallback.onClose();
                backButton.setVisibility(GONE);
            } else if (webView == null || !webView.canGoBack()) {
                closeButton.performClick();
            } else {
                webView.goBack();
            }
        } else if (v == closeButton) {
            // The web view is destroyed, but the reference stays non-null, so later loadUrl calls
            // still reach the destroyed instance.
            if (webView != null) {
                webView.destroy();
                if (closeCallback != null) {
                    closeCallback.onWebViewDestroyed();
                }
            }
        }
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setWebViewCloseCallBack(WebViewCloseCallBack callback) {
        this.closeCallback = callback;
    }

    public void loadUrl(String url) {
        if (webView != null) {
            webView.setWebViewLoadUrl(url);
        }
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(ResourceHelper.getLayoutId(getContext(), NativeLoader.decode(new byte[]{}, new byte[]{})), this);

        webView = findViewById(ResourceHelper.getLookupId(getContext(), NativeLoader.decode(new byte[]{}, new byte[]{})));
        backButton = findViewById(ResourceHelper.getLookupId(getContext(), NativeLoader.decode(new byte[]{}, new byte[]{})));
        closeButton = findViewById(ResourceHelper.getLookupId(getContext(), NativeLoader.decode(new byte[]{}, new byte[]{})));
        titleView = findViewById(ResourceHelper.getLookupId(getContext(), NativeLoader.decode(new byte[]{}, new byte[]{})));

        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // The callback body is posted to this view's message queue, so the visibility and flag
        // changes run on the UI thread whatever thread reports them.
        webView.setViewVisibilityCallback((isVisibility, progress) -> {
            this.post(() -> {
                if (isVisibility) {
                    // The web view is shown only at full progress; lower values leave its
                    // visibility unchanged.
                    if (progress == 100) {
                        webView.setVisibility(View.VISIBLE);
                    }
                    // Every branch shows the back button; only the flag differs: false when there
                    // is history to go back to, true when there is none or the page is reported
                    // not visible.
                    if (webView.canGoBack()) {
                        pendingClose = false;
                        backButton.setVisibility(View.VISIBLE);
                    } else {
                        pendingClose = true;
                        backButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    pendingClose = true;
                    backButton.setVisibility(View.VISIBLE);
                }
            });
        });
    }

    public interface WebViewCloseCallBack {
        void onWebViewDestroyed();

        void onClose();
    }
}
