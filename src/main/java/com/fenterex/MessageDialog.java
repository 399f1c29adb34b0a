/*
 * Shows one of two dialogs, and onCreate picks between them by whether buildContentView has
 * already built container. Without it, onCreate builds a DialogLayout banner at the top of the
 * screen. show formats title into the banner text and schedules handler message 3, which after 1.5
 * seconds calls submitBindRequest with title and code. A failed check there schedules message 2,
 * which opens the login/register screen, and tapping the banner button opens it too. With
 * container built, the dialog is a centered white card whose confirm button reports to an
 * OnButtonClickListener, and adjustDialogWidth caps its width after layout. All delayed work goes
 * through the one main-looper handler and is cancelled when the window detaches.
 */
package com.fenterex;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RotateDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.nativeloader.NativeLoader;
import com.fenterex.lib.utils.ToastUtil;
import com.fenterex.lib.views.activitys.LSBindInfoActivity;

/**
 * 消息对话框，两种用法：
 * 登录倒计时提示（withTitle/withCode 后 show）：1.5 秒后用保存的账号提交登录，点按钮改去登录页；
 * 消息确认对话框（buildContentView 后设置标题、内容、按钮）：带标题、消息内容和确认按钮，
 * 适配横竖屏，自动调整宽度。
 */
public class MessageDialog extends Dialog implements View.OnClickListener {
    private final TextView titleView;        // 标题显示
    private final TextView messageView;      // 内容显示
    private final Button confirmButton;      // 确认按钮
    public String code;
    public String title = NativeLoader.decodeString(new byte[]{}, new byte[]{});                   // 标题文本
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

