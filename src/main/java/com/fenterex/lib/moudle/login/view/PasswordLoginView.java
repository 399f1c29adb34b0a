/*
 * Password login form built from a layout looked up by name. It finds its child views and prefills
 * saved credentials. It keeps the login button and clear icons in step with the two fields and
 * forwards every user action to PasswordLoginPresenter. Calls must come in this order: construct,
 * initView to fill the view fields, setPresenter, then initData to attach click handlers. initData
 * before initView fails on null fields, and a click before setPresenter fails on a null presenter.
 * Clicks are ignored while the view's animation runs.
 */
package com.fenterex.lib.moudle.login.view;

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

import com.example.nativeloader.NativeLoader;
import com.fenterex.AccountInfo;
import com.fenterex.AccountPopup;
import com.fenterex.BaseLayout;
import com.fenterex.PasswordLoginPresenter;
import com.fenterex.SettingsStore;
import com.fenterex.AccountStore;
import com.fenterex.lib.utils.ResourceHelper;

import java.util.List;

public class PasswordLoginView extends BaseLayout {

    private PasswordLoginPresenter presenter;

    /**
     * True while the saved-account dropdown button is in use; initView sets it for two or more
     * saved accounts and the popup's dismiss clears it.
     */
    private boolean accountListShown;

    private TextView forgotPasswordButton;
    private TextView quickRegisterButton;
    private View accountAnchorView;
    private ImageView clearAccountIcon;
    private EditText accountEdit;
    private ImageView clearPasswordIcon;
    private EditText passwordEdit;
    private TextView loginButton;
    private View oneKeyLoginView;
    private View otherLoginView;
    private CheckBox showPasswordCheckBox;
    private View accountArrowView;
    private CheckBox accountMoreCheckBox;

    /**
     * The layout name is resolved at run time and handed to BaseLayout.
     */
    public PasswordLoginView(Context context) {

        super(context, NativeLoader.resolveName(new byte[]{}, new byte[]{}));
    }


    /**
     * Changes visibility only while accountListShown is true; otherwise the call does nothing.
     */
    private void setAccMoreBtnStatus(int visibility) {
        if (accountMoreCheckBox != null) {
            if (accountListShown) {
                accountMoreCheckBox.setVisibility(visibility);
            }
        }
    }

    public void setPresenter(PasswordLoginPresenter presenter) {
        this.presenter = presenter;
    }

