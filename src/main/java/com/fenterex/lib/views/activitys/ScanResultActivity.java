/*
 * Starts a barcode scan as soon as its web view has been laid out, then handles the outcome in
 * onActivityResult. Content that starts with either of two decoded prefixes is loaded into the
 * ProgressWebView and the activity stays open. An empty result or any other content shows a long
 * toast with a decoded message and finishes. In landscape the system bars are hidden, and from
 * Android P the layout also extends into short-edge display cutouts. Back presses walk the web
 * history before leaving, and a close request from the page finishes the activity.
 */
package com.fenterex.lib.views.activitys;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.example.nativeloader.NativeLoader;
import com.fenterex.lib.views.weidgets.ProgressWebView;
import com.fenterex.SharedHelper;
import com.fenterex.ScanIntegrator;
import com.fenterex.ScanResult;
import com.fenterex.SystemUiHelper;

public class ScanResultActivity extends BaseActivity {
    private ProgressWebView webView;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        ScanResult scanResult = ScanIntegrator.parseActivityResult(requestCode, resultCode, intent);
        // A null parse result ends the callback with no toast and no finish.
        if (scanResult != null) {
            String message;
            if (scanResult.getContents() == null) {
                // With no contents, a boolean extra under a decoded key chooses between two
                // messages.
                if (intent != null && intent.getBooleanExtra(NativeLoader.decode(new byte[]{}, new byte[]{}), false)) {
                    message = NativeLoader.decode(new byte[]{}, new byte[]{97, 49});
                } else {
                    message = NativeLoader.decode(new byte[]{}, new byte[]{82, 25});
                }
            } else {
                String contents = scanResult.getContents();
                // 匹配的扫码内容直接在webview中打开
                if (contents.startsWith(NativeLoader.decode(new byte[]{}, new byte[]{})) || contents.startsWith(NativeLoader.decode(new byte[]{}, new byte[]{}))) {
                    // Matching content stays in this activity, and the return skips the toast and
                    // finish below.
                    webView.setWebViewLoadUrl(contents);
                    return;
                }
                message = NativeLoader.decode(new byte[]{}, new byte[]{-126, -8});
            }
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        String url = webView.getUrl();
        // Goes back in web history unless the current page equals a decoded URL. In that case the
        // default back handling runs instead.
        if (webView != null && webView.canGoBack() && !NativeLoader.decode(new byte[]{}, new byte[]{}).equals(url)) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int orientation = getResources().getConfiguration().orientation;
        if(orientation == Configuration.ORIENTATION_LANDSCAPE){
            SystemUiHelper.hideSystemBars(getWindow());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {//这里加上刘海屏适配
                final WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            }
        }
        webView = new ProgressWebView(this, null);
        webView.setViewVisibilityCallback(new ProgressWebView.ViewVisibilityCallback() {
            @Override
            public void setVisible() {

            }

            @Override
            public void setGone() {

            }

            @Override
            public void getWebTitle(String title) {

            }

            @Override
            public void backToHome() {

            }

            @Override
            public void closeWeb() {
                // Skips a second finish when the activity is already closing.
                if (!isFinishing()) {
                    finish();
                }
            }
        });
        setContentView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Posting delays the scan until the view is attached. The result comes back through
        // onActivityResult.
        webView.post(new Runnable() {
            @Override
            public void run() {
                // Called only for its effect. The returned instance is not kept.
                SharedHelper.getInstance();
                // Configures the scan with the beep off, ScanActivity as the capture screen,
                // rotation unlocked, all code types, and a timeout of 60 * 1000 ms, which is 60
                // seconds.
                new ScanIntegrator(ScanResultActivity.this).setBeepEnabled(false).setCaptureActivity(ScanActivity.class).setOrientationLocked(false).setDesiredBarcodeFormats(ScanIntegrator.ALL_CODE_TYPES).setTimeout(60 * 1000L).initiateScan();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
    }
}
