/*
 * Forwards PasswordLoginView's handlers to inherited AccountLoginPresenter methods, one call each
 * with no logic of its own.
 */
package com.fenterex;

import android.view.View;
import android.widget.CheckBox;

import com.fenterex.lib.moudle.login.view.LoginRegisterActivity;

/**
 * 账号密码登录页（PasswordLoginView）的 presenter：与 AccountLoginView 的 AccountLoginPresenter 相同，只是按 PasswordLoginView 调用的名字。
 */
public class PasswordLoginPresenter extends AccountLoginPresenter {

    public PasswordLoginPresenter(LoginRegisterActivity activity) {
        super(activity);
    }

    /**
     * Forgot password opens the phone login page.
     */
    public void onForgotPassword() {
        showPhoneLogin();
    }

    public void onQuickRegister() {
        quickRegister();
    }

    public void onOtherLogin() {
        showLoading();
    }

    /**
     * All arguments pass through unchanged to showAccountPopup.
     */
    public void showAccountList(View anchor, CheckBox checkBox, AccountPopup.PopupListener listener) {
        showAccountPopup(anchor, checkBox, listener);
    }

    /**
     * One-key login only shows the loading dialog here.
     */
    public void onOneKeyLogin() {
        showLoadingDialog();
    }

    public void onAccountArrowClick() {
        showAccountLogin();
    }
}
