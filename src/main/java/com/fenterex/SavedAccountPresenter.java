/*
 * Every method is an empty default, so a plain instance ignores all page actions and a subclass
 * overrides only the ones it handles.
 */
package com.fenterex;

import android.view.View;
import android.widget.CheckBox;

/**
 * 已保存账号的登录页（lib 的 AccountLoginView）的 presenter：登录页（SavedAccountLoginView）覆盖 close、showAccountPopup、login、register。
 */
public class SavedAccountPresenter {

    public void close() {
    }

    public void showAccountPopup(View anchor, CheckBox checkBox, AccountPopup.PopupListener listener) {
    }

    public void login(String account, String password) {
    }

    public void register() {
    }
}
