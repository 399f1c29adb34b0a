package com.fenterex.lib.views.weidgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.example.nativeloader.NativeLoader;

final class ConfirmDialogClickListener implements View.OnClickListener {

    final Context context;

    final String message;

    ConfirmDialogClickListener(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        ((Dialog) (Object) new RedPointJsBridge(context)
                .builder()
                .setTitle(NativeLoader.decode(new byte[]{}, new byte[]{}))
                .setMessage(message)
                .setGravity(Gravity.CENTER) // set gravity to center
                .setButton(NativeLoader.decode(new byte[]{}, new byte[]{}))
                .setCallback(new RedPointJsBridge.BridgeCallback() {
                    @Override
                    public void onBridgeReady(RedPointJsBridge dialog) {
                        ((Dialog) (Object) dialog).hide(); // hide the dialog
                    }
                }))
                .show();
    }
}
