/*
 * Gives static access to the stored login account in SettingsStore. setPassword and setToken both
 * write through savePassword, so each overwrites whatever the other stored last.
 */
package com.fenterex;

import android.content.Context;

/**
 * 已保存的登录账号，即 SettingsStore 的账号项，以账号列表使用的名字；
 * 令牌与密码存在同一项（网页登录把 reftoken 存在那里，见 ProgressWebView）。
 */
public class SdkConfigHolder extends SettingsStore {

    public static String getCurrentAccount(Context context) {
        return loadAccount(context);
    }

    public static void setAccount(Context context, String account) {
        saveAccount(context, account);
    }

    public static void setPassword(Context context, String password) {
        savePassword(context, password);
    }

    public static void setToken(Context context, String token) {
        savePassword(context, token);
    }
}
