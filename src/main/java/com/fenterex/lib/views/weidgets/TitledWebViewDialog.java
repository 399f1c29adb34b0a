/*
 * A dialog that shows a titled web page inside a rounded white card, with a bordered web view and
 * a close button, all built in code. updateContent may be called before or after the views exist:
 * it stores the title and url, and onCreate applies whatever was stored. Each show sizes the
 * window to 70% of the screen's long side at a 16:9 ratio. The back key steps back through the
 * page history before it closes the dialog. The nested listeners reach the progress button, the
 * controller and the texts only through the static getters.
 */
package com.fenterex.lib.views.weidgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.nativeloader.NativeLoader;
import com.fenterex.DisplayUtil;
import com.fenterex.PopupItemHandler;
import com.fenterex.ResourceUtils;
import com.fenterex.lib.views.weidgets.progress_button.AnimButtonLayout;

public class TitledWebViewDialog extends Dialog {
    private ProgressWebView webView;
    /**
     * The last non-empty url requested; updateContent compares new urls against it so the same
     * page is not reloaded.
     */
    private String url;
    private TextView titleView;
    /**
     * Kept so that a title given before onCreate can be applied once the title view exists.
     */
    private String title;

    @Override
    public void show() {
        // super.show runs first because it creates the dialog and calls onCreate on the first
        // show, so the window exists before its attributes are changed here.
        super.show();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // 长边取屏幕对应边的70%，短边按16:9计算
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Example: a portrait screen 1920 px tall gives a height of 1344 and a width of 1344 *
            // 9 / 16 = 756.
            lp.height = (int) (displayMetrics.heightPixels * 0.7f);
            lp.width = lp.height * 9 / 16;
        } else {
            // Example: a landscape screen 1920 px wide gives a width of 1344 and a height of 756;
            // integer division drops any remainder.
            lp.width = (int) (displayMetrics.widthPixels * 0.7f);
            lp.height = lp.width * 9 / 16;
        }
        // Setting the attributes back applies the new size, which replaces the MATCH_PARENT layout
        // set in onCreate.
        getWindow().setAttributes(lp);
    }

    /**
     * Empty arguments keep the previous values, and the method always ends by showing the dialog,
     * whether or not anything changed.
     */
    public void updateContent(String title, String url) {

        if (!TextUtils.isEmpty(title)) {
            this.title = title;
            if (titleView != null) {
                titleView.setText(title);
            }
        }
        if (!TextUtils.isEmpty(url)) {
            // A url equal to the current one does not reload, so calling again with the same url
            // only shows the dialog again, with its page and history as they are.
            if (!url.equals(this.url)) {
                this.url = url;
                if (webView != null) {
                    // The flag is set before loadUrlWithDelay so that it is in place for this
                    // load.
                    webView.setNeedClearHistory(true);
                    webView.loadUrlWithDelay(url, 0, true);
                }
            }
        }
        show();
    }

    /**
     * Uses the light dialog theme without an action bar; onCreate makes the window background
     * transparent so that only the rounded card shows.
     */
    public TitledWebViewDialog(@NonNull Context context) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
    }

    @Override
    public void onBackPressed() {
        // webView is created in onCreate, so this relies on the dialog having been shown. Back
        // first steps back through the page history and only closes the dialog when there is none
        // left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touches outside do not close the dialog; only back, the close button or a close request
        // from the page do.
        setCanceledOnTouchOutside(false);

        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        int padding = DisplayUtil.dpToPx(getContext(),12);
        linearLayout.setPadding(padding,padding,padding,padding);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(DisplayUtil.dpToPx(getContext(),6));
        gradientDrawable.setColor(Color.WHITE);
        linearLayout.setBackground(gradientDrawable);
        // The card fills the window; the window's own size is set later, in show.
        setContentView(linearLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        titleView = new TextView(getContext());
        titleView.setTextSize(16);
        titleView.setTextColor(Color.DKGRAY);
        titleView.setIncludeFontPadding(false);
        // Applies a title that updateContent stored before the views existed.
        if (!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }
        linearLayout.addView(titleView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        webView = new ProgressWebView(getContext(), null);
        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setUseWideViewPort(false);
        // Only two events are used: the page title replaces the dialog's title, and a close
        // request from the page dismisses the dialog.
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
                // A title from the page overrides one given to updateContent.
                titleView.setText(title);
            }

            @Override
            public void closeWeb() {
                dismiss();
            }
        });

        GradientDrawable webViewBgDrawable = new GradientDrawable();
        int webViewDefaultBorderWidth = DisplayUtil.dpToPx(getContext(), 1);
        webViewBgDrawable.setStroke(webViewDefaultBorderWidth, Color.LTGRAY);
        // This radius is in raw pixels, unlike the card's radius, which is converted from dp.
        webViewBgDrawable.setCornerRadius(8);
        FrameLayout webviewContainer = new FrameLayout(getContext());
        webviewContainer.setBackground(webViewBgDrawable);
        // Padding the container by the stroke width keeps the web view inside the border instead
        // of over it.
        webviewContainer.setPadding(webViewDefaultBorderWidth,webViewDefaultBorderWidth,webViewDefaultBorderWidth,webViewDefaultBorderWidth);
        // A height of 0 with weight 1 gives the web view all the height left after the title and
        // the close button.
        LinearLayout.LayoutParams webViewContainerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        webViewContainerLayoutParams.setMargins(0, padding, 0, padding);
        linearLayout.addView(webviewContainer, webViewContainerLayoutParams);
        webviewContainer.addView(webView);
        // Loads a url stored by an earlier updateContent; urls given after this point are loaded
        // by updateContent itself.
        if(!TextUtils.isEmpty(url)){
            webView.loadUrlWithDelay(url, 0, true);
        }
        TextView closeText = new TextView(getContext());
        // The background colour and, further down, the label are looked up through ResourceUtils
        // by names that NativeLoader returns at run time.
        closeText.setBackground(PrivacyPolicyDialog.createPressableBackground(
                DisplayUtil.dpToPx(getContext(), 6),
                ResourceUtils.getColor(getContext(), NativeLoader.oOoOo00Oo0Oo( new byte[]{},new byte[]{}))));
        closeText.setTextColor(Color.WHITE);
        closeText.setGravity(Gravity.CENTER);
        closeText.setTextSize(15);
        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        int horizontalPadding = DisplayUtil.dpToPx(getContext(), 36);
        int verticalPadding = DisplayUtil.dpToPx(getContext(), 6);
        closeText.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        closeText.setText(ResourceUtils.getString(getContext(), NativeLoader.oOoOo00Oo0Oo( new byte[]{},new byte[]{})));
        linearLayout.addView(closeText,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // The window layout is MATCH_PARENT here, but show replaces the width and height every
        // time the dialog is shown.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private static AnimButtonLayout getButtonLayout(TitledWebViewDialog dialog) {
        return null;
    }

    private static RechargeController getController(TitledWebViewDialog dialog) {
        return null;
    }

    /**
     * Reports an outcome to the progress button: state 4 with the success text when isOpen is
     * true, otherwise state 5 with the fail text. The button is re-enabled in both cases so it can
     * be pressed again.
     */
    static class ButtonStateListener implements PopupItemHandler.ResultCallback {
        final TitledWebViewDialog owner;
        ButtonStateListener(TitledWebViewDialog dialog) {
            this.owner = dialog;
        }

        @Override
        public void onResult(boolean isOpen) {
            if (isOpen) {
                getButtonLayout(owner).setState(4, getSuccessText(owner));
            } else {
                getButtonLayout(owner).setState(5, getFailText(owner));
            }
            getButtonLayout(owner).setEnabled(true);
        }
    }

    private static String getFailText(TitledWebViewDialog dialog) {
        return null;
    }

    private static String getSuccessText(TitledWebViewDialog dialog) {
        return null;
    }

    /**
     * A dialog button listener that forwards the click to handleConfirm; which button was pressed
     * is ignored.
     */
    static class ConfirmClickListener implements DialogInterface.OnClickListener {
        final TitledWebViewDialog owner;
        ConfirmClickListener(TitledWebViewDialog dialog) {
            this.owner = dialog;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            handleConfirm(owner);
        }
    }

    private static void handleConfirm(TitledWebViewDialog dialog) {

    }

    /**
     * The progress is reset to 0 before state 1 is set, so the bar that state 1 draws does not
     * start from the old progress.
     */
    static class RetryClickListener implements DialogInterface.OnClickListener {
        final TitledWebViewDialog owner;
        RetryClickListener(TitledWebViewDialog dialog) {
            this.owner = dialog;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            getButtonLayout(owner).setProgress(0.0F);
            getController(owner).show();
            getButtonLayout(owner).setState(1, NativeLoader.oOoOo00Oo0Oo(new byte[]{},new byte[]{}));
        }
    }

    /**
     * Only holds a reference to the owning dialog for a DialogWebCallback.WebDialogListener.
     */
    static class WebViewCallbackListener implements DialogWebCallback.WebDialogListener {
        final TitledWebViewDialog owner;
        WebViewCallbackListener(TitledWebViewDialog dialog) {
            this.owner = dialog;
        }
    }

}