    public void initData() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A click counts only when no animation is set or the animation has ended, so taps
                // during a transition are dropped.
                Animation animation = getAnimation();
                if (animation == null || animation.hasEnded()) {
                    if (v == forgotPasswordButton) {
                        // 忘记密码
                        presenter.onForgotPassword();

                    } else if (v == quickRegisterButton) {
                        // 快速注册
                        presenter.onQuickRegister();

                    } else if (v == otherLoginView) {
                        // 其他方式登录
                        presenter.onOtherLogin();

                    } else if (v == accountMoreCheckBox) {
                        // The popup is anchored to accountAnchorView and reports back through this
                        // listener.
                        presenter.showAccountList(accountAnchorView, accountMoreCheckBox,
                                new AccountPopup.PopupListener() {
                                    @Override
                                    public void onDismiss() {
                                        // Must come before the flag is cleared:
                                        // setAccMoreBtnStatus acts only while the flag is true, so
                                        // swapping the two lines would leave the button visible.
                                        setAccMoreBtnStatus(View.INVISIBLE);
                                        accountListShown = false;
                                    }

                                    @Override
                                    public void onSelect(String account, String password, long clickTime) {
                                        // setText runs both TextWatchers, so choosing an entry
                                        // also enables the login button and shows the clear icons;
                                        // each cursor is then moved to the end.
                                        accountEdit.setText(account);
                                        accountEdit.setSelection(account.length());
                                        passwordEdit.setText(password);
                                        passwordEdit.setSelection(password.length());
                                    }
                                });

                    } else if (v == clearAccountIcon) {
                        // 清除账号
                        accountEdit.setText("");
                    } else if (v == clearPasswordIcon) {
                        // 清除密码
                        passwordEdit.setText("");
                    } else if (v == oneKeyLoginView) {
                        // 一键登录；账号文本被读取但不传给 presenter
                        accountEdit.getText().toString().trim();
                        presenter.onOneKeyLogin();
                    } else if (v == accountArrowView) {
                        presenter.onAccountArrowClick();
                    } else if (v == loginButton) {
                        // Passes the raw field text, untrimmed; any checks on it are up to the
                        // presenter.
                        presenter.login(accountEdit.getText().toString(), passwordEdit.getText().toString());
                    }
                }
            }
        };
        // One listener serves every button and tells them apart by identity; the show-password box
        // gets its own change listener.
        forgotPasswordButton.setOnClickListener(clickListener);
        quickRegisterButton.setOnClickListener(clickListener);
        otherLoginView.setOnClickListener(clickListener);
        accountMoreCheckBox.setOnClickListener(clickListener);
        clearAccountIcon.setOnClickListener(clickListener);
        clearPasswordIcon.setOnClickListener(clickListener);
        oneKeyLoginView.setOnClickListener(clickListener);
        loginButton.setOnClickListener(clickListener);
        accountArrowView.setOnClickListener(clickListener);
        showPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text; unchecked masks it again.
                passwordEdit.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
            }
        });
    }

    public void initView(final Context context) {

        // Every id is looked up by name at run time. The casts assume the layout's view types, and
        // a view that is not found leaves its field null until its first use fails.
        int idOneKeyLoginBtn = ResourceHelper.getLookupId(getContext(), NativeLoader.resolveName(new byte[]{}, new byte[]{}));
        oneKeyLoginView = findViewById(idOneKeyLoginBtn);

        int idAccountAnchor = ResourceHelper.getLookupId(getContext(), NativeLoader.resolveName(new byte[]{}, new byte[]{}));
        accountAnchorView = findViewById(idAccountAnchor);

        int idOtherLoginBtn = ResourceHelper.getLookupId(getContext(), NativeLoader.resolveName(new byte[]{}, new byte[]{}));
        otherLoginView = findViewById(idOtherLoginBtn);

        int idAccountMoreButton = ResourceHelper.getLookupId(getContext(), NativeLoader.resolveName(new byte[]{}, new byte[]{}));
        accountMoreCheckBox = (CheckBox) findViewById(idAccountMoreButton);

        int idAccountClearButton = ResourceHelper.getLookupId(getContext(), NativeLoader.resolveName(new byte[]{}, new byte[]{}));
        clearAccountIcon = (ImageView) findViewById(idAccountClearButton);

        int idPasswordClearButton = ResourceHelper.getLookupId(getContext(), NativeLoader.resolveName(new byte[]{}, new byte[]{}));
        clearPasswordIcon = (ImageView) findViewById(idPasswordClearButton);

        int idForgotPasswordButton = ResourceHelper.getLookupId(getContext(), NativeLoader.resolveName(new byte[]{}, new byte[]{}));
        forgotPasswordButton = (TextView) findViewById(idForgotPasswordButton);
        forgotPasswordButton.setBackground(LoginView.createButtonBackground(context));

        int idQuickRegisterButton = ResourceHelper.getLookupId(getContext(), NativeLoader.resolveName(new byte[]{}, new byte[]{}));
        quickRegisterButton = (TextView) findViewById(idQuickRegisterButton);
        quickRegisterButton.setBackground(LoginView.createButtonBackground(context));

        int idAccountEdit = ResourceHelper.getLookupId(getContext(), NativeLoader.resolveName(new byte[]{}, new byte[]{}));
        accountEdit = (EditText) findViewById(idAccountEdit);

        int idPasswordEdit = ResourceHelper.getLookupId(getContext(), NativeLoader.resolveName(new byte[]{}, new byte[]{}));
        passwordEdit = (EditText) findViewById(idPasswordEdit);

        int idLoginButton = ResourceHelper.getLookupId(getContext(), NativeLoader.resolveName(new byte[]{}, new byte[]{}));
        loginButton = (TextView) findViewById(idLoginButton);
        loginButton.setBackground(LoginView.createButtonBackground(getContext()));

        int idShowPasswordButton = ResourceHelper.getLookupId(getContext(), NativeLoader.resolveName(new byte[]{}, new byte[]{}));
        showPasswordCheckBox = (CheckBox) findViewById(idShowPasswordButton);

        int idAccountArrowButton = ResourceHelper.getLookupId(getContext(), NativeLoader.resolveName(new byte[]{}, new byte[]{}));
        accountArrowView = findViewById(idAccountArrowButton);
        accountEdit.setSelection(accountEdit.getText().length());
        // Account entry is numeric, so the keyboard offers digits.
        accountEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Watchers are attached before the prefill below, so prefilled text sets the login button
        // and clear icons at once. Login is enabled only when both fields are non-empty, and each
        // watcher reads the other field so typing in either one updates the button.
        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                loginButton.setEnabled(s.length() > 0 && passwordEdit.getText().length() > 0);
                clearAccountIcon.setVisibility(s.length() == 0 ? GONE : VISIBLE);
            }
        });
        passwordEdit.setSelection(passwordEdit.getText().length());
        passwordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                loginButton.setEnabled(s.length() > 0 && accountEdit.getText().length() > 0);
                clearPasswordIcon.setVisibility(s.length() == 0 ? GONE : VISIBLE);
            }
        });
        // Done on the keyboard submits only when login is enabled; returning false otherwise
        // leaves the action to default handling.
        passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionid, KeyEvent event) {
                if (actionid == EditorInfo.IME_ACTION_DONE) {
                    if (loginButton.isEnabled()) {
                        loginButton.performClick();
                        return true;
                    }
                }
                return false;
            }
        });

        // account.equals needs a non-null value from loadAccount, while the password check also
        // accepts null.
        String account = SettingsStore.loadAccount(context);
        String password = SettingsStore.loadPassword(context);
        List<AccountInfo> list = AccountStore.loadAccounts(context);
        // If either saved value is empty, the last stored account is used instead: with no saved
        // pair and two stored accounts, the fields get the second one. With nothing stored, the
        // fields stay untouched and the watchers never run, so the login button keeps its layout
        // state.
        boolean empty = account.equals("") || "".equals(password);
        if (empty) {
            if (list.size() > 0) {
                accountEdit.setText(list.get(list.size() - 1).getAccount());
                passwordEdit.setText(list.get(list.size() - 1).getPassword());
            }
        } else {
            accountEdit.setText(account);
            passwordEdit.setText(password);
        }

        // INVISIBLE keeps the arrow's space in the layout.
        if (list.isEmpty()) {
            accountArrowView.setVisibility(View.INVISIBLE);
        }
        // The dropdown button and the flag change together: zero or one stored account hides the
        // button with GONE, and two or more show it. With one account the arrow stays visible but
        // there is no dropdown button.
        if (list.size() < 2) {
            accountMoreCheckBox.setVisibility(View.GONE);
            accountListShown = false;
        } else {
            accountMoreCheckBox.setVisibility(View.VISIBLE);
            accountListShown = true;
        }
    }
}
