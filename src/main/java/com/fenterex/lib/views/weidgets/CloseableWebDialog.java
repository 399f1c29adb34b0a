/*
 * Shows a fixed-width web dialog inflated from a layout resource, with a title view, a close
 * button and a ProgressWebView. onCreate finds the views and attaches a JsBridge controlled
 * through DialogController. It then loads any URL that loadUrl stored earlier. After creation,
 * loadUrl navigates directly, flagging the history for clearing and skipping repeats of the
 * current URL.
 */
package com.fenterex.lib.views.weidgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.TextView;

import com.fenterex.DisplayUtil;
import com.fenterex.JsBridge;
import com.fenterex.ResourceUtils;
import com.nativeloader.StringDecoder;

public class CloseableWebDialog extends Dialog implements View.OnClickListener {

    ProgressWebView webView;
    TextView titleView;
    private View contentView;
    private Button closeButton;
    private String url;

    public CloseableWebDialog(Context context) {
        super(context, ResourceUtils.getStyleId(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = LayoutInflater.from(getContext()).inflate(ResourceUtils.getLayoutId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})), null, false);
        webView = contentView.findViewById(ResourceUtils.getViewId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        closeButton = contentView.findViewById(ResourceUtils.getViewId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        closeButton.setOnClickListener(this);
        titleView = contentView.findViewById(ResourceUtils.getViewId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));

        if (webView != null) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            // With the wide viewport off, pages lay out at the dialog's own width rather than a
            // desktop-sized viewport.
            webView.getSettings().setUseWideViewPort(false);

            JsBridge jsBridge = new JsBridge(webView, new DialogController(this));
            webView.addJavascriptInterface(jsBridge, StringDecoder.decode(new byte[]{}, new byte[]{}));

            webView.setViewVisibilityCallback(new DialogWebCallback(this));
        }

        if (!TextUtils.isEmpty(url)) {
            // Loads the URL that loadUrl stored while webView was still null; 50 is the delay
            // argument.
            webView.loadUrlWithDelay(url, 50, false);
        }

        setContentView(contentView);
        setCanceledOnTouchOutside(false);
        if (getWindow() != null) {
            // Fixes the width at 350dp, converted for screen density, and lets the height follow
            // the content.
            getWindow().setLayout(DisplayUtil.dpToPx(getContext(), 350), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onBackPressed() {

        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else
            super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Only the close button dismisses; any other view passed here is ignored.
        if (view == closeButton) {
            dismiss();
        }
    }

    /**
     * Before onCreate, webView is null and the URL is only stored for onCreate to load.
     * Afterwards, an empty URL or one equal to the last loaded URL is ignored. Otherwise the web
     * view is flagged to clear its history and the new page loads. Example: calling loadUrl("a")
     * twice after creation loads "a" once.
     */
    public void loadUrl(String url) {
        if (webView == null) {
            this.url = url;
        }
        if (webView == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (url.equals(this.url)) {
            return;
        }
        webView.setNeedClearHistory(true);
        webView.loadUrlWithDelay(url, 0, false);
        this.url = url;
    }
}
