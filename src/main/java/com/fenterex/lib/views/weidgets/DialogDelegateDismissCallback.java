/*
 * Adapts a DialogDelegate to ProgressWebView's visibility callback, so that a close request from
 * the page dismisses the delegate's dialog. It keeps only the owner reference.
 */
package com.fenterex.lib.views.weidgets;

class DialogDelegateDismissCallback implements ProgressWebView.ViewVisibilityCallback
{
    final DialogDelegate owner;

    DialogDelegateDismissCallback(DialogDelegate owner) { this.owner = owner; }

    /**
     * Only a close request acts; home, title and visibility events are ignored.
     */
    @Override
    public void closeWeb() { owner.dialog.dismiss(); }

    @Override
    public void backToHome() {}

    @Override
    public void getWebTitle(String title) {}

    @Override
    public void setGone() {}

    @Override
    public void setVisible() {}
}
