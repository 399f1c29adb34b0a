/*
 * Runs a multi-step binding screen with three panels: a number-entry panel (phoneTab), a
 * code-entry panel (phoneLayout) and a two-field form (emailTab). Shared static flags from
 * SdkGlobals decide which panels exist and their order. They also decide whether the close view
 * and back key work and which step follows a success, and each success clears the flags it has
 * satisfied. BindPresenter performs every request and reports through BindCallback; successes are
 * broadcast to this app's own package. setupLayout must run before any click or back handling,
 * because it loads the layout and fills the view fields. In landscape it runs only after the
 * dialog is answered. onDestroy cancels the resend timer and, when launched from login, hands
 * control back to the login flow.
 */
package com.fenterex.lib.views.activitys;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenterex.AccountInfo;
import com.fenterex.BindPresenter;
import com.fenterex.DeviceHelper;
import com.fenterex.LoginManager;
import com.fenterex.ResourceUtils;
import com.fenterex.ShakeAnimationSet;
import com.fenterex.StepIndicatorView;
import com.fenterex.lib.CoreData;
import com.fenterex.lib.views.weidgets.CodeEditView;
import com.fenterex.lib.views.weidgets.ProgressWebView;

import java.util.Locale;

import static com.fenterex.ResourceUtils.getDrawableId;
import static com.fenterex.ResourceUtils.getLayoutId;
import static com.fenterex.ResourceUtils.getStringId;
import static com.fenterex.ResourceUtils.getViewId;
import static com.fenterex.SdkGlobals.forceUpdate;
import static com.fenterex.SdkGlobals.isAgreed;
import static com.fenterex.SdkGlobals.isDebugLog;
import static com.fenterex.SdkGlobals.isLandscape;
import static com.fenterex.SdkGlobals.isOverseas;
import static com.fenterex.lib.utils.ToastUtil.toast;
import static com.example.nativeloader.NativeLoader.decrypt;

