/*
 * Handles actions of the login and register screen. It shows a loading dialog that is created once
 * and then reused, switches the activity's page on exit and opens an account popup. Before calling
 * LoginManager's register, it checks that the account and password are non-empty.
 */
package com.fenterex;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.example.nativeloader.NativeLoader;
import com.fenterex.lib.moudle.login.view.LoginRegisterActivity;
import com.fenterex.lib.utils.ToastUtil;
import com.fenterex.lib.views.weidgets.ProgressWebDialog;

public class LoginPresenter {
    private ProgressWebDialog loadingDialog;
    private final LoginRegisterActivity activity;
    private final Context context;

    public LoginPresenter(Context context, LoginRegisterActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    public void showLoading() {
        // The dialog is built on first use and reused by later calls.
        if (loadingDialog == null) {
            loadingDialog = new ProgressWebDialog(activity);
        }
        loadingDialog.show();
    }

    public void exit() {
        activity.switchPage(4, 0);
    }

    public void showAccountPopup(View view, CheckBox checkBox, AccountPopup.PopupListener listener) {
        AccountPopup popup = new AccountPopup(activity, NativeLoader.decode(new byte[]{},
                new byte[]{}));
        popup.showPopup(view, checkBox, 93, listener);
    }

    public void validateAndLogin(String account, String password) {
        // TextUtils.isEmpty treats both null and "" as empty; only the first missing field gets a
        // toast.
        if (TextUtils.isEmpty(account)) {
            ToastUtil.toast(context, NativeLoader.decode(new byte[]{},
                    new byte[]{}));
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.toast(context, NativeLoader.decode(new byte[]{},
                    new byte[]{}));
        } else {
            // Strings made only of whitespace pass both checks and reach register.
            LoginManager.getInstance().register(context, account, password, activity);
        }
    }
}
