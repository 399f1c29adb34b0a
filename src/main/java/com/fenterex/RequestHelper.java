/*
 * Routes request and download calls through one optional loading dialog, which is created only
 * when showDialog is true and the context is non-null; otherwise null is passed on to each task.
 */
package com.fenterex;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.Nullable;

import com.fenterex.lib.http.Callback;
import com.example.nativeloader.NativeLoader;

public class RequestHelper {
    private Dialog progressDialog;

    public RequestHelper(Context context, boolean showDialog, boolean cancelable) {
        if (showDialog && context != null) {
            progressDialog = new LoadingDialog(context);
            progressDialog.setCancelable(cancelable);
        }
    }

    public void request(int type, String url, String params, @Nullable Callback callback) {
        RequestTask.request(NativeLoader.readString(new byte[0], new byte[0]), type, url, params, progressDialog, callback);
    }

    public void download(String url, @Nullable Callback callback, boolean decodeResponse, boolean showErrorToast) {
        // Unlike request, download builds the task directly so the decode and error-toast flags
        // can be set before executeParallel starts it.
        HttpRequestTask httpRequestTask = new HttpRequestTask(NativeLoader.readString(new byte[0], new byte[0]), url, null, callback, progressDialog);
        httpRequestTask.setDecodeResponse(decodeResponse);
        httpRequestTask.setShowErrorToast(showErrorToast);
        httpRequestTask.executeParallel();
    }
}
