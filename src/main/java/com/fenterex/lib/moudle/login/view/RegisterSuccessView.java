/*
 * Shows a confirmation panel after registration. At construction, initViews inflates the layout
 * into this view and fills selectable text views with the account and password from SettingsStore.
 * It also shows the running app's icon and name, and can add one extra line decoded from game
 * data. Clicking the confirm button finishes the hosting LoginRegisterActivity, if that is the
 * context. It then either opens LSBindInfoActivity or calls LoginManager.checkLoginState,
 * depending on three SdkGlobals flags.
 */
package com.fenterex.lib.moudle.login.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenterex.DeviceHelper;
import com.fenterex.DisplayUtil;
import com.fenterex.LoginManager;
import com.fenterex.ResourceUtils;
import com.fenterex.SdkGlobals;
import com.fenterex.SettingsStore;
import com.fenterex.lib.CoreData;
import com.fenterex.lib.utils.ZipString;
import com.fenterex.lib.views.activitys.LSBindInfoActivity;
import com.example.nativeloader.NativeLoader;

/**
 * 注册成功相关界面
 */
public class RegisterSuccessView extends LinearLayout implements View.OnClickListener {
    // 跟布局
    private View rootView;
    /**
     * Set only when the view is built with a LoginRegisterActivity as its context; otherwise it
     * stays null and onClick skips finishing it.
     */
    private LoginRegisterActivity loginActivity;

    /**
     * Container that gets the optional extra game info line at the end of initViews; getInfoLayout
     * exposes it.
     */
    private LinearLayout infoLayout;

    private Button confirmButton;

    public RegisterSuccessView(Context context, AttributeSet attrs) {
        // Passes defStyle 0, so both constructors reach initViews exactly once.
        this(context, attrs, 0);
    }

    public RegisterSuccessView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        if (context instanceof LoginRegisterActivity) {
            this.loginActivity = (LoginRegisterActivity) context;
        }
        // Inflating with this as the root attaches the layout to this view and returns this view,
        // so rootView and this are the same object.
        rootView = LayoutInflater.from(getContext()).inflate(ResourceUtils.getLayoutId(getContext(), NativeLoader.decodeString(new byte[]{}, new byte[]{})), this);

        confirmButton = rootView.findViewById(ResourceUtils.getViewId(getContext(), NativeLoader.decodeString(new byte[]{}, new byte[]{})));
        confirmButton.setOnClickListener(this);

        infoLayout = rootView.findViewById(ResourceUtils.getViewId(getContext(), NativeLoader.decodeString(new byte[]{}, new byte[]{})));

        TextView tvUserName = rootView.findViewById(ResourceUtils.getViewId(getContext(), NativeLoader.decodeString(new byte[]{}, new byte[]{})));
        // setElevation exists only from API 21 (LOLLIPOP), so older devices keep flat text views.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tvUserName.setElevation(DisplayUtil.dpToPx(getContext(), 2.0F));
        }
        TextView tvPassWord = rootView.findViewById(ResourceUtils.getViewId(getContext(), NativeLoader.decodeString(new byte[]{}, new byte[]{})));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tvPassWord.setElevation(DisplayUtil.dpToPx(getContext(), 2.0F));
        }

        // 显示用户信息
        String register_username = SettingsStore.loadAccount(context);
        String register_password = SettingsStore.loadPassword(context);

        // The stored account is put into a format string resource, and making the text selectable
        // lets the user copy it.
        tvUserName.setText(context.getResources().getString(ResourceUtils.getStringId(context, NativeLoader.decodeString(new byte[]{}, new byte[]{})), register_username));
        tvUserName.setTextIsSelectable(true);

        tvPassWord.setText(context.getResources().getString(ResourceUtils.getStringId(context, NativeLoader.decodeString(new byte[]{}, new byte[]{})), register_password));
        tvPassWord.setTextIsSelectable(true);

        // The icon and name come from the host application's own package info, not from this
        // library's resources.
        Drawable icon = context.getPackageManager().getApplicationIcon(context.getApplicationInfo());
        ImageView gameIcon = rootView.findViewById(ResourceUtils.getViewId(getContext(), NativeLoader.decodeString(new byte[]{}, new byte[]{})));
        gameIcon.setImageDrawable(icon);

        String appName = DeviceHelper.getAppName(this.getContext());
        TextView gameName = rootView.findViewById(ResourceUtils.getViewId(getContext(), NativeLoader.decodeString(new byte[]{}, new byte[]{})));
        gameName.setText(appName);

        // A missing property returns null and the extra line is skipped; a value that decompresses
        // to empty text is skipped as well.
        String gameExtraInfo = CoreData.getInstance().getGameData(getContext()).getProperty(NativeLoader.decodeString(new byte[]{}, new byte[]{}), null);
        if (gameExtraInfo != null) {
            String deZipString = ZipString.zipString2Json(gameExtraInfo);
            if (!TextUtils.isEmpty(deZipString)) {
                TextView gameExtraInfoView = new TextView(getContext());
                gameExtraInfoView.setIncludeFontPadding(false);
                gameExtraInfoView.setTextColor(ResourceUtils.getColor(getContext(), NativeLoader.decodeString(new byte[]{}, new byte[]{})));
                gameExtraInfoView.getPaint().setFakeBoldText(true);
                gameExtraInfoView.setTextSize(11);
                gameExtraInfoView.setText(getContext().getString(ResourceUtils.getStringId(getContext(), NativeLoader.decodeString(new byte[]{}, new byte[]{})), deZipString));
                gameExtraInfoView.setTextIsSelectable(true);

                // The new text view wraps its content and gets a 13 dp top margin. It is added
                // after any children the inflated infoLayout already has.
                LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = DisplayUtil.dpToPx(getContext(), 13.0F);
                this.infoLayout.addView(gameExtraInfoView, layoutParams);
            }
        }
    }

    /**
     * The container is returned typed as View, so callers that need LinearLayout methods must cast
     * it.
     */
    public View getInfoLayout() {
        return infoLayout;
    }

    /**
     * @return 返回根布局
     */
    public View getView() {
        // Because of how inflate was called, this returns the same instance as the view itself.
        return rootView;
    }

    @Override
    public void onClick(View v) {
        try {
            // Only the confirm button is handled; clicks from any other view do nothing.
            if (v == confirmButton) {
                if (loginActivity != null) {
                    loginActivity.finish();
                }
                //绑定信息界面
                if (SdkGlobals.forceUpdate || SdkGlobals.isAgreed || SdkGlobals.isLandscape) {
                    CoreData.getInstance().getContext().startActivity(LSBindInfoActivity.createIntent(CoreData.getInstance().getContext(), true));
                } else {
                    LoginManager.getInstance().checkLoginState();
                }
            }
        } catch (Exception e) {
            // Exceptions from finishing or navigating are printed and not rethrown, so they never
            // leave the click handler.
            e.printStackTrace();
        }
    }

}
