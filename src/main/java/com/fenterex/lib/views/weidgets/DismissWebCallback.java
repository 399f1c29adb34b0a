/*
 * Handles ProgressWebView.ViewCallback events for a LoadingDialog by dismissing the dialog only
 * when closeWeb2 fires; every other callback does nothing.
 */
package com.fenterex.lib.views.weidgets;

class DismissWebCallback implements ProgressWebView.ViewCallback {
    final LoadingDialog owner;
    DismissWebCallback(LoadingDialog dialog) {
        this.owner = dialog;
    }
    @Override
    public void setVisible() {}
    @Override
    public void setGone() {}
    @Override
    public void backToHome() {}
    @Override
    public void getWebTitle(String title) {}
    @Override
    public void closeWeb2() {
        owner.dismiss();
    }
}
