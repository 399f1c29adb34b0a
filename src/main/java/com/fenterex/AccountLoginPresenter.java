/*
 * Handles the login screen's actions on behalf of a LoginRegisterActivity. Page changes go back to
 * the Activity through switchPage. Login and registration go to the LoginManager singleton, and
 * message texts come from NativeLoader.decode. Both loading methods create one ProgressWebDialog
 * on first use and then reuse it.
 */
package com.fenterex;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.example.nativeloader.NativeLoader;
import com.fenterex.lib.moudle.login.view.LoginRegisterActivity;
import com.fenterex.lib.utils.ToastUtil;
import com.fenterex.lib.views.weidgets.ProgressWebDialog;

public class AccountLoginPresenter {
    private final LoginRegisterActivity activity;
    private ProgressWebDialog loadingDialog;

    public AccountLoginPresenter(LoginRegisterActivity activity) {
        this.activity = activity;
    }

    /**
     * 打开
     */
    public void openRegister() {
        LoginManager.getInstance().startRedirectLogin(activity,NativeLoader.decode(new byte[]{}, new byte[]{}));
    }

    public void quickRegister() {
        // A generated six-digit password lets the player register without typing one; the Activity
        // is passed as both the first and the third argument.
        String password = DeviceHelper.randomDigits(6);
        LoginManager.getInstance().loginThrottled(activity,password, activity);
    }

    /**
     * 显示加载对话框。
     */
    public void showLoading() {
        // Created on first use and then kept, so repeated calls show the same dialog instead of
        // stacking new ones.
        if (loadingDialog == null) {
            loadingDialog = new ProgressWebDialog(activity);
        }
        loadingDialog.show();
    }

    public void showPhoneLogin() {
        activity.switchPage(4,0);
    }

    /**
     * 显示加载对话框。
     */
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressWebDialog(activity);
        }

        loadingDialog.show();
    }

    public void showAccountLogin() {
        activity.switchPage(1,0);
    }

    public void login(String account, String password) {
        // The account is checked before the password, so when both are empty only the account
        // message appears and LoginManager is never called.
        if (TextUtils.isEmpty(account)) {
            ToastUtil.toast(activity,NativeLoader.decode(new byte[]{}, new byte[]{}));
            return;
        }
        if (TextUtils.isEmpty(password)){
            ToastUtil.toast(activity,NativeLoader.decode(new byte[]{}, new byte[]{}));
            return;
        }
        LoginManager.getInstance().submitVerification(activity,account, password, null);
    }

    public void showAccountPopup(View view, CheckBox checkBox, AccountPopup.PopupListener listener){
        AccountPopup accountPopup = new AccountPopup(activity,NativeLoader.decode(new byte[]{}, new byte[]{}));
        accountPopup.showPopup(view, checkBox,120,listener);
    }

    public void showHomePage() {
        activity.switchPage(6,0);
    }
}
