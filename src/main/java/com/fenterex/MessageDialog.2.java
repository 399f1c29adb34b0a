package com.fenterex;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.nativeloader.NativeLoader;

/**
 * 消息确认对话框
 * 带标题、消息内容和确认按钮的对话框
 * 适配横竖屏，自动调整宽度
 * 
 */
public class MessageDialog extends Dialog implements View.OnClickListener {
    private final TextView titleView;        // 标题显示
    private final TextView messageView;      // 内容显示
    private final Button confirmButton;      // 确认按钮
    private String title = NativeLoader.decodeString(new byte[]{}, new byte[]{});                   // 标题文本
    private String message = "";             // 消息内容
    private String buttonText = NativeLoader.decodeString(new byte[]{}, new byte[]{});      // 按钮文本
    private OnButtonClickListener listener;  // 按钮点击监听器
    private LinearLayout container;          // 内容容器

    /**
     * 构造函数
     * @param context 上下文
     */
    public MessageDialog(@NonNull Context context) {
        super(context, ResourceUtils.getStyleId(context, NativeLoader.decodeString(new byte[]{}, new byte[]{}))); // 设置对话框样式
        int loadState = NativeLoader.loadState;

        titleView        = new TextView(getContext());
        messageView      = new TextView(getContext());
        confirmButton    = new Button(getContext());
    }

    
    /**
     * 设置消息内容
     * @param message 消息文本
     * @return 对话框实例(链式调用)
     */
    public MessageDialog setMessage(String message) {
        this.message = message;
        if (null != messageView) {
            messageView.setText(message);
        }
        return this;
    }

    /**
     * 设置消息对齐方式
     * @param gravity 对齐方式
     * @return 对话框实例(链式调用)
     */
    public MessageDialog setMessageGravity(int gravity) {
        messageView.setGravity(gravity);
        return this;
    }

    /**
     * 设置按钮点击监听器
     * @param listener 点击监听器
     * @return 对话框实例(链式调用)
     */
    public MessageDialog setListener(OnButtonClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 设置按钮文本
     * @param buttonText 按钮文本
     * @return 对话框实例(链式调用)
     */
    public MessageDialog setButtonText(String buttonText) {
        this.buttonText = buttonText;
        if (null != confirmButton) {
            confirmButton.setText(buttonText);
        }
        return this;
    }
    
    /**
     * 设置标题文本
     * @param title 标题文本
     * @return 对话框实例(链式调用)
     */
    public MessageDialog setTitleText(String title) {
        this.title = title;
        if (null != titleView) {
            titleView.setText(title);
        }
        return this;
    }

    /**
     * 按钮点击回调接口
     */
    public interface OnButtonClickListener {
        /**
         * 确认按钮点击回调
         * @param dialog 对话框实例
         */
        void onConfirm(MessageDialog dialog);
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton && null != listener) {
            listener.onConfirm(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    /**
     * 构建对话框内容视图
     * @return 对话框实例(链式调用)
     */
    public MessageDialog buildContentView() {
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius((int)dpToPx(6));
        drawable.setColor(Color.WHITE);
        container.setBackground(drawable);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setMinimumWidth((int) dpToPx(280));
        FrameLayout.LayoutParams rootLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        setContentView(container,rootLayoutParams);

        final int padding32 = (int)dpToPx(32);
        titleView.setTextSize(16f);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.parseColor(NativeLoader.decodeString(new byte[]{}, new byte[]{})));

        titleView.setText(title);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);

        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,  LinearLayout.LayoutParams.WRAP_CONTENT );
        titleLayoutParams.setMargins(0, padding32, 0, 0);
        container.addView(titleView, titleLayoutParams);

        final int padding16 = (int)dpToPx(16);
        messageView.setPadding(padding16, padding16, padding16, padding16 + padding16);
        messageView.setTextColor(Color.parseColor(NativeLoader.decodeString(new byte[]{}, new byte[]{})));
        messageView.setTextSize(14f);

        messageView.setText(message);

        LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,  LinearLayout.LayoutParams.WRAP_CONTENT,  1f );
        container.addView(messageView, contentLayoutParams);

        LinearLayout bottomButtonLayout = container;
        FrameLayout horizontalLine = new FrameLayout(getContext());
        horizontalLine.setBackgroundColor(Color.LTGRAY);
        LinearLayout.LayoutParams params = new  LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, 1 );
        horizontalLine.setLayoutParams(params);
        bottomButtonLayout.addView(horizontalLine);

        final int padding12 = (int)dpToPx(12);
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setTextColor(Color.parseColor(NativeLoader.decodeString(new byte[]{}, new byte[]{})));
        confirmButton.setTextSize(15f);
        confirmButton.setText(buttonText);
        confirmButton.setPadding(0, padding12, 0, padding12);

        getContext();
        confirmButton.setBackground(ButtonBackgrounds.create());
        LinearLayout.LayoutParams layoutParams = new  LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,  LinearLayout.LayoutParams.WRAP_CONTENT );
        layoutParams.gravity = Gravity.CENTER;
        container.addView(confirmButton,layoutParams);
        confirmButton.setOnClickListener(this);

        container.post(new Runnable() {
            @Override
            public void run() {
                adjustDialogWidth(MessageDialog.this);
            }
        });
        return this;
    }

    /**
     * dp转换为px
     * @param dp 密度无关像素值
     * @return 对应的像素值
     */
    private float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    /**
     * 根据屏幕方向调整对话框宽度
     * @param dialog 需要调整的对话框实例
     */
    static void adjustDialogWidth(MessageDialog dialog) {
        Context context = dialog.getContext();
        Configuration configuration = context.getResources().getConfiguration();
        boolean isPortrait = (configuration.orientation == Configuration.ORIENTATION_PORTRAIT);
        double widthPercentage = isPortrait ? 0.75 : 0.46;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int displayWidth = displayMetrics.widthPixels;
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();

        layoutParams.width = (int) (displayWidth * widthPercentage);

        if(dialog.container.getMeasuredWidth() > layoutParams.width){
            ViewGroup.LayoutParams lp = dialog.container.getLayoutParams();
            lp.width = layoutParams.width;
            dialog.container.setLayoutParams(lp);
        }
    }
}
