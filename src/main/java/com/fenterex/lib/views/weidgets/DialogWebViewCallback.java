package com.fenterex.lib.views.weidgets;

import android.app.Dialog;

class DialogWebViewCallback implements ProgressWebView.ViewVisibilityCallback {

    final CloseableWebDialog owner;

    public void getWebTitle(String title) {
        owner.titleView.setText(title);
    }

    public void closeWeb() {
        ((Dialog) (Object) owner).dismiss();
    }

    DialogWebViewCallback(CloseableWebDialog dialog) {
        owner = dialog;
    }

    public void backToHome() {

    }

    public void setGone() {

    }

    public void setVisible() {

    }
}
