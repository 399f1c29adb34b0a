package com.fenterex.lib.http;

import android.app.Dialog;
import android.content.Context;

import com.fenterex.LoadingDialog;
import com.example.nativeloader.NativeLoader;

public class NetworkDialogHelper {

    private Dialog dialog;

    public NetworkDialogHelper(Context context, boolean show, boolean cancel) {
        if (show && context != null) {
            dialog = new LoadingDialog(context);
            dialog.setCancelable(cancel);
        }
    }

    public void show(int wait, String message, String keyBack, Callback callback) {
        HttpDispatcher.dispatch(NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), wait, message, keyBack, dialog, callback);
    }

    public void request(String url, Callback callback, boolean showLoading, boolean cancelable) {
        HttpRequest httpRequest = new HttpRequest(NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), url, null, callback, dialog);
        httpRequest.setShowLoading(showLoading);
        httpRequest.setCancelable(cancelable);
        httpRequest.execute();
    }
}
