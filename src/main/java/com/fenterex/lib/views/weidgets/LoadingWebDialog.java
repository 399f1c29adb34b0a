/*
 * Shows a full-screen dialog that hosts a ProgressWebView loading the URL passed to setUrl, which
 * must be called before the dialog is created. If a URL is set, onCreate inflates the layout,
 * sends downloads to an external activity and closes the dialog when the page asks it to. While
 * the dialog has focus, a background thread redraws the content view every 100 ms until onStop
 * interrupts it.
 */
package com.fenterex.lib.views.weidgets;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;

import com.example.nativeloader.NativeLoader;
import com.fenterex.ResourceUtils;
import com.fenterex.SdkGlobals;

public class LoadingWebDialog extends Dialog {

    /**
     * Every message dispatched here dismisses the dialog, whatever its what code, and
     * onBackPressed relies on this for its delayed close.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            String tt = SdkGlobals.launchTimestamp;
            //关闭弹窗
            dismiss();
        }
    };

    /**
     *返回按钮也会关闭弹窗
     * */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Queues a second close 100 ms after the default back handling; the handler ignores the
        // empty message's contents.
        handler.sendEmptyMessageDelayed(0,100);
    }

    private ProgressWebView webView;
    private final Context context;
    View contentView;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The decor padding is cleared and the window is sized to fill the screen before
        // super.onCreate.
        Window window = getWindow();
        View decorView = window.getDecorView();
        decorView.setPadding(0,0,0,0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width= ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        super.onCreate(savedInstanceState);
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(NativeLoader.oOoOo00Oo0Oo( new byte[]{},new byte[]{}));
        contentView = layoutInflater.inflate(ResourceUtils.getLayoutId(context, NativeLoader.oOoOo00Oo0Oo( new byte[]{},new byte[]{})), null);

        // With no URL set, the layout is shown without setting up or loading the web view.
        if (!TextUtils.isEmpty(url)) {

            webView = (ProgressWebView) contentView.findViewById(
                    ResourceUtils.getViewId
                            (context, NativeLoader.oOoOo00Oo0Oo( new byte[]{},new byte[]{})));

            // 下载请求交给其他应用处理
            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    // Each download URL is handed to another app as an intent; failures such as
                    // finding no matching activity are only printed, so the dialog stays open.
                    try {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(NativeLoader.oOoOo00Oo0Oo( new byte[]{},new byte[]{}), uri);
                        getContext().startActivity(intent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            webView.setDialog(this);
            webView.setViewVisibilityCallback(new ProgressWebView.ViewVisibilityCallback() {
                @Override
                public void setVisible() {

                }

                @Override
                public void setGone() {

                }

                @Override
                public void backToHome() {

                }

                @Override
                public void getWebTitle(String title) {

                }

                @Override
                public void closeWeb() {
                    dismiss();
                }
            });
            String pageUrl = url;
            if (webView != null) {
                webView.setWebViewLoadUrl(pageUrl);
            }
            String tt = SdkGlobals.launchTimestamp;
        }
        setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private String url;
    private Thread invalidateThread;

    public LoadingWebDialog(Context context) {
        // The dialog theme is looked up by name here, and the context is kept for the resource
        // lookups in onCreate.
        super(context, ResourceUtils.getStyleId(context,  NativeLoader.oOoOo00Oo0Oo( new byte[]{},new byte[]{})));
        this.context = context;
    }


    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void setTitle(CharSequence title) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The null check allows only one refresh thread per focus cycle, even when focus is gained
        // repeatedly.
        if (hasFocus && invalidateThread == null) {
            invalidateThread = new Thread(new InvalidateRunnable());
            invalidateThread.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Interrupting ends the refresh loop, and clearing the field lets the next focus gain
        // start a new thread.
        if (invalidateThread != null) {
            invalidateThread.interrupt();
            invalidateThread = null;
        }
    }


    // 每100ms刷新一次内容视图
    class InvalidateRunnable implements Runnable {
        @Override
        public void run() {
             String tt = SdkGlobals.launchTimestamp;
            // If the interrupt lands during sleep, the catch restores the flag so this check sees
            // it, but one last postInvalidate still runs before the loop exits.
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }

                // postInvalidate is used because this runs off the UI thread; it schedules the
                // redraw on the view's own thread.
                contentView.postInvalidate();
            }
        }
    }
}
