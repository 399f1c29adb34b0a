/*
 * Adds a JavaScript-callable method to a NoticeActivity's web view that shows or hides the
 * activity's tipView.
 */
package com.fenterex.lib.views.activitys;

import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.fenterex.JsBridge;

class NoticeJsBridge extends JsBridge {

    private final NoticeActivity activity;

    NoticeJsBridge(NoticeActivity activity, WebView webView, ContentController controller) {
        super(webView, controller);
        this.activity = activity;
    }

    /**
     * Bridge methods run off the UI thread, so the visibility change is posted with runOnUiThread.
     * A state of 1 gives VISIBLE and any other value gives INVISIBLE.
     */
    @JavascriptInterface
    public void fhyxan(final int state) {
        // Once the activity is finishing, the call is ignored.
        if (!activity.isFinishing()) {
            if (activity.tipView != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.tipView.setVisibility(state == 1 ? View.VISIBLE : View.INVISIBLE);
                    }
                });
            }
        }
    }

}
