/*
 * Renames PhoneLoginPresenter actions to the handlers LoginView calls. Each method forwards to one
 * inherited method and adds no logic of its own.
 */
package com.fenterex;

import com.fenterex.lib.http.Callback;
import com.fenterex.lib.moudle.login.view.LoginRegisterActivity;

/**
 * 手机号登录页（LoginView）的 presenter：与 LoginPhoneView 的 PhoneLoginPresenter 相同，只是按 LoginView 调用的名字。
 */
public class LoginViewPresenter extends PhoneLoginPresenter {

    public LoginViewPresenter(LoginRegisterActivity activity) {
        super(activity);
    }

    public void onPolicyLinkClick(int index) {
        showTab(index);
    }

    public void onQuickLogin() {
        showLoadingDialog();
    }

    /**
     * Forwards to showPasswordLogin; the WeChat name exists only in this mapping.
     */
    public void onWechatLogin() {
        showPasswordLogin();
    }

    public void onAltLogin() {
        quickRegister();
    }

    public void sendCode(String phone, Callback callback) {
        requestCode(phone, callback);
    }

    public void login(String phone, String code) {
        submitCredentials(phone, code);
    }

    /**
     * Retry opens the account login page.
     */
    public void onRetry() {
        showAccountLogin();
    }
}
