/*
 * Builds and drives a phone-number login screen. initView binds the child views by resource name,
 * styles the buttons and adds text watchers that switch the get-code and login buttons on and off.
 * initData then attaches one shared click listener to every clickable view, and that listener
 * routes clicks to a PhoneLoginPresenter, which must be set before any click or link tap. Most
 * actions need the agreement check box to be ticked. An unchecked click is stored in pendingAction
 * and the agreement dialog is shown; confirming the dialog ticks the box and replays that click. A
 * successful code request starts a countdown that blocks further requests until it finishes.
 */
package com.fenterex;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.CountDownTimer;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fenterex.lib.http.Callback;
import com.fenterex.lib.utils.ToastUtil;
import com.example.nativeloader.C0892;

import org.json.JSONObject;

public class LoginPhoneView extends BaseLayout {
    private PhoneLoginPresenter presenter;
    private AgreementDialog agreePolicyTipsDialog;
    private CountDownTimer countDownTimer;
    /**
     * False while the countdown is ticking; the phone watcher reads it so that typing cannot
     * re-enable the get-code button during the countdown.
     */
    private boolean canRequestCode = true;
    /**
     * Holds a replay of the last click made while the agreement box was unchecked. It is only
     * cleared after it runs in the dialog's onConfirm.
     */
    private Runnable pendingAction;

    /**
     * Returns the login button background: three rounded 3dp rectangles in a StateListDrawable.
     * StateListDrawable uses the first state set that matches, so the disabled entry is added
     * first and wins even when a disabled button is pressed. Pressed comes next, and not-pressed
     * covers every remaining enabled case.
     */
    public static Drawable createStateDrawable(Context context) {
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics());
        GradientDrawable defaultDrawable = createCornerDrawable(size, ResourceUtils.getColor(context, C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
        GradientDrawable disabledDrawable = createCornerDrawable(size, ResourceUtils.getColor(context, C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
        GradientDrawable clickDrawable = createCornerDrawable(size, ResourceUtils.getColor(context, C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
        // Alpha 119 out of 255 makes the disabled background about 47% opaque.
        disabledDrawable.setAlpha(119);
        StateListDrawable drawable = new StateListDrawable();
        int[] state = new int[]{-android.R.attr.state_enabled};
        drawable.addState(state, disabledDrawable);
        int[] state2 = new int[]{android.R.attr.state_pressed};
        drawable.addState(state2, clickDrawable);
        int[] state3 = new int[]{-android.R.attr.state_pressed};
        drawable.addState(state3, defaultDrawable);
        return drawable;
    }

    @Override
    public void initView(Context context) {
        TextView protocolTips = findViewById(ResourceUtils.getViewId(context, C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
        setProtocolTips(protocolTips);

        // The phone watcher and the code watcher below together keep one rule: login is enabled
        // only with a non-empty phone and more than three code characters.
        phoneEditText = findViewById(ResourceUtils.getViewId(context, C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
        phoneEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is hidden, not gone, when the field is empty, so the layout
                // does not shift. An empty phone disables both buttons even while the countdown
                // runs.
                clearPhoneView.setVisibility(s.length() == 0 ? INVISIBLE : VISIBLE);
                if (s.length() == 0) {
                    loginButton.setEnabled(false);
                    getCodeButton.setEnabled(false);
                } else {
                    if (canRequestCode) {
                        getCodeButton.setEnabled(true);
                    }
                    // Login is enabled only if at least four code characters are already present.
                    // For example, with the code "123", typing a phone number leaves login
                    // disabled.
                    if (codeEditText.getText().length() > 3) {
                        loginButton.setEnabled(true);
                    }
                }
            }
        });
        phoneEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Pressing the keyboard send action on the phone field works like tapping
                // get-code, but only when that button is enabled. Returning true consumes the
                // event, and false lets the default IME handling proceed.
                if (actionId == EditorInfo.IME_ACTION_SEND &&
                        getCodeButton.isEnabled()) {
                    getCodeButton.performClick();
                    return true;
                } else {
                    return false;
                }
            }
        });

        codeEditText = findViewById(ResourceUtils.getViewId(context, C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
        codeEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The done action on the code field submits through the login button, but only
                // when the button is enabled.
                if (actionId == EditorInfo.IME_ACTION_DONE &&
                        loginButton.isEnabled()) {
                    loginButton.performClick();
                    return true;
                } else {
                    return false;
                }
            }
        });
        codeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes login availability on every code edit. For example, "1234" with a
                // non-empty phone enables it, and deleting back to "123" disables it again.
                loginButton.setEnabled(s.length() > 3 && phoneEditText.getText().length() > 0);
            }
        });

