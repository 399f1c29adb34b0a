package com.fenterex;

/**
 * 自定义登录页面监听
 */
public interface LoginActionListener {

    /**
     * 登录提交按钮点击事件处理逻辑
     */
    void onSubmit(DraggableEdgeView loginRequest);

    /**
     * 手动取消回调方法
     */
    void onCancel();
}
