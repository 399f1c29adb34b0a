/*
 * Handles the actions of a LoginRegisterActivity page: sending a phone number to the server, quick
 * registration, real-name submission, moving to other pages, and showing a loading dialog or a web
 * dialog. Network work goes through SdkManager or LoginManager, and answers come back through
 * Callback. Both dialogs are created on first use and reused afterwards.
 */
package com.fenterex;

import com.example.nativeloader.NativeLoader;
import com.fenterex.lib.http.Callback;
import com.fenterex.lib.moudle.login.view.LoginRegisterActivity;
import com.fenterex.lib.utils.ToastUtil;
import com.fenterex.lib.views.weidgets.CloseableWebDialog;
import com.fenterex.lib.views.weidgets.ProgressWebDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneLoginPresenter {
    private CloseableWebDialog tabDialog;
    private ProgressWebDialog loadingDialog;
    private final LoginRegisterActivity activity;
    public void requestCode(String phone, Callback callback) {
        // A number that doesn't start with the expected prefix only gets a toast, and nothing is
        // sent.
        if (!phone.startsWith(NativeLoader.decodeString(new byte[]{}, new byte[]{}))) {
            ToastUtil.toast(activity, ResourceUtils.getString(activity, NativeLoader.decodeString(new byte[]{}, new byte[]{})));
            return;
        }
        LoginManager.getInstance();

        SdkManager.getInstance();

        try {
            HashMap<String, String> params = new HashMap<>();
            params.put(NativeLoader.decodeString(new byte[]{}, new byte[]{}), NativeLoader.decodeString(new byte[]{}, new byte[]{}));
            params.put(NativeLoader.decodeString(new byte[]{}, new byte[]{}), phone);
            // The answer goes to the caller's callback; a failure while posting is only printed.
            SdkManager.getInstance().postMap(activity, PageUrlManager.cachedOverlayUrl, params, callback, true, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    public PhoneLoginPresenter(LoginRegisterActivity ctx) {
        this.activity = ctx;
    }

    /**
     * The dialog is created once and reused, so repeated calls show the same dialog.
     */
    public void showLoadingDialog() {
        if (this.loadingDialog == null) {
            this.loadingDialog = new ProgressWebDialog(this.activity);
        }

        this.loadingDialog.show();
    }



    public void quickRegister() {
        // Six random digits are passed to loginThrottled as the password.
        String password = DeviceHelper.randomDigits(6);
        LoginManager.getInstance().loginThrottled(this.activity, password, this.activity);
    }

    public void checkAccount() {
        LoginManager.getInstance().startRedirectLogin(this.activity, NativeLoader.decodeString(new byte[]{}, new byte[]{}));
    }

    public void showPasswordLogin() {
        this.activity.switchPage(5, 0);
    }

    public void showAccountLogin() {
        this.activity.switchPage(1, 0);
    }

    /**
     * Tab 0 loads backupStyleUrl and any other value loads cachedLogUrl, both into one dialog
     * reused across calls.
     */
    public void showTab(int i) {
        if (this.tabDialog == null) {
            this.tabDialog = new CloseableWebDialog(this.activity);
        }

        this.tabDialog.show();
        this.tabDialog.loadUrl(i == 0 ? PageUrlManager.backupStyleUrl : PageUrlManager.cachedLogUrl);
    }

    /**
     * The answer is a JSON object, and a missing status counts as -1. Any non-zero status shows
     * the answer's message, while status 0 does nothing here. An answer that isn't JSON shows a
     * fixed message instead.
     */
    public void submitCredentials(String name, String cdkey) {
        LoginManager.getInstance().checkRealName(this.activity, name, cdkey, new Callback() {
            @Override
            public void callback(String param) {
                try {
                    JSONObject root = new JSONObject(param);
                    int code = root.optInt(NativeLoader.decodeString(new byte[]{}, new byte[]{}), -1);
                    if (code != 0) {
                        String msg = root.optString(NativeLoader.decodeString(new byte[]{}, new byte[]{}));
                        ToastUtil.mctoast(PhoneLoginPresenter.this.activity, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.mctoast(PhoneLoginPresenter.this.activity, NativeLoader.decodeString(new byte[]{}, new byte[]{}));
                }
            }
        });

    }



    public void showRegister() {
        this.activity.switchPage(6, 0);
    }
}
