/*
 * Drives LoginView's sendCodeButton field directly from CountDownTimer callbacks, so that button
 * must exist before start is called.
 */
package com.fenterex.lib.moudle.login.view;

import android.os.CountDownTimer;

import com.example.nativeloader.NativeLoader;
import com.fenterex.lib.utils.ResourceHelper;

/**
 * 验证码倒计时：每秒把剩余秒数写到 LoginView 的发送按钮上，结束后按钮恢复可点。
 */
class CodeCountDownTimer extends CountDownTimer {

    private final LoginView view;

    CodeCountDownTimer(LoginView view, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.view = view;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Whole seconds round down: 59400 ms left shows 59, followed by a fixed suffix.
        view.sendCodeButton.setText(millisUntilFinished / 1000 + NativeLoader.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public void onFinish() {
        // This class only re-enables the button; disabling it when the countdown starts is left to
        // the caller.
        view.sendCodeButton.setEnabled(true);
        view.sendCodeButton.setText(ResourceHelper.getString(view.getContext(), NativeLoader.decode(new byte[]{}, new byte[]{})));
    }
}
