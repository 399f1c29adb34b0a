package com.fenterex;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.Nullable;

import com.fenterex.lib.http.Callback;
import com.example.nativeloader.NativeLoader;

public class RequestHelper {
    private Dialog progressDialog;

    public RequestHelper(Context context, boolean flag1, boolean flag2) {
        if (flag1 && context != null) {
            progressDialog = new LoadingDialog(context);
            progressDialog.setCancelable(flag2);
        }
    }

    public void request(int method, String url, String context, @Nullable Callback callback) {
        RequestTask.request(NativeLoader.readString(new byte[0], new byte[0]), method, url, context, progressDialog, callback);
    }

    public void download(String filePath, @Nullable Callback callback, boolean b, boolean b1) {
        HttpRequestTask httpRequestTask = new HttpRequestTask(NativeLoader.readString(new byte[0], new byte[0]), filePath, null, callback, progressDialog);
        httpRequestTask.setDecodeResponse(b);
        httpRequestTask.setShowErrorToast(b1);
        httpRequestTask.executeParallel();
    }
}
