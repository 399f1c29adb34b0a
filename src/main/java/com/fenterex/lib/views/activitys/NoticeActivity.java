/*
 * Shows a full-screen ProgressWebView for a URL taken from the launching intent, with a close icon
 * at the top end and a round tip button at the bottom end laid over the content frame. Outcomes go
 * to the listener held by CoreData: code -1 when no URL arrives, code -2 from the tip, from back
 * navigation or from teardown without finish, and payCancel when backing out from one particular
 * URL. The finishCalled flag, set by the overridden finish, lets onDestroy tell an explicit close
 * from other teardown. The page can close the activity through the
 * ProgressWebView.ViewVisibilityCallback methods and a JavaScript bridge.
 */
package com.fenterex.lib.views.activitys;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.nativeloader.NativeLoader;
import com.fenterex.lib.CoreData;
import com.fenterex.lib.utils.ToastUtil;
import com.fenterex.lib.views.weidgets.ProgressWebView;
import com.fenterex.DeviceHelper;
import com.fenterex.SystemUiHelper;
import com.fenterex.FeatureFlags;
import com.fenterex.ResourceUtils;

public class NoticeActivity extends BaseActivity implements ProgressWebView.ViewVisibilityCallback {
    private ProgressWebView webView;
    /**
     * Set only by finish(). onDestroy reads it so the fallback result is sent only when the
     * activity ends without an explicit finish.
     */
    private boolean finishCalled;
    private ImageView closeButton;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUiHelper.hideSystemBars(getWindow());
        String currentFlag = FeatureFlags.currentFlag;

        Intent intent = getIntent();
        // The URL is read from an intent string extra whose key is decoded at runtime. A missing
        // or empty value takes the error branch below.
        url = intent.getStringExtra(NativeLoader.decode(new byte[]{}, new byte[]{}));
        webView = new ProgressWebView(this, null);
        setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (!TextUtils.isEmpty(url)) {
            webView.setActivity(this);
            String weburl = url;
            webView.loadUrlWithDelay(weburl, 0, false);
        } else {
            ToastUtil.toast(this, NativeLoader.decode(new byte[]{}, new byte[]{}));
            // Reports code -1 with a decoded message before closing. finish() only schedules the
            // close, so the view setup below still runs.
            CoreData.getInstance().getListener().paySuccess(-1, NativeLoader.decode(new byte[]{}, new byte[]{}));
            finish();
        }
        closeButton = new ImageView(this);
        closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel); // 设置关闭按钮图标

        // 设置关闭按钮的点击事件
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.END
        );
        // Converts 24dp to pixels for the current density, for example 72px at density 3.0, and
        // applies it to all four sides.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        closeParams.setMargins(margin, margin, margin, margin);
        ((FrameLayout) findViewById(android.R.id.content)).addView(closeButton, closeParams);
        webView.setViewVisibilityCallback(NoticeActivity.this);
        // The bridge gets a NoticeDismissCallback bound to this activity and is exposed to page
        // scripts under a name decoded at runtime.
        webView.addJavascriptInterface(new NoticeJsBridge(NoticeActivity.this, webView, new NoticeDismissCallback(NoticeActivity.this)), NativeLoader.decode(new byte[]{}, new byte[]{}));

        tipView = new TextView(this);
        tipView.setText(ResourceUtils.getStringId(this, NativeLoader.decode(new byte[]{}, new byte[]{})));
        tipView.setTextSize(15);
        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setShape(GradientDrawable.OVAL);

        // The fill colour is looked up by a decoded resource name. Alpha 0xCC (204 of 255) leaves
        // about 80% opacity.
        gd.setColor(ResourceUtils.getColor(this, NativeLoader.decode(new byte[]{}, new byte[]{})));
        gd.setAlpha(0xCC);
        tipView.setBackground(gd);
        tipView.setTextColor(Color.WHITE);
        tipView.setVisibility(View.INVISIBLE);
        tipView.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        tipView.setPadding(padding, padding, padding, padding);
        FrameLayout.LayoutParams tipParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tipParams.gravity = (Gravity.BOTTOM | Gravity.END);
        // Twice the 4dp padding, so 8dp margins keep the tip away from the bottom-end corner.
        int basePadding = padding * 2;
        tipParams.setMargins(basePadding, basePadding, basePadding, basePadding);
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the tip reports code -2 with a decoded message, then closes the
                // activity.
                CoreData.getInstance().getListener().paySuccess(-2, NativeLoader.decode(new byte[]{}, new byte[]{}));
                finish();
            }
        });
        // Runs after layout, once the measured width is known, and copies it to the height so the
        // oval background is drawn as a circle.
        tipView.post(new Runnable() {
            @Override
            public void run() {
                tipView.setHeight(tipView.getMeasuredWidth());
            }
        });
        // addContentView stacks the tip over the existing content instead of replacing it.
        addContentView(tipView, tipParams);
    }

    TextView tipView;

    @Override
    public void backToHome() {

    }

    /**
     * Called when the page asks to close. It goes through the overridden finish, so finishCalled
     * is set.
     */
    @Override
    public void closeWeb() {
        finish();
    }

    @Override
    public void getWebTitle(String title) {

    }

    /**
     * Marks the close as explicit before delegating, so onDestroy skips its fallback callback.
     */
    @Override
    public void finish() {
        finishCalled = true;
        super.finish();
    }

    /**
     * Steps back through web history unless the current page equals a decoded URL. Otherwise it
     * reports to the listener and leaves: payCancel when there is no web view or the page is that
     * URL, code -2 for any other page.
     */
    @Override
    public void onBackPressed() {
        String url = webView.getUrl();
        if (webView != null && webView.canGoBack() && !NativeLoader.decode(new byte[]{}, new byte[]{}).equals(url)) {
            webView.goBack();
        }else {
            if (CoreData.getInstance().getListener() != null) {
                if (webView == null || NativeLoader.decode(new byte[]{}, new byte[]{}).equals(url)) {
                    CoreData.getInstance().getListener().payCancel();
                } else {
                    CoreData.getInstance().getListener().paySuccess(-2, NativeLoader.decode(new byte[]{}, new byte[]{}));
                }
            }
            super.onBackPressed();
        }
    }

    /**
     * Called when the page hides the close button. INVISIBLE keeps the button's layout space.
     */
    @Override
    public void setGone() {
        if (closeButton != null) { // 确保 closeButton 不为空
            closeButton.setVisibility(View.INVISIBLE); // 使用 closeButton 引用来设置可见性
        }
    }

    @Override
    public void setVisible() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }

        String currentFlag = FeatureFlags.currentFlag;
        // 未经 finish() 关闭时，singleTask 的启动页需要回调结果
        if (!finishCalled) {
            // DeviceHelper supplies the launcher activity's info. Code -2 is sent only when that
            // launcher uses singleTask, and nothing is sent when the info is null.
            ActivityInfo info = DeviceHelper.getLauncherActivityInfo(this);
            if (info != null && info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
                CoreData.getInstance().getListener().paySuccess(-2, NativeLoader.decode(new byte[]{}, new byte[]{}));
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Zero animation resources turn off the transition when this screen is left.
        overridePendingTransition(0, 0);
    }
}
