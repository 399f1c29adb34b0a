/*
 * Builds the phone-number login screen: it finds its child views by resource name, wires text
 * watchers and keyboard actions that enable the send-code and login buttons, and sends every
 * button click through one listener to a LoginViewPresenter. initView must run before initData,
 * because initData attaches listeners to the views that initView finds, and setPresenter must be
 * called before any click or policy link reaches the presenter. Most login actions are gated on
 * the agreement checkbox. When the box is unchecked, the click is saved in pendingAction and the
 * agreement dialog is shown; confirming the dialog checks the box and replays that click. A
 * successful send-code reply disables the send button and starts a countdown timer.
 */
package com.fenterex.lib.moudle.login.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.CountDownTimer;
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

import com.example.nativeloader.NativeLoader;
import com.fenterex.AgreementDialog;
import com.fenterex.BaseLayout;
import com.fenterex.LoginViewPresenter;
import com.fenterex.lib.http.Callback;
import com.fenterex.lib.utils.ToastUtil;
import com.fenterex.lib.utils.ResourceHelper;

import org.json.JSONObject;

public class LoginView extends BaseLayout {

    /**
     * Created lazily by getAgreePolicyTipsDialog and reused after that.
     */
    private AgreementDialog agreePolicyDialog;
    TextView sendCodeButton;
    private LoginViewPresenter presenter;
    private TextView loginButton;
    private View clearButton;
    private EditText phoneInput;
    private CheckBox agreeCheckBox;
    private View quickLoginButton, wechatButton, altLoginButton;
    private EditText codeInput;
    private View errorView;
    /**
     * Built once in initView and started only after the server accepts a send-code request.
     */
    private CountDownTimer countDownTimer;

    // Click to replay once the user has accepted the policy in the dialog
    private Runnable pendingAction;

