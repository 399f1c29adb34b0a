/*
 * Builds an account-and-password login panel. initView binds the child views, adds text watchers
 * that keep the submit button enabled only while both fields hold text, and prefills the fields
 * from the saved last login or else from the newest stored account. initData must run after
 * initView, because it attaches one shared click listener to those fields and routes each tapped
 * view to a presenter call. setPresenter must be called before the first click, since the listener
 * uses presenter without a null check. moreAccountsShown is set from the stored account count and
 * gates later visibility changes of the more-accounts button.
 */
package com.fenterex;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.strings.RxUtils;

import java.util.ArrayList;

/**
 * 账号登录页面
 */
public class AccountLoginView extends BaseLayout {

    private EditText accountEdit;   //账号输入框
    private EditText passwordEdit;  //密码输入框
    private TextView submitButton;    //登录按钮
    private View dropdownArrow;       // 下拉箭头


    private CheckBox accountMoreButton;   //查看更多账号按钮
    private TextView registerText;   //注册按钮
    private TextView forgotPasswordText; //找回密码按钮
    private View loginButton;     // 登录按钮
    private View accountListAnchor;  // 账号列表锚点
    private ImageView clearAccountIcon;   //清空账号按钮
    private ImageView clearPasswordIcon;  //清空密码按钮
    private View closeButton;   //关闭弹框按钮
    private AccountLoginPresenter presenter;
    private CheckBox showPasswordCheck;  //密码显示按钮
    /**
     * True only when at least two accounts were stored at init time; it is cleared when the
     * account popup is dismissed, and from then on setAccMoreBtnStatus does nothing.
     */
    private boolean moreAccountsShown;  //标记是否显示了更多账号列表
    private View protocolView;
    private View helpButton;

