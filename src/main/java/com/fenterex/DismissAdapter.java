/*
 * Serves as the OnButtonClickListener for a MessageDialog whose confirm button needs no action
 * beyond closing it.
 */
package com.fenterex;

/**
 * 点击确认按钮只关闭对话框。
 */
class DismissAdapter implements MessageDialog.OnButtonClickListener {
    @Override
    public void onConfirm(MessageDialog dialog) {
        dialog.dismiss();
    }
}
