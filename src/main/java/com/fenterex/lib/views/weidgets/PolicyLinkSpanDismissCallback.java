/*
 * Connects a ProgressWebView's page callbacks to the owning dialog. The owner is cast to Dialog
 * through Object, so PolicyLinkSpan must be a Dialog at run time, or closeWeb throws
 * ClassCastException.
 */
package com.fenterex.lib.views.weidgets;

import android.app.Dialog;

/**
 * Only a close request from the page acts, by dismissing the owner; the other visibility events
 * are ignored.
 */
class PolicyLinkSpanDismissCallback implements ProgressWebView.ViewVisibilityCallback
{
    final PolicyLinkSpan owner;

    PolicyLinkSpanDismissCallback(PolicyLinkSpan owner) { this.owner = owner; }

    @Override
    public void closeWeb() { ((Dialog) (Object) owner).dismiss(); }

    @Override
    public void setVisible() {}

    @Override
    public void setGone() {}

    @Override
    public void backToHome() {}

    @Override
    public void getWebTitle(String title) {}
}
