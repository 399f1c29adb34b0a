/*
 * Static helpers that open screens from any Context: a notice screen, the login/register screen at
 * a given page, a web-view screen, and a loading dialog showing a URL. Each activity launch adds
 * FLAG_ACTIVITY_NEW_TASK, which Android requires when the Context is not an Activity.
 */
package com.fenterex;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.example.nativeloader.NativeLoader;
import com.fenterex.lib.moudle.login.view.LoginRegisterActivity;
import com.fenterex.lib.views.activitys.NoticeActivity;
import com.fenterex.lib.views.activitys.WebViewActivity;
import com.fenterex.lib.views.weidgets.LoadingWebDialog;

public class Navigator {
    public static void showNotice(Context context, String notice) {
        // A null or empty notice opens nothing.
        if (!TextUtils.isEmpty(notice)) {
            Intent intent = new Intent(context, NoticeActivity.class);
            // CLEAR_TOP reuses a NoticeActivity already in the task and finishes any activities
            // above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(NativeLoader.decodeString(new byte[]{}, new byte[]{}), notice);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

    }

    public static void openLoginRegister(Context context, int page) {
        Intent intent = new Intent(context, LoginRegisterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(LoginRegisterActivity.intentExtraKey, page);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void showProgressDialog(Context context, String url) {
        // A null or empty URL shows nothing; setCancelable(false) stops the back key from
        // dismissing the dialog.
        if (url != null && !"".equals(url)) {
            LoadingWebDialog dialog = new LoadingWebDialog(context);
            dialog.setCancelable(false);
            dialog.setUrl(url);
            dialog.show();
        }

    }

    public static void openWebView(Context context, String url, int value, int flag) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(NativeLoader.decodeString(new byte[]{}, new byte[]{}), url);
        intent.putExtra(NativeLoader.decodeString(new byte[]{}, new byte[]{}), value);
        // Only flag 1 becomes true; 0, 2 or any other value is passed as false.
        intent.putExtra(NativeLoader.decodeString(new byte[]{}, new byte[]{}), flag == 1);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