        getCodeButton = findViewById(ResourceUtils.getViewId(context, C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
        getCodeButton.setTextColor(new ColorStateList(new int[][]{
                {android.R.attr.state_enabled},
                {-android.R.attr.state_enabled}
        }, new int[]{}));

        loginButton = findViewById(ResourceUtils.getViewId(context, C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
        loginButton.setBackground(createStateDrawable(getContext()));

        clearPhoneView = findViewById(ResourceUtils.getViewId(context, C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
        phoneLoginView = findViewById(ResourceUtils.getViewId(context, C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
        weiboLoginView = findViewById(ResourceUtils.getViewId(context, C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
        alipayLoginView = findViewById(ResourceUtils.getViewId(context, C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
        alipayLoginView.setBackground(ButtonBackgrounds.create());
        qqLoginView = findViewById(ResourceUtils.getViewId(context, C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
        qqLoginView.setBackground(ButtonBackgrounds.create());
        wechatLoginView = findViewById(ResourceUtils.getViewId(context, C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
        // The flag must equal exactly 1 for this view to be shown and styled; any other value
        // leaves its layout visibility untouched.
        if (StatusCodes.codeSecond == 1) {
            wechatLoginView.setVisibility(VISIBLE);
            wechatLoginView.setBackground(ButtonBackgrounds.create());
        }
        switchToRegisterView = findViewById(ResourceUtils.getViewId(context, C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
        // When this flag is 1, the register switch is shown and phoneLoginView is hidden in its
        // place.
        if (StatusCodes.codeFirst == 1) {
            switchToRegisterView.setVisibility(VISIBLE);
            phoneLoginView.setVisibility(INVISIBLE);
        }
        agreeCheckBox = findViewById(ResourceUtils.getViewId(context, C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
        // The agreement is reset to unticked every time the views are bound.
        agreeCheckBox.setChecked(false);
        tipsView = findViewById(ResourceUtils.getViewId(context, C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
        // The null check creates the timer only once, even if initView runs again.
        if (countDownTimer == null) {
            // The 60500 ms total with 1000 ms ticks makes the first tick show 60. Integer division
            // gives 60500 / 1000 = 60 even after a few milliseconds have elapsed, whereas 60000
            // would show 59.
            countDownTimer = new CountDownTimer(60500, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    canRequestCode = false;
                    // Shows the whole seconds left followed by a suffix string, for example 42
                    // when 42,300 ms remain.
                    getCodeButton.setText(((millisUntilFinished / 1000) + C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
                }

                @Override
                public void onFinish() {
                    // Re-enables requests and the button, then restores the button's normal label
                    // from a string resource.
                    canRequestCode = true;
                    getCodeButton.setEnabled(true);
                    getCodeButton.setText(ResourceUtils.getString(getContext(), C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
                }
            };
        }
    }

    public LoginPhoneView(Context context) {
        super(context, C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
    }

    /**
     * Makes two phrases in the agreement text clickable. Each phrase opens a presenter tab: 0 for
     * the first and 1 for the second. LinkMovementMethod is needed for ClickableSpan taps to be
     * delivered.
     */
    private void setProtocolTips(TextView textView) {
        String text = textView.getResources().getString(ResourceUtils.getStringId(textView.getContext(), C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
        SpannableString spannableStr = new SpannableString(text);
        String firstLinkText = textView.getResources().getString(ResourceUtils.getStringId(textView.getContext(), C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
        // Each link text must appear inside the full text with at least one character on each
        // side, because the span covers one extra character at each end. For example, a link of
        // length 4 found at index 5 spans 4 to 10.
        int firstIndex = text.indexOf(firstLinkText);
        spannableStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                presenter.showTab(0);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ResourceUtils.getColor(getContext(), C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
                // A transparent paint background and a transparent highlight colour keep the link
                // from being shaded when it is tapped.
                ds.bgColor = Color.TRANSPARENT;
            }
        }, firstIndex - 1, firstIndex + firstLinkText.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        String secondLinkText = textView.getResources().getString(ResourceUtils.getStringId(textView.getContext(), C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
        int secondIndex = text.indexOf(secondLinkText);
        spannableStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                presenter.showTab(1);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ResourceUtils.getColor(getContext(), C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
                ds.bgColor = Color.TRANSPARENT;
            }
        }, secondIndex - 1, secondIndex + secondLinkText.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(spannableStr);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
    }

    public static GradientDrawable createCornerDrawable(float radius, @ColorInt int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }

    /**
     * Creates the agreement dialog on first use and reuses that same instance afterwards. The
     * dialog's tab choice is forwarded to the presenter.
     */
    public AgreementDialog getAgreePolicyTipsDialog() {
        if (agreePolicyTipsDialog == null) {
            agreePolicyTipsDialog = new AgreementDialog(getContext(), new AgreementDialog.DialogCallback() {
                @Override
                public void onConfirm() {
                    // Ticking the box first matters: the replayed click re-enters the listener and
                    // must then pass the isChecked checks instead of showing the dialog again.
                    if (agreeCheckBox != null) {
                        agreeCheckBox.setChecked(true);
                    }
                    // replay the click that was blocked until the policy was accepted
                    if (pendingAction != null) {
                        pendingAction.run();
                        pendingAction = null;
                    }
                }

                @Override
                public void onChoose(int position) {
                    presenter.showTab(position);
                }
            });
        }
        return agreePolicyTipsDialog;
    }

    /**
     * Throws ClassCastException if the argument is not a PhoneLoginPresenter.
     */
    public void setPresenter(Object presenter) {
        this.setPresenter((PhoneLoginPresenter)presenter);
    }
    public void setPresenter(PhoneLoginPresenter presenter) {
        this.presenter = presenter;
    }
    /**
     * CountDownTimer.cancel does not invoke onFinish, so canRequestCode and the button label keep
     * their last countdown values.
     */
    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
    /**
     * Uses views bound in initView, so initView must have run first or these calls throw
     * NullPointerException.
     */
    @Override
    public void initData() {
        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Animation animation = LoginPhoneView.this.getAnimation();
                // Clicks are ignored while an animation on this view is still running.
                if (animation == null || animation.hasEnded()) {
                    // Any click made while the box is unchecked is recorded for replay, including
                    // clicks handled below without the dialog.
                    if (!agreeCheckBox.isChecked()) {
                        pendingAction = new Runnable() {
                            @Override
                            public void run() {
                                v.performClick();
                            }

                        };
                    }
                    // These two views call showLoadingDialog without checking the agreement box.
                    if (v == phoneLoginView || v == weiboLoginView) {
                        presenter.showLoadingDialog();
                        return;
                    }
                    if (v == alipayLoginView) {
                        if (agreeCheckBox.isChecked()) {
                            presenter.showPasswordLogin();
                            return;
                        }
                    } else if (v == qqLoginView) {
                        if (agreeCheckBox.isChecked()) {
                            presenter.quickRegister();
                            return;
                        }
                    } else if (v == getCodeButton) {
                        // The button is disabled before the request so that repeated taps cannot
                        // send duplicate requests. The countdown or the error path is what
                        // re-enables it.
                        if (agreeCheckBox.isChecked()) {
                            getCodeButton.setEnabled(false);
                            presenter.requestCode(phoneEditText.getText().toString(), new Callback() {
                                @Override
                                public void callback(String response) {
                                    try {
                                        JSONObject resultJsonObject = new JSONObject(response);
                                        // A missing result field counts as -1, and only exactly 0
                                        // counts as success.
                                        int resultCode = resultJsonObject.optInt(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), -1);

                                        if (resultCode == 0) {
                                            countDownTimer.start();
                                        } else {
                                            // Any non-zero result is turned into an exception
                                            // carrying the server message, so it shares the catch
                                            // below with malformed JSON and a missing message
                                            // field. Each of these failures re-enables the button
                                            // and toasts the message.
                                            throw new RuntimeException(resultJsonObject.getString(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
                                        }
                                    } catch (Exception e) {
                                        getCodeButton.setEnabled(true);
                                        ToastUtil.mctoast(getContext(), e.getMessage(), 0L);
                                    }
                                }
                            });
                            return;
                        }
                    } else if (v == loginButton) {
                        if (agreeCheckBox.isChecked()) {
                            presenter.submitCredentials(
                                    phoneEditText.getText().toString(),
                                    codeEditText.getText().toString());
                            return;
                        }
                    } else {
                        // Clearing the phone works whether or not the agreement box is ticked.
                        if (v == clearPhoneView) {
                            phoneEditText.setText("");
                            return;
                        }
                        if (v == tipsView) {
                            if (agreeCheckBox.isChecked()) {
                                presenter.showAccountLogin();
                                return;
                            }
                        } else if (v == switchToRegisterView) {
                            if (agreeCheckBox.isChecked()) {
                                presenter.showRegister();
                                return;
                            }
                        } else {
                            // Views not in this listener's list return silently.
                            if (v != wechatLoginView) {
                                return;
                            }
                            if (agreeCheckBox.isChecked()) {
                                presenter.checkAccount();
                                return;
                            }
                        }
                    }
                    // Reached only when a gated action found the box unchecked. The click stored
                    // above is replayed if the dialog is confirmed.
                    getAgreePolicyTipsDialog().show();
                }
            }
        };

        phoneLoginView.setOnClickListener(listener);
        weiboLoginView.setOnClickListener(listener);
        alipayLoginView.setOnClickListener(listener);
        qqLoginView.setOnClickListener(listener);
        loginButton.setOnClickListener(listener);
        tipsView.setOnClickListener(listener);
        getCodeButton.setOnClickListener(listener);
        clearPhoneView.setOnClickListener(listener);
        switchToRegisterView.setOnClickListener(listener);
        wechatLoginView.setOnClickListener(listener);
    }
    /**
     * The null check allows this to be called before initView. INVISIBLE keeps the view's space in
     * the layout.
     */
    public void setTipsVisible(boolean visible) {
        if (tipsView != null) {
            tipsView.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }
    /**
     * These view references are assigned in initView from resource-name lookups and stay null
     * until then.
     */
    private EditText phoneEditText;
    private EditText codeEditText;
    private View phoneLoginView;
    private View weiboLoginView;
    private View alipayLoginView;
    private View qqLoginView;
    private TextView getCodeButton;
    private TextView loginButton;
    private CheckBox agreeCheckBox;
    private View tipsView;
    private View switchToRegisterView;
    private View clearPhoneView;
    private View wechatLoginView;
}
