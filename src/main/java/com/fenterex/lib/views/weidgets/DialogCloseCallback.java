/*
 * Adapts a ProgressWebView visibility callback to an ActivityWebDialog. A closeWeb request
 * dismisses the dialog, and every other notification, including page titles, is ignored.
 */
package com.fenterex.lib.views.weidgets;

class DialogCloseCallback implements ProgressWebView.ViewVisibilityCallback {
    final ActivityWebDialog dialog;
    DialogCloseCallback(ActivityWebDialog activityWebDialog) {
        this.dialog = activityWebDialog;
    }
    @Override
    public void closeWeb() {
        dialog.dismiss();
    }
    @Override
    public void setGone() {

    }

    @Override
    public void backToHome() {

    }

    @Override
    public void setVisible() {

    }

    @Override
    public void getWebTitle(String title) {

    }
}