public class LSBindInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Container that shakes on every error; the step indicator is added into it by showTabs.
     */
    private RelativeLayout errorLayout;
    private TextView errorText;

    private LinearLayout phoneTab;
    private LinearLayout phoneLayout;
    private LinearLayout emailTab;
    /**
     * Counts down the resend delay; stays null unless setupVerifyViews ran, and onDestroy checks
     * for that.
     */
    private CountDownTimer countDownTimer;

    /**
     * Number for which a code was last sent successfully; resend and the "same number" shortcut
     * use it.
     */
    private String phoneNumber;
    /**
     * Read once in onCreate from the boolean extra written by createIntent; decides whether
     * onDestroy reports back to login.
     */
    private boolean fromIntent;

    /**
     * Does the network work for every step and reports back through BindCallback on each request.
     */
    private BindPresenter controller;
    private final ShakeAnimationSet shakeAnimationSet = new ShakeAnimationSet();
    private TextView countryText;
    private EditText codeEdit;
    private TextView sendCodeView;
    private Button sendButton;
    private Button nextButton;
    private EditText phoneEdit;
    private Button submitButton;
    private CodeEditView codeEditView;

    private EditText numberEdit;
    /**
     * Stays null when only the form is set up, so every use is null-checked.
     */
    private StepIndicatorView tabSwitcher;
    private TextView backButtonView;
    private View contentView;

    /**
     * Built lazily on first use, so both slide distances come from the view width measured at that
     * moment and are then reused.
     */
    private TranslateAnimation leaveAnimation;
    private TranslateAnimation enterAnimation;

    /**
     * Set only by the finish override; onDestroy uses it to tell an explicit finish from other
     * destruction.
     */
    private boolean finishing;
    private TextView accountText;


    /**
     * 创建 Intent
     */
    public static Intent createIntent(Context context, boolean fromLogin) {
        // Builds the launch intent; the boolean is stored under a key produced by decrypt at run
        // time.
        Intent intent = new Intent(context, LSBindInfoActivity.class);
        intent.putExtra(decrypt(new byte[]{}, new byte[]{}), fromLogin);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard's current state instead of letting the window force it open or closed
        // on entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        controller = new BindPresenter(this);
        // Defaults to false when the extra is absent, so a plain launch never triggers the login
        // hand-back in onDestroy.
        fromIntent = getIntent().getBooleanExtra(decrypt(new byte[]{}, new byte[]{}), false);
        // In landscape the user's dialog choice rewrites the shared flags before setupLayout reads
        // them. The dialog cannot be cancelled, so one button must be chosen.
        if (isLandscape) {
            // 先让用户选择绑定方式，再初始化界面
            new AlertDialog.Builder(this).setMessage(ResourceUtils.getString(this, decrypt(new byte[]{}, new byte[]{}))).setCancelable(false).setPositiveButton(decrypt(new byte[]{}, new byte[]{}), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Positive choice leaves only the form flow (isAgreed), which setupLayout
                    // turns into the form-only branch.
                    forceUpdate = false;
                    isAgreed = true;
                    setupLayout();
                }
            }).setNegativeButton(decrypt(new byte[]{}, new byte[]{}), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Negative choice leaves only the phone flow (forceUpdate), which setupLayout
                    // turns into the phone-only branch.
                    forceUpdate = true;
                    isAgreed = false;
                    setupLayout();
                }
            }).show();
        } else {
            setupLayout();
        }
    }

    /**
     * 添加步骤指示器
     */
    private void showTabs(String... labels) {
        // Builds a new indicator with one step per label; next() and previous() later move it as
        // panels change.
        tabSwitcher = new StepIndicatorView(this, labels);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, getViewId(this, decrypt(new byte[]{}, new byte[]{})));
        // Converts dp to pixels for left, top and right margins; at density 2.0, 27dp becomes 54px
        // and 14dp becomes 28px.
        params.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 27, getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 27, getResources().getDisplayMetrics()),
                0);
        errorLayout.addView(tabSwitcher, params);
    }

    @Override
    public void onClick(View v) {
        // Ignores every click while the indicator is animating, so a panel switch cannot start
        // twice mid-transition.
        if (tabSwitcher != null && tabSwitcher.isAnimating()) {
            return;
        }
        if (v == sendButton) {
            // 发送验证码按钮点击事件
            final String phone = codeEdit.getText().toString();
            // Stays 0 unless the timer exists and its text parses; 0 means no resend delay is
            // active.
            int countTime = 0;
            if (countDownTimer != null) {
                String countNumber = sendCodeView.getText().toString();
                try {
                    // Drops the last character of the countdown text and parses the rest, so 37
                    // followed by one character gives 37. The restored label does not parse, so
                    // the exception is printed and countTime stays 0.
                    countTime = Integer.parseInt(countNumber.substring(0, countNumber.length() - 1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // While the delay runs, the same number skips a new request and reopens the code
            // panel. A different number is refused with the remaining seconds.
            if (countTime > 0) {
                if (phone.equals(phoneNumber)) {
                    switchPanel(phoneTab, phoneLayout, isOverseas);
                } else {
                    toast(this, decrypt(new byte[]{}, new byte[]{}) + countTime + decrypt(new byte[]{}, new byte[]{}));
                    errorLayout.startAnimation(shakeAnimationSet);
                }
            } else if (TextUtils.isEmpty(phone)) {
                toast(this, ResourceUtils.getString(this, decrypt(new byte[]{}, new byte[]{})));
                errorLayout.startAnimation(shakeAnimationSet);
            } else {
                // Requests a code for the typed number; the panel changes only on success, so a
                // failure leaves the user on the number panel.
                controller.verifyBind(phone, new BindPresenter.BindCallback() {
                    @Override
                    public void onSuccess() {
                        // Moves to the code panel and gives the code field focus so typing can
                        // start at once.
                        switchPanel(phoneTab, phoneLayout, isOverseas);
                        codeEditView.getEditText().setFocusable(true);
                        codeEditView.getEditText().setFocusableInTouchMode(true);
                        codeEditView.getEditText().requestFocus();
                        // Stored only after success, so resend and the same-number shortcut use a
                        // number the server accepted.
                        phoneNumber = phone;
                        // 更新手机号显示
                        countryText.setText(String.format(Locale.CHINA, getString(getStringId(LSBindInfoActivity.this, decrypt(new byte[]{}, new byte[]{}))), phoneNumber));
                        // 禁用发送验证码按钮，并启动倒计时
                        sendCodeView.setEnabled(false);
                        sendCodeView.setTextColor(ResourceUtils.getColor(LSBindInfoActivity.this, decrypt(new byte[]{}, new byte[]{})));
                        // countDownTimer is non-null here because sendButton is bound only in
                        // setupVerifyViews, which also creates the timer.
                        countDownTimer.start();
                    }

                    @Override
                    public void onFailure(String message) {
                        errorText.setText(message);
                        errorLayout.startAnimation(shakeAnimationSet);
                    }
                });
            }
        } else if (v == nextButton) {
            // 下一步按钮点击事件
            final String code = codeEditView.getText();
            // Sends the number currently typed plus the entered code; the result drives the next
            // step.
            controller.bindPhone(codeEdit.getText().toString(), code, new BindPresenter.BindCallback() {
                @Override
                public void onSuccess() {
                    // 广播手机号绑定结果
                    Intent intent = new Intent(ProgressWebView.ACTION_PHONE_BOUND);
                    // Limiting the broadcast to this package keeps it inside the app.
                    intent.setPackage(getPackageName());
                    intent.putExtra(decrypt(new byte[]{}, new byte[]{}), phoneNumber);
                    sendBroadcast(intent);
                    // 更新绑定状态标记
                    forceUpdate = false;
                    isOverseas = false;
                    isLandscape = false;
                    // If the form is still required, slide to it and focus its first field;
                    // otherwise the presenter ends the flow.
                    if (isAgreed) {
                        switchPanel(phoneLayout, emailTab, isDebugLog);
                        phoneEdit.setFocusable(true);
                        phoneEdit.setFocusableInTouchMode(true);
                        phoneEdit.requestFocus();
                    } else {
                        controller.close();
                    }
                }

                @Override
                public void onFailure(String message) {
                    // A wrong code empties the code boxes so the user re-enters all digits.
                    codeEditView.clear();
                    errorLayout.startAnimation(shakeAnimationSet);
                    errorText.setText(message);
                }
            });
        } else if (v == submitButton) {
            // 提交按钮点击事件
            final String phone = phoneEdit.getText().toString();
            final String number = numberEdit.getText().toString();
            // Submits both form fields; the submit button is enabled only when both are non-empty.
            controller.bindIdcard(phone, number, new BindPresenter.BindCallback() {
                @Override
                public void onSuccess() {
                    Intent intent = new Intent(ProgressWebView.ACTION_ID_CARD_BOUND);
                    intent.setPackage(getPackageName());
                    intent.putExtra(decrypt(new byte[]{}, new byte[]{}), number);
                    intent.putExtra(decrypt(new byte[]{}, new byte[]{}), phone);
                    sendBroadcast(intent);
                    // Clears the form-step flags so the back key works again on the form.
                    isAgreed = false;
                    isDebugLog = false;
                    isLandscape = false;
                    // forceUpdate still true means the phone steps remain (the form-first order),
                    // so move to the number panel; otherwise close.
                    if (forceUpdate) {
                        switchPanel(emailTab, phoneTab, isOverseas);
                    } else {
                        controller.close();
                    }
                }

                @Override
                public void onFailure(String message) {
                    errorText.setText(message);
                    errorLayout.startAnimation(shakeAnimationSet);
                }
            });
        } else if (v == contentView) {
            // The close view goes through onBackPressed, so the same blocking rules apply to it.
            onBackPressed();
        } else if (v == backButtonView) {
            codeEditView.clear();
            phoneLayout.setVisibility(View.GONE);
            phoneTab.setVisibility(View.VISIBLE);
            // Slides the number panel in from the left by the width of the reference view.
            if (leaveAnimation == null) {
                leaveAnimation = new TranslateAnimation(-findViewById(getViewId(this, decrypt(new byte[]{}, new byte[]{}))).getWidth(), 0, 0, 0);
                leaveAnimation.setDuration(200);
            }
            phoneTab.startAnimation(leaveAnimation);
            if (tabSwitcher != null) {
                // Steps the indicator back to match the panel shown.
                tabSwitcher.previous();
            }
            errorText.setText("");
            codeEdit.setFocusable(true);
            codeEdit.setFocusableInTouchMode(true);
            codeEdit.requestFocus();
        } else if (v == sendCodeView) {
            // 重新发送验证码
            sendCodeView.setEnabled(false);
            // Resends to the stored number, not the field text. The view is disabled first so
            // repeated taps don't send twice, and re-enabled only on failure.
            controller.verifyBind(phoneNumber, new BindPresenter.BindCallback() {
                @Override
                public void onSuccess() {
                    sendCodeView.setTextColor(ResourceUtils.getColor(LSBindInfoActivity.this, decrypt(new byte[]{}, new byte[]{})));
                    countDownTimer.start();
                }

                @Override
                public void onFailure(String message) {
                    sendCodeView.setEnabled(true);
                    errorText.setText(message);
                }
            });
        }
    }

    /**
     * Binds the two-field form. The submit button is enabled only while both fields hold text, and
     * its background changes only when that state flips.
     */
    private void setupFormViews() {
        TextView hint = findViewById(getViewId(this, decrypt(new byte[]{}, new byte[]{})));
        String hintStr = ResourceUtils.getString(this, decrypt(new byte[]{}, new byte[]{}));
        // FROM_HTML_MODE_LEGACY exists from API 24; older devices use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            hint.setText(Html.fromHtml(hintStr, Html.FROM_HTML_MODE_LEGACY));
        } else {
            hint.setText(Html.fromHtml(hintStr));
        }
        // 初始化提交按钮
        submitButton = findViewById(getViewId(this, decrypt(new byte[]{}, new byte[]{})));
        submitButton.setOnClickListener(this);
        phoneEdit = findViewById(getViewId(this, decrypt(new byte[]{}, new byte[]{})));
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checks the other field too, so either watcher can enable or disable submit; e.g.
                // clearing one field disables it even if the other is filled.
                if (s.length() > 0 && numberEdit.getText().length() > 0) {
                    if (!submitButton.isEnabled()) {
                        submitButton.setBackgroundResource(getDrawableId(LSBindInfoActivity.this, decrypt(new byte[]{}, new byte[]{})));
                        submitButton.setEnabled(true);
                    }
                } else if (submitButton.isEnabled()) {
                    submitButton.setBackgroundResource(getDrawableId(LSBindInfoActivity.this, decrypt(new byte[]{}, new byte[]{})));
                    submitButton.setEnabled(false);
                }
            }
        });
        numberEdit = findViewById(getViewId(this, decrypt(new byte[]{}, new byte[]{})));
        // Accepts only the characters listed in a string resource.
        numberEdit.setKeyListener(DigitsKeyListener.getInstance(ResourceUtils.getString(this, decrypt(new byte[]{}, new byte[]{}))));
        numberEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Done key submits only when submit is enabled, so an incomplete form is never
                // sent from the keyboard.
                if (actionId != EditorInfo.IME_ACTION_DONE || !submitButton.isEnabled()) {
                    return false;
                }
                submitButton.performClick();
                return true;
            }
        });
        numberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirror of the first watcher, with the roles of the two fields swapped.
                if (s.length() > 0 && phoneEdit.getText().length() > 0) {
                    if (!submitButton.isEnabled()) {
                        submitButton.setBackgroundResource(getDrawableId(LSBindInfoActivity.this, decrypt(new byte[]{}, new byte[]{})));
                        submitButton.setEnabled(true);
                    }
                } else if (submitButton.isEnabled()) {
                    submitButton.setBackgroundResource(getDrawableId(LSBindInfoActivity.this, decrypt(new byte[]{}, new byte[]{})));
                    submitButton.setEnabled(false);
                }
            }
        });
    }

    /**
     * Binds the number panel and the code panel and creates the resend timer.
     */
    private void setupVerifyViews() {
        // 初始化发送验证码按钮
        sendButton = findViewById(getViewId(this, decrypt(new byte[]{}, new byte[]{})));
        sendButton.setOnClickListener(this);

        nextButton = findViewById(getViewId(this, decrypt(new byte[]{}, new byte[]{})));
        nextButton.setOnClickListener(this);

        countryText = findViewById(getViewId(this, decrypt(new byte[]{}, new byte[]{})));

        backButtonView = findViewById(getViewId(this, decrypt(new byte[]{}, new byte[]{})));
        backButtonView.setOnClickListener(this);

        codeEdit = findViewById(getViewId(this, decrypt(new byte[]{}, new byte[]{})));
        codeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Next key triggers send only when send is enabled, i.e. when the number has
                // exactly 11 characters.
                if (actionId != EditorInfo.IME_ACTION_NEXT || !sendButton.isEnabled()) {
                    return false;
                }
                sendButton.performClick();
                return true;
            }
        });

        sendCodeView = findViewById(getViewId(this, decrypt(new byte[]{}, new byte[]{})));
        sendCodeView.setOnClickListener(this);
        // Runs 60.5 s with 1 s ticks. With integer division the first tick at about 60500 ms shows
        // 60, so the display runs roughly 60 down to 1 rather than 59 down to 0.
        countDownTimer = new CountDownTimer(60 * 1000 + 500, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (sendCodeView.isEnabled()) {
                    sendCodeView.setEnabled(false);
                    sendCodeView.setTextColor(ResourceUtils.getColor(LSBindInfoActivity.this, decrypt(new byte[]{}, new byte[]{})));
                }
                // Whole seconds remaining plus a decoded suffix; the send click parses this text
                // back by dropping its last character.
                sendCodeView.setText(millisUntilFinished / 1000 + decrypt(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onFinish() {
                // Re-enables resend and restores its label and colour once the delay ends.
                sendCodeView.setEnabled(true);
                sendCodeView.setText(ResourceUtils.getString(LSBindInfoActivity.this, decrypt(new byte[]{}, new byte[]{})));
                sendCodeView.setTextColor(ResourceUtils.getColor(LSBindInfoActivity.this, decrypt(new byte[]{}, new byte[]{})));
            }
        };
        // 初始化输入框
        codeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Send is enabled only at exactly 11 characters; any other length, shorter or
                // longer, disables it.
                if (s.length() == 11) {
                    if (!sendButton.isEnabled()) {
                        sendButton.setBackgroundResource(getDrawableId(LSBindInfoActivity.this, decrypt(new byte[]{}, new byte[]{})));
                        sendButton.setEnabled(true);
                    }
                } else if (sendButton.isEnabled()) {
                    sendButton.setBackgroundResource(getDrawableId(LSBindInfoActivity.this, decrypt(new byte[]{}, new byte[]{})));
                    sendButton.setEnabled(false);
                }
            }
        });
        codeEditView = findViewById(getViewId(this, decrypt(new byte[]{}, new byte[]{})));
        codeEditView.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        codeEditView.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId != EditorInfo.IME_ACTION_DONE || !nextButton.isEnabled()) {
                    return false;
                }
                nextButton.performClick();
                return true;
            }
        });
        codeEditView.setOnInputEndCallBack(new CodeEditView.InputEndListener() {
            @Override
            public void onInputEnd(String text) {
                // Next is enabled only when the code input reports exactly 4 characters.
                if (text.length() == 4) {
                    nextButton.setBackgroundResource(getDrawableId(LSBindInfoActivity.this, decrypt(new byte[]{}, new byte[]{})));
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setBackgroundResource(getDrawableId(LSBindInfoActivity.this, decrypt(new byte[]{}, new byte[]{})));
                    nextButton.setEnabled(false);
                }
            }
        });
    }

    /**
     * The third parameter shadows the static isOverseas, and callers pass isOverseas or
     * isDebugLog. True hides the close view but keeps its space, because INVISIBLE still takes
     * part in layout.
     */
    private void switchPanel(View hideView, View showView, boolean isOverseas) {
        hideView.setVisibility(View.GONE);
        showView.setVisibility(View.VISIBLE);
        // Hiding the close view here keeps it in step with onBackPressed, which blocks back under
        // the same flag.
        contentView.setVisibility(isOverseas ? View.INVISIBLE : View.VISIBLE);
        // Slides the new panel in from the right by the reference view's width, measured on the
        // first switch only.
        if (enterAnimation == null) {
            enterAnimation = new TranslateAnimation(findViewById(getViewId(this, decrypt(new byte[]{}, new byte[]{}))).getWidth(), 0, 0, 0);
            enterAnimation.setDuration(200);
        }
        showView.startAnimation(enterAnimation);
        // Advances the indicator one step for every forward switch.
        if (tabSwitcher != null) {
            tabSwitcher.next();
        }
        errorText.setText("");
    }

    private void setupLayout() {
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(getLayoutId(this, decrypt(new byte[]{}, new byte[]{})));
        setFinishOnTouchOutside(false);
        // 获取视图组件
        phoneTab = findViewById(getViewId(this, decrypt(new byte[]{}, new byte[]{})));
        phoneLayout = findViewById(getViewId(this, decrypt(new byte[]{}, new byte[]{})));
        emailTab = findViewById(getViewId(this, decrypt(new byte[]{}, new byte[]{})));
        // 设置账号相关视图
        accountText = findViewById(getViewId(this, decrypt(new byte[]{}, new byte[]{})));
        // The account label is left as laid out when no user is stored.
        AccountInfo account = CoreData.getInstance().getUser();
        if (account != null) {
            accountText.setText(account.getAccount());
        }
        contentView = findViewById(getViewId(this, decrypt(new byte[]{}, new byte[]{})));
        contentView.setOnClickListener(this);
        errorLayout = findViewById(getViewId(this, decrypt(new byte[]{}, new byte[]{})));
        errorText = findViewById(getViewId(this, decrypt(new byte[]{}, new byte[]{})));

        // 根据不同的状态设置界面
        if (forceUpdate && isAgreed) {
            // Both steps pending: every panel is bound and a three-step indicator is added.
            setupVerifyViews();
            setupFormViews();
            String verifyText = getString(getStringId(LSBindInfoActivity.this, decrypt(new byte[]{}, new byte[]{})));
            String passwordText = getString(getStringId(LSBindInfoActivity.this, decrypt(new byte[]{}, new byte[]{})));
            String idCardText = getString(getStringId(LSBindInfoActivity.this, decrypt(new byte[]{}, new byte[]{})));

            // 根据是否海外模式和调试模式显示不同的标签
            if (isOverseas) {
                // Phone first, with no close view; back stays blocked on the phone panels while
                // isOverseas holds.
                phoneTab.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.INVISIBLE);
                showTabs(verifyText, passwordText, idCardText);
            } else if (isDebugLog) {
                // Form first, labels reordered to match; back stays blocked on the form while
                // isDebugLog holds.
                emailTab.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.INVISIBLE);
                showTabs(idCardText, verifyText, passwordText);
            } else {
                phoneTab.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.VISIBLE);
                showTabs(verifyText, passwordText, idCardText);
            }
        } else if (forceUpdate) {
            // 只显示手机绑定页面
            phoneTab.setVisibility(View.VISIBLE);
            // Phone steps only, with a two-label indicator; the form views are never bound in this
            // branch.
            setupVerifyViews();
            showTabs(getString(getStringId(LSBindInfoActivity.this, decrypt(new byte[]{}, new byte[]{}))),
                    getString(getStringId(LSBindInfoActivity.this, decrypt(new byte[]{}, new byte[]{}))));
            if (isOverseas) {
                contentView.setVisibility(View.INVISIBLE);
            } else {
                contentView.setVisibility(View.VISIBLE);
            }
        } else if (isAgreed) {
            // 只显示身份证绑定页面
            emailTab.setVisibility(View.VISIBLE);
            // Form only, with no indicator, so tabSwitcher stays null. With neither flag set, no
            // panel is made visible.
            setupFormViews();
            if (isDebugLog) {
                contentView.setVisibility(View.INVISIBLE);
            } else {
                contentView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void finish() {
        // Any path that calls this finish marks the destruction as deliberate for onDestroy.
        finishing = true;
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // 检查是否禁止返回
        boolean contentForbidden = (phoneTab.isShown() || phoneLayout.isShown()) && isOverseas;
        // isShown needs the panel and all its ancestors visible, so a hidden panel never blocks
        // back.
        boolean formForbidden = emailTab.isShown() && isDebugLog;
        // Back is refused with a toast while a step whose flag makes it compulsory is on screen.
        if (contentForbidden || formForbidden) {
            toast(this, ResourceUtils.getString(this, decrypt(new byte[]{}, new byte[]{})));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops ticks so onTick cannot touch views after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // 登录状态检查
        if (fromIntent) {
            // Launcher activity info is used to decide how control returns after a launch from
            // login.
            ActivityInfo info = DeviceHelper.getLauncherActivityInfo(this);
            // A deliberate finish, missing launcher info or a launcher that is not singleTask
            // rechecks login state. Otherwise the listener gets login(-1, ...) directly.
            if (finishing || info == null || info.launchMode != ActivityInfo.LAUNCH_SINGLE_TASK) {
                LoginManager.getInstance().checkLoginState();
            } else {
                CoreData.getInstance().getListener().login(-1, decrypt(new byte[]{}, new byte[]{}));
            }
        }
    }
}
