package com.fenterex.lib.views.weidgets;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import com.fenterex.PageUrlManager;
import com.fenterex.WebJsBridge;
import com.example.nativeloader.NativeLoader;

public class ProgressWebDialog extends Dialog {

    private ProgressWebView webView;

    public ProgressWebDialog(Activity activity) {
        super(activity, android.R.style.Animation_Dialog);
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
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        webView = new ProgressWebView(getContext(), null);

        setContentView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)); // Set content view to the web view

        if (getWindow() != null) {
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }

        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.addJavascriptInterface(new WebJsBridge(webView, new WebJsBridge.Callback() { // Bridge that lets page scripts control this dialog
            @Override
            public void dismiss() {
                ProgressWebDialog.this.dismiss();
            }

            @Override
            public void show() {
                ProgressWebDialog.this.show();
            }

            @Override
            public void setCancelMode(int flag) {
                ProgressWebDialog.this.setCancelable(flag != 1);
            }
        }), NativeLoader.decode(new byte[]{}, new byte[]{})); // Interface name is decoded at runtime

        webView.setViewVisibilityCallback(new ProgressWebView.ViewVisibilityCallback() { // Only closing the page has an effect here
            @Override
            public void setVisible() {
            }

            @Override
            public void setGone() {
            }

            @Override
            public void getWebTitle(String string) {
            }

            @Override
            public void backToHome() {
            }

            @Override
            public void closeWeb() {
                ProgressWebDialog.this.dismiss();
            }
        });

        webView.loadUrlWithDelay(PageUrlManager.fallbackUrl, 0, false);
    }

    public static class MatchRule {

        private final String name;

        private final String value;

        private final Filter<String> filter;

        private String extra;

        public MatchRule(String name, String value, Filter<String> filter) { // Constructor for a MatchRule object
            this.name = name;
            this.value = value;
            this.filter = filter;
        }

        public MatchRule(String name, String value, String extra, Filter<String> filter) { // Constructor for a MatchRule object with extra data
            this(name, value, filter);
            this.extra = extra;
        }


        public String getValue() { // Get the value of this MatchRule object
            return this.value;
        }

        public String getName() { // Get the name of this MatchRule object
            return this.name;
        }

        public boolean matches(String str) { // Test if given string matches the filter
            if (this.filter != null) {
                return this.filter.test(str);
            }
            return false;
        }

        public String getExtra() { // Get the extra data of this MatchRule object
            return this.extra;
        }
    }

    public interface Filter<T> { // Functional interface for filtering objects of type T
        boolean test(T obj);
    }
}
