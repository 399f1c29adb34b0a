/*
 * Extends WebView into an in-app page host that draws its own thin progress bar, exposes native
 * calls to page scripts, and shows an overlay with retry or custom buttons when loading fails.
 * Loading is indirect: loadUrlWithDelay stores the URL and posts message 0 to a main-looper
 * Handler. That Handler also orders load errors, dialog display, payment results and close
 * requests coming from WebView callbacks and the script bridge. Broadcasts and LSCore login/logout
 * callbacks become page script calls through dispatchEvent. Embedders follow title,
 * back-navigation state and closing through ViewVisibilityCallback, and destroy unregisters the
 * receiver and the LSCore listener.
 */
package com.fenterex.lib.views.weidgets;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.LSListener;
import com.fenterex.lib.ad.tracking.ActionLogImp;
import com.fenterex.lib.core.GameCore;
import com.fenterex.lib.core.LSCore;
import com.fenterex.SettingsStore;
import com.fenterex.PageUrlManager;
import com.fenterex.DeviceHelper;
import com.fenterex.DisplayUtil;
import com.fenterex.DialogView;
import com.fenterex.ContentBridge;
import com.fenterex.Navigator;
import com.fenterex.CrashReporter;
import com.fenterex.SdkGlobals;
import com.fenterex.ResourceUtils;
import com.fenterex.ResponseValidator;
import com.fenterex.NetworkUtil;
import com.example.nativeloader.NativeLoader;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class ProgressWebView extends WebView {

    /**
     * Page loaded under the error overlay when showErrorPage uses its default retry button;
     * onPageStarted compares against it so this load does not remove the overlay it belongs to.
     */
    public static final String ERROR_URL = NativeLoader.decode(new byte[]{}, new byte[]{});
    /**
     * These constants, down to ACTION_ID_CARD_BOUND, are event strings; dispatchEvent maps the
     * first five to page functions and runs no script for any other event string.
     */
    public static final String ACTION_LOGOUT = NativeLoader.decode(new byte[]{}, new byte[]{});
    public static final String ACTION_THIRD_PAY_CANCEL = NativeLoader.decode(new byte[]{}, new byte[]{});
    public static final String ACTION_THIRD_LOGIN_SUCCESS = NativeLoader.decode(new byte[]{}, new byte[]{});
    public static final String ACTION_THIRD_PAYMENT = NativeLoader.decode(new byte[]{}, new byte[]{});
    public static final String ACTION_GAME_HISTORY_LOAD = NativeLoader.decode(new byte[]{}, new byte[]{});
    public static final String ACTION_PHONE_BOUND = NativeLoader.decode(new byte[]{}, new byte[]{});
    public static final String ACTION_ID_CARD_BOUND = NativeLoader.decode(new byte[]{}, new byte[]{});

    /**
     * Turns each received broadcast into a dispatchEvent call. Three actions carry extras that
     * become script arguments (an int extra rendered as text, one string, or two strings); any
     * other action is dispatched with no arguments, and dispatchEvent drops events it has no
     * function for.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;

            if (action.equals(NativeLoader.decode(new byte[]{}, new byte[]{}))) {
                // A missing int extra is sent as "0"; an extra of 3 becomes the argument "3".
                ProgressWebView.dispatchEvent(ProgressWebView.this,
                        action,
                        "" + intent.getIntExtra(NativeLoader.decode(new byte[]{}, new byte[]{}), 0));
            } else if (action.equals(NativeLoader.decode(new byte[]{}, new byte[]{}))) {
                // A missing string extra arrives as null, which dispatchEvent turns into an empty
                // argument.
                ProgressWebView.dispatchEvent(ProgressWebView.this,
                        action,
                        intent.getStringExtra(NativeLoader.decode(new byte[]{}, new byte[]{})));
            } else if (action.equals(NativeLoader.decode(new byte[]{}, new byte[]{}))) {
                ProgressWebView.dispatchEvent(ProgressWebView.this,
                        action,
                        intent.getStringExtra(NativeLoader.decode(new byte[]{}, new byte[]{})),
                        intent.getStringExtra(NativeLoader.decode(new byte[]{}, new byte[]{})));
            } else {
                ProgressWebView.dispatchEvent(ProgressWebView.this, action);
            }
        }
    };

    /**
     * Runs on the main looper so WebView and UI calls made from binder or script-bridge threads
     * happen on the UI thread. Codes: -1 load error, 0 load url, 2 progress dialog, 5 payment
     * result, 3 and 4 close. Cases that break rather than return end in dismissDialog, which also
     * finishes the bound activity.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -1:
                    ProgressWebView.this.setOnTouchListener(null);
                    // loadFailed is set when onLoadResource hands a resource to the system, so the
                    // error that load then reports does not bring up the overlay.
                    if (!loadFailed) {
                        ProgressWebView.reportError(ProgressWebView.this, msg.arg1, (String) msg.obj);
                    }
                    return;
                case 0:
                    ProgressWebView.this.setOnTouchListener(null);
                    // An empty url (never set, or set to "") cannot be loaded: the page closes
                    // with a toast and the break reaches dismissDialog.
                    if (TextUtils.isEmpty(url)) {
                        Toast.makeText(context, NativeLoader.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                        if (visibilityCallback != null) {
                            visibilityCallback.closeWeb();
                        }
                        break;
                    }
                    if (NetworkUtil.isNetworkAvailable(context)) {
                        // The constructor sets LOAD_NO_CACHE (2), which is neither LOAD_DEFAULT
                        // (-1) nor LOAD_NORMAL (0), so with the constructor's settings the plain
                        // loadUrl runs; the header map is sent only after a caller switches back
                        // to one of those two modes.
                        int cacheMode = ProgressWebView.this.getSettings().getCacheMode();
                        if (cacheMode != WebSettings.LOAD_DEFAULT && cacheMode != WebSettings.LOAD_NORMAL) {
                            loadUrl(url);
                        } else {
                            Map<String, String> map = Collections.singletonMap(NativeLoader.decode(new byte[]{}, new byte[]{}), NativeLoader.decode(new byte[]{}, new byte[]{}));
                            loadUrl(url, map);
                        }
                    } else {
                        // Without a network no load is attempted and the overlay is shown directly
                        // with ERROR_CONNECT.
                        ProgressWebView.reportError(ProgressWebView.this, WebViewClient.ERROR_CONNECT, NativeLoader.decode(new byte[]{}, new byte[]{}));
                    }
                    return;
                case 2:
                    Navigator.showProgressDialog(context, (String) msg.obj);
                    return;
                case 5:
                    // Status and content come from the Bundle filled by paycallback; -2 is used
                    // only when the status key is absent.
                    int code = msg.getData().getInt(NativeLoader.decode(new byte[]{}, new byte[]{}), -2);
                    String data = msg.getData().getString(NativeLoader.decode(new byte[]{}, new byte[]{}), NativeLoader.decode(new byte[]{}, new byte[]{}));
                    CoreData.getInstance().getListener().paySuccess(code, data);
                    // 支付回调后继续关闭页面
                case 3:
                case 4:
                    // Codes 3 and 4 behave the same: ask the embedder to close, then leave the
                    // switch for dismissDialog.
                    if (visibilityCallback != null) {
                        visibilityCallback.closeWeb();
                    }
                    break;
                default:
                    return;
            }
            // Reached only through break, after a close request or an empty url.
            dismissDialog(dialog);
        }
    };
    /**
     * Read by message 0 when it fires, so a second loadUrlWithDelay before the first delay ends
     * makes both pending messages load the newer URL.
     */
    public String url;
    // GameCore 上报角色数据时发出的广播：页面收到的是游戏记录加载
    public static final String reportAction = ACTION_GAME_HISTORY_LOAD;
    // GameCore 发广播前读取的日志标签
    public static String reportTag;
    /**
     * Created lazily by getErrorLayout and added as a child only while an error is shown.
     */
    @Nullable
    private DialogView errorLayout;

    private View.OnClickListener errorViewClickListener;
    private final ProgressBar progressBar;

    private ViewVisibilityCallback visibilityCallback;
    private FileChooserCallback fileChooserCallback;
    private Dialog dialog;
    private Activity activity;
    /**
     * One-shot flag consumed by doUpdateVisitedHistory.
     */
    private boolean needClearHistory = false;
    private final Context context;
    /**
     * True once onLoadResource has opened a resource externally; keeps the overlay away for the
     * failing load until loadUrlWithDelay resets it.
     */
    private boolean loadFailed = false;
    /**
     * Set by shouldOverrideUrlLoading when a matching link is opened outside the page, and passed
     * to the purchase log when a later paycallback reports status 0.
     */
    private String payType = NativeLoader.decode(new byte[]{}, new byte[]{});
    /**
     * Added to LSCore in the constructor and removed in destroy; only login and logout act, each
     * sending a broadcast limited to the app's own package.
     */
    private final LSListener lsListener = new LSListener() {
        @Override
        public void init(int code, String message) {
        }

        @Override
        public void login(int code, String msgData) {
            // Only a login with code 0 is rebroadcast.
            if (code != 0) return;
            Context appContext = CoreData.getInstance().getContext();
            String action = NativeLoader.decode(new byte[]{}, new byte[]{});
            // No broadcast is sent while CoreData has no context.
            if (appContext != null) {
                Intent intent = new Intent(action);
                intent.setPackage(appContext.getPackageName());
                appContext.sendBroadcast(intent);
            }
        }

        @Override
        public void logout() {
            Context appContext = CoreData.getInstance().getContext();
            String action = NativeLoader.decode(new byte[]{}, new byte[]{});
            if (appContext != null) {
                Intent intent = new Intent(action);
                intent.setPackage(appContext.getPackageName());
                appContext.sendBroadcast(intent);
            }
        }

        @Override
        public void payCancel() {

        }

        @Override
        public void paySuccess(int code, String msgData) {

        }

        @Override
        public void exit() {

        }
    };
    /**
     * Set at the start of destroy; dispatchEvent and onWindowVisibilityChanged check it so no
     * script runs on a destroyed view.
     */
    private boolean destroyed = false;

    public ProgressWebView(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface", "JavascriptInterface"})
    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        Drawable drawable = ResourceUtils.getDrawable(context, NativeLoader.decode(new byte[]{}, new byte[]{}));

        // A horizontal bar 3 dp high placed at 0,0 with AbsoluteLayout params, so onScrollChanged
        // can move it through x and y.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setProgressDrawable(drawable);
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtil.dpToPx(context, 3.0F), 0, 0));
        addView(progressBar);

        setWebViewClient(new ProgressWebViewClient());
        setWebChromeClient(new ProgressChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides; any lower value shows it again, so a new navigation brings
                // it back.
                if (newProgress == 100) {
                    progressBar.setVisibility(GONE);
                } else {
                    if (progressBar.getVisibility() == GONE) {
                        progressBar.setVisibility(VISIBLE);
                    }
                    progressBar.setProgress(newProgress);

                }

                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (visibilityCallback != null) {
                    visibilityCallback.getWebTitle(title);
                }
                super.onReceivedTitle(view, title);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true tells the WebView the callback now owns filePathCallback and must
                // deliver a result; without a callback the default handling applies.
                if (fileChooserCallback != null) {
                    fileChooserCallback.showFileChooser(webView, filePathCallback, fileChooserParams);
                    return true;
                }
                return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }
        });

        setBackgroundColor(Color.TRANSPARENT);
        WebSettings settings = getSettings();
        settings.setSupportZoom(false);
        settings.setAllowContentAccess(true);
        // Loads bypass the cache by default; message 0 in the handler picks its loadUrl form from
        // this mode.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // 16 * 1024 * 1024 gives 16 MiB of application cache, kept in the app's cache directory.
        settings.setAppCacheMaxSize(16 * 1024 * 1024);
        String appCacheDir = context.getApplicationContext().getCacheDir().getAbsolutePath();
        settings.setAppCachePath(appCacheDir);
        settings.setAppCacheEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        setDownloadListener(new DownloadHandler());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(true);
        }
        // 5.0及以上不允许混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        setFadingEdgeLength(0);
        // JsBridge methods become callable from page script under a fixed name; they run on a
        // WebView background thread, which is why they post to the handler for UI work.
        addJavascriptInterface(new JsBridge(getContext()), NativeLoader.decode(new byte[]{}, new byte[]{}));
        // A helper class is looked up by name and its static method called with this view and a
        // null string; a non-null result is exposed as a second script object. Any failure,
        // including the class being absent, is swallowed so construction goes on without it.
        try {
            Class<?> clz = Class.forName(NativeLoader.decode(new byte[]{}, new byte[]{}));

            final Method method = clz.getMethod(NativeLoader.decode(new byte[]{}, new byte[]{}), WebView.class, String.class);
            final Object o = method.invoke(null, this, null);
            if (o != null) {
                addJavascriptInterface(o, NativeLoader.decode(new byte[]{}, new byte[]{}));
            }

        } catch (Exception e) {
        }

        // Five actions are listened for; the receiver forwards each to dispatchEvent.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(NativeLoader.decode(new byte[]{}, new byte[]{}));
        intentFilter.addAction(NativeLoader.decode(new byte[]{}, new byte[]{}));
        intentFilter.addAction(NativeLoader.decode(new byte[]{}, new byte[]{}));
        intentFilter.addAction(NativeLoader.decode(new byte[]{}, new byte[]{}));
        intentFilter.addAction(NativeLoader.decode(new byte[]{}, new byte[]{}));
        // 并注册到Context中
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On Android 13 and later RECEIVER_NOT_EXPORTED limits delivery to broadcasts from
            // this app, such as those lsListener sends with setPackage.
            getContext().registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(broadcastReceiver, intentFilter);
        }
        // Balanced by destroy, which removes this listener.
        LSCore.getInstance().addCallback(lsListener);
    }

    /**
     * Starts an activity for the URI with a fixed action through the view's constructor context;
     * startActivity throws when nothing handles it, so the callers wrap this in try/catch and show
     * a toast.
     */
    static void openUri(ProgressWebView webView, String uri) {
        Intent intent = new Intent();
        intent.setAction(NativeLoader.decode(new byte[]{}, new byte[]{}));
        intent.setData(Uri.parse(uri));
        webView.context.startActivity(intent);
    }

    /**
     * Builds a call to a page function and runs it with evaluateJavascript. Each parameter is
     * escaped and wrapped between fixed strings; the event picks the function name, and an event
     * outside the chain below returns without running script.
     */
    static void dispatchEvent(ProgressWebView webView, String event, String... params) {
        if (webView.destroyed) return;
        StringBuilder builder = new StringBuilder();
        for (String p : params) {
            // Null becomes an empty argument rather than the text null.
            if (p == null) {
                p = "";
            }
            // the value is escaped for a quoted script string, so it can't end the quotes around it
            String quoted = JSONObject.quote(p);
            builder.append(NativeLoader.decode(new byte[]{}, new byte[]{}));
            // quote adds surrounding double quotes, which substring strips; single quotes are then
            // escaped as well. The input it's becomes it\'s, and a"b becomes a\"b, so neither kind
            // of quote can close the string it sits in.
            builder.append(quoted.substring(1, quoted.length() - 1).replace("'", "\\'"));
            builder.append(NativeLoader.decode(new byte[]{}, new byte[]{}));
            builder.append(NativeLoader.decode(new byte[]{}, new byte[]{}));
        }
        // Drops the final character appended by the loop; with no parameters the builder is empty
        // and nothing is removed.
        if (builder.length() > 0) builder.deleteCharAt(builder.length() - 1);
        String method;
        if (event.equals(ACTION_LOGOUT)) {
            method = NativeLoader.decode(new byte[]{}, new byte[]{-25, -32});
        } else if (event.equals(ACTION_THIRD_PAY_CANCEL)) {
            method = NativeLoader.decode(new byte[]{}, new byte[]{-14, 91});
        } else if (event.equals(ACTION_THIRD_LOGIN_SUCCESS)) {
            method = NativeLoader.decode(new byte[]{}, new byte[]{111, -33});
        } else if (event.equals(ACTION_THIRD_PAYMENT)) {
            method = NativeLoader.decode(new byte[]{}, new byte[]{8, -52});
        } else if (event.equals(ACTION_GAME_HISTORY_LOAD)) {
            method = NativeLoader.decode(new byte[]{}, new byte[]{30, -31});
        } else {
            return;
        }
        // The function name appears once wrapped by quoteJs and once bare, followed by the
        // argument list; the result callback is null, so any return value is ignored.
        webView.evaluateJavascript(NativeLoader.decode(new byte[]{}, new byte[]{}) + quoteJs(method) + method + NativeLoader.decode(new byte[]{}, new byte[]{}) + builder + NativeLoader.decode(new byte[]{}, new byte[]{}), null);
    }

    static void reportError(ProgressWebView webView, int errorCode, String message) {
        // Uses the default retry layout, which also loads ERROR_URL beneath the overlay.
        webView.showErrorPage(errorCode, message, null, null);
    }

    @Override
    public void destroy() {
        // Flagged before teardown so callbacks arriving meanwhile skip script evaluation.
        destroyed = true;
        super.destroy();
        this.getSettings().setJavaScriptEnabled(false);
        removeAllViews();
        if (handler != null) {
            // Drops pending delayed loads and queued messages so none runs after destroy.
            handler.removeCallbacksAndMessages(null);
        }
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // for example on a second destroy; the catch lets teardown reach the LSCore removal.
        try {
            getContext().unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LSCore.getInstance().removeCallback(lsListener);
    }

    private static String quoteJs(String s) {
        // Wraps s between two fixed strings; used for function and event names placed into script.
        return NativeLoader.decode(new byte[]{}, new byte[]{}) + s + NativeLoader.decode(new byte[]{}, new byte[]{});
    }

    public DialogView getErrorLayout() {
        // One overlay per view, created on first use.
        if (errorLayout == null) {
            errorLayout = new DialogView(getContext());
        }
        return errorLayout;
    }

    public View.OnClickListener getErrorViewClickListener() {
        // Created once: removes the overlay if shown and posts message 0, which reloads url, or
        // shows the overlay again when offline.
        if (errorViewClickListener == null) {
            errorViewClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FrameLayout errorLayout = getErrorLayout();
                    if (errorLayout.isShown()) {
                        ViewGroup vg = (ViewGroup) errorLayout.getParent();
                        vg.removeView(errorLayout);
                    }
                    handler.sendEmptyMessage(0);
                }
            };
        }
        return errorViewClickListener;
    }

    private void showErrorPage(int errorCode, String message, @Nullable String confirmText, @Nullable View.OnClickListener onClickListener) {
        DialogView config = getErrorLayout();

        // The overlay is added only when it has no parent, so a second error while one is showing
        // changes nothing. The title is a string resource formatted with the code and message
        // joined by fixed strings.
        if (config.getParent() == null) {
            config.setTitle(getContext().getString(ResourceUtils.getStringId(getContext(), NativeLoader.decode(new byte[]{}, new byte[]{})), NativeLoader.decode(new byte[]{}, new byte[]{}) + errorCode + NativeLoader.decode(new byte[]{}, new byte[]{}) + message));
            // Null confirmText selects the retry layout: retry button, no cancel button, and
            // ERROR_URL loaded beneath. Otherwise the caller's button and listener are used, and
            // cancel posts message 3, which closes the page and runs dismissDialog.
            if (confirmText == null) {
                config.setConfirmButton(ResourceUtils.getString(getContext(), NativeLoader.decode(new byte[]{}, new byte[]{})), getErrorViewClickListener()).setCancelButton((View.OnClickListener) null);

                loadUrl(ERROR_URL);
            } else {
                config.setConfirmButton(confirmText, onClickListener).setCancelButton(v -> handler.sendEmptyMessage(3));
            }
            addView(config);
        }
    }

    /**
     * 滚动时让进度条保持在可见区域顶部
     *
     * @param l    The current horizontal scroll origin.
     * @param t    The current vertical scroll origin.
     * @param oldl Previous horizontal scroll origin.
     * @param oldt Previous vertical scroll origin.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The bar is a child of the WebView and scrolls with the content; copying the scroll
        // origin into x and y keeps it at the viewport's top. Scrolled 500 px down, y becomes 500.
        AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
        layoutParams.x = l;
        layoutParams.y = t;
        progressBar.setLayoutParams(layoutParams);
        super.onScrollChanged(l, t, oldl, oldt);
    }


    //visibility:回调的值，0表示VISIBLE，4表示INVISIBLE，8表示GONE。
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (!destroyed) try {
            // The visibility value is formatted into a fixed template after an event name wrapped
            // by quoteJs; Locale.CHINA fixes the number format, so GONE goes in as 8.
            String event = NativeLoader.decode(new byte[]{}, new byte[]{});
            String callback = String.format(Locale.CHINA, NativeLoader.decode(new byte[]{}, new byte[]{}), quoteJs(event), visibility);
            evaluateJavascript(callback, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setFileChooserCallback(FileChooserCallback callback) {
        this.fileChooserCallback = callback;
    }

    public void setNeedClearHistory(boolean needClearHistory) {
        this.needClearHistory = needClearHistory;
    }

    public void setViewVisibilityCallback(ViewVisibilityCallback callback) {
        visibilityCallback = callback;
    }

    /**
     * 只关心页面能否后退的调用者使用：visible 即 setVisible/setGone，progress 为当时的加载进度。
     */
    public void setViewVisibilityCallback(final VisibilityListener listener) {
        // Adapts the narrower listener: only setVisible and setGone forward, each with getProgress
        // at that moment; title, back-to-home and close events are dropped.
        setViewVisibilityCallback(new ViewVisibilityCallback() {
            @Override
            public void getWebTitle(String title) {
            }

            @Override
            public void setVisible() {
                listener.onVisibility(true, getProgress());
            }

            @Override
            public void setGone() {
                listener.onVisibility(false, getProgress());
            }

            @Override
            public void backToHome() {
            }

            @Override
            public void closeWeb() {
            }
        });
    }

    public void setWebViewLoadUrl(String url) {
        // Fixed 200 ms delay, with the ContentBridge installed.
        loadUrlWithDelay(url, 200, true);
    }

    public void dismissDialog(Dialog dialog) {
        String tag = SdkGlobals.tag;
        if (dialog != null) {
            dialog.dismiss();
        }
        // The activity set by setActivity is finished unless already finishing, even when dialog
        // is null.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public void loadUrlWithDelay(String url, int delayTime, boolean callback) {
        // Stored for message 0, which reads it when the delay ends.
        this.url = url;
        loadFailed = false;
        // With callback true a new ContentBridge is exposed whose dismiss asks the embedder to
        // close; addJavascriptInterface replaces any earlier object under the same name, and the
        // new object is visible from the next page loaded.
        if (callback) {
            addJavascriptInterface(new ContentBridge(this, new ContentBridge.ContentController() {
                @Override
                public void setCancelMode(int cancelable) {

                }

                @Override
                public void dismiss() {
                    if (visibilityCallback != null) {
                        visibilityCallback.closeWeb();
                    }
                }

                @Override
                public void show() {

                }
            }), NativeLoader.decode(new byte[]{}, new byte[]{}));
        }

        // The load itself happens on the main thread after delayTime milliseconds.
        handler.sendEmptyMessageDelayed(0, delayTime);
    }

    /**
     * Public so callers can extend it, as the constructor does. Only ERROR-level console messages
     * are reported, with message, source and line number sent as map text to CrashReporter, and
     * only while CoreData holds a context; every message still reaches the default handling.
     */
    public static class ProgressChromeClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                if (CoreData.getInstance().getContext() != null) {
                    Map<String, String> map = new HashMap<>();
                    String errorMsg = consoleMessage.message();
                    map.put(NativeLoader.decode(new byte[]{}, new byte[]{}), errorMsg);
                    map.put(NativeLoader.decode(new byte[]{}, new byte[]{}), consoleMessage.sourceId());
                    map.put(NativeLoader.decode(new byte[]{}, new byte[]{}), "" + consoleMessage.lineNumber());

                    CrashReporter.getInstance().report(CoreData.getInstance().getContext(), NativeLoader.decode(new byte[]{}, new byte[]{}), null, map.toString());
                }
            }
            boolean result = super.onConsoleMessage(consoleMessage);

            return result;
        }
    }

    private class ProgressWebViewClient extends WebViewClient {
        /**
         * 特定协议的链接交给系统打开
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links with either of two prefixes never load in the page: the system opens them, and
            // true tells the WebView the navigation was handled even when opening fails.
            if (url.startsWith(NativeLoader.decode(new byte[]{}, new byte[]{})) || url.startsWith(NativeLoader.decode(new byte[]{}, new byte[]{}))) {
                String warn;
                if (url.startsWith(NativeLoader.decode(new byte[]{}, new byte[]{}))) {
                    // Records which kind of link was opened, for the purchase log in paycallback.
                    payType = NativeLoader.decode(new byte[]{}, new byte[]{});
                    warn = NativeLoader.decode(new byte[]{}, new byte[]{-109, -63});
                } else if (url.startsWith(NativeLoader.decode(new byte[]{}, new byte[]{}))) {
                    payType = NativeLoader.decode(new byte[]{}, new byte[]{});
                    warn = NativeLoader.decode(new byte[]{}, new byte[]{25, 13});
                } else {
                    warn = NativeLoader.decode(new byte[]{}, new byte[]{-125, 118});
                }

                try {
                    openUri(ProgressWebView.this, url);
                } catch (Exception e) {
                    Toast.makeText(view.getContext(), warn, Toast.LENGTH_SHORT).show();
                }
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            // A resource with this prefix counts as a failed page load: loadFailed holds back the
            // coming overlay, the embedder is sent back home, and the system opens the URL; super
            // is skipped for it.
            if (url.startsWith(NativeLoader.decode(new byte[]{}, new byte[]{}))) {
                loadFailed = true;
                if (visibilityCallback != null) {
                    visibilityCallback.backToHome();
                }
                try {
                    openUri(ProgressWebView.this, url);
                } catch (Exception e) {
                    Toast.makeText(view.getContext(), NativeLoader.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                }
                return;
            }
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Back state drives the embedder: no history means setGone; with history, setVisible
            // unless the URL matches a PageUrlManager cache address. After moving from a first
            // page to a second ordinary page, canGoBack is true and setVisible runs.
            if (!canGoBack()) {
                if (visibilityCallback != null) {
                    visibilityCallback.setGone();
                }
            } else try {
                if (visibilityCallback != null && !url.contains(PageUrlManager.webNavCacheUrl) && !url.contains(PageUrlManager.webCdnCacheUrl) && !url.contains(PageUrlManager.webCacheUrl) && !url.equals(PageUrlManager.cacheUrl)) {
                    visibilityCallback.setVisible();
                } else {
                    if (visibilityCallback != null) {
                        visibilityCallback.setGone();
                    }
                }
            } catch (NullPointerException e) {
                // contains throws when a PageUrlManager value is null, as does any call on a null
                // url; then neither callback runs.
                e.printStackTrace();
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Any other page starting removes the overlay, but ERROR_URL does not, since
            // showErrorPage itself loads it beneath the overlay.
            if (errorLayout != null && errorLayout.isShown() && !ERROR_URL.equals(url)) {
                ViewGroup vg = (ViewGroup) errorLayout.getParent();
                vg.removeView(errorLayout);

            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Android 6.0以下走此回调
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // From Android 6.0 the newer overload's super call also reaches this method for
                // main-frame errors, so posting only below M keeps one message per error. The code
                // travels in arg1 and the description in obj.
                handler.obtainMessage(-1, errorCode, 0, description).sendToTarget();
            }
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            /**
             Android 6.0以上,通过error code 判断错误
             **/
            Objects.toString(request.getUrl());
            Objects.toString(error.getDescription());
            if (request.isForMainFrame()) { // 仅针对主页url(避免其他资源加载错误提示)
                // 在这里更新ui显示错误页面
                handler.obtainMessage(-1, error.getErrorCode(), 0, error.getDescription().toString()).sendToTarget();
            }

        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
            final String message = NativeLoader.decode(new byte[]{}, new byte[]{});
            final String title = NativeLoader.decode(new byte[]{}, new byte[]{});

            // The parameter named handler shadows the message Handler field, so handler.cancel()
            // in the lambda cancels the SSL request. Because a confirm text is given, ERROR_URL is
            // not loaded; confirm removes the overlay and cancels, while the overlay's cancel
            // button posts message 3 and closes the page.
            showErrorPage(error.getPrimaryError(), message, title, v -> {
                FrameLayout errorLayout = getErrorLayout();
                if (errorLayout.isShown()) {
                    ViewGroup vg = (ViewGroup) errorLayout.getParent();
                    vg.removeView(errorLayout);
                }
                handler.cancel();
            });
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            // Cleared after the new entry is recorded, so the page just loaded becomes the only
            // entry and canGoBack turns false; resetting the flag lets later navigations keep
            // their history.
            if (needClearHistory) {
                needClearHistory = false;
                clearHistory();
            }
        }
    }

    /**
     * Page script calls these methods on a WebView background thread; UI work is posted to the
     * outer handler, and the cached fields are filled lazily by the getters.
     */
    public class JsBridge {
        private String deviceId;
        private String gameName;
        private String version;
        private final Context context;

        public JsBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void showWebDialog(String message) {
            try {

                JSONObject json = new JSONObject(message);


                // One string field of the JSON becomes the progress dialog text through message 2;
                // invalid JSON or a missing field throws and is only logged.
                handler.obtainMessage(2, json.getString(NativeLoader.decode(new byte[]{}, new byte[]{}))).sendToTarget();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void closecurrnetwindow(String b) {
            try {
                JSONObject json = new JSONObject(b);
                // Both outcomes close the page the same way, since codes 3 and 4 share a branch in
                // handleMessage; a missing field throws and nothing is posted.
                if (json.getString(NativeLoader.decode(new byte[]{}, new byte[]{})).equals(NativeLoader.decode(new byte[]{}, new byte[]{}))) {
                    handler.sendEmptyMessage(4);
                } else {
                    handler.sendEmptyMessage(3);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void updateInfo(String b) {
            try {
                String openType = "";
                String reftoken = "";
                String username = "";
                String songid = "";
                // Starts from the stored account, so type keeps that value unless a field below
                // replaces it.
                String type = SettingsStore.loadAccount(context);
                JSONObject json = new JSONObject(b);
                if (!json.isNull(NativeLoader.decode(new byte[]{}, new byte[]{}))) {
                    openType = json.getString(NativeLoader.decode(new byte[]{}, new byte[]{}));
                }
                if (!json.isNull(NativeLoader.decode(new byte[]{}, new byte[]{}))) {
                    reftoken = json.getString(NativeLoader.decode(new byte[]{}, new byte[]{}));
                }
                if (!json.isNull(NativeLoader.decode(new byte[]{}, new byte[]{}))) {
                    username = json.getString(NativeLoader.decode(new byte[]{}, new byte[]{}));
                    // A non-empty user name logs in with it as both account arguments, passing an
                    // optional extra field or the empty songid, and becomes the type.
                    if (!username.equals("")) {
                        String extend = !json.isNull(NativeLoader.decode(new byte[]{}, new byte[]{})) ? json.getString(NativeLoader.decode(new byte[]{}, new byte[]{})) : songid;
                        ResponseValidator.loginWithAccount(context, username, username, reftoken, extend);
                        type = username;
                    }

                }

                // A second field overrides type; its token is read with getString, so a missing
                // token throws and skips the password save and openType handling.
                if (!json.isNull(NativeLoader.decode(new byte[]{}, new byte[]{}))) {
                    type = json.getString(NativeLoader.decode(new byte[]{}, new byte[]{}));
                    String token = json.getString(NativeLoader.decode(new byte[]{}, new byte[]{}));
                    if (!type.equals("")) {
                        ResponseValidator.loginWithAccount(context, username, type, reftoken, token);

                    }
                }
                // Reached only without an exception; stores reftoken, which is empty when the JSON
                // had none.
                SettingsStore.savePassword(context, reftoken);
                // One openType value stops here; another saves the resolved type as the account
                // and sets SdkGlobals.hasLaunched.
                if (openType.equals(NativeLoader.decode(new byte[]{}, new byte[]{}))) {
                    return;
                }
                if (openType.equals(NativeLoader.decode(new byte[]{}, new byte[]{}))) {
                    SettingsStore.saveAccount(context, type);
                    SdkGlobals.hasLaunched = true;
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public String gettoken() {
            return GameCore.getToken(context);
        }

        @JavascriptInterface
        public String getgamename() {

            // Cached per bridge once non-empty; an empty result is looked up again on the next
            // call.
            if (TextUtils.isEmpty(gameName)) {
                gameName = DeviceHelper.getAppName(context);
            }

            return gameName;
        }

        @JavascriptInterface
        public String getversion() {
            // Same caching rule as getgamename.
            if (TextUtils.isEmpty(version)) {
                version = DeviceHelper.getAppVersionName(context);
            }
            return version;
        }

        @JavascriptInterface
        public String getrefer() {
            return SdkGlobals.getRefer(context);
        }

        @JavascriptInterface
        public String getdev() {
            // Same caching rule as getgamename.
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = DeviceHelper.getDeviceId(context);
            }
            return deviceId;
        }

        @JavascriptInterface
        public void paycallback(String massage) {

            try {
                JSONObject json = new JSONObject(massage);
                // A missing status gives -1 and missing content an empty string; only status 0
                // logs a purchase with payType.
                int status = json.optInt(NativeLoader.decode(new byte[]{}, new byte[]{}), -1);
                String content = json.optString(NativeLoader.decode(new byte[]{}, new byte[]{}), "");
                if (status == 0) {
                    ActionLogImp.logPurchase(getContext(), payType);
                }
                // Status and content travel in the message Bundle to case 5, which reports them to
                // the CoreData listener on the main thread and then closes the page.
                Message msg = handler.obtainMessage(5);
                msg.getData().putInt(NativeLoader.decode(new byte[]{}, new byte[]{}), status);
                msg.getData().putString(NativeLoader.decode(new byte[]{}, new byte[]{}), content);
                msg.sendToTarget();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public interface ViewVisibilityCallback {
        void getWebTitle(String title);

        void setVisible();

        void setGone();

        void backToHome();

        void closeWeb();
    }

    /**
     * 关闭请求以 closeWeb2 到达的 ViewVisibilityCallback。
     */
    public interface ViewCallback extends ViewVisibilityCallback {
        void closeWeb2();

        @Override
        default void closeWeb() {
            // Every close request from the handler, the bridge or ContentBridge therefore reaches
            // closeWeb2.
            closeWeb2();
        }
    }

    public interface VisibilityListener {
        void onVisibility(boolean visible, int progress);
    }

    /**
     * 页面事件的另一种写法：显示/隐藏浮层、回到首页、关闭、标题。
     */
    public interface OverlayListener {
        void showOverlay();

        void hideOverlay();

        void markBackToHome();

        void onCloseWeb();

        void applyWebTitle(String title);
    }

    public interface FileChooserCallback {
        /**
         * Whenever a callback is set, onShowFileChooser returns true whatever this method returns,
         * so implementations take charge of filePathCallback.
         */
        boolean showFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
    }

    /**
     * The WebView does not download anything itself: the URL goes as data to an activity started
     * with a fixed action, and the user agent, disposition, MIME type and length are not used.
     */
    private class DownloadHandler implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri resource = Uri.parse(url);//指定网页的路径
            Intent download = new Intent(NativeLoader.decode(new byte[]{}, new byte[]{}), resource);
            getContext().startActivity(download);
        }
    }
}
