package com.fenterex;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.RotateDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.nativeloader.NativeLoader;
import com.fenterex.lib.utils.Logger;
import com.fenterex.lib.utils.ToastUtil;
import com.fenterex.lib.views.activitys.LSBindInfoActivity;

public class MessageDialog extends Dialog implements View.OnClickListener {
    private String title;
    private String code;

    public MessageDialog(Context context) {
        super(context,
                ResourceUtils.getStyleId(context,
                        NativeLoader.decodeString(new byte[]{}, new byte[]{})));
    }

    @Override
    public void onBackPressed() {
        if (contentView != null && contentView.button.isEnabled()) {
            contentView.button.callOnClick();
        }
        super.onBackPressed();
    }

    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    if (contentView != null) {
                        contentView.button.setEnabled(false);
                    }
                    dismiss();
                    if (SdkGlobals.forceUpdate
                            || SdkGlobals.isAgreed
                            || SdkGlobals.isLandscape) {
                        getContext()
                                .startActivity(
                                        LSBindInfoActivity
                                                .createIntent(getContext(), true));
                    } else {
                        LoginManager.getInstance().checkLoginState();
                    }
                    return;
                }
                case 2: {
                    if (contentView != null) {
                        contentView.button.setEnabled(false);
                    }
                    dismiss();
                    Navigator.openLoginRegister(getContext(), 1);
                    return;
                }
                case 3: {
                    submitBindRequest(MessageDialog.this, getContext(), title, code);
                    return;
                }
                default: {
                    return;
                }
            }
        }
    };

    @Override
    public void onClick(View view) {
        if (view == contentView.button) {
            contentView.button.setEnabled(false);
            handler.removeCallbacksAndMessages(null);
            dismiss();
            Navigator.openLoginRegister(getContext(), 1);
        }
    }

    private final String messageFormat = ResourceUtils.getString3(getContext(),
            NativeLoader.decodeString(new byte[]{}, new byte[]{}));

    DialogLayout contentView;
    long showStartTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int lvl = Logger.level;
        setCanceledOnTouchOutside(false);
        contentView = new DialogLayout(getContext());
        contentView.button.setOnClickListener(this);
        int width = DisplayUtil.dpToPx(getContext(), 350.0F);
        int height = DisplayUtil.dpToPx(getContext(), 44.0F);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        layoutParams.topMargin = DisplayUtil.dpToPx(getContext(), 55.0F);
        setContentView(contentView, layoutParams);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            getWindow().setLayout(width, height + layoutParams.topMargin);
        }
    }

    @Override
    public void show() {
        showStartTime = System.currentTimeMillis();
        Window window = getWindow();
        if (window != null) {
            window.setFlags(
                    /* FLAG_NOT_FOCUSABLE */ 0x00000008,
                    /* FLAG_NOT_FOCUSABLE */ 0x00000008);
        }
        super.show();
        SystemUiHelper.hideSystemBars(getWindow());
        Window w2 = getWindow();
        if (w2 != null) {
            w2.clearFlags(/* FLAG_NOT_FOCUSABLE */ 0x00000008);
        }
        handler.sendEmptyMessageDelayed(3, 1500);
        if (contentView != null) {
            contentView.button.setEnabled(true);
        }
        if (contentView != null) {
            String htmlText = String.format(messageFormat, this.title);
            Spanned spanned = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY)
                    : Html.fromHtml(htmlText);
            contentView.messageView.setText(spanned);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacksAndMessages(null);
    }

    public MessageDialog withTitle(String title) {
        this.title = title;
        return this;
    }

    public MessageDialog withCode(String code) {
        this.code = code;
        return this;
    }

    static void submitBindRequest(final MessageDialog host, final Context context, final String title, final String code) {
        if ("".equals(title) || "".equals(code)) {
            ToastUtil.toast(context,
                    NativeLoader.decodeString(new byte[]{}, new byte[]{}));
            host.handler.sendEmptyMessageDelayed(2, 300);
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtil.toast(context,
                    NativeLoader.decodeString(new byte[]{}, new byte[]{}));
            int lvl = Logger.level;
            host.handler.sendEmptyMessageDelayed(2, 300);
            return;
        }
        int lvl = Logger.level;
        SdkManager.getInstance()
                .submitTwoParams(
                        context,
                        title,
                        code,
                        false,
                        new BindCallback(host, context, title, code));
    }

    static void clearCachedCode(MessageDialog host, String lastError, Context context, String savedCode) {
        if (!lastError
                .contentEquals(
                        NativeLoader.decodeString(new byte[]{}, new byte[]{}))) {
            return;
        }
        int lvl = Logger.level;
        SettingsStore.saveJsonString(context, "");
        SettingsStore.saveFlag(context, false);
    }

    class DialogLayout extends RelativeLayout {
        private TextView messageView;
        TextView button;

        public DialogLayout(Context context) {
            super(context);
            initViews();
        }

        private void initViews() {
            setBackground(ResourceUtils.getDrawable3(getContext(),
                    NativeLoader.decodeString(new byte[]{}, new byte[]{})));
            messageView = new TextView(getContext());
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.setMarginStart(dpToPx(19));
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            messageView.setLayoutParams(layoutParams);
            messageView.setCompoundDrawablesWithIntrinsicBounds(ResourceUtils.getDrawable3(getContext(),
                    NativeLoader.decodeString(new byte[]{}, new byte[]{})), null, null, null);
            messageView.setCompoundDrawablePadding(dpToPx(10));
            messageView.setGravity(Gravity.CENTER_VERTICAL);
            messageView.setTextColor(ResourceUtils.getColor3(getContext(),
                    NativeLoader.decodeString(new byte[]{}, new byte[]{})));
            messageView.setTextSize(13f);
            messageView.setIncludeFontPadding(false);

            int messageViewId = View.generateViewId();
            messageView.setId(messageViewId);
            addView(messageView);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ProgressBar progressBar = new ProgressBar(getContext());
                LayoutParams ms = new LayoutParams(dpToPx(13), dpToPx(13));
                ms.setMarginStart(dpToPx(7));
                ms.addRule(RelativeLayout.END_OF, messageViewId);
                ms.addRule(RelativeLayout.CENTER_VERTICAL);
                RotateDrawable drawable2 = new RotateDrawable();
                drawable2.setDrawable(ResourceUtils.getDrawable3(getContext(),
                        NativeLoader.decodeString(new byte[]{}, new byte[]{})));
                drawable2.setLevel(10000);
                progressBar.setIndeterminateDrawable(drawable2);
                progressBar.setLayoutParams(ms);
                progressBar.setScrollBarFadeDuration(1000);
                addView(progressBar);
            }
            button = new TextView(getContext());
            LayoutParams ms2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            ms2.addRule(RelativeLayout.ALIGN_PARENT_END);
            button.setPadding(dpToPx(12), 0, dpToPx(12), 0);
            button.setTextColor(ResourceUtils.getColor3(getContext(),
                    NativeLoader.decodeString(new byte[]{}, new byte[]{})));
            button.setText(
                    ResourceUtils.getString3(
                            getContext(),
                            NativeLoader.decodeString(new byte[]{}, new byte[]{})));
            button.setLayoutParams(ms2);
            button.setGravity(Gravity.CENTER);
            button.setTextSize(13f);
            button.setIncludeFontPadding(false);
            addView(button);
        }

        int dpToPx(int dp) {
            return (int)
                    TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            dp,
                            getContext().getResources().getDisplayMetrics());
        }
    }
}
