/*
 * Hosts a ProgressWebView that fills the screen, optionally above a bottom bar of back, forward,
 * reload and close buttons, and loads the URL passed in the launching intent. onCreate reads the
 * orientation, toolbar and URL extras, builds the layout in code, and wires FileChooserHandler and
 * WebViewVisibilityCallback, which reach back into this activity's package-private fields. File
 * selection happens in two steps: openFileChooser stores the page's callback and starts a picker
 * with request code 111, and onActivityResult later hands the chosen URIs, or null, to that same
 * callback and clears it.
 */
package com.fenterex.lib.views.activitys;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenterex.ButtonBackgrounds;
import com.fenterex.KeyboardHeightFixer;
import com.fenterex.ResourceUtils;
import com.fenterex.lib.views.weidgets.ProgressWebView;
import com.example.nativeloader.NativeLoader;

/**
 * Shows a web page with an optional bottom navigation bar (back, forward, reload, close).
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for the page URL that onCreate loads.
     */
    public static final String EXTRA_URL = NativeLoader.decode(new byte[]{}, new byte[]{});

    /**
     * Intent extra key for a boolean that controls the toolbar, which is shown when the extra is
     * absent.
     */
    public static final String EXTRA_SHOW_TOOLBAR = NativeLoader.decode(new byte[]{}, new byte[]{});

    /**
     * Intent extra key for the requested screen orientation, which defaults to
     * SCREEN_ORIENTATION_BEHIND.
     */
    public static final String EXTRA_ORIENTATION = NativeLoader.decode(new byte[]{}, new byte[]{});

    /**
     * Package-private so the callback classes can read history state and load URLs.
     */
    ProgressWebView webView;

    /**
     * These stay null when the toolbar is turned off, so every caller checks for null before using
     * them.
     */
    @Nullable
    ImageView backButton, forwardButton;
    @Nullable
    private ImageView reloadButton, closeButton;

    /**
     * Callback of the pending chooser request, held until onActivityResult answers it.
     */
    private ValueCallback<Uri[]> filePathCallback;

    /**
     * On Lollipop and later with params present, the intent comes from the params and carries two
     * extras for the multiple-selection flag and the accepted types. Otherwise it targets the
     * external images collection. The request code 111 must match the check in onActivityResult.
     */
    static void openFileChooser(WebViewActivity activity, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        activity.filePathCallback = filePathCallback;
        Intent intent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && fileChooserParams != null
                ? fileChooserParams.createIntent()
                .putExtra(NativeLoader.decode(new byte[]{}, new byte[]{}), fileChooserParams.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE)
                .putExtra(NativeLoader.decode(new byte[]{}, new byte[]{}), fileChooserParams.getAcceptTypes())
                : new Intent(NativeLoader.decode(new byte[]{}, new byte[]{}))
                .setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, NativeLoader.decode(new byte[]{}, new byte[]{}));
        activity.startActivityForResult(intent, 111);
    }

    /**
     * A result code other than OK or CANCELED leaves filePathCallback set and unanswered.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 111) {
            if (resultCode == Activity.RESULT_OK) {
                if (null != filePathCallback) {
                    Uri[] results = null;
                    if (null != intent) {
                        ClipData clipData = intent.getClipData();
                        if (clipData != null) {
                            // Multiple picks arrive as ClipData, so selecting three files yields
                            // an array of three URIs in ClipData order.
                            results = new Uri[clipData.getItemCount()];
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                ClipData.Item item = clipData.getItemAt(i);
                                results[i] = item.getUri();
                            }
                        } else {
                            // A single pick arrives as the data string. If there is no intent or
                            // no data, results stays null.
                            String dataString = intent.getDataString();
                            if (dataString != null) {
                                results = new Uri[]{Uri.parse(dataString)};
                            }
                        }
                    }
                    // Clearing after delivery makes each callback receive exactly one value.
                    filePathCallback.onReceiveValue(results);
                    filePathCallback = null;
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation is applied before the content view is built.
        int orientation = getIntent().getIntExtra(EXTRA_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_BEHIND);
        setRequestedOrientation(orientation);
        webView = new ProgressWebView(this);
        webView.setFileChooserCallback(new FileChooserHandler(this));
        webView.setViewVisibilityCallback(new WebViewVisibilityCallback(this));
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Weight 1 gives the web view whatever height remains after the 1dp divider and the 42dp
        // bar.
        layout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        boolean showToolbar = getIntent().getBooleanExtra(EXTRA_SHOW_TOOLBAR, true);
        if (showToolbar) {
            LinearLayout bottomLayout = new LinearLayout(this);
            bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
            bottomLayout.setBackgroundColor(Color.WHITE);
            backButton = new ImageView(this);

            backButton.setBackground(ButtonBackgrounds.create());
            // Back and forward start dimmed at 0.3 alpha, and WebViewVisibilityCallback raises
            // them to 1.0 when history allows.
            backButton.setAlpha(0.3f);
            backButton.setScaleType(ImageView.ScaleType.CENTER);
            backButton.setImageResource(ResourceUtils.getDrawableId(this, NativeLoader.decode(new byte[]{}, new byte[]{})));
            forwardButton = new ImageView(this);
            forwardButton.setBackground(ButtonBackgrounds.create());
            forwardButton.setAlpha(0.3f);
            forwardButton.setScaleType(ImageView.ScaleType.CENTER);
            forwardButton.setImageResource(ResourceUtils.getDrawableId(this, NativeLoader.decode(new byte[]{}, new byte[]{})));
            reloadButton = new ImageView(this);
            reloadButton.setBackground(ButtonBackgrounds.create());
            reloadButton.setScaleType(ImageView.ScaleType.CENTER);
            reloadButton.setImageResource(ResourceUtils.getDrawableId(this, NativeLoader.decode(new byte[]{}, new byte[]{})));
            closeButton = new ImageView(this);
            closeButton.setBackground(ButtonBackgrounds.create());
            closeButton.setScaleType(ImageView.ScaleType.CENTER);
            closeButton.setImageResource(ResourceUtils.getDrawableId(this, NativeLoader.decode(new byte[]{}, new byte[]{})));
            backButton.setOnClickListener(this);
            forwardButton.setOnClickListener(this);
            reloadButton.setOnClickListener(this);
            closeButton.setOnClickListener(this);
            // Zero width with weight 1 splits the bar into four equal slots.
            bottomLayout.addView(backButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            bottomLayout.addView(forwardButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            bottomLayout.addView(reloadButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            bottomLayout.addView(closeButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));

            View line = new View(this);
            line.setBackgroundColor(0xFFF1F1F1);
            // applyDimension converts dp to pixels. For example, 42dp at density 2 gives 84
            // pixels, and the cast truncates any fraction.
            layout.addView(line, LinearLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
            layout.addView(bottomLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, getResources().getDisplayMetrics())));
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        setContentView(layout, lp);
        String url = getIntent().getStringExtra(EXTRA_URL);
        // The URL loads only after the view tree is set.
        webView.setWebViewLoadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // The hardware back key walks web history first and leaves the activity only when no
        // earlier entry exists.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            if (webView.canGoBack()) {
                // When the current URL equals this decoded string and two earlier entries exist,
                // it jumps back two entries. In every other case it goes back one.
                if (NativeLoader.decode(new byte[]{}, new byte[]{}).equals(webView.getUrl())) {
                    if (webView.canGoBackOrForward(-2)) {
                        webView.goBackOrForward(-2);
                        return;
                    }
                }
                webView.goBack();
            }
        } else if (v == forwardButton) {
            if (webView.canGoForward()) {
                webView.goForward();
            }
        } else if (v == reloadButton) {
            // Reload and close are always active, whatever the history state.
            webView.reload();
        } else if (v == closeButton) {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape sets full-screen mode and attaches KeyboardHeightFixer. Nothing here clears
        // the flag when the device returns to portrait.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            KeyboardHeightFixer.attach(this);
        }
    }
}
