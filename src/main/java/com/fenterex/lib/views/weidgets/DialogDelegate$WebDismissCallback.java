package com.fenterex.lib.views.weidgets;

import android.app.Dialog;

class DialogDelegate$WebDismissCallback implements ProgressWebView.ViewVisibilityCallback
{
    final DialogDelegate owner;

    DialogDelegate$WebDismissCallback(DialogDelegate owner) { this.owner = owner; }

    /**
     * Only a close request acts; home, title and visibility events are ignored.
     */
    @Override
    public void closeWeb() { ((Dialog) (Object) owner).dismiss(); }

    @Override
    public void backToHome() {}

    @Override
    public void getWebTitle(String title) {}

    @Override
    public void setGone() {}

    @Override
    public void setVisible() {}
}
