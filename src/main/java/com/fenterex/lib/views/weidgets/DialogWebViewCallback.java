/*
 * Connects a ProgressWebView to a CloseableWebDialog. Page titles are written into the dialog's
 * titleView and closeWeb dismisses the dialog, while visibility and home notifications do nothing.
 */
package com.fenterex.lib.views.weidgets;

class DialogWebViewCallback implements ProgressWebView.ViewVisibilityCallback {

    final CloseableWebDialog owner;

    public void getWebTitle(String title) {
        owner.titleView.setText(title);
    }

    public void closeWeb() {
        owner.dismiss();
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
