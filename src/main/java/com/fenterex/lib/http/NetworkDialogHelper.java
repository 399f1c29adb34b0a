/*
 * Starts network requests and hands each one the same loading dialog, or null when none was made.
 */
package com.fenterex.lib.http;

import android.app.Dialog;
import android.content.Context;

import com.fenterex.RequestTask;
import com.fenterex.LoadingDialog;
import com.example.nativeloader.NativeLoader;

public class NetworkDialogHelper {

    private Dialog dialog;

    public NetworkDialogHelper(Context context, boolean show, boolean cancel) {
        // The dialog exists only when show is true and context is non-null; otherwise both methods
        // pass null.
        if (show && context != null) {
            dialog = new LoadingDialog(context);
            dialog.setCancelable(cancel);
        }
    }

    public void show(int type, String url, String params, Callback callback) {
        RequestTask.request(NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), type, url, params, dialog, callback);
    }

    public void request(String url, Callback callback, boolean decodeResponse, boolean showErrorToast) {
        // Builds the request class from the com.fenterex package, not the one in this package,
        // sets both flags, then starts it with executeParallel().
        com.fenterex.HttpRequestTask httpRequest = new com.fenterex.HttpRequestTask(NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), url, null, callback, dialog);
        httpRequest.setDecodeResponse(decodeResponse);
        httpRequest.setShowErrorToast(showErrorToast);
        httpRequest.executeParallel();
    }
}
