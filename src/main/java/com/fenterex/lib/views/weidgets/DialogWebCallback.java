/*
 * Bridges ProgressWebView visibility events to a CloseableWebDialog: setGone copies the web page
 * title into the dialog's title view and closeWeb dismisses it, while other events do nothing.
 */
package com.fenterex.lib.views.weidgets;

class DialogWebCallback implements ProgressWebView.ViewVisibilityCallback {
    public interface WebDialogListener {
    }

    final CloseableWebDialog owner;

    DialogWebCallback(CloseableWebDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void backToHome() {
    }

    @Override
    public void setVisible() {
    }

    @Override
    public void setGone() {
        owner.titleView.setText(owner.webView.getTitle());
    }

    @Override
    public void getWebTitle(String title) {
    }

    @Override
    public void closeWeb() {
        owner.dismiss();
    }
}
