/*
 * init, login and paySuccess pass a status code with a message; logout, payCancel and exit are
 * bare signals.
 */
package com.fenterex.lib;

/**
 * 游戏接收 SDK 结果的回调：初始化、登录、登出、支付与退出。
 */
public interface LSListener {

    void init(int code, String msg);

    void login(int code, String msg);

    void logout();

    void paySuccess(int code, String msg);

    void payCancel();

    void exit();
}
