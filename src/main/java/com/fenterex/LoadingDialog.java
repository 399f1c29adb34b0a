/*
 * A dialog whose content view and style are found by name through ResourceUtils and whose content
 * fills the window. show() makes the window non-focusable while it is shown, hides the system
 * bars, then makes it focusable again.
 */
package com.fenterex;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.nativeloader.NativeLoader;

public class LoadingDialog extends Dialog {
    private Context context;

    /**
     * The window is added while FLAG_NOT_FOCUSABLE is set, and SystemUiHelper hides the bars
     * before the flag is cleared. Clearing the flag afterwards lets the dialog take touch and key
     * input again. getWindow() is null-checked both times because either flag call would fail on a
     * missing window.
     */
    @Override
    public void show() {
        // 显示前添加 FLAG_NOT_FOCUSABLE
        Window window = getWindow();
        if (window != null) {
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            );
        }
        super.show();
        // 应用系统 UI 隐藏标志
        SystemUiHelper.hideSystemBars(getWindow());
        // 显示后清除焦点限制
        Window afterShow = getWindow();
        if (afterShow != null) {
            afterShow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * Looks up the dialog style by name at runtime rather than taking a style id from the caller.
     */
    public LoadingDialog(Context context) {
        this(context, ResourceUtils.getStyleId(context, NativeLoader.decode(new byte[]{}, new byte[]{})));
        this.context=context;
    }

    LoadingDialog(Context context, int loadingDialog) {
        super(context, loadingDialog);
        this.context=context;
    }

    /**
     * The layout and the view id are resolved by name against the stored context. The inflated
     * view is set as content with MATCH_PARENT in both directions, so it fills the dialog window.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setAttributes(getWindow().getAttributes());
        super.onCreate(savedInstanceState);
        LayoutInflater mInflater=(LayoutInflater)getContext().getSystemService(NativeLoader.decode(new byte[]{}, new byte[]{}));
        View mDialogView;
        mDialogView=mInflater.inflate(ResourceUtils.getLayoutId(context, NativeLoader.decode(new byte[]{}, new byte[]{})),null);
        TextView text= (TextView) mDialogView.findViewById(ResourceUtils.getViewId(context, NativeLoader.decode(new byte[]{}, new byte[]{})));
        setContentView(mDialogView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
