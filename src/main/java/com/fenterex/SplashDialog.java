/*
 * Shows the app's launcher icon centered on a white fullscreen dialog. After SHOW_MILLIS it
 * dismisses itself and then calls the listener. The listener must be set through setListener
 * before the delay ends, or the end goes unnoticed.
 */
package com.fenterex;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 全屏闪屏：白底居中显示应用图标，停留 SHOW_MILLIS 后关闭并通知监听者。
 */
public class SplashDialog extends Dialog {
    /**
     * Time from onCreate until the dialog closes, in milliseconds.
     */
    static final long SHOW_MILLIS = 2000L;
    private OnFinishListener listener;

    public SplashDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // Back-press cannot close the dialog early, so the listener is reached only through the
        // timed runnable.
        setCancelable(false);
    }

    public SplashDialog setListener(OnFinishListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(getContext());
        root.setBackgroundColor(Color.WHITE);
        ImageView icon = new ImageView(getContext());
        // Loads the icon from the host application's own ApplicationInfo, so no drawable resource
        // is needed.
        icon.setImageDrawable(getContext().getApplicationInfo().loadIcon(getContext().getPackageManager()));
        root.addView(icon, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        // The delay is posted on the root view and runs on the UI thread. The dialog is dismissed
        // before the listener runs, so the listener can show other UI without the splash on top.
        root.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
                if (listener != null) {
                    listener.onFinish();
                }
            }
        }, SHOW_MILLIS);
    }

    /**
     * Called once, after the splash has been dismissed.
     */
    public interface OnFinishListener {
        void onFinish();
    }
}