        // All three card views are created in both modes, but only buildContentView attaches them,
        // so the setters below work either before or after it.
        titleView        = new TextView(getContext());
        messageView      = new TextView(getContext());
        confirmButton    = new Button(getContext());
    }


    @Override
    public void onBackPressed() {
        // In banner mode, back acts like tapping the banner button while that button is still
        // enabled: the pending submit is cancelled and the login/register screen opens. The
        // handler cases disable the button before dismissing, so a back press after one of them
        // has run does not repeat it. In card mode contentView is null, and setCancelable(false)
        // leaves the super call without effect.
        if (contentView != null && contentView.button.isEnabled()) {
            contentView.button.callOnClick();
        }
        super.onBackPressed();
    }

    /**
     * Bound to the main looper, so dismissal and navigation run on the UI thread wherever the
     * message was posted. Message 3 is the delayed submit from show, and message 2 is the fallback
     * from submitBindRequest. Message 1 dismisses the dialog and then routes by the SdkGlobals
     * flags.
     */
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
                    // Any one of the three flags sends the user to LSBindInfoActivity; only when
                    // all are false is LoginManager asked to check the login state.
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
                    // title and code are read when the message arrives, not when show scheduled
                    // it, so withTitle or withCode calls made within the 1.5 seconds still take
                    // effect.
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
        // confirmButton gets this listener only in card mode; with no listener set the tap does
        // nothing and the card stays open, because it is not cancelable.
        if (view == confirmButton) {
            if (null != listener) {
                listener.onConfirm(this);
            }
        } else if (view == contentView.button) {
            // The button is disabled and every pending message cleared before dismissing, so
            // neither the scheduled submit nor the fallback can fire after the user has chosen the
            // login page.
            contentView.button.setEnabled(false);
            handler.removeCallbacksAndMessages(null);
            dismiss();
            Navigator.openLoginRegister(getContext(), 1);
        }
    }

    /**
     * Field initializers run after the Dialog constructor, so getContext() already returns the
     * context here; show formats this string with title as its only argument.
     */
    private final String messageFormat = ResourceUtils.getString(getContext(),
            NativeLoader.decodeString(new byte[]{}, new byte[]{}));

    /**
     * Only onCreate sets this, and only in banner mode; onBackPressed, onClick and show treat null
     * as card mode.
     */
    public DialogLayout contentView;
    long showStartTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // buildContentView 已设置内容时是消息确认对话框
        if (container != null) {
            // Back presses and outside taps cannot close the card, so only the confirm listener
            // decides when it goes away.
            setCancelable(false);
            setCanceledOnTouchOutside(false);
            // A transparent full-screen window lets the card, laid out with Gravity.CENTER in
            // buildContentView, appear centered.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            return;
        }
        // The banner stays cancelable so back still reaches onBackPressed, but taps outside it are
        // ignored.
        setCanceledOnTouchOutside(false);
        contentView = new DialogLayout(getContext());
        contentView.button.setOnClickListener(this);
        // At density 2.0 the banner is 700 by 88 px.
        int width = DisplayUtil.dpToPx(getContext(), 350.0F);
        int height = DisplayUtil.dpToPx(getContext(), 44.0F);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        layoutParams.topMargin = DisplayUtil.dpToPx(getContext(), 55.0F);
        setContentView(contentView, layoutParams);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            // The window height includes the top margin so the 55dp gap fits inside the window; at
            // density 2.0 that is 88 + 110 = 198 px.
            getWindow().setLayout(width, height + layoutParams.topMargin);
        }
    }

    @Override
    public void show() {
        showStartTime = System.currentTimeMillis();
        Window window = getWindow();
        if (window != null) {
            // The window is kept unfocusable while it is added and the system bars are hidden,
            // then made focusable again, so that gaining focus does not bring the bars back.
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        super.show();
        SystemUiHelper.hideSystemBars(getWindow());
        Window w2 = getWindow();
        if (w2 != null) {
            w2.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        // contentView exists only after super.show has run onCreate, so these checks must stay
        // below that call. Every show schedules its own submit and re-enables the button that the
        // handler cases and onClick disable.
        if (contentView != null) {
            // 只有倒计时提示到时提交登录
            handler.sendEmptyMessageDelayed(3, 1500);
            contentView.button.setEnabled(true);
        }
        if (contentView != null) {
            String htmlText = String.format(messageFormat, this.title);
            // FROM_HTML_MODE_LEGACY keeps the old single-argument parsing on API 24 and above,
            // where that overload is deprecated.
            Spanned spanned = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY)
                    : Html.fromHtml(htmlText);
            contentView.messageView.setText(spanned);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping pending messages here keeps a delayed submit or navigation from running against
        // a dialog that is gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Neither chained setter touches a visible view; a new title reaches the banner text only on
     * the next show.
     */
    public MessageDialog withTitle(String title) {
        this.title = title;
        return this;
    }

    public MessageDialog withCode(String code) {
        this.code = code;
        return this;
    }

    public static void submitBindRequest(final MessageDialog host, final Context context, final String title, final String code) {
        // Only the empty string is rejected; a null title or code passes this check. On rejection
        // the toast gets 300 ms before message 2 dismisses the dialog and opens login/register.
        if ("".equals(title) || "".equals(code)) {
            ToastUtil.toast(context,
                    NativeLoader.decodeString(new byte[]{}, new byte[]{}));
            host.handler.sendEmptyMessageDelayed(2, 300);
            return;
        }
        // The same 300 ms fallback applies when no network is available, so no request is started
        // offline.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtil.toast(context,
                    NativeLoader.decodeString(new byte[]{}, new byte[]{}));
            host.handler.sendEmptyMessageDelayed(2, 300);
            return;
        }
        SdkManager.getInstance()
                .submitTwoParams(
                        context,
                        title,
                        code,
                        false,
                        new SavedLoginCallback(host, context, title, code));
    }

    static void clearCachedCode(MessageDialog host, String lastError, Context context, String savedCode) {
        // Only a lastError equal to this one decoded text clears the stored password and resets
        // the flag; any other error leaves the saved settings untouched.
        if (!lastError
                .contentEquals(
                        NativeLoader.decodeString(new byte[]{}, new byte[]{}))) {
            return;
        }
        SettingsStore.savePassword(context, "");
        SettingsStore.saveFlag(context, false);
    }

    /**
     * 设置消息内容
     * @param message 消息文本
     * @return 对话框实例(链式调用)
     */
    public MessageDialog setMessage(String message) {
        // The text is stored so buildContentView can apply it later, and it is also pushed to the
        // view at once in case the card is already built.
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
        // This shares the title field with withTitle, so in banner mode it also changes the text
        // that show formats and the value submitBindRequest sends.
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

    /**
     * 构建对话框内容视图
     * @return 对话框实例(链式调用)
     */
    public MessageDialog buildContentView() {
        // Must run before the first show: onCreate, which show calls, takes the card branch only
        // when container is already set.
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
        // Bottom padding is doubled to 32dp, leaving room above the divider.
        messageView.setPadding(padding16, padding16, padding16, padding16 + padding16);
        messageView.setTextColor(Color.parseColor(NativeLoader.decodeString(new byte[]{}, new byte[]{})));
        messageView.setTextSize(14f);

        messageView.setText(message);

        // Weight 1 lets the message take any spare height between the title and the divider.
        LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,  LinearLayout.LayoutParams.WRAP_CONTENT,  1f );
        container.addView(messageView, contentLayoutParams);

        LinearLayout bottomButtonLayout = container;
        FrameLayout horizontalLine = new FrameLayout(getContext());
        horizontalLine.setBackgroundColor(Color.LTGRAY);
        // A 1px-tall, full-width view serves as the divider above the button.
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

        // Posted so it runs after the container has been laid out; before that, getMeasuredWidth
        // would still be 0.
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
        // For example, 6dp at density 2.0 gives 12.0 px; callers cast the result to int, dropping
        // any fraction.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    /**
     * 根据屏幕方向调整对话框宽度
     * @param dialog 需要调整的对话框实例
     */
    static void adjustDialogWidth(MessageDialog dialog) {
        Context context = dialog.getContext();
        Configuration configuration = context.getResources().getConfiguration();
        // Any orientation other than portrait, including landscape and undefined, uses 46%.
        boolean isPortrait = (configuration.orientation == Configuration.ORIENTATION_PORTRAIT);
        double widthPercentage = isPortrait ? 0.75 : 0.46;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int displayWidth = displayMetrics.widthPixels;
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();

        // For example, a 1080 px display in portrait gives 810 px, and a 2340 px display in
        // landscape gives 1076 px.
        layoutParams.width = (int) (displayWidth * widthPercentage);

        // The container is only ever narrowed: when its measured width is already within the
        // target, it keeps WRAP_CONTENT.
        if(dialog.container.getMeasuredWidth() > layoutParams.width){
            ViewGroup.LayoutParams lp = dialog.container.getLayoutParams();
            lp.width = layoutParams.width;
            dialog.container.setLayoutParams(lp);
        }
    }

    /**
     * Banner content: a message with a leading icon, an optional spinner after it, and the button
     * pinned to the end edge at full height.
     */
    public class DialogLayout extends RelativeLayout {
        private TextView messageView;
        public TextView button;

        public DialogLayout(Context context) {
            super(context);
            initViews();
        }

        private void initViews() {
            setBackground(ResourceUtils.getDrawable(getContext(),
                    NativeLoader.decodeString(new byte[]{}, new byte[]{})));
            messageView = new TextView(getContext());
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.setMarginStart(dpToPx(19));
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            messageView.setLayoutParams(layoutParams);
            messageView.setCompoundDrawablesWithIntrinsicBounds(ResourceUtils.getDrawable(getContext(),
                    NativeLoader.decodeString(new byte[]{}, new byte[]{})), null, null, null);
            messageView.setCompoundDrawablePadding(dpToPx(10));
            messageView.setGravity(Gravity.CENTER_VERTICAL);
            messageView.setTextColor(ResourceUtils.getColor(getContext(),
                    NativeLoader.decodeString(new byte[]{}, new byte[]{})));
            messageView.setTextSize(13f);
            messageView.setIncludeFontPadding(false);

            // A generated id lets the spinner be placed END_OF the message.
            int messageViewId = View.generateViewId();
            messageView.setId(messageViewId);
            addView(messageView);
            // Below API 21 the banner has no spinner, only the message and the button.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ProgressBar progressBar = new ProgressBar(getContext());
                LayoutParams ms = new LayoutParams(dpToPx(13), dpToPx(13));
                ms.setMarginStart(dpToPx(7));
                ms.addRule(RelativeLayout.END_OF, messageViewId);
                ms.addRule(RelativeLayout.CENTER_VERTICAL);
                RotateDrawable drawable2 = new RotateDrawable();
                drawable2.setDrawable(ResourceUtils.getDrawable(getContext(),
                        NativeLoader.decodeString(new byte[]{}, new byte[]{})));
                // Level 10000 is the top of the drawable level range, which RotateDrawable maps to
                // its end angle.
                drawable2.setLevel(10000);
                progressBar.setIndeterminateDrawable(drawable2);
                progressBar.setLayoutParams(ms);
                progressBar.setScrollBarFadeDuration(1000);
                addView(progressBar);
            }
            // This is the banner's button that onClick, onBackPressed and the handler cases all
            // act on.
            button = new TextView(getContext());
            LayoutParams ms2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            ms2.addRule(RelativeLayout.ALIGN_PARENT_END);
            button.setPadding(dpToPx(12), 0, dpToPx(12), 0);
            button.setTextColor(ResourceUtils.getColor(getContext(),
                    NativeLoader.decodeString(new byte[]{}, new byte[]{})));
            button.setText(
                    ResourceUtils.getString(
                            getContext(),
                            NativeLoader.decodeString(new byte[]{}, new byte[]{})));
            button.setLayoutParams(ms2);
            button.setGravity(Gravity.CENTER);
            button.setTextSize(13f);
            button.setIncludeFontPadding(false);
            addView(button);
        }

        /**
         * This shadows the outer float dpToPx with an int result; the cast truncates, so 19dp at
         * density 2.75 gives 52 px.
         */
        int dpToPx(int dp) {
            return (int)
                    TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            dp,
                            getContext().getResources().getDisplayMetrics());
        }
    }
}
