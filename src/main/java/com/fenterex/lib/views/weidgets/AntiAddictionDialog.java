/*
 * Builds a modal dialog in code, with no layout resource: a white, rounded column holding a title,
 * a message and a confirm text that acts as the button. Callers chain create, withType and
 * withCallback before show, because onCreate reads the type and arguments once, when the view is
 * first built. Both texts come from tables indexed by the type's ordinal and are resolved through
 * ResourceUtils.
 */
package com.fenterex.lib.views.weidgets;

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
import com.fenterex.DisplayUtil;
import com.fenterex.ResourceUtils;

/**
 * 防沉迷提示框：按类型显示标题和说明（COUNTDOWN 的说明带剩余分钟数），确认按钮交给 OnConfirmListener。
 * NOTICE：可玩时间已到；COUNTDOWN：可玩时间即将结束；EXIT：当前不可游戏。
 */
public class AntiAddictionDialog extends Dialog implements View.OnClickListener {

    public enum Type {
        NOTICE, COUNTDOWN, EXIT
    }

    public interface OnConfirmListener {
        void onConfirm(AntiAddictionDialog dialog);
    }

    /**
     * Entry order must follow the Type constants, since NOTICE, COUNTDOWN and EXIT read indices 0,
     * 1 and 2. A new constant without an entry throws ArrayIndexOutOfBoundsException in onCreate.
     */
    private static final String[] TITLES = {NativeLoader.decode(new byte[]{}, new byte[]{}), NativeLoader.decode(new byte[]{}, new byte[]{}), NativeLoader.decode(new byte[]{}, new byte[]{})};
    private static final String[] MESSAGES = {NativeLoader.decode(new byte[]{}, new byte[]{}), NativeLoader.decode(new byte[]{}, new byte[]{}), NativeLoader.decode(new byte[]{}, new byte[]{})};

    /**
     * If withType is never called, the dialog shows as NOTICE with no format arguments.
     */
    private Type type = Type.NOTICE;
    private Object[] args = new Object[0];
    private OnConfirmListener listener;

    private AntiAddictionDialog(Context context) {
        super(context);
    }

    /**
     * The constructor is private, so this factory is the only way in; it sets no type and no
     * callback.
     */
    public static AntiAddictionDialog create(Context context) {
        return new AntiAddictionDialog(context);
    }

    /**
     * Must run before the first show. Once onCreate has built the views, new values do not change
     * the shown texts.
     */
    public AntiAddictionDialog withType(Type type, Object... args) {
        this.type = type;
        this.args = args;
        return this;
    }

    public AntiAddictionDialog withCallback(OnConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back and outside taps cannot close the dialog, so the confirm text is the only way out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Context context = getContext();
        int padding = DisplayUtil.dpToPx(context, 16);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(DisplayUtil.dpToPx(context, 8));
        background.setColor(Color.WHITE);
        root.setBackground(background);
        // A minimum width of 280 dp keeps short texts from shrinking the dialog.
        root.setMinimumWidth(DisplayUtil.dpToPx(context, 280));

        TextView titleView = new TextView(context);
        titleView.setText(ResourceUtils.getString(context, TITLES[type.ordinal()]));
        titleView.setTextSize(16);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(padding, padding, padding, 0);
        root.addView(titleView);

        TextView messageView = new TextView(context);
        // The message is a format string. If args holds fewer values than it has placeholders,
        // String.format throws MissingFormatArgumentException.
        messageView.setText(String.format(ResourceUtils.getString(context, MESSAGES[type.ordinal()]), args));
        messageView.setTextSize(14);
        messageView.setTextColor(Color.DKGRAY);
        messageView.setPadding(padding, padding, padding, padding);
        root.addView(messageView);

        TextView confirmButton = new TextView(context);
        confirmButton.setText(ResourceUtils.getString(context, NativeLoader.decode(new byte[]{}, new byte[]{})));
        confirmButton.setTextSize(15);
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setPadding(0, padding, 0, padding);
        confirmButton.setOnClickListener(this);
        root.addView(confirmButton);

        setContentView(root);
    }

    @Override
    public void onClick(View v) {
        // When a listener is set, closing is left to it: it receives the dialog and must dismiss
        // it, or the dialog stays open. Without a listener, the click simply dismisses.
        if (listener != null) {
            listener.onConfirm(this);
        } else {
            dismiss();
        }
    }
}
