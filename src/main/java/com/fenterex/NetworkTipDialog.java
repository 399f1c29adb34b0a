/*
 * Builds an OK/Cancel alert with a fixed message whose buttons report to an optional Listener. A
 * touch outside the dialog does not close it. The back key can still cancel it, and that path
 * calls neither listener method.
 */
package com.fenterex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 非 Wi-Fi 网络下载前的提示：确认则继续下载，取消则不下载。
 */
public class NetworkTipDialog extends AlertDialog {
    private Listener listener;

    public NetworkTipDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
        setMessage("当前不是 Wi-Fi 网络，继续下载将使用移动数据。");
        setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The listener may be set after construction or never set; without it the buttons
                // only close the dialog.
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onCancel();

        void onConfirm();
    }
}
