/*
 * title and code are passed as the account and password to handleLoginResponse, which saves them
 * on success.
 */
package com.fenterex;

import android.content.Context;

import com.fenterex.lib.http.Callback;

/**
 * 倒计时提示用保存的账号提交登录后的应答：登录成功则继续（消息 1），
 * 否则清掉被拒绝的保存密码并转去登录页（消息 2）。
 */
class SavedLoginCallback implements Callback {
    final MessageDialog host;
    final Context context;
    final String title;
    final String code;

    SavedLoginCallback(MessageDialog host, Context context, String title, String code) {
        this.host = host;
        this.context = context;
        this.title = title;
        this.code = code;
    }

    @Override
    public void callback(String result) {
        try {
            // Success sends message 1 at once and returns. A rejected answer clears the saved code
            // and falls through to message 2.
            if (ResponseValidator.handleLoginResponse(context, result, title, code, false)) {
                host.handler.sendEmptyMessage(1);
                return;
            }
            MessageDialog.clearCachedCode(host, result, context, code);
        } catch (Exception e) {
            // Any exception, such as an answer that isn't JSON, also ends with message 2 after 300
            // ms.
            e.printStackTrace();
        }
        host.handler.sendEmptyMessageDelayed(2, 300);
    }
}
