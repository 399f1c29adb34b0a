package com.fenterex.lib.views.weidgets;

import android.app.Dialog;

class DialogWebViewCallback implements ProgressWebView.ViewVisibilityCallback {

    final DialogDismissRunnable owner;

    public void getWebTitle(String title) {
        DialogDismissRunnable.getTitleView(owner).setText(title);
    }

    public void closeWeb() {
        ((Dialog) (Object) owner).dismiss();
    }

    DialogWebViewCallback(DialogDismissRunnable dialogDismissRunnable) {
        owner = dialogDismissRunnable;
    }

    public void backToHome() {

    }

    public void setGone() {

    }

    public void setVisible() {

    }
}
