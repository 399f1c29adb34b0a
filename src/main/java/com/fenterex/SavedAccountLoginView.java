/*
 * Connects lib's AccountLoginView to a LoginPresenter by passing it a SavedAccountPresenter whose
 * methods forward each page action to that presenter.
 */
package com.fenterex;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.fenterex.lib.moudle.login.view.AccountLoginView;

/**
 * 登录页 1（LoginRegisterActivity）：已保存账号的登录页，即 lib 的 AccountLoginView，页面的操作交给 LoginPresenter。
 */
public class SavedAccountLoginView extends AccountLoginView {

    public SavedAccountLoginView(Context context) {
        super(context);
    }

    /**
     * The anonymous adapter captures the presenter. close goes to exit, the account popup to
     * showAccountPopup, and login to validateAndLogin.
     */
    public void setPresenter(final LoginPresenter presenter) {
        setPresenter(new SavedAccountPresenter() {
            @Override
            public void close() {
                presenter.exit();
            }

            @Override
            public void showAccountPopup(View anchor, CheckBox checkBox, AccountPopup.PopupListener listener) {
                presenter.showAccountPopup(anchor, checkBox, listener);
            }

            @Override
            public void login(String account, String password) {
                presenter.validateAndLogin(account, password);
            }

            @Override
            public void register() {
                presenter.showLoading();
            }
        });
    }
}
