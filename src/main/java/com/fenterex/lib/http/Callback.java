/*
 * Single-method callback that receives the server's response text; parsing is left to the
 * implementer.
 */
package com.fenterex.lib.http;

/**
 * 请求结果回调：收到服务器的应答文本。
 */
public interface Callback {

    void callback(String result);
}