    public AccountLoginView(Context context) {
        super(context, RxUtils.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public void initView(Context context) {
        // Each child view is found by an id that ResourceUtils resolves from a name decoded by
        // RxUtils; if no view matches, findViewById returns null and the first use of that field
        // below fails.
        closeButton = findViewById(ResourceUtils.getViewId(getContext(), RxUtils.decode(new byte[]{}, new byte[]{})));
        accountListAnchor = findViewById(ResourceUtils.getViewId(getContext(), RxUtils.decode(new byte[]{}, new byte[]{})));
        loginButton = findViewById(ResourceUtils.getViewId(getContext(), RxUtils.decode(new byte[]{}, new byte[]{})));
        accountMoreButton = (CheckBox) findViewById(ResourceUtils.getViewId(getContext(), RxUtils.decode(new byte[]{}, new byte[]{})));
        clearAccountIcon = (ImageView) findViewById(ResourceUtils.getViewId(getContext(), RxUtils.decode(new byte[]{}, new byte[]{})));
        clearPasswordIcon = (ImageView) findViewById(ResourceUtils.getViewId(getContext(), RxUtils.decode(new byte[]{}, new byte[]{})));
        registerText = (TextView) findViewById(ResourceUtils.getViewId(getContext(), RxUtils.decode(new byte[]{}, new byte[]{})));
        registerText.setBackground(ButtonBackgrounds.create());
        forgotPasswordText = (TextView) findViewById(ResourceUtils.getViewId(getContext(), RxUtils.decode(new byte[]{}, new byte[]{})));
        forgotPasswordText.setBackground(ButtonBackgrounds.create());
        accountEdit = (EditText) findViewById(ResourceUtils.getViewId(getContext(), RxUtils.decode(new byte[]{}, new byte[]{})));
        passwordEdit = (EditText) findViewById(ResourceUtils.getViewId(getContext(), RxUtils.decode(new byte[]{}, new byte[]{})));
        submitButton = (TextView) findViewById(ResourceUtils.getViewId(getContext(), RxUtils.decode(new byte[]{}, new byte[]{})));
        submitButton.setBackground(LoginPhoneView.createStateDrawable(getContext()));
        showPasswordCheck = (CheckBox) findViewById(ResourceUtils.getViewId(getContext(), RxUtils.decode(new byte[]{}, new byte[]{})));
        dropdownArrow = findViewById(ResourceUtils.getViewId(getContext(), RxUtils.decode(new byte[]{}, new byte[]{})));
        // The cursor goes to the end of whatever text the layout already holds; the saved
        // credentials are filled in further down.
        accountEdit.setSelection(accountEdit.getText().length());
        // The account field accepts numeric input only.
        accountEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The submit button is enabled only when both fields hold text, e.g. account "123"
                // with an empty password leaves it disabled; this also runs for the setText
                // prefills below, so the initial state matches the prefilled values.
                submitButton.setEnabled(s.length() > 0 && passwordEdit.getText().length() > 0);
                // The clear icon is shown only while there is something to clear.
                clearAccountIcon.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            }
        });
        passwordEdit.setSelection(passwordEdit.getText().length());
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Mirrors the account watcher, with the roles of the two fields swapped.
                submitButton.setEnabled(editable.length() > 0 && accountEdit.getText().length() > 0);
                clearPasswordIcon.setVisibility(editable.length() == 0 ? View.GONE : View.VISIBLE);
            }
        });
        passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // The keyboard's Done action fires the same click path as tapping submit, but only
                // while submit is enabled; returning false otherwise leaves the action to default
                // handling.
                if (i == EditorInfo.IME_ACTION_DONE && submitButton.isEnabled()) {
                    submitButton.performClick();
                    return true;
                }
                return false;
            }
        });
        //对于账号列表保存最新一次登录的账号密码显示在屏幕上
        String lastUserAccount = SettingsStore.loadAccount(context);
        String password = SettingsStore.loadPassword(context);
        ArrayList<AccountInfo> accounts = (ArrayList<AccountInfo>) AccountStore.loadAccounts(context);
        // The saved last login wins only when both its account and its password are non-empty.
        // Otherwise the last list element is used, e.g. with stored accounts [a, b] the fields get
        // b's credentials, and with an empty list the fields keep their layout text.
        if (!lastUserAccount.equals("") && !"".equals(password)) {
            accountEdit.setText(lastUserAccount);
            passwordEdit.setText(password);
        } else if (accounts.size() > 0) {
            accountEdit.setText(accounts.get(accounts.size() - 1).getAccount());
            passwordEdit.setText(accounts.get(accounts.size() - 1).getPassword());
        }
        if (accounts.isEmpty()) {
            // INVISIBLE hides the arrow but keeps its layout space.
            dropdownArrow.setVisibility(View.INVISIBLE);
        }
        // With one stored account the more button is GONE and the flag is false; with two or more
        // it is visible and the flag is true.
        if (accounts.size() < 2) {
            accountMoreButton.setVisibility(View.GONE);
            moreAccountsShown = false;
        } else {
            accountMoreButton.setVisibility(View.VISIBLE);
            moreAccountsShown = true;
        }

        //注册帮助
        helpButton = findViewById(ResourceUtils.getViewId(context, RxUtils.decode(new byte[]{}, new byte[]{})));
        // The help button is shown and styled only when codeSecond is 1; otherwise it keeps its
        // layout visibility.
        if (StatusCodes.codeSecond == 1) {
            helpButton.setVisibility(VISIBLE);
            helpButton.setBackground(ButtonBackgrounds.create());
        }

        //注册时同意协议
        protocolView = findViewById(ResourceUtils.getViewId(context, RxUtils.decode(new byte[]{}, new byte[]{})));
        // When codeFirst is 1 the protocol view appears and the quick-login button is hidden,
        // keeping its space.
        if (StatusCodes.codeFirst == 1) {
            protocolView.setVisibility(VISIBLE);
            loginButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Applies the visibility only while the flag is still set, so calls made after the popup has
     * been dismissed have no effect.
     */
    private void setAccMoreBtnStatus(int state) {
        if (accountMoreButton != null && this.moreAccountsShown) {
            accountMoreButton.setVisibility(state);
        }
    }

    public void setPresenter(AccountLoginPresenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void initData() {
        // One listener serves every clickable child and tells them apart by identity; clicks are
        // ignored while an animation set on this view has not yet ended.
        final OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation animation = getAnimation();
                if (animation == null || animation.hasEnded()) {

                    //点击注册按钮布局
                    if (view == registerText) {
                        presenter.quickRegister();
                    }
                    //点击找回密码按钮布局
                    else if (view == forgotPasswordText) {
                        presenter.showPhoneLogin();
                    }
                    //注册页面“快速登录”按钮事件方法
                    else if (view == loginButton) {
                        presenter.showLoading();
                    }
                    /**查看更多账号**/
                    else if (view == accountMoreButton) {
                        // The popup is anchored at accountListAnchor. Picking an entry fills both
                        // fields and moves each cursor to the end, and the userId argument is not
                        // used here.
                        presenter.showAccountPopup(accountListAnchor, accountMoreButton, new AccountPopup.PopupListener() {
                            @Override
                            public void onSelect(String account, String password, long userId) {
                                accountEdit.setText(account);
                                accountEdit.setSelection(account.length());
                                passwordEdit.setText(password);
                                passwordEdit.setSelection(password.length());
                            }

                            @Override
                            public void onDismiss() {
                                // This call has to come before the flag is cleared, or
                                // setAccMoreBtnStatus would skip it and the button would stay
                                // visible.
                                setAccMoreBtnStatus(View.INVISIBLE);
                                moreAccountsShown = false;
                            }
                        });
                    }
                    /**清除输入框账号**/
                    else if (view == clearAccountIcon) {
                        // Clearing the text triggers the watcher, which hides this icon and
                        // disables submit.
                        accountEdit.setText("");
                    }
                    //注册页面清除密码按钮事件
                    else if (view == clearPasswordIcon) {
                        passwordEdit.setText("");
                    }
                    //关闭dialog页面
                    else if (view == closeButton) {
                        presenter.showLoadingDialog();
                    }
                    //账号列表显示
                    else if (view == dropdownArrow) {
                        presenter.showAccountLogin();
                    }
                    //注册页面马上登录按钮事件方法
                    else if (view == submitButton) {
                        // The raw field text is passed on as typed, with no trimming.
                        presenter.login(accountEdit.getText().toString(), passwordEdit.getText().toString());
                    }
                    //显示隐私协议
                    else if (view == protocolView) {
                        presenter.showHomePage();
                    }
                    //游戏帮助
                    else if (view == helpButton) {
                        presenter.openRegister();
                    }
                }
            }
        };

        registerText.setOnClickListener(onClickListener);
        forgotPasswordText.setOnClickListener(onClickListener);
        loginButton.setOnClickListener(onClickListener);
        accountMoreButton.setOnClickListener(onClickListener);
        clearAccountIcon.setOnClickListener(onClickListener);
        clearPasswordIcon.setOnClickListener(onClickListener);
        closeButton.setOnClickListener(onClickListener);
        submitButton.setOnClickListener(onClickListener);
        dropdownArrow.setOnClickListener(onClickListener);
        showPasswordCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Checked shows the password as plain text; unchecked masks it again.
                passwordEdit.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
            }
        });
        // The protocol and help views get the listener even when hidden, but clicks can only come
        // while they are visible.
        protocolView.setOnClickListener(onClickListener);
        helpButton.setOnClickListener(onClickListener);
    }
}
