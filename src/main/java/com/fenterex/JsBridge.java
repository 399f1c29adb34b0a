/*
 * Exposes four methods to page script through WebView's JavaScript interface: three window actions
 * and a generic exec call. The window actions are only queued on the main-thread Handler, so they
 * return to the page at once and run later in posting order. exec runs on the calling thread and
 * returns the handler's answer synchronously.
 */
package com.fenterex;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * 网页与 SDK 之间的 JS 桥：页面可以关闭、显示承载它的窗口，设置窗口能否取消，
 * 或把一个动作连同参数交给 ExecHandler 处理并取回结果。
 */
public class JsBridge {
    private final ContentController controller;
    private ExecHandler execHandler;
    // 页面的调用在 JS 线程上到达，窗口操作转到主线程执行
    private final Handler handler = new Handler(Looper.getMainLooper());

    public JsBridge(WebView webView, ContentController controller) {
        this.controller = controller;
    }

    public void setExecHandler(ExecHandler execHandler) {
        this.execHandler = execHandler;
    }

    @JavascriptInterface
    public void dismiss() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                controller.dismiss();
            }
        });
    }

    @JavascriptInterface
    public void show() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                controller.show();
            }
        });
    }

    /**
     * 1 表示不可取消，其余值可取消（由各个 ContentController 解释）。
     */
    @JavascriptInterface
    public void setCancelable(final int mode) {
        // mode is final so the queued Runnable can capture it. The controller sees the value only
        // when the main looper runs the post.
        handler.post(new Runnable() {
            @Override
            public void run() {
                controller.setCancelMode(mode);
            }
        });
    }

    /**
     * 没有设置 ExecHandler 时返回空串。
     */
    @JavascriptInterface
    public String exec(String action, String params) {
        // Runs on the caller's thread, not the main thread, so a handler that touches views must
        // switch threads itself.
        return execHandler == null ? "" : execHandler.handleExec(action, params);
    }

    /**
     * 承载页面的窗口（对话框或界面）。
     */
    public interface ContentController {
        void dismiss();

        void show();

        void setCancelMode(int mode);
    }

    /**
     * 处理页面通过 exec 发来的动作，返回值交回页面。
     */
    public interface ExecHandler {
        String handleExec(String action, String params);
    }
}