    public LoginView(Context context) {
        // The name passed to BaseLayout comes from NativeLoader.decode rather than a literal.
        super(context, NativeLoader.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Turns the agreement text into two clickable links. Each link text is found with indexOf in
     * the full agreement string, and the presenter is told which link was tapped: 0 for the first,
     * 1 for the second.
     */
    private void setProtocolTips(TextView tipsTextView) {
        int start;
        int end;
        String agreementText = tipsTextView.getResources().getString(ResourceHelper.getStringId(tipsTextView.getContext(), NativeLoader.decode(new byte[]{}, new byte[]{})));
        SpannableString clickableProtocolText = new SpannableString(agreementText);
        String firstLinkText = tipsTextView.getResources().getString(ResourceHelper.getStringId(tipsTextView.getContext(), NativeLoader.decode(new byte[]{}, new byte[]{})));
        start = agreementText.indexOf(firstLinkText);
        clickableProtocolText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                presenter.onPolicyLinkClick(0);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ResourceHelper.getColor(getContext(), NativeLoader.decode(new byte[]{}, new byte[]{})));
                ds.bgColor = Color.TRANSPARENT;
            }
        }, start - 1, start + firstLinkText.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        String secondLinkText = tipsTextView.getResources().getString(ResourceHelper.getStringId(tipsTextView.getContext(), NativeLoader.decode(new byte[]{}, new byte[]{})));
        end = agreementText.indexOf(secondLinkText);
        clickableProtocolText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                presenter.onPolicyLinkClick(1);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ResourceHelper.getColor(getContext(), NativeLoader.decode(new byte[]{}, new byte[]{})));
                ds.bgColor = Color.TRANSPARENT;
            }
        }, end - 1, end + secondLinkText.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipsTextView.setText(clickableProtocolText);
        // LinkMovementMethod is what lets the ClickableSpans receive taps. A transparent highlight
        // color hides the tap flash that would otherwise appear.
        tipsTextView.setMovementMethod(LinkMovementMethod.getInstance());
        tipsTextView.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Returns a StateListDrawable of rounded rectangles with a 3dp corner radius converted to
     * pixels (6px at density 2.0). The disabled shape is drawn at alpha 119 out of 255, about 47%
     * opacity.
     */
    public static Drawable createButtonBackground(Context context) {
        int radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics());
        GradientDrawable normalBg = createRoundRect(radius, ResourceHelper.getColor(context, NativeLoader.decode(new byte[]{}, new byte[]{})));
        GradientDrawable disabledBg = createRoundRect(radius, ResourceHelper.getColor(context, NativeLoader.decode(new byte[]{}, new byte[]{})));
        GradientDrawable pressedBg = createRoundRect(radius, ResourceHelper.getColor(context, NativeLoader.decode(new byte[]{}, new byte[]{})));
        disabledBg.setAlpha(119);
        StateListDrawable sld = new StateListDrawable();
        // StateListDrawable uses the first entry that matches, so the disabled look wins even
        // while a disabled button is pressed. After that, pressed and not-pressed cover every
        // remaining case.
        sld.addState(new int[]{-android.R.attr.state_enabled}, disabledBg);
        sld.addState(new int[]{android.R.attr.state_pressed}, pressedBg);
        sld.addState(new int[]{-android.R.attr.state_pressed}, normalBg);
        return sld;
    }

    public static GradientDrawable createRoundRect(float r, int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(r);
        shape.setColor(color);
        return shape;
    }

    /**
     * Shares one dialog across all gated clicks. Picking a link in the dialog forwards to the same
     * presenter call that the inline links use.
     */
    public AgreementDialog getAgreePolicyTipsDialog() {
        if (agreePolicyDialog == null) {
            agreePolicyDialog = new AgreementDialog(getContext(), new AgreementDialog.DialogCallback() {
                @Override
                public void onChoose(int index) {
                    presenter.onPolicyLinkClick(index);
                }

                @Override
                public void onConfirm() {
                    // Checking the box first matters: the replayed click then passes the checkbox
                    // test and goes to the presenter instead of reopening the dialog.
                    if (agreeCheckBox != null) {
                        agreeCheckBox.setChecked(true);
                    }
                    if (pendingAction != null) {
                        pendingAction.run();
                        // Cleared after running, so a later confirm does not repeat an old click.
                        pendingAction = null;
                    }
                }
            });
        }
        return agreePolicyDialog;
    }

    public void setPresenter(LoginViewPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Casts without checking, so an argument of any other type throws ClassCastException.
     */
    public void setPresenter(Object presenter) {
        setPresenter((LoginViewPresenter) presenter);
    }

    /**
     * Does nothing before initView has created the timer.
     */
    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Uses fields set in initView, so it must run after initView. One listener serves all seven
     * clickable views and tells them apart by identity.
     */
    public void initData() {
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Animation animation = LoginView.this.getAnimation();
                // Clicks are ignored while an animation on this whole view is still running.
                if (animation != null && !animation.hasEnded()) {
                    return;
                }

                // Any click made while the box is unchecked overwrites pendingAction, so only the
                // most recent one is replayed when the dialog is confirmed. This happens even for
                // clicks that show no dialog, such as clear or quick login.
                if (!agreeCheckBox.isChecked()) {
                    pendingAction = new Runnable() {
                        @Override
                        public void run() {
                            view.performClick();
                        }
                    };
                }

                // Quick login is the only action sent to the presenter without checking the
                // agreement box.
                if (view == quickLoginButton) {
                    presenter.onQuickLogin();
                } else if (view == wechatButton) {
                    if (agreeCheckBox.isChecked()) {
                        presenter.onWechatLogin();
                        return;
                    }
                    getAgreePolicyTipsDialog().show();
                } else if (view == altLoginButton) {
                    if (agreeCheckBox.isChecked()) {
                        presenter.onAltLogin();
                        return;
                    }
                    getAgreePolicyTipsDialog().show();
                } else if (view == sendCodeButton) {
                    if (agreeCheckBox.isChecked()) {
                        presenter.sendCode(phoneInput.getText().toString(), new Callback() {
                            @Override
                            public void callback(String res) {
                                try {
                                    JSONObject json = new JSONObject(res);
                                    // A missing status field is read as -1, so only an explicit 0
                                    // counts as success.
                                    if (json.optInt(NativeLoader.decode(new byte[]{}, new byte[]{}), -1) == 0) {
                                        sendCodeButton.setEnabled(false);
                                        // The send button stays disabled while the timer counts
                                        // down.
                                        countDownTimer.start();
                                    } else {
                                        ToastUtil.mctoast(getContext(), json.getString(NativeLoader.decode(new byte[]{}, new byte[]{})), 0L);
                                    }
                                } catch (Exception e) {
                                    ToastUtil.mctoast(getContext(), e.getMessage(), 0L);
                                }
                            }
                        });
                    } else {
                        getAgreePolicyTipsDialog().show();
                    }
                } else if (view == loginButton) {
                    if (agreeCheckBox.isChecked()) {
                        presenter.login(phoneInput.getText().toString(), codeInput.getText().toString());
                    } else {
                        getAgreePolicyTipsDialog().show();
                    }
                } else if (view == clearButton) {
                    // Clearing the phone field also fires its text watcher, which hides this
                    // button and disables both action buttons.
                    phoneInput.setText("");
                } else if (view == errorView) {
                    if (agreeCheckBox.isChecked()) {
                        presenter.onRetry();
                    } else {
                        getAgreePolicyTipsDialog().show();
                    }
                }
            }
        };

        quickLoginButton.setOnClickListener(click);
        wechatButton.setOnClickListener(click);
        altLoginButton.setOnClickListener(click);
        loginButton.setOnClickListener(click);
        errorView.setOnClickListener(click);
        clearButton.setOnClickListener(click);
        sendCodeButton.setOnClickListener(click);
    }

    /**
     * Finds every child view by a decoded resource name and attaches state rules. The text
     * watchers refer to fields assigned further down this method, so they are safe only once the
     * method has finished, before any text changes.
     */
    public void initView(Context context) {
        int resId = ResourceHelper.getLookupId(context, NativeLoader.decode(new byte[]{}, new byte[]{}));
        TextView tipsView = (TextView) findViewById(resId);
        setProtocolTips(tipsView);

        resId = ResourceHelper.getLookupId(context, NativeLoader.decode(new byte[]{}, new byte[]{}));
        phoneInput = (EditText) findViewById(resId);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE rather than GONE keeps the layout from shifting as the field empties
                // and fills.
                clearButton.setVisibility(s.length() == 0 ? View.INVISIBLE : View.VISIBLE);
                if (s.length() == 0) {
                    loginButton.setEnabled(false);
                    sendCodeButton.setEnabled(false);
                } else {
                    sendCodeButton.setEnabled(true);
                    // Login needs a code of at least 4 characters. With the phone "1" and the code
                    // "1234" it is enabled; with the code "123" it stays as it was. This watcher
                    // only enables login, while the code watcher also disables it.
                    if (codeInput.getText().length() > 3) {
                        loginButton.setEnabled(true);
                    }
                }
            }
        });

        phoneInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (sendCodeButton.isEnabled()) {
                        // The keyboard's send key acts like tapping the send-code button, but only
                        // while that button is enabled. Returning true marks the action as
                        // handled.
                        sendCodeButton.performClick();
                        return true;
                    }
                    return false;
                }
                return false;

            }
        });
        resId = ResourceHelper.getLookupId(context, NativeLoader.decode(new byte[]{}, new byte[]{}));
        codeInput = (EditText) findViewById(resId);
        codeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (loginButton.isEnabled()) {
                        // The keyboard's done key submits through the login button, so the same
                        // checkbox gate applies.
                        loginButton.performClick();
                        return true;
                    }
                    return false;
                }
                return false;
            }
        });
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed on every edit. For example, deleting the fourth digit disables login
                // again.
                loginButton.setEnabled(s.length() > 3 && phoneInput.getText().length() > 0);
            }
        });
        resId = ResourceHelper.getLookupId(context, NativeLoader.decode(new byte[]{}, new byte[]{}));
        sendCodeButton = (TextView) findViewById(resId);
        // The first matching state wins: the first color is used while enabled and the second
        // while disabled.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_enabled},
                new int[]{-android.R.attr.state_enabled},
        };

        int[] colors = new int[]{
                ResourceHelper.getColor(getContext(), NativeLoader.decode(new byte[]{}, new byte[]{})),
                ResourceHelper.getColor(getContext(), NativeLoader.decode(new byte[]{}, new byte[]{})),
        };
        ColorStateList colorStateList = new ColorStateList(states, colors);
        sendCodeButton.setTextColor(colorStateList);

        resId = ResourceHelper.getLookupId(context, NativeLoader.decode(new byte[]{}, new byte[]{}));
        loginButton = (TextView) findViewById(resId);
        loginButton.setBackground(createButtonBackground(getContext()));

        resId = ResourceHelper.getLookupId(context, NativeLoader.decode(new byte[]{}, new byte[]{}));
        clearButton = findViewById(resId);

        resId = ResourceHelper.getLookupId(context, NativeLoader.decode(new byte[]{}, new byte[]{}));
        quickLoginButton = findViewById(resId);

        resId = ResourceHelper.getLookupId(context, NativeLoader.decode(new byte[]{}, new byte[]{}));
        wechatButton = findViewById(resId);
        wechatButton.setBackground(createButtonBackground(context));

        resId = ResourceHelper.getLookupId(context, NativeLoader.decode(new byte[]{}, new byte[]{}));
        altLoginButton = findViewById(resId);
        altLoginButton.setBackground(createButtonBackground(context));

        resId = ResourceHelper.getLookupId(context, NativeLoader.decode(new byte[]{}, new byte[]{}));
        agreeCheckBox = (CheckBox) findViewById(resId);
        // Each call to initView resets the checkbox, so agreement must be given again.
        agreeCheckBox.setChecked(false);

        resId = ResourceHelper.getLookupId(context, NativeLoader.decode(new byte[]{}, new byte[]{}));
        errorView = findViewById(resId);


        if (countDownTimer == null) {
            // Runs for 60500 ms in all and ticks every 1000 ms. The null check keeps one timer
            // across repeated initView calls.
            countDownTimer = new CodeCountDownTimer(this, 60500L, 1000L);
        }
    }

    /**
     * Safe to call before initView because of the null check. INVISIBLE keeps the error view's
     * space in the layout.
     */
    public void setErrorVisible(boolean visible) {
        if (errorView != null) {
            errorView.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }

}
