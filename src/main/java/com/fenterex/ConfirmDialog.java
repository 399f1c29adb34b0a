/*
 * Builds a confirmation dialog in code: a white rounded panel holding a message and a row of
 * cancel and confirm buttons. Cancel dismisses the dialog. Confirm only calls the listener set
 * through setOnConfirmListener, so that listener must dismiss the dialog itself if it should
 * close. The layout is built in onCreate, so the texts are read from resources when the dialog is
 * first created.
 */
package com.fenterex;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.nativeloader.NativeLoader;

/**
 * 确认框（删除已保存的账号）：说明、取消和确认两个按钮；确认交给 setOnConfirmListener 设置的监听器。
 */
public class ConfirmDialog extends Dialog {

    /**
     * May be null, in which case the confirm button does nothing.
     */
    private View.OnClickListener confirmListener;

    public ConfirmDialog(Context context) {
        super(context);
    }

    /**
     * May be set before or after the dialog is shown, since the button reads the field at click
     * time.
     */
    public void setOnConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        // 16dp converted to pixels for the screen density; used for all padding.
        int padding = DisplayUtil.dpToPx(context, 16);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // A GradientDrawable gives rounded 8dp corners, which a plain color background cannot.
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(DisplayUtil.dpToPx(context, 8));
        background.setColor(Color.WHITE);
        root.setBackground(background);

        TextView messageView = new TextView(context);
        messageView.setText(ResourceUtils.getString(context, NativeLoader.decode(new byte[]{}, new byte[]{})));
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(padding, padding, padding, padding);
        root.addView(messageView);

        LinearLayout buttons = new LinearLayout(context);
        TextView cancelButton = new TextView(context);
        cancelButton.setText(ResourceUtils.getString(context, NativeLoader.decode(new byte[]{}, new byte[]{})));
        cancelButton.setGravity(Gravity.CENTER);
        // Only vertical padding is set; each button's width comes from its weight.
        cancelButton.setPadding(0, padding, 0, padding);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Width 0 with weight 1 on both buttons splits the row into equal halves.
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        TextView confirmButton = new TextView(context);
        confirmButton.setText(ResourceUtils.getString(context, NativeLoader.decode(new byte[]{}, new byte[]{})));
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setPadding(0, padding, 0, padding);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    // The dialog stays open unless the listener closes it.
                    confirmListener.onClick(v);
                }
            }
        });
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        setContentView(root);
    }
}
